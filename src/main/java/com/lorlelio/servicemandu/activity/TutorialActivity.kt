/*
 * Shows a swipeable auto-scroll pager with one page per tutorial text and a circle indicator that
 * tracks the pager's current page. The Skip label opens LoginActivity2 and finishes this activity,
 * so pressing back from login does not return here.
 */
package com.lorlelio.servicemandu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.adapter.TutorialPagerAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager
import me.relex.circleindicator.CircleIndicator

//Displays app tutorial
class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tutorial)
        // One pager page per entry, so three pages.
        val tutorialTexts = ArrayList<String>()
        tutorialTexts.add("Tutorial text 1")
        tutorialTexts.add("Tutorial text 2")
        tutorialTexts.add("Tutorial text 3")

        //Changes the descriptions on tutorial view
        val mViewPager = this.findViewById<View>(R.id.vpTutorial) as AutoScrollViewPager
        // The adapter turns each string into one page, in list order.
        val mAdapter =
            TutorialPagerAdapter(
                this,
                tutorialTexts
            )
        mViewPager.adapter = mAdapter
        val indicator = this.findViewById<View>(R.id.vpIndicator) as CircleIndicator
        // The indicator is bound to the same vpTutorial pager that was just given the adapter.
        indicator.setViewPager(this.findViewById<View>(R.id.vpTutorial) as AutoScrollViewPager)
        val tvSkip = this.findViewById<View>(R.id.btnSkip) as BoldFontTV
        tvSkip.setOnClickListener {
            startActivity(Intent(this@TutorialActivity, LoginActivity2::class.java))
            // Finishing here removes the tutorial from the back stack.
            finish()
        }
    }
}

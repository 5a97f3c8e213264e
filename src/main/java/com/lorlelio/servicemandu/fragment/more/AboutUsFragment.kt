/*
 * Shows an about screen whose only behaviour is four buttons that open other screens. Three of
 * them start WebViewActivity with a page address under the "webUrl" extra and a header under
 * "title". The fourth starts TermsAndConditionActivity with no extras. All listeners are attached
 * in onCreateView right after the layout is inflated into rootView, so each lookup finds a view
 * that already exists.
 */
package com.lorlelio.servicemandu.fragment.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.WebViewActivity
import com.lorlelio.servicemandu.activity.user.TermsAndConditionActivity
import com.lorlelio.servicemandu.custom.BoldFontTV

class AboutUsFragment : Fragment() {

    /**
     * Null until onCreateView inflates the layout; the !! lookups below rely on that order.
     */
    var rootView : View? = null

    companion object {
        /**
         * Takes no arguments, so the fragment is built with no arguments bundle and needs none to
         * restore itself.
         */
        fun newInstance(): AboutUsFragment {
            return AboutUsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false)

        rootView!!.findViewById<ImageButton>(R.id.ibtnFB).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // context!! throws if a tap arrives after the fragment has been detached, so this
                // handler assumes it is still attached.
                var i = Intent(context!!, WebViewActivity::class.java)
                i.putExtra("webUrl", "https://www.facebook.com/examplecompany/")
                // The same two extra keys, "webUrl" and "title", are used by all three web-page
                // buttons in this file.
                i.putExtra("title","Connect on Facebook")
                startActivity(i)
            }

        }
        )

        rootView!!.findViewById<ImageButton>(R.id.ibtnInsta).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var i = Intent(context!!, WebViewActivity::class.java)
                i.putExtra("webUrl", "https://www.instagram.com/examplecompany/")
                i.putExtra("title","Connect on Instagram")
                startActivity(i)
            }

        }
        )

        rootView!!.findViewById<BoldFontTV>(R.id.btnTnC).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Terms open in their own activity rather than the web view, so no URL or title is
                // passed.
                startActivity(Intent(context!!, TermsAndConditionActivity::class.java))
            }

        }
        )

        rootView!!.findViewById<BoldFontTV>(R.id.btnPrivacyPolicy).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var i = Intent(context!!, WebViewActivity::class.java)
                i.putExtra("webUrl", "https://company.example/privacypolicy")
                i.putExtra("title","Privacy Policy")
                startActivity(i)
            }

        }
        )

        return rootView
    }

}

/*
 * Shows a fixed menu of rows, each with a title and a drawable icon taken from MoreModel, and acts
 * on a tap according to the row's position. Positions 0, 1, 3 and 6 open DetailActivity with the
 * position passed along, 2 opens an email chooser, 4 shares a text recommending the app, and 5
 * opens the app's store page. The context is captured when the first holder is created, and
 * binding, the click handlers and both private helpers all read it from that shared field.
 */
package com.lorlelio.servicemandu.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.model.MoreModel

class MoreListAdapter(private val items: ArrayList<MoreModel>) :
    RecyclerView.Adapter<MoreListAdapter.ViewHolder>() {
    /**
     * Set from the parent view in onCreateViewHolder; every later use dereferences it with !!, so
     * it relies on a holder having been created before any bind or click.
     */
    var context: Context?= null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_more, parent, false)
        )

    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMore.text = items[position].title
        // image holds a drawable resource id, resolved through the stored context.
        holder.ivMore.setImageDrawable(ContextCompat.getDrawable(context!!,items[position].image))
        holder.llMore.setOnClickListener {
            // The action depends on the row position, not on the item's content, so reordering the
            // list passed in changes what each row does; positions outside 0 to 6 match no branch
            // and a tap does nothing.
            when (position){
                0 -> {
                    val intent = Intent(context!!, DetailActivity::class.java)
                    // Positions 0, 1, 3 and 6 all start the same activity under the same key, so
                    // this value is the only thing that tells those four taps apart.
                    intent.putExtra("morePosition",position)
                    context!!.startActivity(intent)
                }
                1 -> {
                    val intent = Intent(context!!,DetailActivity::class.java)
                    intent.putExtra("morePosition",position)
                    context!!.startActivity(intent)
                }
                2 -> {
                    // Opens the email chooser with a fixed recipient and subject and an empty
                    // body.
                    sendEmail("support@helpdesk.example","Customer Support","")
                }
                3 -> {
                    val intent = Intent(context!!,DetailActivity::class.java)
                    intent.putExtra("morePosition",position)
                    context!!.startActivity(intent)
                }
                4 -> {
                    // Plain-text share sent through a chooser titled "Select one"; the message
                    // ends with the store link followed by two newlines.
                    val i = Intent()
                    i.action = Intent.ACTION_SEND
                    i.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey! I recommend you to try this app for all types of daily services at your home." +
                                "https://play.google.com/store/apps/details?id=" + "com.lorlelio.servicemandu" + "\n\n"
                    )
                    i.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Service Mandu"
                    )
                    i.type = "text/plain"
                    context!!.startActivity(Intent.createChooser(i, "Select one"))
                }
                5 -> {
                    openStore()
                }
                6 -> {
                    val intent = Intent(context!!,DetailActivity::class.java)
                    intent.putExtra("morePosition",position)
                    context!!.startActivity(intent)
                }
            }
        }
    }
    /**
     * Builds an ACTION_SEND intent with the recipient in EXTRA_EMAIL and starts it through a
     * chooser; any exception from starting it is shown as a long toast with the exception's
     * message rather than being thrown.
     */
    private fun sendEmail(
        recipient: String,
        subject: String,
        message: String
    ) {
        /*ACTION_SEND action to launch an email client installed on your Android device.*/
        val mIntent = Intent(Intent.ACTION_SEND)
        mIntent.data = Uri.parse("mailto:")/*mailto:*/
        mIntent.type = "text/plain"
        mIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))/*recipients*/
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        mIntent.putExtra(Intent.EXTRA_TEXT, message)
        try {
            context!!.startActivity(
                Intent.createChooser(
                    mIntent,
                    "Choose Email Client..."
                )
            )
        } catch (e: Exception) {
            Toast.makeText(
                context,
                e.message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The row count follows the list passed in, so rows past position 6 are still drawn but do
     * nothing when tapped.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the icon, title and clickable row container once per inflated view, so binding does
     * not repeat findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ivMore: ImageView = view.findViewById(R.id.ivMore)
        val tvMore: BoldFontTV = view.findViewById(R.id.tvMore)
        val llMore: LinearLayout = view.findViewById(R.id.llMore)
    }
    /**
     * Tries a market: uri first, then the web store page over http, then a toast if neither can be
     * handled; the cast to Activity requires the parent view's context to be an Activity.
     */
    private fun openStore() {
        val uri = Uri.parse("market://details?id=" + "com.lorlelio.servicemandu")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // resolveActivity returns null when no installed app handles the intent, so checking first
        // keeps startActivity from throwing ActivityNotFoundException.
        if (goToMarket.resolveActivity((context!! as Activity).packageManager) != null) {
            context!!.startActivity(goToMarket)
        } else {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.lorlelio.servicemandu")
            )
            if (i.resolveActivity((context!! as Activity).packageManager) != null) {
                context!!.startActivity(i)
            } else {
                Toast.makeText(
                    context!!,
                    "No play store or browser app",
                    Toast.LENGTH_LONG
                ).show();
            }
        }
    }
}

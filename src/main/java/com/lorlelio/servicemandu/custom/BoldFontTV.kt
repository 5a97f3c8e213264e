package com.lorlelio.servicemandu.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView in the app's bold font, read from assets/fonts/bold.ttf.
 */
class BoldFontTV(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/bold.ttf")
    }
}

package com.lorlelio.servicemandu.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button in the app's bold font, read from assets/fonts/bold.ttf.
 */
class CustomButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/bold.ttf")
    }
}

package com.lorlelio.servicemandu.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText in the app's regular font, read from assets/fonts/regular.ttf.
 */
class CustomEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/regular.ttf")
    }
}

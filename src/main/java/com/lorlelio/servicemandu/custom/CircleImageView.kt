/*
 * Draws the image only inside a circle. onSizeChanged rebuilds the circle for each new size, and
 * onDraw clips to it before the image is drawn.
 */
package com.lorlelio.servicemandu.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that shows its image clipped to the largest circle centred in the view.
 */
class CircleImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val circle = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circle.reset()
        // Reset first so old circles do not pile up. For example, a 200x100 view gets centre (100,
        // 50) and radius 50.
        circle.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // The clip must come before super.onDraw, or the image would be drawn unclipped.
        canvas.clipPath(circle)
        super.onDraw(canvas)
    }
}

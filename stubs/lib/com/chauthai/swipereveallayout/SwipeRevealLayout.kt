/*
 * Stand-in for the swipe-reveal-layout library (not served by Maven Central): a row whose first
 * child is the content and whose second child is a menu laid out to its right. Dragging the row
 * to the left (or open()) slides the content aside and shows the menu.
 */
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.customview.widget.ViewDragHelper

/**
 * This stub reads no attributes, so the menu always sits to the right, is shown by a leftward drag
 * and moves along with the content. The library's dragEdge and mode attributes instead choose the
 * side, and in its normal mode the menu stays put behind the sliding content.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    interface SwipeListener {
        fun onClosed(layout: SwipeRevealLayout?)

        fun onOpened(layout: SwipeRevealLayout?)

        fun onSlide(layout: SwipeRevealLayout?, slideOffset: Float)
    }

    private var swipeListener: SwipeListener? = null
    internal var onStateChanged: ((Boolean) -> Unit)? = null
    private var offset = 0

    var isOpened = false
        private set

    private val content: View? get() = getChildAt(0)
    private val menu: View? get() = getChildAt(1)
    private val menuWidth: Int get() = menu?.measuredWidth ?: 0

    private val dragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, 1f, DragCallback()) }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === content

        override fun getViewHorizontalDragRange(child: View) = menuWidth

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(-menuWidth, 0)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            offset = left
            menu?.offsetLeftAndRight(dx)
            if (menuWidth > 0) {
                swipeListener?.onSlide(this@SwipeRevealLayout, -left.toFloat() / menuWidth)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Any leftward release velocity opens the row here, while the library counts a release
            // as a fling only above its minimum fling velocity.
            val open = xvel < 0 || (xvel == 0f && -offset > menuWidth / 2)
            dragHelper.settleCapturedViewAt(if (open) -menuWidth else 0, 0)
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_IDLE) {
                setState(offset != 0, true)
            }
        }
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun open(animate: Boolean) = moveTo(true, animate)

    fun close(animate: Boolean) = moveTo(false, animate)

    private fun moveTo(open: Boolean, animate: Boolean) {
        val target = if (open) -menuWidth else 0
        val view = content
        if (animate && view != null && dragHelper.smoothSlideViewTo(view, target, 0)) {
            invalidate()
            return
        }
        offset = target
        requestLayout()
        setState(open, true)
    }

    /** Puts the row in a state without telling the listener, as when a recycled row is bound again. */
    internal fun restore(open: Boolean) {
        offset = if (open) -menuWidth else 0
        isOpened = open
        requestLayout()
    }

    private fun setState(open: Boolean, notify: Boolean) {
        if (open == isOpened) {
            return
        }
        isOpened = open
        onStateChanged?.invoke(open)
        if (notify) {
            if (open) swipeListener?.onOpened(this) else swipeListener?.onClosed(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentView = content
        if (contentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
        val height = contentView.measuredHeight
        menu?.let {
            measureChild(it, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(resolveSize(contentView.measuredWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (isOpened) {
            offset = -menuWidth
        }
        val width = r - l
        content?.layout(offset, 0, offset + width, b - t)
        menu?.layout(offset + width, 0, offset + width + menuWidth, b - t)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }
}

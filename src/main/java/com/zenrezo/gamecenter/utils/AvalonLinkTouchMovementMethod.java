/*
 * Tracks a touch gesture on a text view so that a touchable span shows its pressed colour while
 * the finger stays on it, and its click fires only when the finger is lifted on it. A down event
 * picks the span, presses it and selects its text. Moving off the span clears both. Any other
 * action ends the press.
 */
package com.zenrezo.gamecenter.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class AvalonLinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Span pressed by the current gesture; null when none was hit or the finger moved off it.
     */
    private AvalonTouchableSpan mPressedSpan;

    /**
     * Converts the touch point to layout coordinates, then to a text offset, and returns the first
     * touchable span covering it, or null. For example, x=120 with 20 left padding and no scroll
     * becomes 100.
     */
    private AvalonTouchableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        AvalonTouchableSpan touchableSpan = null;
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        touchX -= widget.getTotalPaddingLeft();
        touchY -= widget.getTotalPaddingTop();
        touchX += widget.getScrollX();
        touchY += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(touchY);
        int off = layout.getOffsetForHorizontal(line, touchX);
        AvalonTouchableSpan[] link = buffer.getSpans(off, off, AvalonTouchableSpan.class);
        if (link.length > 0) {
            touchableSpan = link[0];
        }
        return touchableSpan;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            AvalonTouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                // Only while a span is still pressed is the event passed to LinkMovementMethod,
                // which fires the link's click on an up event.
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, including those that hit no span.
        return true;
    }
}

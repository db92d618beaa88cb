/*
 * Clickable span whose text colour switches between a normal and a pressed colour through a flag
 * that is set from outside; it is drawn without an underline.
 */
package com.zenrezo.gamecenter.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class AvalonTouchableSpan extends ClickableSpan {

    private boolean mIsPressed;
    private int mPressedTextColor;
    private int mNormalTextColor;

    public AvalonTouchableSpan(int normalTextColor, int pressedTextColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
    }

    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super applies link colour and underline first, and the two lines after it override both.
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.setUnderlineText(false);
    }
}

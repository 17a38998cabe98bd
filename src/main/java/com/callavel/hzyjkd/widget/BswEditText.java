/*
 * Keeps the right-hand compound drawable in step with the field's state and treats a tap on it as
 * pressing that icon. updateIcon picks the icon from the password and clear flags, the focus and
 * the text length. onTextChanged and onFocusChanged call it only in clear mode, where focus and
 * text matter. onTouchEvent checks where an ACTION_UP landed, then either switches masking or
 * empties the field. When both modes are set, password wins for both the icon and the tap.
 */
package com.callavel.hzyjkd.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.callavel.hzyjkd.R;

/**
 * EditText with an icon at its right end. setClear(): a clear icon, shown while the field has
 * focus and text, empties the field and tells the OnTextDeletedListener. setPassword(): the text
 * is hidden and an eye icon shows or hides it.
 */
public class BswEditText extends AppCompatEditText {

    private boolean clear;
    private boolean password;
    /**
     * False means the text is masked and the closed-eye icon is shown; each tap on the icon flips
     * it.
     */
    private boolean passwordShown;
    private Drawable clearIcon;
    private Drawable eyeOpenIcon;
    private Drawable eyeCloseIcon;
    private OnTextDeletedListener onTextDeletedListener;

    public BswEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClear() {
        clear = true;
        // Passing the current focus lets the icon appear at once if the field already has focus
        // and text.
        clearIcon = icon(R.mipmap.widget_edit_clear);
        updateIcon(isFocused());
    }

    public void setPassword() {
        password = true;
        passwordShown = false;
        eyeOpenIcon = icon(R.mipmap.widget_eye_open);
        eyeCloseIcon = icon(R.mipmap.widget_eye_close);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // In password mode the eye icon is shown whatever the focus or text, so this makes it
        // visible straight away.
        updateIcon(isFocused());
    }

    public void setOnTextDeletedListener(OnTextDeletedListener onTextDeletedListener) {
        this.onTextDeletedListener = onTextDeletedListener;
    }

    private Drawable icon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // setCompoundDrawables draws a drawable at its own bounds, so without this the icon would
        // have no size; onTouchEvent also reads this width for the tap area.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private void updateIcon(boolean focused) {
        Drawable right = null;
        // Password is checked first, so a field with both modes shows the eye and never the clear
        // icon.
        if (password) {
            right = passwordShown ? eyeOpenIcon : eyeCloseIcon;
        } else if (clear && focused && length() > 0) {
            right = clearIcon;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called while the super constructor runs, before setClear/setPassword.
        if (clear) {
            updateIcon(isFocused());
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clear) {
            updateIcon(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && (clear || password)
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (password) {
                passwordShown = !passwordShown;
                setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the masking changes.
                setSelection(length());
                updateIcon(isFocused());
            } else {
                // Emptying the text runs onTextChanged, which sees length 0 and removes the clear
                // icon.
                setText("");
                if (onTextDeletedListener != null) {
                    onTextDeletedListener.onDeleted();
                }
            }
        }
        // Every event still reaches the EditText, so a tap on the icon also moves focus and the
        // cursor as usual.
        return super.onTouchEvent(event);
    }

    /**
     * Called only when the clear icon empties the field, not when text is deleted from the
     * keyboard.
     */
    public interface OnTextDeletedListener {
        void onDeleted();
    }
}

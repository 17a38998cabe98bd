/*
 * An EditText that, while it is unfocused and empty, paints a search icon followed by a hint
 * string, centered as a pair in the view. Attributes fix the icon size, hint and colour at
 * construction. The icon is loaded and tinted when the view is attached and dropped when it is
 * detached. onFocusChanged records focus for onDraw, which either paints the pair or clears the
 * built-in hint.
 */
package com.callavel.hzyjkd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.utils.Logger;

public class CenterImgHintEditText extends AppCompatEditText {

    private Paint paint;

    private String hint;

    /**
     * Null before attach, after detach, or when loading failed; the draw step then skips the icon.
     */
    private Drawable mDrawable;

    /**
     * Icon width and height in pixels; it also sets the icon's share of the width used for
     * centering.
     */
    private float searchSize = 0;

    /**
     * Zero means no colour was given, and then the current hint text colour is used instead.
     */
    private int hintColor;

    private boolean hasFocus = false;

    //从xml中加载时调用
    public CenterImgHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitResource(context, attrs);
        InitPaint();
        setGravity(Gravity.CENTER);
    }

    private void InitResource(Context context, AttributeSet attrs) {
        // Reads styleable entries by position: 0 is the hint text, 1 the icon size and 2 the
        // colour. The default size is 18dp in pixels plus 0.5, e.g. 36.5 at density 2.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterImgHintEditText);
        searchSize =
                typedArray.getDimension(1, 18 * context.getResources().getDisplayMetrics().density + 0.5f);
        hint = typedArray.getString(0);
        hintColor = typedArray.getColor(2, 0);
        typedArray.recycle();
    }

    private void InitPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hintColor == 0 ? getCurrentHintTextColor() : hintColor);
        // Matches the typed text size so the painted hint looks like normal text.
        paint.setTextSize(getTextSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after super.onDraw, so the icon and hint sit on top of the normal content.
        DrawSearchIcon(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        hasFocus = focused;
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void setMHint(String mHint) {
        hint = mHint;
        invalidate();
    }

    private void DrawSearchIcon(Canvas canvas) {

        if (!hasFocus && getText().toString().length() == 0) {

            if (TextUtils.isEmpty(hint)) {
                // Stored in the field, so the fallback stays for later draws too.
                hint = "搜索";
            }
            //计算居中位置
            float hintWidth = paint.measureText(hint);
            float fontHeight = getFontHeight(paint);
            // Centers icon, 8px gap and text as one block. With width 400, icon 36.5 and text 60
            // this gives (400-36.5-60-8)/2 = 147.75.
            float startX = (getWidth() - searchSize - hintWidth - 8) / 2;
            float startY = (getHeight() - searchSize) / 2;

            canvas.save();
            canvas.translate(getScrollX() + startX, getScrollY() + startY);
            //绘制搜索Icon
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
            //绘制text,
            float x = getScrollX() + searchSize + 8;
            // Subtracting startY cancels the vertical translate. With no scroll, height 100, font
            // height 40 and bottom 9, the baseline is (100+40)/2-9 = 61, which centers the text
            // box vertically.
            float y = getScrollY() + (getHeight() - ((getHeight() - fontHeight) / 2)) // 调整基线到中线
                    - paint.getFontMetrics().bottom - startY;
            canvas.drawText(hint, x, y, paint);
            canvas.restore();

        } else {
            // Focused or holding text: clears the built-in hint so it never shows beside the
            // painted one.
            setHint("");
        }
    }

    //绑定到窗口
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //初始化Drawble
        if (mDrawable == null) {
            try {

                mDrawable = getContext().getResources().getDrawable(R.mipmap.icon_edit_search);
                //设置颜色//第二个参数是颜色叠加模式
                mDrawable.setColorFilter(hintColor == 0 ? getCurrentHintTextColor() : hintColor,
                        PorterDuff.Mode.MULTIPLY);
                // Without bounds the drawable would draw with zero size; this makes it a square of
                // searchSize.
                mDrawable.setBounds(0, 0, (int) searchSize, (int) searchSize);
            } catch (Exception e) {
                Logger.e(getClass().getSimpleName(), e);
            }
        }
    }

    //从窗口分离
    @Override
    protected void onDetachedFromWindow() {
        if (mDrawable != null) {
            // Clearing the callback and the field means the next attach loads and tints a new
            // drawable.
            mDrawable.setCallback(null);
            mDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    private float getFontHeight(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();//竖直方向字体间距单位px
        return (fontMetrics.bottom - fontMetrics.top);
    }
}

/*
 * Draws a toggle button as a filled circle with a translucent ring and animates both. A click
 * fades the fill between the checked and unchecked colors, and pressing grows the ring outward
 * while releasing shrinks it. Both animations reach the view through setColor and
 * setAnimationProgress, which ObjectAnimator calls by property name, and each setter invalidates
 * so that onDraw repaints. init creates the paints and the animator that size, press and click
 * handling rely on.
 */
package com.syneria.vpntethering.libs;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ToggleButton;

import com.syneria.vpntethering.Attrs;

public class CircleToggleButton extends ToggleButton {

    private ObjectAnimator animator;

    private Paint fillPaint;
    private Paint strokePaint;

    private int color = Color.BLACK;
    private int pressedColor;
    private int centerX;
    private int centerY;
    private int outerRadius;
    private int innerRadius;
    private int strokeWidth;

    /**
     * Extra radius added to the ring, from 0 at rest up to strokeWidth when fully pressed.
     */
    private float animationProgress;

    public CircleToggleButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Adds fraction to each color channel, clamps at 255 and keeps alpha; for example 0xFF202020
     * with 10 gives 0xFF2A2A2A, and 0xFFFAFAFA gives 0xFFFFFFFF.
     */
    private int lightenColor(int color, int fraction) {
        int alpha = Math.min(Color.alpha(color), 255);
        int red = Math.min(Color.red(color) + fraction, 255);
        int green = Math.min(Color.green(color) + fraction, 255);
        int blue = Math.min(Color.blue(color) + fraction, 255);
        return Color.argb(alpha, red, green, blue);
    }

    private void animateRelease() {
        animator.setFloatValues(strokeWidth, 0);
        animator.start();
    }

    private void init(Context context, AttributeSet attributeSet) {
        setFocusable(true);
        setClickable(true);
        int checkedColor = Color.BLACK;
        int uncheckedColor = Color.BLACK;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Default ring width of 4dp converted to pixels, e.g. 8 at a density of 2.0; a stroke
        // width attribute replaces it.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // These final copies exist because the click listener can capture only effectively final
        // locals, and checkedColor and uncheckedColor are reassigned.
        final int preparedUncheckedColor;
        final int preparedCheckedColor;

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Attrs.Styleable.CircleToggleButton);
            // attribute indices: 1 = checked color, 0 = unchecked color, 2 = stroke width
            checkedColor = typedArray.getColor(1, Color.BLACK);
            uncheckedColor = typedArray.getColor(0, Color.BLACK);
            strokeWidth = (int) typedArray.getDimension(2, strokeWidth);
            typedArray.recycle();
        }
        preparedCheckedColor = checkedColor;
        preparedUncheckedColor = uncheckedColor;

        if (isChecked()) {
            setColor(checkedColor);
        } else {
            setColor(uncheckedColor);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton flips its checked state before calling this listener, so isChecked
                // already gives the new state: checked means fade from the unchecked to the
                // checked color.
                if (isChecked()) {
                    animateColorChange(CircleToggleButton.this, preparedUncheckedColor, preparedCheckedColor);
                } else {
                    animateColorChange(CircleToggleButton.this, preparedCheckedColor, preparedUncheckedColor);
                }
            }
        });
        strokePaint.setStrokeWidth(strokeWidth);
        // The property name must match setAnimationProgress, which ObjectAnimator finds by
        // reflection; the 0 to 0 values are replaced before each start by animatePress or
        // animateRelease.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        animator.setDuration(1250);
    }

    private void animatePress() {
        animator.setFloatValues(animationProgress, strokeWidth);
        animator.start();
    }

    public void animateColorChange(ToggleButton view, int oldColor, int newColor) {
        // The property name color makes the animator call setColor on every frame; ArgbEvaluator
        // blends each channel separately, whereas a plain int blend would carry bits across
        // channels.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(view, "color", oldColor, newColor)
                .setDuration(400);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 100 by 80 view and strokeWidth 8, outerRadius is 40 and innerRadius 28. At rest
        // the 8-pixel ring spans 24 to 32 and is covered by the fill of radius 32 drawn next. At
        // full press it is centered at 36, spanning 32 to 40 just outside the fill; the text is
        // drawn last, on top.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        centerX = width / 2;
        centerY = height / 2;
        outerRadius = Math.min(width, height) / 2;
        innerRadius = outerRadius - strokeWidth - strokeWidth / 2;
    }

    public void setColor(int color) {
        this.color = color;
        pressedColor = lightenColor(color, 10);
        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        // Must follow setColor on the stroke paint, which overwrites alpha with the color's own
        // alpha.
        strokePaint.setAlpha(75);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // fillPaint is only assigned in init, which runs after the superclass constructor, so a
        // call arriving before init has run finds it null.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }
        if (pressed) {
            // The fill color changes at once; the repaint comes from the ring animator, whose
            // setter invalidates.
            animatePress();
        } else {
            animateRelease();
        }
    }

}

/*
 * Draws a rounded two-state switch and flips it on every tap. The constructor installs the view's
 * click listener, which hands the current side to the OnMClickListener before toggling isLeft, so
 * the listener always sees the state from before the tap. goLeft resets the side without calling
 * the listener. onDraw reads isLeft alone to pick the track colour, the knob position and the
 * label.
 */
package com.client.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 控制开关: the knob stands left (关, grey) or right (开, green). Each tap tells the listener
 * whether the knob stood on the left, then moves it to the other side.
 */
public class MyClickButton extends View {
    private boolean isLeft = true;
    private OnMClickListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnMClickListener {
        void onClick(boolean isLeft);
    }

    public MyClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(isLeft);
                }
                isLeft = !isLeft;
                invalidate();
            }
        });
    }

    public void setOnMbClickListener(OnMClickListener listener) {
        this.listener = listener;
    }

    public void goLeft() {
        isLeft = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(isLeft ? Color.GRAY : Color.rgb(46, 125, 50));
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 4 less than half the height, so a 200×80 view gets a knob of radius
        // 36, centred at x 40 on the left or x 160 on the right.
        canvas.drawCircle(isLeft ? h / 2f : w - h / 2f, h / 2f, h / 2f - 4, paint);
        paint.setTextSize(h / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label stands on the side away from the knob: in that 200×80 view 关 is centred at x
        // 156 and 开 at x 44.
        canvas.drawText(isLeft ? "关" : "开", isLeft ? w - h / 2f - 4 : h / 2f + 4, h * 0.68f, paint);
    }
}

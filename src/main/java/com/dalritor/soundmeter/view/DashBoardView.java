/*
 * Draws a 210-degree sound dial. It has five coloured 30-degree segments plus a 60-degree end
 * segment, tick marks, a 0 to 140 scale, six loudness labels and a needle, all placed around a
 * centre computed from the view size on every draw. setData turns a reading into a target needle
 * angle and requests a redraw. onDraw then moves currentAngle one degree toward that target per
 * frame and invalidates itself until the gap is at most one degree. init converts the dp sizes to
 * pixels once at construction. Visibility changes of both the view and its window go to an
 * optional VisibilityWatcher.
 */
package com.dalritor.soundmeter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

public class DashBoardView extends View {

    public Paint paint;
    public float arcWidth = 30f;
    public float textSize = 15f;
    public float strokeWidth = 5f;
    public float density; // 屏幕密度
    public float targetAngle;
    public float currentAngle = 0f;
    public VisibilityWatcher visibilityWatcher;
    /**
     * Indices 0 to 4 colour the five 30-degree segments; index 5 colours the final 60-degree
     * segment.
     */
    public final int[] colors = new int[]{
            Color.parseColor("#77d3dd"),
            Color.parseColor("#4ad2c7"),
            Color.parseColor("#33cbb5"),

            Color.parseColor("#33b46d"),
            Color.parseColor("#e9bc42"),
            Color.parseColor("#dc6436")
    };
    /**
     * labels[0..4] sit at the middles of the five narrow segments; labels[5] sits at the middle of
     * the end segment.
     */
    public final String[] labels = new String[]{"极静", "安静", "一般", "吵闹", "很吵", "极吵"};
    public final RectF arcBounds = new RectF();
    public final RectF tickBounds = new RectF();
    public final Path needlePath = new Path();

    public DashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Relies on density being set by init; before that, every dp converts to 0.
     */
    public int dpToPx(float dp) {
        // +0.5小数表示四舍五入
        return (int) (dp * density + 0.5f);
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // 计算缩放比例
        density = metrics.density;
        // density must be assigned before these calls. On a density-3 screen they give arcWidth 78
        // px, textSize 36 px and strokeWidth 18 px.
        arcWidth = dpToPx(26);
        textSize = dpToPx(12);
        strokeWidth = dpToPx(6);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float cx = viewWidth / 2f, cy, length;

        // When half the width exceeds height/1.4, layout uses a square of side viewHeight, while
        // cx keeps the true centre. Example at 1000 by 500 px with arcWidth 78: 500 > 357, so
        // length = (500 - 78) / 1.4 ≈ 301.4 and cy = (int)((500 - 379.4) / 2) + 301.4 ≈ 361.4.
        if (cx > viewHeight / 1.4f)
            viewWidth = viewHeight;
        if (viewWidth == viewHeight) {
            length = (viewWidth - arcWidth) / 1.4f;
            cy = (viewHeight - length * 1.2588f) / 2f;
            cy = (int) cy + length;
        } else {
            length = cx - arcWidth;
            cy = (viewHeight - length * 1.2588f) / 2f;
            cy = cy + length;
        }

        arcBounds.set(-length, -length, length, length);
        // A 2 px bar spanning the ring's thickness straight above the centre; rotating the canvas
        // moves it to each boundary.
        tickBounds.set(-1f, -length - arcWidth / 2, 1f, -length + arcWidth / 2);

        //绘制边框弧线
        canvas.save();
        canvas.translate(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        paint.setColor(colors[5]);
        // Canvas angles start at 3 o'clock and grow clockwise, so this covers -45 to 15 degrees,
        // the end of the dial.
        canvas.drawArc(arcBounds, -45, 60, false, paint);
        canvas.restore();

        //绘制中间圆环
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(cx, cy);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(arcWidth);
            paint.setColor(colors[i]);
            // i = 0 covers -195 to -165 and i = 4 covers -75 to -45; with the end segment the dial
            // runs from -195 to 15.
            canvas.drawArc(arcBounds, 30 * i - 195, 30, false, paint);
            canvas.restore();
        }

        //绘制刻度线
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(cx, cy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            // Rotation counts from 12 o'clock since tickBounds lies above the centre. -75 maps to
            // canvas angle -165, the first segment boundary, and each step adds 30.
            canvas.rotate(30 * i - 75 + 0.1f);
            paint.setStrokeWidth(2f);
            canvas.drawRect(tickBounds, paint);
            canvas.restore();
        }

        //绘制刻度值
        for (int i = 0; i < 8; i++) {
            canvas.save();
            canvas.translate(cx, cy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            // Values 0, 20, ..., 140 go from canvas angle -195 to 15, so one scale unit equals 1.5
            // degrees.
            canvas.rotate(30 * i - 105 + 0.1f);
            paint.setTextSize(0.8f * textSize);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawText(20 * i + "", -0.8f * textSize, -length + arcWidth + textSize / 2, paint);
            canvas.restore();
        }

        //绘制标签
        paint.setTextSize(textSize);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(-90f + 30f * i);
            // -90 + 30i from 12 o'clock puts label i at the middle of segment i; for example, i =
            // 0 lands at canvas angle -180.
            canvas.drawText(labels[i], -textSize, -length + textSize / 2, paint);
            canvas.restore();
        }
        canvas.save();
        canvas.translate(cx, cy);
        // 75 degrees from 12 o'clock is canvas angle -15, the middle of the wider end segment.
        canvas.rotate(75f);
        canvas.drawText(labels[5], -textSize, -length + textSize / 2, paint);
        canvas.restore();

        //绘制指针
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(cx, cy);
        needlePath.reset();
        needlePath.setFillType(Path.FillType.WINDING);
        needlePath.addCircle(0, 0, length / 12f, Path.Direction.CW);
        // Before rotation the tip points down along +y. The extra 75 degrees turns it to canvas
        // angle 165, the same as -195, so currentAngle 0 points at the 0 mark.
        needlePath.moveTo(0, length - arcWidth);
        needlePath.lineTo(-length / 24f, 0);
        needlePath.lineTo(length / 24f, 0);
        needlePath.close();
        canvas.rotate(currentAngle + 75f);
        canvas.drawPath(needlePath, paint);
        canvas.restore();

        //过渡动画
        if (Math.abs(currentAngle - targetAngle) > 1) {
            if (currentAngle > targetAngle)
                currentAngle = currentAngle - 1;
            else
                currentAngle = currentAngle + 1;
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The watcher is optional, so visibility events that arrive before one is set are just
        // dropped.
        if (this.visibilityWatcher != null) {
            this.visibilityWatcher.onVisibilityChange(visibility);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility goes to the same callback, so the watcher can't tell which kind of
        // change fired.
        if (this.visibilityWatcher != null) {
            this.visibilityWatcher.onVisibilityChange(visibility);
        }
    }

    public void setData(float dBValue) {
        // No clamping is applied. At 1.5 degrees per scale unit, setData(0.5) gives targetAngle
        // 90, the 60 mark, and values above about 1.17 pass the end of the dial.
        this.targetAngle = dBValue * 180f;
        invalidate();
    }

    public void setVisibilityChangedWatcher(VisibilityWatcher w) {
        this.visibilityWatcher = w;
    }

    public interface VisibilityWatcher {
        void onVisibilityChange(int visibility);
    }
}

// Replacement for the colour-picker library's wheel view (the library is not served here).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour circle: hue goes around it, saturation grows from white at the centre to full at the
 * rim, in density rings of density * 3 sectors. A touch picks the colour of the cell under it.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {CIRCLE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 16 * getResources().getDisplayMetrics().density;
    }

    private float sectorAngle() {
        return 360f / (density * 3);
    }

    private int cellColor(int ring, int sector) {
        return Color.HSVToColor(new float[]{sector * sectorAngle(), ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, step = sectorAngle();
        paint.setStyle(Paint.Style.FILL);
        // Outer rings first: each inner ring's discs cover the middle of the ones drawn before.
        for (int ring = density - 1; ring >= 0; ring--) {
            float r = radius() * (ring + 1) / density;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            for (int sector = 0; sector < density * 3; sector++) {
                paint.setColor(cellColor(ring, sector));
                canvas.drawArc(oval, sector * step - step / 2, step, true, paint);
            }
        }
        // A ring marks the selected colour's place on the circle.
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        float distance = radius() * (hsv[1] * (density - 1) + 0.5f) / density;
        double angle = Math.toRadians(hsv[0]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx + (float) (distance * Math.cos(angle)), cy + (float) (distance * Math.sin(angle)),
                radius() / density / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, (int) (Math.hypot(dx, dy) / radius() * density));
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        int sector = Math.round((angle + 360) / sectorAngle()) % (density * 3);
        selectedColor = cellColor(ring, sector);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}

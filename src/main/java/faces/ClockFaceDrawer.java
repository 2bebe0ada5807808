package faces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.prilavex.minimalclock.AppMinimalClocks;
import com.prilavex.minimalclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.PreferenceStore;

/**
 * Drawing shared by the five clock faces, which differ only in their dial. The face (dial,
 * numbers, label, digital time, date, hour and minute hands) is drawn for the current time into a
 * transparent bitmap, with a clock size pixels wide centred in it; the second hand is drawn
 * apart, so the face only needs drawing once a minute.
 */
class ClockFaceDrawer {

    /**
     * Draws the face with a round or square dial, minute ticks or not, and the hour numbers every
     * numberStep hours (0 for none).
     */
    static void renderClockFace(Bitmap faceBitmap, int size, boolean square, boolean ticks, int numberStep) {
        Context context = AppMinimalClocks.getInstance();
        PreferenceStore store = PreferenceStore.getInstance();
        Calendar now = Calendar.getInstance();
        faceBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(faceBitmap);
        float cx = faceBitmap.getWidth() / 2f, cy = faceBitmap.getHeight() / 2f, r = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Dial: filled in the primary colour, rimmed in the secondary colour
        paint.setColor(color(context, R.string.prefKeyPrimaryDialColor, R.color.colorPrimaryDial));
        if (square) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
        } else {
            canvas.drawCircle(cx, cy, r, paint);
        }
        paint.setColor(color(context, R.string.prefKeySecondaryDialColor, R.color.colorSecondaryDial));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.03f);
        if (square) {
            canvas.drawRect(cx - r * 0.985f, cy - r * 0.985f, cx + r * 0.985f, cy + r * 0.985f, paint);
        } else {
            canvas.drawCircle(cx, cy, r * 0.985f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (ticks) {
            for (int i = 0; i < 60; i++) {
                boolean hour = i % 5 == 0;
                paint.setStrokeWidth(hour ? r * 0.025f : r * 0.01f);
                line(canvas, cx, cy, i * 6, hour ? r * 0.84f : r * 0.9f, r * 0.94f, paint);
            }
        }

        // Numbers, label, digital time and date in their colours and the chosen font
        paint.setTypeface(AppMinimalClocks.getInstance().getTypeface(
                store.get(context.getString(R.string.prefKeyFontStyle), 0)));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color(context, R.string.prefKeyNumberColor, R.color.colorPrimary));
        paint.setTextSize(r * 0.15f);
        for (int hour = numberStep; numberStep > 0 && hour <= 12; hour += numberStep) {
            double angle = Math.toRadians(hour * 30);
            text(canvas, String.valueOf(hour), cx + (float) Math.sin(angle) * r * 0.72f,
                    cy - (float) Math.cos(angle) * r * 0.72f, paint);
        }
        paint.setColor(color(context, R.string.prefKeyLabelColor, R.color.colorPrimary));
        paint.setTextSize(r * 0.1f);
        text(canvas, store.get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex)),
                cx, cy - r * 0.32f, paint);
        if (store.get(context.getString(R.string.prefKeyShowDigitalClock), true)) {
            boolean is12Hour = store.get(context.getString(R.string.prefKeyis12Hr), true);
            paint.setColor(color(context, R.string.prefKeyDigitalClockColor, R.color.colorPrimary));
            paint.setTextSize(r * 0.14f);
            text(canvas, new SimpleDateFormat(is12Hour ? "hh:mm a" : "HH:mm", Locale.getDefault())
                    .format(now.getTime()), cx, cy + r * 0.3f, paint);
        }
        if (store.get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setColor(color(context, R.string.prefKeyDateColor, R.color.colorPrimary));
            paint.setTextSize(r * 0.09f);
            text(canvas, new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(now.getTime()),
                    cx, cy + r * 0.48f, paint);
        }

        // Hour and minute hands
        paint.setColor(color(context, R.string.prefKeyMinuteHoursColor, R.color.colorPrimary));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(r * 0.05f);
        line(canvas, cx, cy, (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) * 30, 0, r * 0.5f, paint);
        paint.setStrokeWidth(r * 0.035f);
        line(canvas, cx, cy, now.get(Calendar.MINUTE) * 6, 0, r * 0.72f, paint);
        canvas.drawCircle(cx, cy, r * 0.05f, paint);
    }

    /** Draws the face bitmap centred on the canvas. */
    static void drawClockFace(Canvas canvas, Bitmap faceBitmap) {
        canvas.drawBitmap(faceBitmap, (canvas.getWidth() - faceBitmap.getWidth()) / 2f,
                (canvas.getHeight() - faceBitmap.getHeight()) / 2f, null);
    }

    /** Draws the second hand for the current second at the centre of the canvas. */
    static void drawSecondHand(Canvas canvas, int size) {
        Context context = AppMinimalClocks.getInstance();
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, r = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color(context, R.string.prefKeySecondColor, R.color.colorSecond));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(r * 0.015f);
        line(canvas, cx, cy, Calendar.getInstance().get(Calendar.SECOND) * 6, -r * 0.12f, r * 0.82f, paint);
        canvas.drawCircle(cx, cy, r * 0.03f, paint);
    }

    private static int color(Context context, int key, int defaultColor) {
        return PreferenceStore.getInstance().get(context.getString(key), ContextCompat.getColor(context, defaultColor));
    }

    /** A line along the clockwise angle from 12 o'clock, from radius start to radius end. */
    private static void line(Canvas canvas, float cx, float cy, float degrees, float start, float end, Paint paint) {
        float sin = (float) Math.sin(Math.toRadians(degrees)), cos = (float) Math.cos(Math.toRadians(degrees));
        canvas.drawLine(cx + sin * start, cy - cos * start, cx + sin * end, cy - cos * end, paint);
    }

    /** Text centred on the point. */
    private static void text(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}

// Stand-in for SpinKit's Wave, which the registry does not serve: only the members the app calls.
// A plain animated Drawable: five bars whose heights rise and fall one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Wave extends Drawable implements Animatable, Runnable {
    private static final int BARS = 5;
    private static final long CYCLE_MS = 1200;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public Wave() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        // Bars and gaps share the width: five bars, four gaps of half a bar.
        float barWidth = b.width() / (BARS + (BARS - 1) * 0.5f);
        float gap = barWidth * 0.5f;
        float phase = running ? ((SystemClock.uptimeMillis() - startTime) % CYCLE_MS) / (float) CYCLE_MS : 0f;
        for (int i = 0; i < BARS; i++) {
            // Each bar lags the one before it by a tenth of the cycle; height goes 40% -> 100% -> 40%.
            float t = (phase - i * 0.1f + 1f) % 1f;
            float scale = 0.4f + 0.6f * (t < 0.5f ? t * 2f : (1f - t) * 2f);
            float half = b.height() * scale / 2f;
            float left = b.left + i * (barWidth + gap);
            canvas.drawRect(left, b.exactCenterY() - half, left + barWidth, b.exactCenterY() + half, paint);
        }
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        run();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** One animation frame: redraw, then ask for the next frame. */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

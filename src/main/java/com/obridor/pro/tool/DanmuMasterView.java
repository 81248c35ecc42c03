/*
 * Draws danmaku over its area on the main thread. addDanmu queues an item with a due time on the
 * view's own clock. While running, a runnable posted every 16 ms moves active items, drops
 * finished ones, promotes due items that find a free line, and redraws. The clock stops while
 * paused, so pausing freezes scrolling and postpones every queued item by the paused span. The
 * view starts paused, and nothing appears until start is called.
 */
package com.obridor.pro.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//弹幕视图：时间用自身时钟(uptime 减去暂停时长)；滚动速度 = scrollSpeed * densityFactor * 10 dp/秒
public class DanmuMasterView extends View {
    private static final int TOP = 0, CENTER = 1, BOTTOM = 2;
    private final List<Danmu> pending = new ArrayList<>();
    private final List<Danmu> active = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float lineHeight = sp(24), gap = sp(16);
    private int maxLines = 10, scrollSpeed = 4, densityFactor = 1;
    /**
     * pausedAt starts at construction, so the first start adds the time since then to pausedTotal
     * and the clock resumes from where it froze.
     */
    private long fixedDuration = 5000, pausedAt = SystemClock.uptimeMillis(), pausedTotal;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            update();
            invalidate();
            handler.postDelayed(this, 16);
        }
    };

    private static class Danmu {
        String text;
        float size, width, x;
        int color, place, line;
        boolean fixed;
        long showAt, shownAt;
    }

    public DanmuMasterView(Context context) {
        super(context);
    }

    public DanmuMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setFixedDuration(long fixedDuration) {
        this.fixedDuration = fixedDuration;
    }

    public void setDensityFactor(int densityFactor) {
        this.densityFactor = densityFactor;
    }

    //size: sp；mode 0 = 滚动(place 忽略)，否则固定在 place：0 顶部 1 居中 2 底部；time: 显示时刻(System.currentTimeMillis)
    public void addDanmu(String text, int size, int color, int place, int mode, long time) {
        Danmu d = new Danmu();
        d.text = text;
        d.size = sp(size);
        d.color = color;
        d.fixed = mode != 0;
        // Any place value other than 0 or 2 also becomes centre.
        d.place = place == TOP || place == BOTTOM ? place : CENTER;
        paint.setTextSize(d.size);
        // The width is measured once here at the item's own size; onDraw sets the size again
        // before drawing.
        d.width = paint.measureText(text);
        // Converts wall time into view-clock time. Passing currentTimeMillis() + 2000 makes the
        // item due after 2 s of running time, and a past time makes it due at once.
        d.showAt = clock() + time - System.currentTimeMillis();
        pending.add(d);
    }

    public void start() {
        if (!running) {
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            running = true;
            handler.post(frame);
        }
    }

    //暂停：时钟停止，等待中的弹幕顺延
    public void pause() {
        if (running) {
            running = false;
            pausedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(frame);
        }
    }

    public void stop() {
        // Stopping keeps queued and active items; clear removes them.
        pause();
    }

    public void clear() {
        pending.clear();
        active.clear();
        invalidate();
    }

    private long clock() {
        return (running ? SystemClock.uptimeMillis() : pausedAt) - pausedTotal;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int lineCount(Danmu d) {
        if (d.fixed && d.place == CENTER) {
            return 1;
        }
        // Example: a 300 px tall view with 48 px lines gives 6 lines, capped by maxLines, and an
        // unmeasured view still gets 1. Centred fixed items share a single line.
        return Math.max(1, Math.min(maxLines, (int) (getHeight() / lineHeight)));
    }

    private void update() {
        long now = clock();
        int width = getWidth();
        // Converts dp per second into px per ms. scrollSpeed 4, densityFactor 1 and density 2 give
        // 80 px/s, which is 0.08 px/ms; a 200 px item on a 1000 px view then leaves after 15 s.
        float speed = scrollSpeed * densityFactor * 10 * getResources().getDisplayMetrics().density / 1000f;
        for (Iterator<Danmu> it = active.iterator(); it.hasNext(); ) {
            Danmu d = it.next();
            if (d.fixed) {
                // Fixed items are recentred every frame, so they follow a resize, and they expire
                // fixedDuration ms after they appeared.
                d.x = (width - d.width) / 2;
                if (now - d.shownAt >= fixedDuration) {
                    it.remove();
                }
            } else {
                d.x = width - (now - d.shownAt) * speed;
                if (d.x + d.width < 0) {
                    it.remove();
                }
            }
        }
        for (Iterator<Danmu> it = pending.iterator(); it.hasNext(); ) {
            Danmu d = it.next();
            // Due items that find no free line stay pending and retry each frame, so they appear
            // late rather than being dropped.
            if (d.showAt <= now && place(d, width)) {
                d.shownAt = now;
                d.x = d.fixed ? (width - d.width) / 2 : width;
                active.add(d);
                it.remove();
            }
        }
    }

    //找空闲行：滚动行的最后一条已完全进入并留出间距；固定行无同位置弹幕
    private boolean place(Danmu d, int width) {
        int lines = lineCount(d);
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Danmu e : active) {
                // Scrolling and fixed items never block each other's lines, so they can overlap.
                // Lines are tried from the top, and the first free one wins.
                if (e.line == line && e.fixed == d.fixed && (d.fixed ? e.place == d.place : e.x + e.width + gap > width)) {
                    free = false;
                    break;
                }
            }
            if (free) {
                d.line = line;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Danmu d : active) {
            float top;
            if (!d.fixed || d.place == TOP) {
                top = d.line * lineHeight;
            } else if (d.place == BOTTOM) {
                top = getHeight() - (d.line + 1) * lineHeight;
            } else {
                top = (getHeight() - lineHeight) / 2;
            }
            paint.setTextSize(d.size);
            paint.setColor(d.color);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so this baseline centres the glyphs vertically inside the row.
            canvas.drawText(d.text, d.x, top + (lineHeight - fm.ascent - fm.descent) / 2, paint);
        }
    }
}

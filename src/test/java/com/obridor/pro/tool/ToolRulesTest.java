/*
 * Unit checks for StringExtractor, StorageUtils and DanmuMasterView run under Robolectric without
 * the player activity. Before each test a new danmaku view is measured and laid out at 1000 by
 * 480, given its speed, density and fixed duration, and started. Tests then add danmaku with a
 * start time relative to now and advance the main looper with idle. Positions are read from frame,
 * which draws the view onto a Canvas that records each text's last x and y.
 */
package com.obridor.pro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Rules of the tool package the player rests on: history line, app storage, danmaku timing and placement. */
@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {
    private DanmuMasterView view;

    @Test
    public void extractReadsEachFieldOfTheHistoryLine() {
        String line = "img(http://h/pic.png)name(星河追光)jname(第2集)position(1)playertime(61000)vod_id(1)";
        assertEquals("http://h/pic.png", StringExtractor.extract(line, "img(", ")"));
        // name( also occurs inside jname(, so this passes because the standalone name( comes
        // earlier in the line.
        assertEquals("星河追光", StringExtractor.extract(line, "name(", ")"));
        assertEquals("第2集", StringExtractor.extract(line, "jname(", ")"));
        assertEquals("1", StringExtractor.extract(line, "position(", ")"));
        assertEquals("61000", StringExtractor.extract(line, "playertime(", ")"));
        assertEquals("1", StringExtractor.extract(line, "vod_id(", ")"));
        // A missing start tag and a missing end tag both give an empty string.
        assertEquals("", StringExtractor.extract(line, "title(", ")"));
        assertEquals("", StringExtractor.extract("position(3", "position(", ")"));
    }

    @Test
    public void storageWritesIntoNewFoldersReplacesReadsAndDeletesOnlyFiles() {
        StorageUtils storage = new StorageUtils(RuntimeEnvironment.getApplication());
        assertTrue(storage.writeFile("a/b/c.txt", "first, longer text"));
        // Reading back only 二 shows the second write replaced the longer first text rather than
        // writing over its start.
        assertTrue(storage.writeFile("a/b/c.txt", "二"));
        assertEquals("二", storage.readFile("a/b/c.txt"));
        assertTrue(storage.isFileExists("a/b/c.txt"));
        assertFalse(storage.isFileExists("a/b"));
        assertTrue(storage.delete("a/b/c.txt"));
        assertFalse(storage.isFileExists("a/b/c.txt"));
        // Deleting a file that is gone returns false, and reading it returns an empty string.
        assertFalse(storage.delete("a/b/c.txt"));
        assertEquals("", storage.readFile("a/b/c.txt"));
    }

    @Before
    public void layOutDanmaku() {
        view = new DanmuMasterView(RuntimeEnvironment.getApplication());
        // The view is never attached to a window, so it is measured and laid out by hand to get a
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 480);
        view.setScrollSpeed(6);
        view.setDensityFactor(2);
        view.setFixedDuration(5000);
        view.start();
    }

    @Test
    public void scrollingOnesMoveLeftOnTheFirstFreeLineUpToMaxLines() {
        view.setMaxLines(2);
        // With two lines, c finds no free line and is not drawn in the first frame.
        add("a", 0, 0, 0);
        add("b", 0, 0, 0);
        add("c", 0, 0, 0);
        idle(20);
        Map<String, float[]> drawn = frame();
        assertEquals(Set.of("a", "b"), drawn.keySet());
        assertTrue(drawn.get("b")[1] > drawn.get("a")[1]);
        float x = drawn.get("a")[0], density = view.getResources().getDisplayMetrics().density;
        idle(1000);
        drawn = frame();
        // At scroll speed 6 the test expects 120 dp per second; at density 1 that is an x drop of
        // 120 px, give or take 3.
        assertEquals(x - 120 * density, drawn.get("a")[0], 3 * density);
        // Once a has moved on, c takes its line, so they share a y.
        assertEquals(drawn.get("a")[1], drawn.get("c")[1], 0);
        idle(10_000);
        assertTrue(frame().isEmpty());
    }

    @Test
    public void fixedOnesStayForTheirTimeAndPauseHoldsEvenWaitingOnes() {
        // The second argument is the band, 0 above 1 above 2; modes 1 to 3 stay in place for the
        // fixed duration, mode 0 scrolls, and late waits 2000 ms.
        add("top", 0, 1, 0);
        add("mid", 1, 3, 0);
        add("bot", 2, 2, 0);
        add("late", 0, 0, 2000);
        idle(100);
        Map<String, float[]> drawn = frame();
        assertEquals(Set.of("top", "mid", "bot"), drawn.keySet());
        assertTrue(drawn.get("top")[1] < drawn.get("mid")[1] && drawn.get("mid")[1] < drawn.get("bot")[1]);
        // A fixed one is drawn near the middle of the 1000 px width.
        assertTrue(drawn.get("top")[0] > 400 && drawn.get("top")[0] < 500);
        view.pause();
        idle(10_000);
        // Ten paused seconds remove nothing, so paused time does not count toward the 5000 ms.
        assertEquals(drawn.keySet(), frame().keySet());
        add("held", 0, 0, 0);
        view.start();
        idle(1800);
        // late is still absent after 1900 running ms although over 11 s have passed, so its wait
        // also stops during the pause.
        assertEquals(Set.of("top", "mid", "bot", "held"), frame().keySet());
        idle(300);
        float x = frame().get("late")[0];
        view.pause();
        idle(1000);
        assertEquals(x, frame().get("late")[0], 0);
        view.start();
        idle(2600);
        // Fixed ones have now run 100 + 1800 + 300 + 2600 = 4800 ms, under 5000, so all are drawn;
        // 400 ms more gives 5200 and only the two scrolling ones remain.
        assertEquals(Set.of("top", "mid", "bot", "held", "late"), frame().keySet());
        assertEquals(drawn.get("top")[0], frame().get("top")[0], 0);
        idle(400);
        assertEquals(Set.of("held", "late"), frame().keySet());
        add("next", 0, 0, 100);
        // clear drops both the shown danmaku and next, which was still waiting.
        view.clear();
        idle(200);
        assertTrue(frame().isEmpty());
    }

    private void add(String text, int place, int mode, long delay) {
        view.addDanmu(text, 18, Color.WHITE, place, mode, System.currentTimeMillis() + delay);
    }

    private Map<String, float[]> frame() {
        Map<String, float[]> drawn = new HashMap<>();
        // onDraw is called directly; a text drawn twice keeps only its last position.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.put(text, new float[] {x, y});
            }
        });
        return drawn;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

/*
 * Drives playback on the player screen: resuming from a history file, play and pause, seeking,
 * changing episodes, speed, full screen, the back key and the list order. ExoPlayer runs on its
 * own thread, so every check waits or idles the main looper through the harness helpers before
 * reading state. The helpers here add episode waits, icon reads, key and tap shortcuts and a run
 * to the end of a clip.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.obridor.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 2, 3, 4, 5, 7, 8, 18, 21: playing, resuming and steering episodes. */
public class PlaybackTest extends PlayerHarness {
    /** player's panel flags are static and outlive an activity: start each test with none open. */
    @Before
    public void closedPanels() {
        player.showbeisu = player.showxuanji = player.showhfpl = player.showsendcomment = false;
        player.showxjlayout = player.showhclayout = player.showjianjie = player.vod_qp = false;
    }

    /**
     * Waits until the loaded item's URL is main.API + "media/" + path + ".mp3", for example
     * "1/0/3" gives media/1/0/3.mp3.
     */
    static void waitEpisode(String path) {
        waitFor(() -> player.exoPlayer.getCurrentMediaItem() != null && playing().equals(main.API + "media/" + path + ".mp3"));
    }

    static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, so icons can be compared with
        // R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void playToEnd() {
        // The clip's duration shows as 02:59 or 03:00, so 179 s is just before the end. Then 1500
        // ms of looper time lets playback reach it.
        player.exoPlayer.seekTo(179_000);
        player.exoPlayer.play();
        idle(1500);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        // Idles 20 ms so the work posted by the click runs before any assertion.
        idle(20);
    }

    boolean fullScreen() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    void back() {
        // Sends the key to onKeyDown directly, so the player's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(20);
    }

    @Test
    public void resumesSavedEpisodeAndTimeAndRewritesHistoryEvery5s() throws Exception {
        File history = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ls/星河追光.txt");
        history.getParentFile().mkdirs();
        // Position 2 is the third episode, and playback should resume at 30000 ms.
        Files.write(history.toPath(), "img(x)name(星河追光)jname(第3集)position(2)playertime(30000)vod_id(1)".getBytes(StandardCharsets.UTF_8));
        open("1", "星河追光");
        assertEquals(main.API + "media/1/0/3.mp3", playing());
        long at = player.exoPlayer.getCurrentPosition();
        assertTrue("at " + at, at >= 30_000 && at < 31_000);
        tap(R.id.vodstopa);
        // Plays past 32 s, then 5 s of looper time lets the periodic history save run at least
        // once.
        waitFor(() -> player.exoPlayer.getCurrentPosition() > 32_000);
        idle(5000);
        String saved = new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8);
        // The saved record keeps episode and position, takes the picture URL from the vod_pic
        // extra, and stores a playertime between 32000 and 39999.
        assertTrue(saved, saved.matches("img\\(" + main.API + "pic.png\\)name\\(星河追光\\)jname\\(第3集\\)position\\(2\\)playertime\\(3[2-9]\\d{3}\\)vod_id\\(1\\)"));
    }

    @Test
    public void playPauseSeekTimeAndTapTogglesControls() {
        open("1", "星河追光");
        waitFor(() -> player.exoPlayer.getDuration() > 0);
        idle(1000);
        SeekBar bar = activity.findViewById(R.id.vodprogress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // Dragging to 90000 ms shows "01:30" while the touch is held; releasing the bar seeks
        // there.
        bar.setProgress(90_000);
        assertEquals("01:30", player.seektext.getText().toString());
        seek.onStopTrackingTouch(bar);
        tap(R.id.vodstopa);
        // Both play buttons toggle the same player, and their icons always change together.
        assertTrue(player.exoPlayer.getPlayWhenReady());
        assertEquals(R.mipmap.vod_stop, icon(player.vodstopa));
        assertEquals(R.mipmap.vod_stop, icon(player.vodstopb));
        tap(R.id.vodstopb);
        assertFalse(player.exoPlayer.getPlayWhenReady());
        assertEquals(R.mipmap.vod_start, icon(player.vodstopa));
        assertEquals(R.mipmap.vod_start, icon(player.vodstopb));
        idle(1000);
        String time = player.vodtime.getText().toString();
        // The time label shows position/duration. The player is paused at 01:30, and the duration
        // rounds to 02:59 or 03:00.
        assertTrue(time, time.matches("01:30/(02:59|03:00)"));

        // Each tap on the player view flips the control bar between hidden and shown.
        player.playerView.performClick();
        assertEquals(View.GONE, player.controla.getVisibility());
        player.playerView.performClick();
        assertEquals(View.VISIBLE, player.controla.getVisibility());
    }

    @Test
    public void nextEpisodeByButtonAndAtEndThenToastAtLast() {
        open("3", "雾城侦探");
        // Video 3 has three episodes: the button goes from episode 1 to 2, and the end of episode
        // 2 moves on to 3.
        tap(R.id.vodxyj);
        waitEpisode("3/0/2");
        playToEnd();
        waitEpisode("3/0/3");
        tap(R.id.vodxyj);
        assertEquals("没有下一集了哦！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // At the last episode, both the button and reaching the end show the toast and stay on
        // episode 3, whose zero-based index is 2.
        playToEnd();
        waitFor(() -> "没有下一集了哦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.API + "media/3/0/3.mp3", playing());
        assertEquals(2, player.xjposition);
    }

    @Test
    public void pickedEpisodePlaysAndIsMarkedInEveryList() {
        open("1", "星河追光");
        // Index 2 is episode 3, and it should be coloured with Appcolor in all three episode lists
        // while episode 1 is not.
        item(player.xjsvodlist, 2).performClick();
        waitEpisode("1/0/3");
        int marked = Color.parseColor(main.Appcolor);
        for (RecyclerView list : new RecyclerView[] {player.vod_xjlist, player.xjsvodlist, player.xuanjilist}) {
            assertEquals(marked, ((TextView) item(list, 2).findViewById(R.id.xjtitle)).getCurrentTextColor());
            assertTrue(marked != ((TextView) item(list, 0).findViewById(R.id.xjtitle)).getCurrentTextColor());
        }
    }

    @Test
    public void speedCardSetsSpeedAndHoldingPlaysAtHoldSpeed() {
        open("1", "星河追光");
        tap(R.id.vodbeisu);
        assertEquals(View.VISIBLE, player.beisulayout.getVisibility());
        // This card sets 1.5x. A long press on another card sets 3.0x as the speed used while the
        // player is held.
        tap(R.id.clickbeisuc);
        assertEquals(1.5f, player.exoPlayer.getPlaybackParameters().speed, 0);
        activity.findViewById(R.id.clickbeisue).performLongClick();
        assertEquals("已设置长按3.0倍速", ShadowToast.getTextOfLatestToast());

        player.playerView.performLongClick();
        assertEquals(3f, player.exoPlayer.getPlaybackParameters().speed, 0);
        assertEquals(View.VISIBLE, player.kjcard.getVisibility());
        // Lifting the finger goes back to the chosen 1.5x and hides the speed card.
        player.playerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1.5f, player.exoPlayer.getPlaybackParameters().speed, 0);
        assertEquals(View.GONE, player.kjcard.getVisibility());
    }

    @Test
    public void fullScreenButtonTogglesAndPlayerEndLeaves() {
        open("1", "星河追光");
        tap(R.id.vodstopa);
        ExoPlayer playing = player.exoPlayer;
        tap(R.id.vodqp);
        //the device turns: the same activity and player go on
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        // A rotation is simulated; the same activity and player must survive it and keep playing.
        controller.configurationChange(turned);
        idle(20);
        assertSame(activity, controller.get());
        assertSame(playing, player.exoPlayer);
        assertTrue(playing.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(fullScreen());
        assertEquals(View.GONE, player.voddesclayout.getVisibility());
        // A second tap goes back to portrait, clears the full-screen flag and shows the
        // description area again.
        tap(R.id.vodqp);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(fullScreen());
        assertEquals(View.VISIBLE, player.voddesclayout.getVisibility());
        tap(R.id.vodqp);
        // The end-of-player button also leaves full screen, but it does not finish the activity.
        tap(R.id.player_end);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(fullScreen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesPanelThenLeavesFullScreenThenFinishes() throws Exception {
        open("1", "星河追光");
        tap(R.id.vodqp);
        tap(R.id.vodbeisu);
        // Back closes an open panel first, then leaves full screen, and only the third press
        // finishes.
        back();
        assertEquals(View.GONE, player.beisulayout.getVisibility());
        assertTrue(fullScreen());
        back();
        assertFalse(fullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        Thread playback = player.exoPlayer.getPlaybackLooper().getThread();
        back();
        assertTrue(activity.isFinishing());
        //leaving releases the player: its playback thread ends
        close();
        // Gives the released player up to 5 s for its thread to stop.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void orderButtonReversesAndRestoresSideList() {
        open("1", "星河追光");
        // The order button flips the side list's reverseLayout and its label between "反转" and
        // "正序".
        tap(R.id.pxtext);
        assertTrue(((LinearLayoutManager) player.xuanjilist.getLayoutManager()).getReverseLayout());
        assertEquals("反转", player.pxtext.getText().toString());
        tap(R.id.pxtext);
        assertFalse(((LinearLayoutManager) player.xuanjilist.getLayoutManager()).getReverseLayout());
        assertEquals("正序", player.pxtext.getText().toString());
    }
}

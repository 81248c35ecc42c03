/*
 * Checks the reward-ad dialog that the player shows on start before it plays anything. The local
 * launch builds the activity without passing the dialog and keeps it in the gate field for later
 * clicks. The unlock state is kept in static fields on main, such as AdUnLock, AD_SWITCH and the
 * day file name. Those fields outlive a single activity, so the tests reset or restore them where
 * a later launch depends on them.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.yinli.sspad.sdk.YLAdSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 17: the reward-ad gate at start, with the ad stand-in answering "no ad". */
public class AdGateTest extends PlayerHarness {
    private Dialog gate;

    /**
     * Unlike the harness's launch, this one does not click through the gate. It returns the
     * dialog's root view, or null when no dialog was shown.
     */
    private View launch() {
        Intent intent = new Intent().putExtra("vod_id", "1").putExtra("vod_name", "星河追光").putExtra("vod_pic", main.API + "pic.png");
        controller = Robolectric.buildActivity(player.class, intent).setup();
        activity = controller.get();
        gate = ShadowDialog.getLatestDialog();
        return gate == null ? null : gate.getWindow().getDecorView();
    }

    @Test
    public void unlockOnceNeedsAWatchedAdOrThreeFailures() {
        View root = launch();
        assertTrue(gate.isShowing());
        assertNotNull(find(root, "解锁当天"));
        assertNotNull(find(root, "退出"));
        // Queues an answer that the ad was not watched to the end, so the first click gets the
        // retry toast.
        YLAdSdk.nextAnswerReward(false);
        click(root, "解锁本次");
        assertEquals("未观看完成！请重试！", ShadowToast.getTextOfLatestToast());
        // After the first click, two more clicks each fail to get an ad, and the gate stays shut
        // with AdUnLock still "no".
        for (int i = 0; i < 2; i++) {
            assertTrue(gate.isShowing());
            assertEquals("no", main.AdUnLock);
            click(root, "解锁本次");
            assertEquals("请求失败，请重试！", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(gate.isShowing());
        // The next failed request lets the user through: the dialog closes and AdUnLock becomes
        // "ok".
        click(root, "解锁本次");
        assertFalse(gate.isShowing());
        assertEquals("ok", main.AdUnLock);
    }

    @Test
    public void unlockTodayOnlyAtTheFifthFailureAndWritesTheDayFile() {
        View root = launch();
        File day = new File(activity.getFilesDir(), main.YmdFile);
        // The first four clicks on the unlock-today button leave the dialog up, and no day file is
        // written.
        for (int i = 0; i < 4; i++) {
            click(root, "解锁当天");
        }
        assertTrue(gate.isShowing());
        assertEquals("no", main.AdUnLock);
        assertFalse(day.exists());
        // The fifth click closes the gate and writes the day file named by main.YmdFile.
        click(root, "解锁当天");
        assertFalse(gate.isShowing());
        assertEquals("ok", main.AdUnLock);
        assertTrue(day.isFile());
    }

    @Test
    public void todaysFileFromAnEarlierStartPassesTheGateAnotherDaysDoesNot() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "ymd").mkdirs();
        // A day file whose name is not today's does not count, so the gate still shows.
        Files.write(new File(files, "ymd/20000101.txt").toPath(), "ok".getBytes());
        assertTrue(launch() != null && gate.isShowing());
        close();
        // Writes today's day file. AdUnLock is reset because it is static and could have been set
        // to "ok" before this point.
        Files.write(new File(files, main.YmdFile).toPath(), "ok".getBytes());
        main.AdUnLock = "no";
        // Without the reset, getLatestDialog would return the previous gate and launch would not
        // return null.
        ShadowDialog.reset();
        assertNull(launch());
    }

    @Test
    public void aStartWithTheGatePassedPlaysAtOnce() {
        open("1", "星河追光");
        // After passing the gate with an ad in open, the episode loads paused.
        assertFalse(player.exoPlayer.getPlayWhenReady());
        close();
        player.VodUrl = null;
        ShadowDialog.reset();
        // AdUnLock stays "ok" from the first start, so the second start shows no gate and begins
        // playing by itself.
        assertNull(launch());
        waitFor(() -> player.VodUrl != null && player.exoPlayer.getCurrentMediaItem() != null);
        assertTrue(player.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void exitFinishesThePlayer() {
        click(launch(), "退出");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noGateWhileTheAdSwitchIsOff() {
        // AD_SWITCH is static, so the finally block restores it for the tests that come after this
        // one.
        main.AD_SWITCH = "no";
        try {
            assertNull(launch());
        } finally {
            main.AD_SWITCH = "ok";
        }
    }
}

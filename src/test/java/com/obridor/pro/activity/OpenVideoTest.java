/*
 * Checks what the player does on start. A valid video fills the title, the details, the line label
 * and every list, then loads its first episode. Without the name extra, without a playable source,
 * or without a reachable API, the player shows a toast and finishes.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 1: open a video; job 2: resume and history. */
public class OpenVideoTest extends PlayerHarness {
    @Test
    public void opensTheVideoAndPlaysTheResolvedEpisode() {
        open("1", "星河追光");
        assertEquals("星河追光", player.vod_title.getText().toString());
        assertTrue(player.yanyuan.getText().toString().startsWith("演员："));
        // The line label carries the episode count: 4 episodes give "线路一(4集)".
        assertEquals("线路一(4集)", player.vodplayerlx.getText().toString());
        assertEquals(4, player.vod_xjlist.getAdapter().getItemCount());
        assertEquals(4, player.xjsvodlist.getAdapter().getItemCount());
        assertEquals(4, player.xuanjilist.getAdapter().getItemCount());
        assertEquals(2, player.bfylist.getAdapter().getItemCount());
        assertTrue(player.recxgtjlist.getAdapter().getItemCount() > 0);
        // With no history, the first episode of the first line is the one loaded.
        assertEquals(main.API + "media/1/0/1.mp3", playing());
    }

    @Test
    public void missingExtrasToastAndFinish() {
        // Only vod_id is given; without vod_name the player finishes during setup.
        player started = Robolectric.buildActivity(player.class, new Intent().putExtra("vod_id", "1")).setup().get();
        assertEquals("视频信息有误！无法获取！", ShadowToast.getTextOfLatestToast());
        assertTrue(started.isFinishing());
    }

    @Test
    public void noSourceOrApiDownToastAndFinish() {
        // Video 4 has no play source, so the player finishes once the detail request answers.
        launch("4", "未定档新片");
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("该视频无播放器！请联系管理员添加！"));
        close();
        // Nothing listens on port 1, so the request fails. The harness's @Before puts main.API
        // back for the next test.
        main.API = "http://127.0.0.1:1/";
        launch("1", "星河追光");
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("接口请求异常，请重试！"));
    }
}

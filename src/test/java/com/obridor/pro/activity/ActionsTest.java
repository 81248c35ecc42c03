/*
 * Drives actions on the player screen through its real views and then checks the result on disk,
 * in the intents started, in the toasts and in the widgets. Each test opens the same video through
 * the shared harness. That gives a started player whose gate is already passed and whose episode
 * is loaded, so the test can click straight away. The network checks depend on the local API
 * server that the harness starts once per class.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.obridor.pro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Jobs 11-16: favourite, share, download, ask for new episodes, details panel, recommended video. */
public class ActionsTest extends PlayerHarness {
    @Test
    public void favouriteWritesTheLikeFileAndColoursThenDeletesAndGreys() {
        open("1", "星河追光");
        File like = new File(activity.getFilesDir(), "like/星河追光.txt");
        View setlike = activity.findViewById(R.id.setlike);
        setlike.performClick();
        assertTrue(like.isFile());
        assertEquals(new PorterDuffColorFilter(Color.parseColor(main.ImgColor), PorterDuff.Mode.SRC_ATOP), player.likeimg.getColorFilter());
        assertEquals(Color.parseColor(main.TextColor), player.liketext.getCurrentTextColor());
        setlike.performClick();
        assertFalse(like.exists());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#9e9e9e"), PorterDuff.Mode.SRC_ATOP), player.likeimg.getColorFilter());
        assertEquals(Color.parseColor("#9e9e9e"), player.liketext.getCurrentTextColor());
    }

    @Test
    public void shareStartsASendChooserWithTheShareText() {
        open("1", "星河追光");
        player.fxtext.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(index.FX_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadCellResolvesTheEpisodeAndSavesItInAppStorage() {
        open("1", "星河追光");
        player.huancunvod.performClick();
        // Gives the main looper time to show the download panel before its list is laid out.
        idle(20);
        assertEquals(View.VISIBLE, player.hclayout.getVisibility());
        // Position 1 is the second episode, and it is saved under down/<video name>/第2集.mp3.
        item(player.hcvodlist, 1).performClick();
        File file = new File(activity.getFilesDir(), "down/星河追光/第2集.mp3");
        // The download runs in the background, so the test polls until the file reaches the exact
        // byte length it expects.
        waitFor(() -> file.length() == 2_873_547);
    }

    @Test
    public void askForNewEpisodesPostsTheNameAndToasts() throws Exception {
        open("1", "星河追光");
        player.cuigeng.performClick();
        waitFor(() -> "催更成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Sends the same request the button sends. The reply reports a count of 2 only if the
        // button's own post was already counted once.
        Request again = new Request.Builder().url(main.API + "api.php?type=postCg").post(new FormBody.Builder().add("vod_name", "星河追光").build()).build();
        String answer = new OkHttpClient().newCall(again).execute().body().string();
        assertTrue(answer, answer.contains("已被催更2次"));
    }

    @Test
    public void detailsPanelOpensFilledAndClosesOnTap() {
        open("1", "星河追光");
        player.jianjiel.performClick();
        // Lets the panel's show step run before its visibility and fields are read.
        idle(20);
        assertEquals(View.VISIBLE, player.jianjielayout.getVisibility());
        assertEquals("演员：林清远,苏晚晴", player.yanyuan.getText().toString());
        assertEquals("状态：更新至第4集", player.zhuangtai.getText().toString());
        assertEquals("语言：国语", player.yuyan.getText().toString());
        assertEquals("分类：科幻", player.fenlei.getText().toString());
        // A tap on the panel itself hides it again.
        player.jianjielayout.performClick();
        idle(20);
        assertEquals(View.GONE, player.jianjielayout.getVisibility());
    }

    @Test
    public void recommendedCellOpensThatVideoWithItsOwnStateInThePlayer() throws Exception {
        open("1", "星河追光");
        File history = new File(activity.getFilesDir(), "ls/山海旅人.txt");
        history.getParentFile().mkdirs();
        // Seeds a history record for the other video: episode position 1 and 20000 ms into it.
        Files.write(history.toPath(), "img(x)name(山海旅人)jname(第2集)position(1)playertime(20000)vod_id(2)".getBytes(StandardCharsets.UTF_8));
        // Favourites the first video, so a grey label later shows that the favourite state was
        // reloaded for the new video.
        activity.findViewById(R.id.setlike).performClick();
        player.pxtext.performClick();
        // Waits until the comment list holds 10 items, so the reset to 0 asserted at the end is a
        // real change.
        waitFor(() -> player.commentlists.getAdapter() != null && player.commentlists.getAdapter().getItemCount() == 10);
        // Clearing the URL makes the next wait observe the URL the new video sets, not the old
        // one.
        player.VodUrl = null;
        item(player.recxgtjlist, 0).performClick();
        waitFor(() -> player.VodUrl != null && player.VodUrl.equals(playing()));
        assertEquals("山海旅人", player.vod_name);
        assertEquals("山海旅人", player.vod_title.getText().toString());
        // The new video's own episode list has 5 items.
        assertEquals(5, player.vod_xjlist.getAdapter().getItemCount());
        // The history position of 1 picks the second episode, 2.mp3, and playback resumes at 20 s
        // or later.
        assertEquals(main.API + "media/2/0/2.mp3", player.VodUrl);
        assertTrue(player.exoPlayer.getCurrentPosition() >= 20_000);
        assertTrue(player.exoPlayer.getPlayWhenReady());
        assertEquals(Color.parseColor("#9e9e9e"), player.liketext.getCurrentTextColor());
        // The order label is back to its default even though it was changed on the first video.
        assertEquals("正序", player.pxtext.getText().toString());
        waitFor(() -> "评论(0)".contentEquals(player.commentcountView.getText()));
        idle(20);
        assertEquals(0, player.commentlists.getAdapter().getItemCount());
    }
}

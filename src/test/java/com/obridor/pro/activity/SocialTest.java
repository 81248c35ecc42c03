/*
 * Drives the player activity under Robolectric to check switching between play sources, danmaku
 * display and sending, and the comment tab. Each test first opens a title through the inherited
 * open, then clicks the player's views. It then polls with waitFor or idle, because loads and
 * server answers finish later than the click. Danmaku are seen by drawing the danmaku view onto a
 * Canvas that records drawText calls. The send test swaps the player's OkHttp client for one that
 * records which threads read the answer. The comment tests share openComments, which waits for a
 * first page of ten.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.obridor.pro.R;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Job 6: switch source; job 9: danmaku; job 10: comments. */
public class SocialTest extends PlayerHarness {
    /**
     * All message checks read only the latest toast, so a later toast hides an earlier one.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks episode ep (from 0) of the first source, then the second source, and waits for expected to play. */
    static void switchSource(int ep, String expected) {
        // Plays episode ep of the first source first; its path holds /0/ and files number from 1,
        // so ep 2 waits for a URL ending /0/3.mp3.
        item(player.vod_xjlist, ep).performClick();
        waitFor(() -> playing().endsWith("/0/" + (ep + 1) + ".mp3"));
        // The source panel must be open before its list can be clicked; the short idle lets it
        // show.
        player.huanyuanclick.performClick();
        idle(20);
        assertEquals(View.VISIBLE, player.bfylayout.getVisibility());
        // Row 1 of the source list is the second source; the wait then needs the full URL,
        // main.API plus expected.
        item(player.bfylist, 1).performClick();
        waitFor(() -> playing().equals(main.API + expected));
        idle(20);
        // Choosing a source also closes the panel.
        assertEquals(View.GONE, player.bfylayout.getVisibility());
    }

    @Test
    public void switchingSourceRebuildsTheListsAndReplaysTheEpisode() {
        open("1", "星河追光");
        // Episode index 2 exists in the second source, so the same episode plays there as
        // media/1/1/3.mp3.
        switchSource(2, "media/1/1/3.mp3");
        assertEquals("线路二(4集)", player.vodplayerlx.getText().toString());
        // The episode URLs are rebuilt for the new source while the chosen index 2 is kept.
        assertEquals(main.API + "media/1/1/1.mp3", player.vod_player_xj.get(0));
        assertEquals(2, player.xjposition);
    }

    @Test
    public void switchingToASourceWithoutTheEpisodeFallsBackToItsFirst() {
        open("2", "山海旅人");
        // Title 2 has episode index 3 in the first source but only three episodes in the second,
        // so playback falls back to index 0, file 1.mp3.
        switchSource(3, "media/2/1/1.mp3");
        assertEquals("线路二(3集)", player.vodplayerlx.getText().toString());
        assertEquals(0, player.xjposition);
        // All four episode lists are rebound to the new source's three episodes, not only the
        // visible one.
        for (RecyclerView list : List.of(player.vod_xjlist, player.xjsvodlist, player.xuanjilist, player.hcvodlist)) {
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }

    /** Idles ms in 50 ms steps, drawing the danmaku view after each, and returns every text it drew. */
    static Set<String> drawnDanmaku(long ms) {
        Set<String> texts = new HashSet<>();
        // Only drawText is overridden; other drawing goes to the plain Canvas and is not recorded.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // A view with no size would draw nothing, and the caller's check would then fail for the
        // wrong reason.
        assertTrue(player.danmview.getWidth() > 0 && player.danmview.getHeight() > 0);
        // One frame per 50 ms step: 4000 ms gives 80 frames, 100 ms gives 2.
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            player.danmview.draw(canvas);
        }
        return texts;
    }

    @Test
    public void danmakuShowListedOnesTogglesAndSendsOne() throws Exception {
        open("1", "星河追光");
        player.vodstopa.performClick();
        // Both listed danmaku of title 1 must be drawn within 4 s after vodstopa is clicked.
        assertTrue(drawnDanmaku(4000).containsAll(Set.of("前方高能", "打卡")));

        // dmkg hides both the danmaku view and its text; dmkgb shows both again.
        activity.findViewById(R.id.dmkg).performClick();
        assertEquals(View.GONE, player.danmview.getVisibility());
        assertEquals(View.GONE, player.dmkgtext.getVisibility());
        player.dmkgb.performClick();
        assertEquals(View.VISIBLE, player.danmview.getVisibility());
        assertEquals(View.VISIBLE, player.dmkgtext.getVisibility());

        player.dmkgtext.performClick();
        idle(20);
        assertEquals(View.VISIBLE, player.dmlayouta.getVisibility());
        // Sending with an empty box only warns.
        player.senDm.performClick();
        assertEquals("请输入弹幕内容！", toast());
        // These choices are checked against the server's stored record at the end: colour item 2
        // must come back as #f44336, and with dmztb and dmpositionb pressed, size 16 and position
        // top.
        item(player.colorlist, 2).performClick();
        player.dmztb.performClick();
        player.dmpositionb.performClick();
        ((EditText) activity.findViewById(R.id.dmtextedit)).setText("好看哭了");
        //the answer is read off the main thread (on a device, reading it there throws)
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        // The interceptor wraps each answer body in a source that records the thread of every
        // read; it only sees requests made through player.client after the client is replaced
        // here.
        player.client = player.client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            BufferedSource source = Okio.buffer(new ForwardingSource(response.body().source()) {
                @Override
                public long read(Buffer sink, long count) throws IOException {
                    readers.add(Thread.currentThread());
                    return super.read(sink, count);
                }
            });
            // A length of -1 marks the wrapped body's length as unknown, since it is streamed
            // through the forwarding source.
            return response.newBuilder().body(ResponseBody.create(source, response.body().contentType(), -1)).build();
        }).build();
        player.senDm.performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // Passes only if the answer was read at least once and never on the test's own thread.
        assertFalse(readers.isEmpty() || readers.contains(Thread.currentThread()));
        // The sent text must appear within the next two frames.
        assertTrue(drawnDanmaku(100).contains("好看哭了"));
        assertEquals(View.GONE, player.dmlayouta.getVisibility());

        // The danmaku list is read straight from the server's API, so the check covers what was
        // stored rather than what the app shows; the new one must be last in dm_list.
        try (InputStream in = new URL(main.API + "api.php?type=getVodinfo&id=1").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("dm_list");
            JSONObject dm = list.getJSONObject(list.length() - 1);
            // Joining the four fields into one string makes a mismatch show all of them at once.
            assertEquals("好看哭了 16 #f44336 top", dm.getString("dm_text") + " " + dm.getInt("dm_size") + " " + dm.getString("dm_color") + " " + dm.getString("position"));
        }
    }

    static int comments() {
        // Fails with a NullPointerException until the list has an adapter, which openComments
        // waits for.
        return player.commentlists.getAdapter().getItemCount();
    }

    void openComments() {
        open("1", "星河追光");
        player.commentcountView.performClick();
        assertEquals(View.VISIBLE, player.commentlayoutt.getVisibility());
        // The label only becomes 评论(n) with digits once the count has come back from the server.
        waitFor(() -> player.commentlists.getAdapter() != null && player.commentcountView.getText().toString().matches("评论\\(\\d+\\)"));
        assertEquals(10, comments());
    }

    @Test
    public void commentsTabCountsAndPostsAComment() {
        openComments();
        // Title 1 has 12 comments: ten on page one, so one load-more brings the last two.
        assertEquals("评论(12)", player.commentcountView.getText().toString());
        player.smartcomment.autoLoadMore();
        waitFor(() -> comments() == 12);
        player.showcomment.performClick();
        idle(20);
        assertEquals(View.VISIBLE, player.sendcommentlayout.getVisibility());
        player.sendcommentbtn.performClick();
        assertEquals("评论内容不可为空！", toast());
        player.sendcommentedit.setText("结局太好哭了");
        player.sendcommentbtn.performClick();
        // The count label going to 13 marks the post as done; the toast is checked after a short
        // idle.
        waitFor(() -> "评论(13)".contentEquals(player.commentcountView.getText()));
        idle(20);
        assertEquals("评论成功", toast());
        assertEquals(View.GONE, player.sendcommentlayout.getVisibility());
        // A new comment appears as the top row.
        assertEquals("结局太好哭了", ((TextView) item(player.commentlists, 0).findViewById(R.id.commenttext)).getText().toString());
        //page 1 again: load-more goes on from page 2
        assertEquals(10, comments());
        // waitFor keeps calling autoLoadMore until it reports that loading started; the 13th
        // comment then comes from page 2.
        waitFor(() -> player.smartcomment.autoLoadMore());
        waitFor(() -> comments() == 13);
    }

    @Test
    public void loadMoreAppendsPagesUntilTheEndAndRefreshReloadsPageOne() {
        openComments();
        // Only digits are kept from the label, so 评论(12) gives 12; reading it instead of fixing it
        // lets the test hold for whatever count the server has.
        int total = Integer.parseInt(player.commentcountView.getText().toString().replaceAll("\\D", ""));
        // From 11 to 20 comments means exactly one page beyond the first ten, which the single
        // load-more below relies on.
        assertTrue(total > 10 && total <= 20);
        player.smartcomment.autoLoadMore();
        waitFor(() -> comments() == total);
        //autoLoadMore starts only once the last one has settled
        waitFor(() -> player.smartcomment.autoLoadMore());
        // A load-more after the last page finds nothing and sets commentbottom.
        waitFor(() -> player.commentbottom);
        assertEquals(total, comments());
        // Refresh reloads page one only, back to ten rows, and clears commentbottom.
        waitFor(() -> player.smartcomment.autoRefresh());
        waitFor(() -> comments() == 10);
        assertFalse(player.commentbottom);
    }

    @Test
    public void replyShowsInTheCommentsUnfoldedReplies() {
        openComments();
        View row = item(player.commentlists, 0);
        // The first row's author name is what the reply label must quote.
        String name = ((TextView) row.findViewById(R.id.commentname)).getText().toString();
        row.findViewById(R.id.commenthf).performClick();
        idle(20);
        assertEquals(View.VISIBLE, player.sendcommentlayoutsub.getVisibility());
        assertEquals("回复 @" + name, player.hftatext.getText().toString());
        // An empty reply only warns.
        player.sendcommentbtnsub.performClick();
        idle(10);
        assertEquals("请输入回复内容！", toast());
        player.sendcommenteditsub.setText("我也在等");
        player.sendcommentbtnsub.performClick();
        // The row is looked up again on every poll, since rebinding after the reply may give a new
        // view.
        waitFor(() -> "展开1条回复".contentEquals(((TextView) item(player.commentlists, 0).findViewById(R.id.commentzk)).getText()));
        assertEquals(View.GONE, player.sendcommentlayoutsub.getVisibility());
        row = item(player.commentlists, 0);
        row.findViewById(R.id.commentzk).performClick();
        TextView replies = row.findViewById(R.id.commentsub);
        assertEquals(View.VISIBLE, replies.getVisibility());
        // Only the end is checked, after the full-width colon.
        assertTrue(replies.getText().toString().endsWith("：我也在等"));
    }
}

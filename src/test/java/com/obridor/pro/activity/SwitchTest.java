/*
 * Checks that the server's danmaku and comment switches and the player's notice settings decide
 * what the player shows. The off case starts a separate server with both switches off and undoes
 * that in finally, as the notice case does with the static index switch, so later tests see the
 * usual setup.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.obridor.pro.R;

import org.junit.Test;

/** Job 19: the server's danmaku and comment switches; job 20: the notice bar. */
public class SwitchTest extends PlayerHarness {
    @Test
    public void switchesOffHideDanmakuAndComments() throws Exception {
        // main.API is saved so finally can put it back, letting later tests reach the usual server
        // again.
        String api = main.API;
        Process off = startServer("COMMENT_SWITCH=off", "DM_SWITCH=off");
        try {
            open("1", "星河追光");
            View dmlinear = activity.findViewById(R.id.dmlinear);
            // Both are hidden only once the server's switch answer has arrived, hence the wait.
            waitFor(() -> dmlinear.getVisibility() == View.GONE && player.commentcountView.getVisibility() == View.GONE);
            assertEquals(View.GONE, player.dmbcard.getVisibility());
            // With the danmaku switch off, setdmview is never set.
            assertFalse(player.setdmview);
        } finally {
            off.destroy();
            main.API = api;
        }
    }

    @Test
    public void switchesOnShowDanmakuAndComments() {
        // Reset first so that waiting for true proves this open set it.
        player.setdmview = false;
        open("1", "星河追光");
        waitFor(() -> player.setdmview);
        idle(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dmlinear).getVisibility());
        assertEquals(View.VISIBLE, player.commentcountView.getVisibility());
    }

    @Test
    public void noticeBarShowsTheNoticeText() {
        open("1", "星河追光");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.antlayout).getVisibility());
        assertEquals(index.ANT_PLAYER_TEXT, ((TextView) activity.findViewById(R.id.anttext)).getText().toString());
    }

    @Test
    public void noticeSwitchedOffLeavesTheBarHidden() {
        String on = index.ANT_PLAYER_SWITCH;
        index.ANT_PLAYER_SWITCH = "";
        try {
            open("1", "星河追光");
            assertEquals(View.GONE, activity.findViewById(R.id.antlayout).getVisibility());
        } finally {
            index.ANT_PLAYER_SWITCH = on;
        }
    }
}

/*
 * Reuses vodxjadapter's episode cells for the download list and sends each tapped episode, with
 * the current player.vod_name, to player.downvod.
 */
package com.obridor.pro.adapter;

import android.content.Context;

import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_downxj;
import com.obridor.pro.list.list_vodxj;

import java.util.ArrayList;
import java.util.List;

//the episode cells of vodxjadapter, unmarked; a tap downloads the episode...
public class downxjadapter extends vodxjadapter {
    public downxjadapter(List<list_downxj> list, Context context, int background, int textColor, String mode) {
        // The list is copied because a List<list_downxj> is not a List<list_vodxj> under Java
        // generics.
        super(new ArrayList<>(list), context, background, textColor, mode);
    }

    @Override
    protected boolean isMarked(list_vodxj xj) {
        return false;
    }

    @Override
    protected void onPick(list_vodxj xj) {
        player.downvod(player.vod_name, xj.getXj_title(), xj.getXj_url(), context);
    }
}

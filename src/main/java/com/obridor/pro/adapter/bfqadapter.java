/*
 * Lists the playback sources and outlines the one whose index equals player.bfyposition. A tap
 * rebuilds all episode state from the chosen source string: it splits it into episodes, replaces
 * player's episode name and URL lists, and installs fresh adapters on the four episode lists. It
 * then relabels the type line, restarts playback through player.setJXplayer and closes the panel.
 * Everything it touches is static on player, so it assumes that activity's views and lists already
 * exist.
 */
package com.obridor.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obridor.pro.R;
import com.obridor.pro.activity.main;
import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_bfy;
import com.obridor.pro.list.list_downxj;
import com.obridor.pro.list.list_vodxj;

import java.util.ArrayList;
import java.util.List;

public class bfqadapter extends RecyclerView.Adapter<bfqadapter.ViewHolder> {
    private List<list_bfy> list;
    private Context context;

    public bfqadapter(List<list_bfy> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bfy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_bfy bfy = list.get(position);
        boolean check = bfy.getBfy_position() == player.bfyposition;
        holder.bfycard.setStrokeColor(Color.parseColor(main.Appcolor));
        holder.bfycard.setStrokeWidth(check ? player.dpToPx(1, context) : 0);
        holder.bfyname.setText(bfy.getBfy_name());
        holder.bfyname.setTextColor(Color.parseColor(check ? main.Appcolor : "#2c2c2c"));
        // setSource runs first, so bfyposition already holds the new index when
        // notifyDataSetChanged rebinds and moves the outline.
        holder.itemView.setOnClickListener(v -> {
            setSource(bfy.getBfy_position());
            notifyDataSetChanged();
            //closebfy's own listener closes the panel and clears player's private showhy...
            player.closebfy.performClick();
        });
    }

    /**
     * Each "#" piece must hold a "$" between name and URL, or xj[1] throws. For example,
     * "E1$u1#E2$u2" yields names [E1, E2], URLs [u1, u2] and positions 0 and 1. The player lists
     * are replaced with new lists, not cleared.
     */
    private void setSource(int source) {
        //same split as player.initVodinfo, from the picked source...
        String[] urls = player.vod_xj.get(source).split("#");
        List<list_vodxj> vodxj = new ArrayList<>();
        List<list_downxj> downxj = new ArrayList<>();
        player.vod_player_xj = new ArrayList<>();
        player.vod_player_xjname = new ArrayList<>();
        String xj[];
        for (int i = 0; i < urls.length; i++) {
            xj = urls[i].split("\\$");
            player.vod_player_xj.add(xj[1]);
            player.vod_player_xjname.add(xj[0]);
            vodxj.add(new list_vodxj(xj[0], xj[1], i));
            downxj.add(new list_downxj(xj[0], xj[1], i));
        }
        //the lists keep their layout managers (and the side list its order)...
        player.vod_xjlist.setAdapter(new vodxjadapter(vodxj, context, Color.parseColor("#f5f5f5"), Color.parseColor("#2c2c2c"), "auto"));
        player.xjsvodlist.setAdapter(new vodxjadapter(vodxj, context, Color.parseColor("#f5f5f5"), Color.parseColor("#2c2c2c"), "max"));
        player.xuanjilist.setAdapter(new vodxjadapter(vodxj, context, Color.parseColor("#424242"), Color.parseColor("#ffffff"), "max"));
        player.hcvodlist.setAdapter(new downxjadapter(downxj, context, Color.parseColor("#f5f5f5"), Color.parseColor("#2c2c2c"), "max"));
        // The label is the source's vod_lx entry plus the count, e.g. "(3集)" appended for three
        // episodes.
        player.vodplayerlx.setText(player.vod_lx.get(source) + "(" + urls.length + "集)");
        player.bfyposition = source;
        //same episode and time when this source has it, else its first episode...
        boolean same = player.xjposition < urls.length;
        long time = same ? player.exoPlayer.getCurrentPosition() : 0L;
        if (!same) {
            player.xjposition = 0;
        }
        player.jname = player.vod_player_xjname.get(player.xjposition);
        player.setJXplayer(player.vod_player_xj.get(player.xjposition), context, time, true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView bfycard;
        TextView bfyname;

        ViewHolder(View view) {
            super(view);
            // The item_bfy root must be a MaterialCardView, since it is cast directly.
            bfycard = (MaterialCardView) view;
            bfyname = view.findViewById(R.id.bfyname);
        }
    }
}

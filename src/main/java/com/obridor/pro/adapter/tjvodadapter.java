/*
 * Shows recommended videos with poster, title and remarks, limited to maxitems rows. A tap
 * switches the running player activity to that video. It overwrites player's static video fields
 * and resets episode, time, source, ad toast and comment paging. It then runs the activity's
 * reload steps and fetches comment page 1.
 */
package com.obridor.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obridor.pro.R;
import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_vod;

import java.util.List;

public class tjvodadapter extends RecyclerView.Adapter<tjvodadapter.ViewHolder> {
    private Context context;
    private List<list_vod> vods;
    private int maxitems, maxlines;

    //maxitems: how many videos to show (-1 = all); maxlines: lines of a title...
    public tjvodadapter(Context context, List<list_vod> vods, int maxitems, int maxlines) {
        this.context = context;
        this.vods = vods;
        this.maxitems = maxitems;
        this.maxlines = maxlines;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tjvod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_vod vod = vods.get(position);
        Glide.with(holder.tjvodpic).load(vod.getVod_pic()).centerCrop().into(holder.tjvodpic);
        // Max lines is reapplied on every bind because holders are recycled.
        holder.tjvodname.setMaxLines(maxlines);
        holder.tjvodname.setText(vod.getVod_name());
        holder.tjvodremarks.setText(vod.getVod_remarks());
        holder.itemView.setOnClickListener(v -> open(vod));
    }

    //opens the video in the running player: a second player activity would lose the shared static player...
    private void open(list_vod vod) {
        // The new id, name and picture are written before any of the reload calls below run.
        // context must be the player activity, since it is cast to it.
        player.vod_id = vod.getVod_id();
        player.vod_name = vod.getVod_name();
        player.vod_pic = vod.getVod_pic();
        player.xjposition = 0;
        player.playertime = 0;
        player.bfyposition = 0;
        player.showadToast = false;
        player.commentpage = "1";
        player.commentbottom = false;
        ((player) context).readLsvod();
        ((player) context).setLike();
        // When pxtext reads "反转", its click handler runs once before initVodinfo builds the
        // episode lists for the new video.
        if ("反转".contentEquals(player.pxtext.getText())) {
            player.pxtext.performClick();
        }
        player.initVodinfo(context);
        player.getComment(context, "1", false);
    }

    @Override
    public int getItemCount() {
        // Example with 10 videos: maxitems 6 shows 6, maxitems 20 shows 10, -1 shows all 10, and
        // maxitems 0 shows none.
        return maxitems < 0 ? vods.size() : Math.min(maxitems, vods.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tjvodpic;
        TextView tjvodname, tjvodremarks;

        ViewHolder(View view) {
            super(view);
            tjvodpic = view.findViewById(R.id.tjvodpic);
            tjvodname = view.findViewById(R.id.tjvodname);
            tjvodremarks = view.findViewById(R.id.tjvodremarks);
        }
    }
}

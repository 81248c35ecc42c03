/*
 * Lists a video's episodes as cards and outlines the one isMarked picks, by default the index
 * equal to player.xjposition. A tap goes through onPick, which by default stores the index and
 * title on player and starts that URL from time 0 via player.setJXplayer. Subclasses change only
 * these two hooks; the colours and width mode come from the caller.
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
import com.obridor.pro.list.list_vodxj;

import java.util.List;

public class vodxjadapter extends RecyclerView.Adapter<vodxjadapter.ViewHolder> {
    private List<list_vodxj> list;
    protected Context context;
    private int background, textColor;
    private String mode;

    public vodxjadapter(List<list_vodxj> list, Context context, int background, int textColor, String mode) {
        this.list = list;
        this.context = context;
        this.background = background;
        this.textColor = textColor;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vodxj, parent, false);
        // In "max" mode each cell fills the list's width; any other mode keeps the width from
        // item_vodxj. Layout params exist because inflate was given the parent. mode must not be
        // null.
        if (mode.equals("max")) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_vodxj xj = list.get(position);
        boolean check = isMarked(xj);
        holder.xjcard.setCardBackgroundColor(background);
        holder.xjcard.setStrokeColor(Color.parseColor(main.Appcolor));
        // The stroke always uses the app colour; only its width marks the cell.
        holder.xjcard.setStrokeWidth(check ? player.dpToPx(1, context) : 0);
        holder.xjtitle.setText(xj.getXj_title());
        holder.xjtitle.setTextColor(check ? Color.parseColor(main.Appcolor) : textColor);
        holder.itemView.setOnClickListener(v -> onPick(xj));
    }

    protected boolean isMarked(list_vodxj xj) {
        return xj.getXj_position() == player.xjposition;
    }

    protected void onPick(list_vodxj xj) {
        player.xjposition = xj.getXj_position();
        player.jname = xj.getXj_title();
        player.setJXplayer(xj.getXj_url(), context, 0L, true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView xjcard;
        TextView xjtitle;

        ViewHolder(View view) {
            super(view);
            // The item_vodxj root must be a MaterialCardView.
            xjcard = (MaterialCardView) view;
            xjtitle = view.findViewById(R.id.xjtitle);
        }
    }
}

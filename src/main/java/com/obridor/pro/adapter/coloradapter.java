/*
 * Shows the danmaku colour swatches and outlines the one at player.colorposition with a 2dp
 * app-colour stroke; the rest get a 1dp grey stroke. A tap stores the colour string in
 * player.checkColor and its index in colorposition, then rebinds every row so the outline moves.
 */
package com.obridor.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obridor.pro.R;
import com.obridor.pro.activity.main;
import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_dmcolor;

import java.util.List;

public class coloradapter extends RecyclerView.Adapter<coloradapter.ViewHolder> {
    private List<list_dmcolor> list;
    private Context context;

    public coloradapter(List<list_dmcolor> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_dmcolor color = list.get(position);
        boolean check = color.getDm_position() == player.colorposition;
        // dm_color must be a string Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        holder.colorcard.setCardBackgroundColor(Color.parseColor(color.getDm_color()));
        holder.colorcard.setStrokeColor(Color.parseColor(check ? main.Appcolor : "#e0e0e0"));
        holder.colorcard.setStrokeWidth(player.dpToPx(check ? 2 : 1, context));
        holder.itemView.setOnClickListener(v -> {
            player.checkColor = color.getDm_color();
            player.colorposition = color.getDm_position();
            // A full rebind is needed because this listener does not know which row was outlined
            // before.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView colorcard;

        ViewHolder(View view) {
            super(view);
            // The item_color root must be a MaterialCardView.
            colorcard = (MaterialCardView) view;
        }
    }
}

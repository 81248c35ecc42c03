package com.obridor.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obridor.pro.R;
import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_downxj;

import java.util.List;

public class downxjadapter extends RecyclerView.Adapter<downxjadapter.ViewHolder> {
    private List<list_downxj> list;
    private Context context;
    private int background, textColor;
    private String mode;

    public downxjadapter(List<list_downxj> list, Context context, int background, int textColor, String mode) {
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
        if (mode.equals("max")) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_downxj xj = list.get(position);
        holder.xjcard.setCardBackgroundColor(background);
        holder.xjtitle.setText(xj.getXj_title());
        holder.xjtitle.setTextColor(textColor);
        holder.itemView.setOnClickListener(v -> player.downvod(player.vod_name, xj.getXj_title(), xj.getXj_url(), context));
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
            xjcard = (MaterialCardView) view;
            xjtitle = view.findViewById(R.id.xjtitle);
        }
    }
}

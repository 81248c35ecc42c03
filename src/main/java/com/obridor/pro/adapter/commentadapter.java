/*
 * Binds comment rows: a circular avatar via Glide, name, text, time, a reply action and a foldable
 * block of replies. The reply action writes the comment id and a "回复 @name" hint into player's
 * static fields and slides the send panel up. Replies come from each comment's raw JSONArray and
 * are folded by default. The unfolded state is kept per adapter position in player.shouqipl and
 * player.subms, so it survives rebinding.
 */
package com.obridor.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obridor.pro.R;
import com.obridor.pro.activity.main;
import com.obridor.pro.activity.player;
import com.obridor.pro.list.list_comment;
import com.obridor.pro.tool.AnimationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class commentadapter extends RecyclerView.Adapter<commentadapter.ViewHolder> {
    private Context context;
    private List<list_comment> comments;

    public commentadapter(Context context, List<list_comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it must notify this adapter
     * themselves.
     */
    public List<list_comment> getComments() {
        return comments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_comment comment = comments.get(position);
        Glide.with(holder.commenticon).load(comment.getIcon()).apply(RequestOptions.circleCropTransform()).into(holder.commenticon);
        holder.commentname.setText(comment.getName());
        holder.commenttext.setText(comment.getText());
        holder.commenttime.setText(comment.getAddtime());
        holder.commenthf.setTextColor(Color.parseColor(main.TextColor));
        holder.commenthf.setOnClickListener(v -> {
            player.CommentID = comment.getId();
            player.hftatext.setText("回复 @" + comment.getName());
            AnimationUtils.fadeInSlideUp(player.sendcommentlayoutsub, 300, true);
            player.showhfpl = true;
        });
        //replies, one "name：text" a line...
        JSONArray sublist = comment.getSublist();
        // A null sublist counts as no replies: the fold button is hidden and the reply text is
        // empty.
        int count = sublist == null ? 0 : sublist.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            JSONObject sub = sublist.optJSONObject(i);
            // Non-object entries are skipped, and a missing user_info leaves the name blank. For
            // example, [{user_info:{name:A},text:hi},{text:ok}] gives "A：hi" and "：ok" on two
            // lines. count stays the array length even when entries are skipped.
            if (sub != null) {
                JSONObject userinfo = sub.optJSONObject("user_info");
                builder.append(builder.length() > 0 ? "\n" : "").append(userinfo == null ? "" : userinfo.optString("name")).append("：").append(sub.optString("text"));
            }
        }
        String subtext = builder.toString();
        holder.commentsub.setText(subtext);
        holder.commentzk.setTextColor(Color.parseColor(main.TextColor));
        holder.commentzk.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        //shouqipl[position] = "ok" while unfolded, subms[position] = the replies it unfolded;
        //a row whose replies differ (list reloaded or shifted) starts folded...
        setOpen(holder, count, "ok".equals(player.shouqipl[position]) && subtext.equals(player.subms[position]));
        holder.commentzk.setOnClickListener(v -> {
            // Open or closed is read from the view's current visibility, so a tap always flips
            // what the user sees and the arrays are written to match.
            boolean open = holder.commentsub.getVisibility() != View.VISIBLE;
            player.shouqipl[position] = open ? "ok" : null;
            player.subms[position] = open ? subtext : null;
            setOpen(holder, count, open);
        });
    }

    /**
     * For three replies the label reads "展开3条回复" while folded and "收起" while open; the string
     * concatenation binds before the conditional.
     */
    private void setOpen(ViewHolder holder, int count, boolean open) {
        holder.commentsub.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.commentzk.setText(open ? "收起" : "展开" + count + "条回复");
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView commenticon;
        TextView commentname, commenttext, commenttime, commenthf, commentsub, commentzk;

        ViewHolder(View view) {
            super(view);
            commenticon = view.findViewById(R.id.commenticon);
            commentname = view.findViewById(R.id.commentname);
            commenttext = view.findViewById(R.id.commenttext);
            commenttime = view.findViewById(R.id.commenttime);
            commenthf = view.findViewById(R.id.commenthf);
            commentsub = view.findViewById(R.id.commentsub);
            commentzk = view.findViewById(R.id.commentzk);
        }
    }
}

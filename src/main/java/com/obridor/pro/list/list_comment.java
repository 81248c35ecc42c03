/*
 * One comment as commentadapter shows it. It holds an avatar URL for Glide, and a name, text and
 * time shown as they are. It also holds the id copied to player.CommentID on reply, and the raw
 * reply JSONArray, kept by reference and allowed to be null.
 */
package com.obridor.pro.list;

import org.json.JSONArray;

public class list_comment {
    private String icon;
    private String name;
    private String text;
    private String addtime;
    private String id;
    private JSONArray sublist;

    public list_comment(String icon, String name, String text, String addtime, String id, JSONArray sublist) {
        this.icon = icon;
        this.name = name;
        this.text = text;
        this.addtime = addtime;
        this.id = id;
        this.sublist = sublist;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getId() {
        return id;
    }

    public JSONArray getSublist() {
        return sublist;
    }
}

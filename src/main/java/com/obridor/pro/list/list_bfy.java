/*
 * One playback source: its display name and its index into player.vod_xj, which bfqadapter
 * compares with player.bfyposition and passes to setSource.
 */
package com.obridor.pro.list;

public class list_bfy {
    private String bfy_name;
    private int bfy_position;

    public list_bfy(String bfy_name, int bfy_position) {
        this.bfy_name = bfy_name;
        this.bfy_position = bfy_position;
    }

    public String getBfy_name() {
        return bfy_name;
    }

    public int getBfy_position() {
        return bfy_position;
    }
}

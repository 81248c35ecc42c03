/*
 * One danmaku colour: a string Color.parseColor must accept, and the index coloradapter matches
 * against player.colorposition.
 */
package com.obridor.pro.list;

public class list_dmcolor {
    private String dm_color;
    private int dm_position;

    public list_dmcolor(String dm_color, int dm_position) {
        this.dm_color = dm_color;
        this.dm_position = dm_position;
    }

    public String getDm_color() {
        return dm_color;
    }

    public int getDm_position() {
        return dm_position;
    }
}

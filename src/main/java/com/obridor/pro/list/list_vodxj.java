/*
 * One episode: title, play URL and its zero-based index in the "#"-split source string, which
 * vodxjadapter compares with player.xjposition.
 */
package com.obridor.pro.list;

public class list_vodxj {
    private String xj_title;
    private String xj_url;
    private int xj_position;

    public list_vodxj(String xj_title, String xj_url, int xj_position) {
        this.xj_title = xj_title;
        this.xj_url = xj_url;
        this.xj_position = xj_position;
    }

    public String getXj_title() {
        return xj_title;
    }

    public String getXj_url() {
        return xj_url;
    }

    public int getXj_position() {
        return xj_position;
    }
}

/*
 * One recommended video as tjvodadapter shows it: name, poster URL, remarks text and a string id,
 * all copied into player's static fields when tapped.
 */
package com.obridor.pro.list;

public class list_vod {
    private String vod_name;
    private String vod_pic;
    private String vod_remarks;
    private String vod_id;

    public list_vod(String vod_name, String vod_pic, String vod_remarks, String vod_id) {
        this.vod_name = vod_name;
        this.vod_pic = vod_pic;
        this.vod_remarks = vod_remarks;
        this.vod_id = vod_id;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public String getVod_id() {
        return vod_id;
    }
}

package com.obridor.pro.activity;

import android.util.Log;

public class index {
    public static String ANT_PLAYER_SWITCH = "ok", ANT_PLAYER_TEXT = "公告：请勿相信视频中的任何广告";
    public static String USER_ID = "1", USER_PORTRAIT = main.API + "pic.png", FX_TEXT = "一起来看视频吧！";

    public static void log(String msg) {
        Log.d("obridor", msg);
    }
}

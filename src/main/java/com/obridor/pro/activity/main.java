/*
 * Shared settings that the adapters read as statics. The colour fields must be strings
 * Color.parseColor accepts, and YmdFile names the day the class loaded, not the current day.
 */
package com.obridor.pro.activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class main {
    public static String API = "http://127.0.0.1:8080/";
    public static String AD_SWITCH = "ok", JL_SWITCH = "ok", AdUnLock = "no", AD_CS = "3", AD_JL = "reward_player";
    public static String YmdFile = "ymd/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".txt";
    public static String Appcolor = "#fb7299", ImgColor = "#fb7299", TextColor = "#fb7299", loadimgcolor = "#ffffff", loadimgtextcolor = "#ffffff";
}

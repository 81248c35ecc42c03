/*
 * Holds app-wide mutable defaults and a logcat helper under the tag "obridor", and runs episode
 * downloads. DownVod checks the URL on the caller's thread and works out the target file. It then
 * hands the fetch to one worker thread, so downloads run one after another in call order and a
 * failed one does not stop the next.
 */
package com.obridor.pro.activity;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class index {
    public static String ANT_PLAYER_SWITCH = "ok", ANT_PLAYER_TEXT = "公告：请勿相信视频中的任何广告";
    /**
     * USER_PORTRAIT is built once, when this class initialises, so later changes to main.API do
     * not reach it.
     */
    public static String USER_ID = "1", USER_PORTRAIT = main.API + "pic.png", FX_TEXT = "一起来看视频吧！";
    private static final ExecutorService downqueue = Executors.newSingleThreadExecutor();
    private static final OkHttpClient downclient = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build();

    public static void log(String msg) {
        Log.d("obridor", msg);
    }

    //queues a download of url, one at a time, to down/<vod_name>/<jname><ext> in app storage...
    public static void DownVod(String vod_name, String jname, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            log("下载失败：" + jname + " 地址无效 " + url);
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        String last = segments.get(segments.size() - 1);
        // The extension comes from the last path segment only, so the query is excluded:
        // ".../v/ep1.mp4?t=1" gives ".mp4". A segment of "ep1" or ".mp4" gives no extension,
        // because the dot must follow at least one character.
        String ext = last.lastIndexOf('.') > 0 ? last.substring(last.lastIndexOf('.')) : "";
        File file = player.storageUtils.getFile("down/" + vod_name + "/" + jname + ext);
        downqueue.execute(() -> {
            file.getParentFile().mkdirs();
            try (Response response = downclient.newCall(new Request.Builder().get().url(httpUrl).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
                log("下载完成：" + file.getPath());
            } catch (IOException e) {
                // Deletes any partly written file, so a failed download leaves nothing at the
                // target path.
                file.delete();
                log("下载失败：" + jname + " " + e.getMessage());
            }
        });
    }
}

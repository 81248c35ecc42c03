/*
 * Runs the video playback screen: it restores a saved watch position, fetches the title's details
 * and source list from main.API, resolves each episode address through the jx endpoint and plays
 * the result in an ExoPlayer. Around playback it handles danmaku, comments, likes, speed, full
 * screen and a reward-ad gate. Nearly all views and playback state live in static fields shared
 * with the static helpers, so setID must bind views before any setup method runs. Network replies
 * arrive on OkHttp threads and are posted back to the main-looper handler. That handler also
 * drives three repeating loops (history save, progress, danmaku polling), and onDestroy clears
 * them all.
 */
package com.obridor.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.obridor.pro.R;
import com.obridor.pro.adapter.bfqadapter;
import com.obridor.pro.adapter.coloradapter;
import com.obridor.pro.adapter.commentadapter;
import com.obridor.pro.adapter.downxjadapter;
import com.obridor.pro.adapter.tjvodadapter;
import com.obridor.pro.adapter.vodxjadapter;
import com.obridor.pro.list.list_bfy;
import com.obridor.pro.list.list_comment;
import com.obridor.pro.list.list_dmcolor;
import com.obridor.pro.list.list_downxj;
import com.obridor.pro.list.list_vod;
import com.obridor.pro.list.list_vodxj;
import com.obridor.pro.tool.AnimationUtils;
import com.obridor.pro.tool.DanmuMasterView;
import com.obridor.pro.tool.MaterialDialog;
import com.obridor.pro.tool.ProgressDialogUtil;
import com.obridor.pro.tool.ShareUtils;
import com.obridor.pro.tool.StorageUtils;
import com.obridor.pro.tool.StringExtractor;
import com.obridor.pro.tool.WindowStyleUtil;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yinli.sspad.sdk.YLAdSdk;
import com.yinli.sspad.sdk.bean.AdInfo;
import com.yinli.sspad.sdk.listener.YLRewardAdAdapter;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class player extends AppCompatActivity {
    /**
     * Static string state. commentpage holds the current comment page as text and is parsed and
     * re-stringified on each load-more. checkColor, dmposition and colorsize together describe the
     * next danmaku to be sent. Because these are static they outlive the activity, so onDestroy
     * writes the defaults back.
     */
    public static String CommentID, VodUrl, jname, packageName, vod_id, vod_name, vod_pic, commentpage = "1", checkColor = "#ffffff", dmposition = "auto";
    /**
     * Static view references filled by setID. The static helpers (initVodinfo, getComment,
     * setJXplayer, setScreenMode) reach the layout only through these fields, so none of them may
     * run before setID has bound the views in the current onCreate.
     */
    public static LinearLayout beisulayout, bfylayout, commentlayoutt, controla, controla_header, controlbottomlayout, cuigeng, dmlayouta, dmlayoutb, fxtext, hclayout, huanchonglayout, huancunvod, huanyuanclick, jianjiel, jianjielayout, jxlayout, kjcard, qplayout, sendcommentlayout, sendcommentlayoutsub, sendcommentposilayout, showcomment, showxjlay, voddesclayout, voddesclt, xjlayout, xuanjilayout;
    public static RecyclerView bfylist, colorlist, commentlists, hcvodlist, recxgtjlist, vod_xjlist, xjsvodlist, xuanjilist;
    public static TextView biaoti, buffertext, commentcountView, dmkgtext, dmkgtextb, dmpositiontexta, dmpositiontextb, dmpositiontextc, dmpositiontextd, fenlei, hftatext, jianjie, jxtext, kjtext, liketext, player_cg_text, player_fx_text, player_hc_text, player_hy_text, pxtext, qhjj, seektext, vod_desc_title, vod_title, vodbeisu, vodplayerlx, vodtime, vodxuanji, yanyuan, yuyan, zhuangtai;
    public static ImageView closebfy, closesendimg, closesendimgsub, closexjlayout, descImg, dmkgb, dmkgimg, dmzta, dmztb, dmztc, jxloading, kjimg, likeimg, loadimg, myicon, player_cg_img, player_fx_img, player_hc_img, player_hy_img, senDm, vodqp, vodstopa, vodstopb, vodxyj;
    /**
     * Holds the most recently enqueued request from the flows that assign it (vod info,
     * resolution, danmaku send, catch-up). onDestroy cancels only this one call, not every request
     * still in flight.
     */
    public static Call call;
    /**
     * Shared client built in onCreate with redirect following. onDestroy sets it to null, so any
     * static helper that builds a request needs onCreate to have run first.
     */
    public static OkHttpClient client;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread. Network
     * callbacks use it to touch views, and the repeating history, progress and danmaku loops are
     * scheduled on it as well.
     */
    public static Handler handler;
    /**
     * The single player instance. onDestroy releases it and sets it to null, and setJXplayer
     * builds a replacement if it finds the field null.
     */
    public static ExoPlayer exoPlayer;
    public static PlayerView playerView;
    public static RealtimeBlurView realtimeblurview;
    public static DanmuMasterView danmview;
    public static SmartRefreshLayout smartcomment;
    public static StorageUtils storageUtils;
    public static RelativeLayout controlb;
    public static View shadowa, shadowb;
    public static MaterialCardView dmbcard, dmpositiona, dmpositionb, dmpositionc, dmpositiond, sendcommentbtn, sendcommentbtnsub, showcommentroot;
    public static TextInputLayout sendcommentTextInputLayout, sendcommentTextInputLayoutsub;
    public static TextInputEditText sendcommentedit, sendcommenteditsub;
    /**
     * The show* flags record which overlay is open and decide the order in onKeyDown.
     * vodplayercode turns true at the first ready state and releases the danmaku loader.
     * playercode tracks whether the play/pause icons show the playing state. setdmview gates the
     * landscape danmaku card. vod_qp marks full-screen mode.
     */
    public static boolean commentbottom, playercode = true, setdmview, showadToast, showbeisu, showhclayout, showhfpl, showjianjie, showsendcomment, showxjlayout, showxuanji, shuangjibf, vod_qp, vodplayercode;
    public static int shuangjicishu;
    /**
     * xjposition indexes vod_player_xj, vod_player_xjname and the episode adapters. It starts from
     * the intent, may be replaced by readLsvod, and is advanced by the next-episode paths.
     * colorsize is the danmaku text size sent with a message: 18, 16 or 14.
     */
    public static int xjposition = 0, bfyposition = 0, colorposition = 0, colorsize = 18;
    /**
     * Completed rewarded ads counted toward the daily unlock. showDayReward compares it with
     * main.AD_CS parsed as an int.
     */
    public static int appokads = 0;
    /**
     * Resume offset in milliseconds, passed to setJXplayer as lstime. A value of 0 means the new
     * item starts without a seek.
     */
    public static long playertime;
    public static List<list_comment> comments;
    /**
     * vod_lx holds source labels and vod_xj the raw episode strings of each source, index for
     * index. vod_player_xj and vod_player_xjname hold the per-episode addresses and titles split
     * from the first source only.
     */
    public static List<String> vod_lx, vod_player_xj, vod_player_xjname, vod_xj;
    /**
     * ybs is the normal playback speed picked in the speed panel. changanbeisu is the temporary
     * speed applied while the player view is held down; ybs is restored when the finger lifts.
     */
    public static Float changanbeisu = 2.0f, ybs = 1.00f;
    /**
     * Two 65535-slot arrays. Every slot of both is set to null after a reply is posted
     * successfully.
     */
    public static String shouqipl[] = new String[65535];
    public static String subms[] = new String[65535];
    private MaterialCardView clickbeisua, clickbeisub, clickbeisuc, clickbeisud, clickbeisue;
    /**
     * True while a long press is holding the temporary speed, so repeated long-click callbacks do
     * not re-apply it and ACTION_UP knows to restore ybs.
     */
    private boolean ischangan;
    private MaterialDialog materialDialog;
    /**
     * True while the user drags the seek bar. updateprogressText skips its update during the drag
     * so the thumb is not pulled back to the playing position.
     */
    private boolean okkuaijin;
    private boolean showdm;
    private boolean showhy;
    private SeekBar vodprogress;
    /**
     * playercontrol is whether the tap-toggled control overlays are visible. ispx is whether the
     * episode list is in normal order. dmkg is whether danmaku are shown.
     */
    private boolean playercontrol = true;
    private boolean ispx = true;
    private boolean dmkg = true;
    /**
     * Counts ad load failures for this activity. It is shared by showOneReward and showDayReward,
     * so failures in one flow count toward the other's threshold of three or five.
     */
    private int ad_error = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set Activity...
        new WindowStyleUtil(getWindow());
        WindowStyleUtil.setStatusBarStyle(false);
        // Keeps the display awake during playback. onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player);
        materialDialog = new MaterialDialog(this);
        // storageUtils must exist before readLsvod and setLike, because both check for files
        // through it.
        storageUtils = new StorageUtils(this);

        //get vod info...
        packageName = getPackageName();
        // Title name, id and poster come from the intent. The name also keys the history and like
        // files, so two titles with the same name share those files.
        vod_name = getIntent().getStringExtra("vod_name");
        vod_id = getIntent().getStringExtra("vod_id");
        vod_pic = getIntent().getStringExtra("vod_pic");
        // The resume offset is read under the key playetime; a caller must use exactly that key,
        // otherwise playertime stays 0 unless readLsvod finds a history record.
        playertime = getIntent().getLongExtra("playetime",0);
        xjposition = getIntent().getIntExtra("position", 0);

        //read ls file...
        readLsvod();

        //set id..
        setID();

        //set players..
        playerView = findViewById(R.id.player);
        // Created on the main looper, so anything posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Follows both plain and http/https redirects for the API calls.
        client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build();
        // Cross-protocol redirects are allowed so that a resolved media address which redirects
        // between http and https still loads.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // With PREFER mode, extension renderers are tried before platform decoders when they are
        // present.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this);
        defaultMediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        exoPlayer = new ExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(defaultMediaSourceFactory).build();
        playerView.setPlayer(exoPlayer);
        // The built-in controller is turned off because the layout supplies its own overlays,
        // which setExplayers and setTool wire up.
        playerView.setUseController(false);
        exoPlayer.prepare();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // On the first ready state the buffering overlay is hidden and vodplayercode turns
                // true, which lets the polling loop in initDmlist release the server danmaku.
                // Danmaku resume along with the video.
                if (playbackState == ExoPlayer.STATE_READY) {
                    //加载完毕，开始播放
                    if (exoPlayer != null) {
                        huanchonglayout.setVisibility(View.GONE);
                        vodplayercode = true;
                        if (danmview != null)
                            danmview.start();
                    }
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    //缓冲
                    if (exoPlayer != null) {
                        // While buffering, the overlay is shown and danmaku are paused so they do
                        // not run ahead of a stalled picture.
                        huanchonglayout.setVisibility(View.VISIBLE);
                        if (danmview != null)
                            danmview.pause();
                    }
                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    //播放结束
                    if (exoPlayer != null) {
                        // Auto-advance at the end of an episode. With 12 episodes and xjposition
                        // 11 only the "no next episode" toast appears; with xjposition 4 it moves
                        // to 5, takes that title, and resolves episode 5 with no seek and autoplay
                        // on.
                        if (xjposition == (vod_player_xj.size()-1)) {
                            Toasty.error(player.this, "没有下一集了哦！", Toasty.LENGTH_SHORT, true).show();
                        }else {
                            xjposition = xjposition + 1;
                            jname = vod_player_xjname.get(xjposition);
                            setJXplayer(vod_player_xj.get(xjposition), player.this, 0L, true);
                        }
                    }
                }
                // This log runs on every state change, not only for the ended case.
                index.log("error : 10");
            }
        });
        setExplayers();
        updateprogressText();
        setTool();
        setColors();
        showAD(this);
        initVodinfo(this);
        initDm(this);
        initsenDm(this,this);
        setsendComment(this,this);
        setLike();
        setDmOrCommentSwitch();

        //set Read history at now Play...
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    index.log(String.valueOf(xjposition));
                    // Builds the history record as key(value) pairs. readLsvod pulls position and
                    // playertime back out with the same markers, so the keys here and there must
                    // stay identical. Example: position(3)playertime(125000).
                    String saveInfo = "img(" + vod_pic + ")name(" + vod_name + ")jname(" + jname + ")position(" + xjposition + ")playertime(" + exoPlayer.getCurrentPosition() + ")vod_id(" + vod_id + ")";
                    // One file per title name, overwritten on every tick, so only the latest
                    // position is kept.
                    storageUtils.writeFile("ls/" + vod_name + ".txt", saveInfo);
                }
                // Re-posts itself every 5000 ms; the loop ends only when onDestroy removes all
                // callbacks from the handler.
                handler.postDelayed(this, 5000);
            }
        });
        // The banner appears only when index.ANT_PLAYER_SWITCH contains ok. Otherwise it keeps its
        // layout default.
        if (index.ANT_PLAYER_SWITCH.contains("ok")){
            LinearLayout antlayout = findViewById(R.id.antlayout);
            antlayout.setVisibility(View.VISIBLE);
            TextView antext = findViewById(R.id.anttext);
            antext.setText(index.ANT_PLAYER_TEXT);
        }
    }

    /**
     * Asks the server which optional features are enabled and shows or hides the danmaku box and
     * the comment tab to match. It runs once from onCreate, after the views are bound.
     */
    private void setDmOrCommentSwitch() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url(main.API + "api.php?type=getCommentOrDmSwitch").build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A network failure hides both the comment tab and all danmaku controls,
                        // so the screen falls back to playback only.
                        runOnUiThread(() -> {
                            commentcountView.setVisibility(View.GONE);
                            LinearLayout allbox = findViewById(R.id.dmlinear);
                            allbox.setVisibility(View.GONE);
                            dmbcard.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // A feature counts as enabled only when its field, once trimmed,
                            // contains ok. A missing field gives an empty string and so disables
                            // it.
                            if (!jsonObject.optString("Dmswitch").trim().contains("ok")) {
                                runOnUiThread(() -> {
                                    LinearLayout allbox = findViewById(R.id.dmlinear);
                                    allbox.setVisibility(View.GONE);
                                    dmbcard.setVisibility(View.GONE);
                                    setdmview = false;
                                });
                            } else {
                                // setdmview is read later by setScreenMode to decide whether the
                                // danmaku card appears in landscape.
                                setdmview = true;
                                runOnUiThread(() -> {
                                    LinearLayout allbox = findViewById(R.id.dmlinear);
                                    allbox.setVisibility(View.VISIBLE);

                                });
                            }
                            if (!jsonObject.optString("Commentswitch").trim().contains("ok")) {
                                runOnUiThread(() -> commentcountView.setVisibility(View.GONE));
                            } else {
                                runOnUiThread(() -> commentcountView.setVisibility(View.VISIBLE));
                            }
                        } catch (JSONException ignored) {
                            // A body that is not valid JSON is handled like a network failure and
                            // hides both features.
                            runOnUiThread(() -> {
                                commentcountView.setVisibility(View.GONE);
                                LinearLayout allbox = findViewById(R.id.dmlinear);
                                allbox.setVisibility(View.GONE);
                                dmbcard.setVisibility(View.GONE);
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Restores the last watch point for this title from ls/<vod_name>.txt, written every 5 s by
     * the loop in onCreate. It overrides the intent's position and offset. The record must carry
     * numeric position and playertime values for both parses to succeed.
     */
    public void readLsvod() {
        if (storageUtils.isFileExists("ls/" + vod_name + ".txt")) {
            String lsContent = storageUtils.readFile("ls/" + vod_name + ".txt");
            String lsPosition = StringExtractor.extract(lsContent, "position(", ")");
            String lsPlayertime = StringExtractor.extract(lsContent, "playertime(", ")");
            jname = StringExtractor.extract(lsContent, "jname(", ")");
            xjposition = Integer.parseInt(lsPosition);
            playertime = Long.parseLong(lsPlayertime);
        }
    }

    /**
     * Play/pause toggle with a 300 ms re-arm. While playing it pauses only if shuangjibf is
     * already true, then sets the flag true after 300 ms. While paused it plays only if the flag
     * is false, then clears it after 300 ms. The icons follow the chosen state.
     */
    private void shuangjiplayer() {
        if (exoPlayer != null) {
            if (exoPlayer.isPlaying()) {
                if (shuangjibf) {
                    exoPlayer.pause();
                    shuangjibf = false;
                    vodstopb.setImageResource(R.mipmap.vod_start);
                    vodstopa.setImageResource(R.mipmap.vod_start);
                }
                handler.postDelayed(() -> shuangjibf = true, 300);
            } else {
                if (!shuangjibf) {
                    exoPlayer.play();
                    shuangjibf = true;
                    vodstopb.setImageResource(R.mipmap.vod_stop);
                    vodstopa.setImageResource(R.mipmap.vod_stop);
                }
                handler.postDelayed(() -> shuangjibf = false, 300);
            }
        }
    }

    /**
     * Shows the reward-ad dialog unless ads are already unlocked. The file main.YmdFile marks a
     * daily unlock; main.AdUnLock holds the unlock in memory. The dialog appears only when both
     * main.AD_SWITCH and main.JL_SWITCH contain ok.
     */
    private void showAD(Activity activity) {
        if (storageUtils.isFileExists(main.YmdFile)) {
            main.AdUnLock = "ok";
        }
        if (main.AD_SWITCH.contains("ok")) {
            if (main.JL_SWITCH.contains("ok")){
                if (!main.AdUnLock.contains("ok")){
                    // Setting showadToast makes initVodinfo prepare the first episode paused, so
                    // nothing plays behind the dialog.
                    showadToast = true;
                    materialDialog.setMessage("观 看 1 个 广 告 解 锁 本 次 无 广 告 \n\n观 看"+ main.AD_CS +"个 广 告 即 可 解 锁 当 天 无 广 告 \n\n App开发与维护不易，希望大家理解，广告收入资金永久维持App使用").setButton1("解锁本次", v ->
                            showOneReward()).setButton2("解锁当天", v ->
                            showDayReward()).setButton3("退出", v ->finish()).show();
                }
            }
        }
    }

    /**
     * Loads one rewarded ad to unlock playback for this session only: main.AdUnLock is set in
     * memory and no file is written. After three load failures the session is unlocked anyway.
     */
    private void showOneReward(){
        Toasty.warning(player.this,"正在请求广告...",Toasty.LENGTH_SHORT,true).show();
        YLAdSdk.loadRewardAd(this, main.AD_JL, new YLRewardAdAdapter() {
            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // ad_error is also raised by showDayReward, so earlier failures there count toward
                // this threshold.
                ad_error++;
                if (ad_error>=3){
                    handler.post(() -> {
                        Toasty.success(player.this,"检测到广告频繁失败，自动解锁本次使用！",Toasty.LENGTH_SHORT,true).show();
                        materialDialog.dismiss();
                        main.AdUnLock = "ok";
                    });
                }else {
                    handler.post(() -> Toasty.warning(player.this, "请求失败，请重试！", Toast.LENGTH_SHORT, true).show());
                }
            }

            @Override
            public void onReward(AdInfo adInfo, boolean isComplete, Map<String, Object> extra) {
                super.onReward(adInfo, isComplete, extra);
                // Only a completed view unlocks. A partial view shows a retry toast and leaves the
                // dialog open.
                if (isComplete) {
                    materialDialog.dismiss();
                    // 用户获得全额的奖励
                    Toasty.success(player.this, "解锁成功！", Toasty.LENGTH_SHORT, true).show();
                    main.AdUnLock = "ok";
                } else {
                    handler.post(() -> Toasty.warning(player.this, "未观看完成！请重试！", Toast.LENGTH_SHORT, true).show());
                }
            }
        });
    }

    /**
     * Loads rewarded ads toward the daily unlock. The toast numbers the attempt as appokads + 1,
     * so after two completed ads it reads attempt 3.
     */
    private void showDayReward(){
        Toasty.warning(player.this,"正在请求广告..."+"第"+(appokads+1)+"次",Toasty.LENGTH_SHORT,true).show();
        YLAdSdk.loadRewardAd(this, main.AD_JL, new YLRewardAdAdapter() {
            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                ad_error++;
                // After five load failures it writes main.YmdFile, so the next showAD check in
                // this or a later session skips the dialog.
                if (ad_error>=5){
                    handler.post(() -> {
                        Toasty.success(player.this,"检测到广告频繁失败，自动解锁今日无广告！",Toasty.LENGTH_SHORT,true).show();
                        materialDialog.dismiss();
                        storageUtils.writeFile(main.YmdFile,"ok");
                        main.AdUnLock = "ok";
                    });
                }else {
                    handler.post(() -> Toasty.warning(player.this, "请求失败，请重试！", Toast.LENGTH_SHORT, true).show());
                }
            }

            @Override
            public void onReward(AdInfo adInfo, boolean isComplete, Map<String, Object> extra) {
                super.onReward(adInfo, isComplete, extra);
                if (isComplete) {
                    appokads = appokads+1;
                    // With main.AD_CS "3" and appokads now 1, the else branch says 2 more are
                    // needed. At 3 the daily file is written and the dialog closes.
                    if (appokads>=Integer.parseInt(main.AD_CS)){
                        storageUtils.writeFile(main.YmdFile,"ok");
                        materialDialog.dismiss();
                        Toasty.success(player.this,"当天无广告解锁成功！",Toasty.LENGTH_SHORT,true).show();
                        main.AdUnLock = "ok";
                    }else {
                        handler.post(() -> Toasty.warning(player.this, "还差" + (Integer.parseInt(main.AD_CS) - appokads) + "个广告即可解锁今日无广告", Toasty.LENGTH_SHORT, true).show());
                    }
                } else {
                    handler.post(() -> Toasty.warning(player.this, "未观看完成！请重试！", Toast.LENGTH_SHORT, true).show());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one thing per press, in this order: speed panel, episode panel, reply box,
        // comment box, episode sheet, download sheet, details, sources, danmaku input, then full
        // screen. Only when none of them is open does back finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showbeisu){
                AnimationUtils.fadeOut(beisulayout, 400, true);
                showbeisu = false;
            }else if (showxuanji){
                AnimationUtils.fadeOut(xuanjilayout, 400, true);
                showxuanji = false;
            }else if (showhfpl){
                AnimationUtils.fadeOutSlideDown(sendcommentlayoutsub, 300, true);
                showhfpl = false;
            }else if (showsendcomment){
                showsendcomment = false;
                AnimationUtils.fadeOutSlideDown(sendcommentlayout, 300, true);
                hideKeyboard(this);
            }else if (showxjlayout){
                AnimationUtils.fadeOutSlideDown(xjlayout, 300, true);
                showxjlayout = false;
            }else if (showhclayout){
                AnimationUtils.fadeOutSlideDown(hclayout, 300, true);
                showhclayout = false;
            }else if (showjianjie){
                showjianjie = false;
                AnimationUtils.fadeOutSlideDown(jianjielayout,200,true);
            }else if (showhy){
                showhy = false;
                AnimationUtils.fadeOutSlideDown(bfylayout,200,true);
            }else if (showdm){
                AnimationUtils.fadeOutSlideDown(dmlayouta,300,true);
                showdm = false;
            }else if (vod_qp){
                setScreenMode(this,false);
                vod_qp = false;
            }else {
                finish();
            }
            // Returning true consumes the back key, so the system never finishes the activity on
            // its own while an overlay is open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves an episode address through the jx endpoint and hands the result to index.DownVod.
     * It uses the static vod_id, so a player screen must have set it, along with client and
     * handler.
     */
    public static void downvod(String vod_name,String jname,String vodurl,Context context){
        Toasty.warning(context,"正在准备下载...",Toast.LENGTH_SHORT,true).show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                //get url...
                Request request = new Request.Builder().get().url(main.API + "api.php?type=jx&vodurl=" + Uri.encode(vodurl)+"&vodid="+vod_id).build();
                call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.post(() -> Toasty.error(context, "解析接口异常，请重试！", Toasty.LENGTH_SHORT, true).show());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            JSONObject jsonObjectok = new JSONObject(response.body().string());
                            String url = jsonObjectok.optString("url");
                            // optString gives "" for a missing key and the text null for a JSON
                            // null, so both cases count as a failed resolution.
                            if (!url.isEmpty() && !url.equals("null")){
                                handler.post(() -> {
                                    Toasty.success(context, "已添加至下载队列...", Toasty.LENGTH_SHORT, true).show();
                                    index.DownVod(vod_name,jname,url);
                                });
                            }else {
                                handler.post(() -> Toasty.error(context, "解析视频失败，请重试！", Toasty.LENGTH_SHORT, true).show());
                            }
                        } catch (JSONException e) {
                            //analysis error...
                            handler.post(() -> Toasty.error(context, "解析视频失败，请重试！", Toasty.LENGTH_SHORT, true).show());
                        }
                    }
                });
            }
        });
    }
    /**
     * Fetches one comment page for vod_id. With add false the list is replaced; with add true the
     * page is appended to the adapter's current list. It also closes the refresh and load-more
     * spinners and updates the comment count label.
     */
    public static void getComment(Context context,String page, boolean add) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url(main.API + "api.php?type=getComment&page=" + page + "&vod_id=" + vod_id).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.post(() -> {
                            smartcomment.finishLoadMore();
                            smartcomment.finishRefresh();
                            Toasty.error(context, "评论获取失败！", Toasty.LENGTH_SHORT, true).show();
                        });
                    }
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            JSONObject jsonObjectok = new JSONObject(response.body().string());
                            JSONArray array = jsonObjectok.optJSONArray("list");
                            index.log(String.valueOf(jsonObjectok));
                            if (array.length() > 0) {
                                JSONObject object;
                                List<list_comment> page = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each list item and its user_info are re-parsed from their
                                    // string forms. sublist is passed through as the raw array, or
                                    // null when absent.
                                    object = new JSONObject(array.optString(i));
                                    JSONObject userinfo = new JSONObject(object.optString("user_info"));
                                    JSONArray sublist = object.optJSONArray("sublist");
                                    page.add(new list_comment(userinfo.optString("icon"), userinfo.optString("name"), object.optString("text"), object.optString("addtime"), object.optString("id"), sublist));
                                }
                                handler.post(() -> {
                                    comments = page;
                                    // When appending, the new page is added to the list the
                                    // current adapter holds, and that merged list then goes into a
                                    // fresh adapter. Page 2 of 10 after page 1 of 10 gives 20
                                    // rows.
                                    if (add) {
                                        List<list_comment> oldComments = ((commentadapter) commentlists.getAdapter()).getComments();
                                        oldComments.addAll(comments);
                                        comments = oldComments;
                                    }
                                    smartcomment.finishLoadMore();
                                    smartcomment.finishRefresh();
                                    commentadapter commentadapter = new commentadapter(context, comments);
                                    commentlists.setAdapter(commentadapter);
                                    commentlists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                });
                            } else {
                                handler.post(() -> {
                                    // An empty page sets commentbottom, which makes later
                                    // load-more gestures stop immediately. Only a non-append
                                    // request clears the visible list.
                                    if (!add) {
                                        commentlists.setAdapter(new commentadapter(context, new ArrayList<>()));
                                    }
                                    commentbottom = true;
                                    smartcomment.finishRefresh();
                                    smartcomment.finishLoadMore();
                                });
                            }
                            // The count label updates from the counts field whether or not the
                            // page had rows.
                            commentcountView.post(() -> {
                                commentcountView.setText("评论(" + jsonObjectok.optString("counts") + ")");
                            });
                        } catch (JSONException ignored) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the comment panel: pull-to-refresh reloads page 1, load-more requests the next page
     * until commentbottom is set, and the post and reply boxes send to the server. It also
     * triggers the first page load.
     */
    public static void setsendComment(Context context,Activity activity) {
        smartcomment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh clears commentbottom so paging can resume, and resets commentpage to
                // "1".
                commentbottom = false;
                getComment(context,"1", false);
                commentpage = "1";
            }
        });
        smartcomment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!commentbottom) {
                    // Example: commentpage "2" becomes "3" before the request, so each load-more
                    // asks for exactly one page beyond the last one requested.
                    commentpage = String.valueOf(Integer.parseInt(commentpage) + 1);
                    getComment(context,commentpage, true);
                } else {
                    smartcomment.finishLoadMore();
                }
            }
        });
        // The current user's avatar from index.USER_PORTRAIT is shown beside the comment prompt.
        Glide.with(myicon).load(index.USER_PORTRAIT).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions()).into(myicon);
        showcommentroot.setStrokeColor(Color.parseColor(main.Appcolor));
        showcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsendcomment = true;
                AnimationUtils.fadeInSlideUp(sendcommentlayout,300,true);
            }
        });
        // Loads page 1 immediately, so comments are ready before the tab is opened.
        getComment(context,"1", false);
        closesendimg.setColorFilter(Color.parseColor(main.Appcolor));
        closesendimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsendcomment = false;
                AnimationUtils.fadeOutSlideDown(sendcommentlayout,300,true);
                hideKeyboard(activity);
            }
        });
        sendcommentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsendcomment = false;
                AnimationUtils.fadeOutSlideDown(sendcommentlayout,300,true);
                hideKeyboard(activity);
            }
        });
        sendcommentbtn.setCardBackgroundColor(Color.parseColor(main.Appcolor));
        sendcommentTextInputLayout.setBoxStrokeColor(Color.parseColor(main.Appcolor));
        // The state list has one entry for focused and an empty default entry with the same
        // colour, so the hint is always shown in main.Appcolor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{} // default
        };
        int[] colors = new int[]{
                Color.parseColor(main.Appcolor), // focused
                Color.parseColor(main.Appcolor)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        sendcommentTextInputLayout.setHintTextColor(colorStateList);
        sendcommentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before the text check, so both the valid and the empty
                // branch must dismiss it.
                ProgressDialogUtil.showProgress(context, "正在发布中...");
                hideKeyboard(activity);
                // String.valueOf never returns null here, so the isEmpty test is what rejects a
                // blank box.
                String msg = String.valueOf(sendcommentedit.getText());
                if (msg != null && !msg.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RequestBody requestBody = new FormBody.Builder().add("user", index.USER_ID).add("text", msg).add("vod_id", vod_id).build();
                            Request request = new Request.Builder().post(requestBody).url(main.API + "api.php?type=sendComment").build();
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    handler.post(() -> {
                                        ProgressDialogUtil.dismissProgress();
                                        Toasty.error(context, "发布失败！网络超时或服务器链接失败！", Toasty.LENGTH_SHORT, true).show();
                                    });
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    // Any HTTP response clears the box and shows the server's text
                                    // as a toast. Only a reply containing 成功 closes the panel and
                                    // reloads from page 1.
                                    String ret = response.body().string();
                                    handler.post(() -> {
                                        sendcommentedit.setText("");
                                        ProgressDialogUtil.dismissProgress();
                                        Toasty.success(context, ret, Toasty.LENGTH_SHORT, true).show();
                                        if (ret.contains("成功")) {
                                            handler.post(() -> {
                                                showsendcomment = false;
                                                AnimationUtils.fadeOutSlideDown(sendcommentlayout,300,true);
                                                hideKeyboard(activity);
                                                getComment(context, "1", false);
                                                commentpage = "1";
                                                commentbottom = false;
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    ProgressDialogUtil.dismissProgress();
                    Toasty.warning(context, "评论内容不可为空！", Toasty.LENGTH_SHORT, true).show();
                }
            }
        });
        sendcommentTextInputLayoutsub.setBoxStrokeColor(Color.parseColor(main.Appcolor));
        sendcommentTextInputLayoutsub.setHintTextColor(colorStateList);
        closesendimgsub.setColorFilter(Color.parseColor(main.Appcolor));
        sendcommentbtnsub.setCardBackgroundColor(Color.parseColor(main.Appcolor));
        closesendimgsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOutSlideDown(sendcommentlayoutsub,300,true);
                showhfpl = false;
            }
        });
        sendcommentlayoutsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOutSlideDown(sendcommentlayoutsub,300,true);
                showhfpl = false;
            }
        });
        sendcommentbtnsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subtext = String.valueOf(sendcommenteditsub.getText());
                if (subtext != null && !subtext.isEmpty()) {
                    hideKeyboard(activity);
                    ProgressDialogUtil.showProgress(context, "正在回复中...");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is attached to the comment whose id is in CommentID, so
                            // that field must be set before this button is tapped.
                            RequestBody requestBody = new FormBody.Builder().add("user", index.USER_ID).add("text", subtext).add("gid", CommentID).build();
                            Request request = new Request.Builder().post(requestBody).url(main.API + "api.php?type=sendSubComment").build();
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    handler.post(() -> {
                                        ProgressDialogUtil.dismissProgress();
                                        Toasty.error(context, "网络超时或服务器未响应！", Toasty.LENGTH_SHORT, true).show();
                                    });
                                }
                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    String ret = response.body().string();
                                    handler.post(() -> {
                                        ProgressDialogUtil.dismissProgress();
                                        if (ret.contains("成功")) {
                                            sendcommenteditsub.setText("");
                                            // After a successful reply, every slot of both arrays
                                            // is reset to null before the list reloads from page
                                            // 1.
                                            for (int i=0;i<subms.length;i++){
                                                shouqipl[i] = null;
                                                subms[i] = null;
                                            }
                                            AnimationUtils.fadeOutSlideDown(sendcommentlayoutsub,300,true);
                                            showhfpl = false;
                                            getComment(context, "1", false);
                                            commentpage = "1";
                                            commentbottom = false;
                                            Toasty.success(context, ret, Toasty.LENGTH_SHORT, true).show();
                                        } else {
                                            Toasty.warning(context, ret, Toasty.LENGTH_SHORT, true).show();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    handler.post(() -> {
                        Toasty.warning(context, "请输入回复内容！", Toasty.LENGTH_SHORT, true).show();
                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Leaving the screen pauses playback and sets the icons and playercode to paused, so the
        // toggle buttons match the player when the user comes back.
        super.onStop();
        if (exoPlayer != null) {
            exoPlayer.pause();
            vodstopb.setImageResource(R.mipmap.vod_start);
            vodstopa.setImageResource(R.mipmap.vod_start);
            playercode = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels the last tracked call. removeCallbacksAndMessages(null)
        // stops the history, progress and danmaku loops. Static settings are then reset so the
        // next player screen starts with defaults.
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.pause();
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (client != null) {
            if (call != null) {
                call.cancel();
            }
            client = null;
            call = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (danmview!=null){
            danmview.stop();
            danmview.clear();
        }
        player.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These statics would otherwise carry the last title's page, episode index, speeds and
        // danmaku choices into the next launch.
        commentbottom = false;
        commentpage = "1";
        showadToast = false;
        xjposition = 0;
        vod_lx = new ArrayList<>();
        vod_xj = new ArrayList<>();
        vod_player_xj = new ArrayList<>();
        bfyposition = 0;
        ybs = 1.00f;
        changanbeisu = 2.0f;
        colorsize=18;
        checkColor = "#ffffff";
        dmposition = "auto";
        colorposition = 0;
    }

    /**
     * The like state is just whether like/<vod_name>.txt exists. The click handler toggles it, and
     * the initial colours show the current state.
     */
    public void setLike() {
        View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storageUtils.isFileExists("like/" + vod_name + ".txt")) {
                    setlikeclick(false);
                } else {
                    setlikeclick(true);
                }
            }
        };
        findViewById(R.id.setlike).setOnClickListener(likeClickListener);
        if (storageUtils.isFileExists("like/" + vod_name + ".txt")) {
            likeimg.setColorFilter(Color.parseColor(main.ImgColor));
            liketext.setTextColor(Color.parseColor(main.TextColor));
        } else {
            likeimg.setColorFilter(Color.parseColor("#9e9e9e"));
            liketext.setTextColor(Color.parseColor("#9e9e9e"));
        }
    }

    private void setlikeclick(boolean add) {
        if (add) {
            // The icon turns to theme colour only if the write reports success; a failed write
            // leaves it grey. The stored record uses the same key(value) style as the history
            // file.
            if (storageUtils.writeFile("like/" + vod_name + ".txt", "title(" + vod_name + ")img(" + vod_pic + ")id(" + vod_id + ")jname(" + jname + ")")) {
                likeimg.setColorFilter(Color.parseColor(main.ImgColor));
                liketext.setTextColor(Color.parseColor(main.TextColor));
            } else {
                likeimg.setColorFilter(Color.parseColor("#9e9e9e"));
                liketext.setTextColor(Color.parseColor("#9e9e9e"));
            }
        } else {
            // Unliking greys the icon only when the delete succeeds; otherwise the colours stay as
            // they were.
            if (storageUtils.delete("like/" + vod_name + ".txt")){
                likeimg.setColorFilter(Color.parseColor("#9e9e9e"));
                liketext.setTextColor(Color.parseColor("#9e9e9e"));
            }
        }
    }

    /**
     * Sets up the danmaku input panel: colour grid, size and position choices that fill the static
     * fields, and the send button that posts a danmaku and shows it locally. It runs after setID.
     */
    private void initsenDm(Context context,Activity activity) {
        dmlayoutb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index.log("哈喽");
            }
        });
        //set dm color...
        List<list_dmcolor> dmcolor = new ArrayList<>();
        // Eleven colours in a 5-column grid give rows of 5, 5 and 1. Each entry carries its index
        // i alongside the colour.
        String colors[] = {"#ffffff", "#2c2c2c", "#f44336", "#Ec407a", "#9c27b0", "#66bb6a", "#ffeb3b", "#ff5722", "#607d8b", "#3f51b5", "#26c6da"};
        for (int i = 0; i < colors.length; i++) {
            list_dmcolor color = new list_dmcolor(colors[i], i);
            dmcolor.add(color);
        }
        coloradapter coloradapter = new coloradapter(dmcolor, context);
        colorlist.setAdapter(coloradapter);
        colorlist.setLayoutManager(new GridLayoutManager(context, 5));

        //set dm size...
        dmzta.setColorFilter(Color.parseColor(main.Appcolor));
        dmztb.setColorFilter(Color.parseColor("#9e9e9e"));
        dmztc.setColorFilter(Color.parseColor("#9e9e9e"));
        dmzta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmzta.setColorFilter(Color.parseColor(main.Appcolor));
                dmztb.setColorFilter(Color.parseColor("#9e9e9e"));
                dmztc.setColorFilter(Color.parseColor("#9e9e9e"));
                colorsize = 18;
            }
        });
        dmztb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmztb.setColorFilter(Color.parseColor(main.Appcolor));
                dmzta.setColorFilter(Color.parseColor("#9e9e9e"));
                dmztc.setColorFilter(Color.parseColor("#9e9e9e"));
                colorsize = 16;
            }
        });
        dmztc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmztc.setColorFilter(Color.parseColor(main.Appcolor));
                dmzta.setColorFilter(Color.parseColor("#9e9e9e"));
                dmztb.setColorFilter(Color.parseColor("#9e9e9e"));
                colorsize = 14;
            }
        });


        //set dm position...
        dmpositiona.setStrokeColor(Color.parseColor(main.Appcolor));
        dmpositionb.setStrokeColor(Color.parseColor("#9e9e9e"));
        dmpositionc.setStrokeColor(Color.parseColor("#9e9e9e"));
        dmpositiond.setStrokeColor(Color.parseColor("#9e9e9e"));
        dmpositiontexta.setTextColor(Color.parseColor(main.Appcolor));
        dmpositiontextb.setTextColor(Color.parseColor("#9e9e9e"));
        dmpositiontextc.setTextColor(Color.parseColor("#9e9e9e"));
        dmpositiontextd.setTextColor(Color.parseColor("#9e9e9e"));
        dmpositiona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmpositiona.setStrokeColor(Color.parseColor(main.Appcolor));
                dmpositionb.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositionc.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiond.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiontexta.setTextColor(Color.parseColor(main.Appcolor));
                dmpositiontextb.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextc.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextd.setTextColor(Color.parseColor("#9e9e9e"));
                dmposition = "auto";
            }
        });
        dmpositionb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmpositionb.setStrokeColor(Color.parseColor(main.Appcolor));
                dmpositiona.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositionc.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiond.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiontextb.setTextColor(Color.parseColor(main.Appcolor));
                dmpositiontexta.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextc.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextd.setTextColor(Color.parseColor("#9e9e9e"));
                dmposition = "top";
            }
        });
        dmpositionc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmpositionc.setStrokeColor(Color.parseColor(main.Appcolor));
                dmpositionb.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiona.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiond.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiontextc.setTextColor(Color.parseColor(main.Appcolor));
                dmpositiontextb.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontexta.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextd.setTextColor(Color.parseColor("#9e9e9e"));
                dmposition = "center";
            }
        });
        dmpositiond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dmpositiond.setStrokeColor(Color.parseColor(main.Appcolor));
                dmpositionb.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositionc.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiona.setStrokeColor(Color.parseColor("#9e9e9e"));
                dmpositiontextd.setTextColor(Color.parseColor(main.Appcolor));
                dmpositiontextb.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontextc.setTextColor(Color.parseColor("#9e9e9e"));
                dmpositiontexta.setTextColor(Color.parseColor("#9e9e9e"));
                dmposition = "bottom";
            }
        });

        dmlayouta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOutSlideDown(dmlayouta,300,true);
                showdm = false;
            }
        });
        senDm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(activity);
                Toasty.warning(context, "正在发送中...", Toast.LENGTH_SHORT, true).show();
                EditText dmtextedit = findViewById(R.id.dmtextedit);
                String dmtext = String.valueOf(dmtextedit.getText());
                if (dmtext != null && !dmtext.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The danmaku is stamped with the player's current position in
                        // milliseconds, together with the chosen size, colour and position.
                        RequestBody requestBody = new FormBody.Builder().add("vodId", vod_id).add("user", index.USER_ID).add("text",dmtext).add("size", String.valueOf(colorsize)).add("color", checkColor).add("position", dmposition).add("time",String.valueOf(exoPlayer.getCurrentPosition())).build();
                        Request request = new Request.Builder().post(requestBody).url(main.API + "api.php?type=sendDm").build();
                        call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                runOnUiThread(() -> {
                                    Toasty.error(context, "发送失败！检查网络是否链接", Toast.LENGTH_SHORT, true).show();
                                });
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // Any HTTP response clears the text, closes the panel and shows
                                // the server's reply. The danmaku is then drawn locally without
                                // waiting for a reload.
                                String ret = response.body().string();
                                runOnUiThread(() -> {
                                    dmtextedit.setText("");
                                    AnimationUtils.fadeOutSlideDown(dmlayouta,300,true);
                                    showdm = false;
                                    Toasty.success(context, ret, Toast.LENGTH_SHORT, true).show();
                                    // The two integer arguments per position are the same pairs
                                    // initDmlist uses for server danmaku (auto 3,0; top 0,1;
                                    // center 1,3; bottom 2,2), so both paths must change together.
                                    if (dmposition.contains("auto")) {
                                        //默认
                                        danmview.addDanmu(dmtext, colorsize, Color.parseColor(checkColor), 3, 0, exoPlayer.getCurrentPosition());
                                    } else if (dmposition.contains("top")) {
                                        danmview.addDanmu(dmtext, colorsize, Color.parseColor(checkColor), 0, 1, exoPlayer.getCurrentPosition());
                                    } else if (dmposition.contains("center")) {
                                        danmview.addDanmu(dmtext, colorsize, Color.parseColor(checkColor), 1, 3, exoPlayer.getCurrentPosition());
                                    } else if (dmposition.contains("bottom")) {
                                        danmview.addDanmu(dmtext, colorsize, Color.parseColor(checkColor), 2, 2, exoPlayer.getCurrentPosition());
                                    }
                                });
                            }
                        });
                    }
                });
                }else {
                    Toasty.warning(context, "请输入弹幕内容！", Toast.LENGTH_SHORT, true).show();
                }
            }
        });
        // Both text buttons open the same input panel and set showdm, so back can close it.
        dmkgtext = findViewById(R.id.dmkgtext);
        dmkgtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeInSlideUp(dmlayouta,300,true);
                showdm = true;
            }
        });
        dmkgtextb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeInSlideUp(dmlayouta,300,true);
                showdm = true;
            }
        });
    }

    /**
     * Hides the soft keyboard. When nothing has focus, a fresh View stands in so there is always a
     * view to ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Density scaling truncated toward zero. At density 2.625, 10 dp gives 26.25 and returns 26;
     * at 2.0, 230 dp gives 460.
     */
    public static int dpToPx(int dp,Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
    /**
     * Applies fixed danmaku settings (15 lines, speed 6, 5000 ms fixed display) and starts the
     * view. setScreenMode calls it again on every mode change.
     */
    public static void initDm(Context context) {
        danmview.setMaxLines(15); // 设置最大屏幕显示行数
        danmview.setScrollSpeed(6); // 滚动弹幕速度
        danmview.setFixedDuration(5000); // 固定弹幕时长(ms)
        danmview.setDensityFactor(2);// 设置弹幕视图的密度因子
        danmview.start();
    }

    /**
     * Waits until playback first becomes ready, then queues every server danmaku once. It checks
     * vodplayercode every 500 ms; entries with an unknown position or bad colour are skipped.
     */
    public static void initDmlist(JSONArray dmlist){
        Runnable dmwhile = new Runnable() {
            @Override
            public void run() {
                if (vodplayercode){
                    if (dmlist!=null){
                    if (dmlist.length()>0){
                        for (int i=0;i<dmlist.length();i++){
                            try {
                                JSONObject dm = new JSONObject(dmlist.optString(i));
                                // Each entry is scheduled at the current wall-clock time plus its
                                // dm_time offset. Example: dm_time 3000 when the loop fires gives
                                // now + 3000.
                                long ys = System.currentTimeMillis() + dm.optLong("dm_time");
                                if (dm.optString("position").trim().contains("top")) {
                                    //顶部
                                    danmview.addDanmu(dm.optString("dm_text"), dm.optInt("dm_size"), Color.parseColor(dm.optString("dm_color")), 0, 1, ys);
                                } else if (dm.optString("position").trim().contains("center")) {
                                    //居中
                                    danmview.addDanmu(dm.optString("dm_text"), dm.optInt("dm_size"), Color.parseColor(dm.optString("dm_color")), 1, 3, ys);
                                } else if (dm.optString("position").trim().contains("bottom")) {
                                    //底部
                                    danmview.addDanmu(dm.optString("dm_text"), dm.optInt("dm_size"), Color.parseColor(dm.optString("dm_color")), 2, 2, ys);
                                } else if (dm.optString("position").trim().contains("auto")) {
                                    //默认
                                    danmview.addDanmu(dm.optString("dm_text"), dm.optInt("dm_size"), Color.parseColor(dm.optString("dm_color")), 3, 0, ys);
                                }
                            }catch ( JSONException ignored){}
                        }
                    }
                    }
                    // After one successful pass the loop is not re-posted, so the list is added
                    // only once.
                    handler.removeCallbacks(this);
                    index.log("开始播放了，结束检测，准备弹幕！...");
                }else {
                    // Not ready yet, so it checks again in 500 ms.
                    handler.postDelayed(this, 500);
                }
                index.log("循环检测播放中...");
            }
        };
        handler.post(dmwhile);
    }

    /**
     * Loads the title's details, sources, recommendations and danmaku, then builds the episode
     * lists and starts the first resolution. Without a name, id and picture the activity closes. A
     * failed request or bad JSON also closes it.
     */
    public static void initVodinfo(Context context){
        AnimationUtils.fadeIn(realtimeblurview,500,true);
        if (vod_name!=null&&vod_id!=null&&vod_pic!=null){
            // The lists start empty on each call, so the index in vod_lx matches the index in
            // vod_xj.
            vod_lx = new ArrayList<>();
            vod_xj = new ArrayList<>();
            vod_player_xj = new ArrayList<>();
            //set vod desc...
            vod_desc_title.setText(vod_name);
            vod_title.setText(vod_name);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //set vod info...
                    Request request = new Request.Builder().get().url(main.API + "api.php?type=getVodinfo&id=" + vod_id).build();
                    call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            handler.post(() -> {
                                Toasty.error(context, "接口请求异常，请重试！", Toasty.LENGTH_SHORT, true).show();
                                ((Activity) context).finish();
                            });
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            try {
                                JSONObject vodinfo = new JSONObject(response.body().string());
                                // vod_player arrives as a nested JSON string and is parsed again
                                // to reach its list array.
                                JSONObject vod_player_obj = new JSONObject(vodinfo.optString("vod_player"));
                                JSONArray vodlist = vod_player_obj.optJSONArray("list");
                                JSONArray vodtj = vodinfo.optJSONArray("rand_vod");
                                JSONArray dmlist = vodinfo.optJSONArray("dm_list");
                                // Recommendations fill a 3-column grid only when rand_vod has
                                // entries; otherwise that list is left as it was.
                                if (vodtj!=null){
                                    if (vodtj.length()>0){
                                        List<list_vod> vods = new ArrayList<>();
                                        JSONObject vodjsj;
                                        for (int i=0;i<vodtj.length();i++){
                                            vodjsj = new JSONObject(vodtj.optString(i));
                                            list_vod list_vod = new list_vod(vodjsj.optString("vod_name"),vodjsj.optString("vod_pic"),vodjsj.optString("vod_remarks"),vodjsj.optString("vod_id"));
                                            vods.add(list_vod);
                                        }
                                        handler.post(()->{
                                            tjvodadapter tjvodadapter = new tjvodadapter(context,vods,-1,2);
                                            recxgtjlist.setAdapter(tjvodadapter);
                                            recxgtjlist.setLayoutManager(new GridLayoutManager(context,3));
                                        });
                                    }
                                }
                                handler.post(() -> {
                                    Glide.with(descImg).load(vodinfo.optString("vod_pic")).apply(new RequestOptions()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(descImg);
                                    descImg.setAlpha(0.1f);
                                    biaoti.setText(vod_name);
                                    yanyuan.setText("演员：" + vodinfo.optString("vod_actor"));
                                    zhuangtai.setText("状态：" + vodinfo.optString("vod_remarks"));
                                    yuyan.setText("语言：" + vodinfo.optString("vod_lang"));
                                    fenlei.setText("分类：" + vodinfo.optString("vod_class"));
                                    jianjie.setText("简介：" + vodinfo.optString("vod_blurb"));
                                });
                                if (vodlist!=null){
                                    JSONObject jsURL;
                                    String ps;
                                    if (vodlist.length()>0){
                                        List<list_bfy> bflist = new ArrayList<>();
                                        for (int i=0;i<vodlist.length();i++){
                                            jsURL = new JSONObject(vodlist.optString(i));
                                            ps = jsURL.optString("ps");
                                            // Entries without a ps label are left out of vod_lx
                                            // and vod_xj. list_bfy keeps the raw array index i.
                                            if (ps!=null&&ps!=""){
                                                vod_lx.add(ps);
                                                vod_xj.add(jsURL.optString("url"));
                                                bflist.add(new list_bfy(ps,i));
                                            }
                                        }
                                        handler.post(() -> {
                                            AnimationUtils.fadeOut(realtimeblurview,500,true);
                                            //set vod url and read read position...
                                            String[] urls = vod_xj.get(0).split("#");
                                            List<list_vodxj> vodxj = new ArrayList<>();
                                            List<list_downxj> downxj = new ArrayList<>();
                                            vod_player_xjname = new ArrayList<>();
                                            String xj[];
                                            for (int i=0;i<urls.length;i++){
                                                // $ is escaped because split takes a regex, where an
                                                // unescaped $ would match end of input.
                                                xj = urls[i].split("\\$");
                                                vod_player_xj.add(xj[1]);
                                                vodxj.add(new list_vodxj(xj[0],xj[1],i));
                                                downxj.add(new list_downxj(xj[0],xj[1],i));
                                                vod_player_xjname.add(xj[0]);
                                            }
                                            // The same vodxj list backs three adapters: the
                                            // horizontal strip, the 3-column sheet and the
                                            // download grid. setJXplayer refreshes all of them
                                            // when the episode changes.
                                            vodxjadapter vod_xjlistAdapter = new vodxjadapter(vodxj,context, Color.parseColor("#f5f5f5"),Color.parseColor("#2c2c2c"),"auto");
                                            vod_xjlist.setAdapter(vod_xjlistAdapter);
                                            vod_xjlist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                            vodxjadapter xjsvodlistAdapter = new vodxjadapter(vodxj,context,Color.parseColor("#f5f5f5"),Color.parseColor("#2c2c2c"),"max");
                                            xjsvodlist.setAdapter(xjsvodlistAdapter);
                                            xjsvodlist.setLayoutManager(new GridLayoutManager(context,3));
                                            downxjadapter downxjadapter = new downxjadapter(downxj,context,Color.parseColor("#f5f5f5"),Color.parseColor("#2c2c2c"),"max");
                                            hcvodlist.setAdapter(downxjadapter);
                                            hcvodlist.setLayoutManager(new GridLayoutManager(context,2));
                                            // The source label shows the episode count, for
                                            // example a label plus "(24集)" for 24 episodes.
                                            vodplayerlx.setText(vod_lx.get(0) + "(" + urls.length + "集)");
                                            // xjposition, which may come from the history file,
                                            // picks both the title and the address, so it must be
                                            // a valid index into the split list.
                                            jname = vodxj.get(xjposition).getXj_title();
                                            // When the ad dialog was shown, the episode is
                                            // prepared and seeked but left paused.
                                            if (!showadToast){
                                                setJXplayer(vod_player_xj.get(xjposition), context,playertime,true);
                                            }else {
                                                setJXplayer(vod_player_xj.get(xjposition), context,playertime,false);
                                            }
                                            vodxjadapter xuanjilistAdapter = new vodxjadapter(vodxj,context,Color.parseColor("#424242"),Color.parseColor("#ffffff"),"max");
                                            xuanjilist.setAdapter(xuanjilistAdapter);
                                            xuanjilist.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                                            bfqadapter bfqadapter = new bfqadapter(bflist,context);
                                            bfylist.setAdapter(bfqadapter);
                                            bfylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                            // Server danmaku are queued only when dm_list has
                                            // entries; initDmlist then waits for playback to be
                                            // ready.
                                            if (dmlist!=null){
                                                if (dmlist.length()>0){
                                                    initDmlist(dmlist);
                                                }
                                            }
                                        });
                                    }else {
                                        // An empty source list shows an error and closes the
                                        // screen.
                                        handler.post(() -> {
                                            Toasty.error(context, "该视频无播放器！请联系管理员添加！", Toast.LENGTH_LONG, true).show();
                                            ((Activity) context).finish();
                                        });
                                    }
                                }
                            } catch (JSONException ignored) {
                                handler.post(() -> {
                                    Toasty.error(context, "视频信息有误！无法获取！", Toast.LENGTH_SHORT, true).show();
                                    ((Activity) context).finish();
                                });
                            }
                        }
                    });
                }
            });
        }else {
            Toasty.error(context, "视频信息有误！无法获取！", Toast.LENGTH_SHORT, true).show();
            ((Activity) context).finish();
        }
    }

    /**
     * Resolves an episode address through the jx endpoint and loads the result. It shows the
     * resolving overlay, pauses or creates the player, and re-highlights the episode lists at
     * xjposition. On success it seeks to lstime when non-zero, then plays or stays paused
     * according to playcode.
     */
    public static void setJXplayer(String vodurl,Context context, long lstime, boolean playcode) {
        jxlayout.setVisibility(View.VISIBLE);
        if (exoPlayer!=null){
            exoPlayer.pause();
        }else {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(context);
            defaultMediaSourceFactory.setDataSourceFactory(dataSourceFactory);
            exoPlayer = new ExoPlayer.Builder(context, renderersFactory).setMediaSourceFactory(defaultMediaSourceFactory).build();
            exoPlayer.prepare();
        }
        // Refreshing the three episode adapters lets them redraw their highlight for the new
        // xjposition, and each list scrolls so that episode is visible.
        if (xjsvodlist!=null){
            xjsvodlist.getAdapter().notifyDataSetChanged();
            xjsvodlist.smoothScrollToPosition(xjposition);
        }
        if (xuanjilist.getAdapter()!=null){
            xuanjilist.getAdapter().notifyDataSetChanged();
            xuanjilist.smoothScrollToPosition(xjposition);
        }
        if (vod_xjlist.getAdapter()!=null){
            vod_xjlist.getAdapter().notifyDataSetChanged();
            vod_xjlist.smoothScrollToPosition(xjposition);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url(main.API + "api.php?type=jx&vodurl=" + Uri.encode(vodurl)+"&vodid="+vod_id).build();
                call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.post(() -> Toasty.error(context, "解析接口异常，请重试！", Toasty.LENGTH_SHORT, true).show());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            JSONObject jsonObjectok = new JSONObject(response.body().string());
                            String url = jsonObjectok.optString("url");
                            if (!url.isEmpty() && !url.equals("null")) {
                                // VodUrl keeps the last resolved media address.
                                VodUrl = url;
                                handler.post(() -> {
                                        jxlayout.setVisibility(View.GONE);
                                        // The new item replaces the current one and is prepared
                                        // before any seek, so the seek applies to the new media.
                                        exoPlayer.pause();
                                        MediaItem mediaItem = MediaItem.fromUri(url);
                                        exoPlayer.setMediaItem(mediaItem);
                                        exoPlayer.prepare();
                                        // lstime 0 means start from the beginning. A resume such
                                        // as 125000 jumps to 2:05.
                                        if (lstime!=0){
                                            exoPlayer.seekTo(lstime);
                                        }
                                        // playercode and both icons are set together here, so
                                        // later toggles start from the right state.
                                        if (playcode){
                                            exoPlayer.play();
                                            vodstopb.setImageResource(R.mipmap.vod_stop);
                                            vodstopa.setImageResource(R.mipmap.vod_stop);
                                            playercode = true;
                                        }else {
                                            exoPlayer.pause();
                                            vodstopb.setImageResource(R.mipmap.vod_start);
                                            vodstopa.setImageResource(R.mipmap.vod_start);
                                            playercode = false;
                                        }
                                });
                            } else {
                                handler.post(() -> {
                                    index.log("vodid = " + vod_id + " | url = " + vodurl);
                                    jxlayout.setVisibility(View.GONE);
                                    Toasty.error(context, "解析视频失败，请重试！", Toasty.LENGTH_SHORT, true).show();
                                });
                            }
                        } catch (JSONException ignored) {
                            handler.post(() -> {
                                jxlayout.setVisibility(View.GONE);
                                Toasty.error(context, "解析视频失败，请重试！", Toasty.LENGTH_SHORT, true).show();
                            });
                        }
                    }
                });
            }
        });
    }


    /**
     * Binds every view used on this screen to the static fields. It must run before setTool,
     * setColors, setExplayers and the static helpers, all of which use these fields directly.
     */
    private void setID() {
        liketext = findViewById(R.id.liketext);
        likeimg = findViewById(R.id.likeimg);
        fxtext = findViewById(R.id.fxtext);
        smartcomment = findViewById(R.id.smartcomment);
        hftatext = findViewById(R.id.hftatextview);
        sendcommentlayoutsub = findViewById(R.id.sendcommentlayoutsub);
        closesendimgsub = findViewById(R.id.closesendimgsub);
        sendcommentbtnsub = findViewById(R.id.sendcommentbtnsub);
        sendcommenteditsub = findViewById(R.id.sendcommenteditsub);
        sendcommentTextInputLayoutsub = findViewById(R.id.sendcommentTextInputLayoutsub);
        myicon = findViewById(R.id.myicon);
        sendcommentposilayout = findViewById(R.id.sendcommentposilayout);
        voddesclt = findViewById(R.id.voddesclt);
        commentlayoutt = findViewById(R.id.commentlayoutt);
        qhjj = findViewById(R.id.qhjj);
        showcommentroot = findViewById(R.id.showcommentroot);
        showcomment = findViewById(R.id.showcomment);
        commentcountView = findViewById(R.id.commentcountView);
        commentlists = findViewById(R.id.commentlist);
        sendcommentlayout = findViewById(R.id.sendcommentlayout);
        sendcommentedit = findViewById(R.id.sendcommentedit);
        sendcommentTextInputLayout = findViewById(R.id.sendcommentTextInputLayout);
        sendcommentbtn = findViewById(R.id.sendcommentbtn);
        closesendimg = findViewById(R.id.closesendimg);
        showxjlay = findViewById(R.id.showxjlay);
        xjlayout = findViewById(R.id.xjlayout);
        closexjlayout = findViewById(R.id.closexjlayout);
        xjsvodlist = findViewById(R.id.xjsvodlist);
        hclayout = findViewById(R.id.hclayout);
        hcvodlist = findViewById(R.id.hcvodlist);
        huancunvod = findViewById(R.id.huancunvod);
        jianjiel = findViewById(R.id.jianjiel);
        jianjielayout = findViewById(R.id.jianjielayout);
        jianjie = findViewById(R.id.jianjie);
        descImg = findViewById(R.id.descImg);
        biaoti = findViewById(R.id.biaoti);
        yanyuan = findViewById(R.id.yanyuan);
        zhuangtai = findViewById(R.id.zhuangtai);
        yuyan = findViewById(R.id.yuyan);
        fenlei = findViewById(R.id.fenlei);
        cuigeng = findViewById(R.id.cuigeng);
        dmkgb = findViewById(R.id.dmkgb);
        dmkgtextb = findViewById(R.id.dmkgtextb);
        dmbcard = findViewById(R.id.dmbcard);
        dmkgtext = findViewById(R.id.dmkgtext);
        dmlayouta = findViewById(R.id.dmlayouta);
        dmlayoutb = findViewById(R.id.dmlayoutb);
        dmpositiontexta = findViewById(R.id.dmpositiontexta);
        dmpositiontextb = findViewById(R.id.dmpositiontextb);
        dmpositiontextc = findViewById(R.id.dmpositiontextc);
        dmpositiontextd = findViewById(R.id.dmpositiontextd);
        dmpositiona = findViewById(R.id.dmpositiona);
        dmpositionb = findViewById(R.id.dmpositionb);
        dmpositionc = findViewById(R.id.dmpositionc);
        dmpositiond = findViewById(R.id.dmpositiond);
        dmzta = findViewById(R.id.dmzta);
        dmztb = findViewById(R.id.dmztb);
        dmztc = findViewById(R.id.dmztc);
        colorlist = findViewById(R.id.colorlist);
        senDm = findViewById(R.id.senDm);
        shadowb = findViewById(R.id.shadowb);
        shadowa = findViewById(R.id.shadowa);
        controlbottomlayout = findViewById(R.id.controlbottomlayout);
        danmview = findViewById(R.id.danmview);
        realtimeblurview = findViewById(R.id.realtimeblurview);
        recxgtjlist = findViewById(R.id.recxgtjlist);
        huanyuanclick = findViewById(R.id.huanyuanclick);
        closebfy = findViewById(R.id.closebfy);
        bfylayout = findViewById(R.id.bfylayout);
        bfylist = findViewById(R.id.bfylist);
        pxtext = findViewById(R.id.pxtext);
        vodxyj = findViewById(R.id.vodxyj);
        xuanjilayout = findViewById(R.id.xuanjilayout);
        xuanjilist = findViewById(R.id.xuanjilist);
        clickbeisua = findViewById(R.id.clickbeisua);
        clickbeisub = findViewById(R.id.clickbeisub);
        clickbeisuc = findViewById(R.id.clickbeisuc);
        clickbeisud = findViewById(R.id.clickbeisud);
        clickbeisue = findViewById(R.id.clickbeisue);
        beisulayout = findViewById(R.id.beisulayout);
        vodstopb = findViewById(R.id.vodstopb);
        vodstopa = findViewById(R.id.vodstopa);
        jxlayout = findViewById(R.id.jxlayout);
        jxtext = findViewById(R.id.jxtext);
        jxloading = findViewById(R.id.jxloading);
        vodplayerlx = findViewById(R.id.vodplayerlx);
        vod_xjlist = findViewById(R.id.vod_xjlist);
        voddesclayout = findViewById(R.id.voddesclayout);
        vod_desc_title = findViewById(R.id.vod_desc_title);
        player_hy_text = findViewById(R.id.player_hy_text);
        player_cg_text = findViewById(R.id.player_cg_text);
        player_hc_text = findViewById(R.id.player_hc_text);
        player_fx_text = findViewById(R.id.player_fx_text);
        player_hy_img = findViewById(R.id.player_hy_img);
        player_cg_img = findViewById(R.id.player_cg_img);
        player_hc_img = findViewById(R.id.player_hc_img);
        player_fx_img = findViewById(R.id.player_fx_img);
        vod_title = findViewById(R.id.vod_title);
        controlb = findViewById(R.id.controlb);
        vodqp = findViewById(R.id.vodqp);
        kjcard = findViewById(R.id.kjcard);
        kjtext = findViewById(R.id.kjtext);
        kjimg = findViewById(R.id.kjimg);
        seektext = findViewById(R.id.seektext);
        huanchonglayout = findViewById(R.id.huanchonglayout);
        buffertext = findViewById(R.id.buffertext);
        loadimg = findViewById(R.id.loadimg);
        controla_header = findViewById(R.id.controla_header);
        controla = findViewById(R.id.controla);
        qplayout = findViewById(R.id.qplayout);
        vodprogress = findViewById(R.id.vodprogress);
        vodtime = findViewById(R.id.vodtime);
        vodbeisu = findViewById(R.id.vodbeisu);
        vodxuanji = findViewById(R.id.vodxuanji);
    }
    /*
        setColors
    */
    private void setColors() {
        ((ImageView) findViewById(R.id.dmkg)).setColorFilter(Color.parseColor(main.ImgColor));
        ((ImageView) findViewById(R.id.closehclayout)).setColorFilter(Color.parseColor(main.ImgColor));

        // Theme colours come from main as colour strings. Color.parseColor throws on a malformed
        // string, so each value must be a valid colour such as #RRGGBB.
        closexjlayout.setColorFilter(Color.parseColor(main.ImgColor));
        dmkgb.setColorFilter(Color.parseColor(main.ImgColor));
        senDm.setColorFilter(Color.parseColor(main.ImgColor));
        closebfy.setColorFilter(Color.parseColor(main.ImgColor));
        jxtext.setTextColor(Color.parseColor(main.loadimgtextcolor));
        jxloading.setColorFilter(Color.parseColor(main.loadimgcolor));
        player_hy_img.setColorFilter(Color.parseColor(main.ImgColor));
        player_cg_img.setColorFilter(Color.parseColor(main.ImgColor));
        player_hc_img.setColorFilter(Color.parseColor(main.ImgColor));
        player_fx_img.setColorFilter(Color.parseColor(main.ImgColor));
        player_hy_text.setTextColor(Color.parseColor(main.TextColor));
        player_cg_text.setTextColor(Color.parseColor(main.TextColor));
        player_hc_text.setTextColor(Color.parseColor(main.TextColor));
        player_fx_text.setTextColor(Color.parseColor(main.TextColor));

        // The speed-up badge is shown semi-transparent over the video.
        kjcard.setAlpha(0.65f);
        kjimg.setColorFilter(Color.parseColor(main.ImgColor));
        kjtext.setTextColor(Color.parseColor(main.TextColor));
        seektext.setTextColor(Color.parseColor(main.TextColor));
        loadimg.setColorFilter(Color.parseColor(main.loadimgcolor));
        buffertext.setTextColor(Color.parseColor(main.loadimgtextcolor));
    }

    /**
     * Wires the screen's buttons and panels: share, details/comments tabs, episode and download
     * sheets, catch-up request, danmaku switch, sources, list order, next episode, speed panel,
     * play/pause, exit, speed choices and the seek bar. Each panel's open flag feeds onKeyDown.
     */
    private void setTool() {
        fxtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareText(player.this, index.FX_TEXT, "选择分享应用");
            }
        });
        // The details tab and the comment tab switch with each other: the chosen title goes dark
        // at 16 and the other grey at 14, and only the matching content is shown.
        qhjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qhjj.setTextColor(Color.parseColor("#2c2c2c"));
                qhjj.setTextSize(16);
                commentcountView.setTextColor(Color.parseColor("#9e9e9e"));
                commentcountView.setTextSize(14);
                sendcommentposilayout.setVisibility(View.GONE);
                voddesclt.setVisibility(View.VISIBLE);
                commentlayoutt.setVisibility(View.GONE);
            }
        });
        commentcountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentcountView.setTextColor(Color.parseColor("#2c2c2c"));
                commentcountView.setTextSize(16);
                qhjj.setTextColor(Color.parseColor("#9e9e9e"));
                qhjj.setTextSize(14);
                sendcommentposilayout.setVisibility(View.VISIBLE);
                voddesclt.setVisibility(View.GONE);
                commentlayoutt.setVisibility(View.VISIBLE);
            }
        });

        showxjlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeInSlideUp(xjlayout,300,true);
                showxjlayout = true;
            }
        });
        xjlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOutSlideDown(xjlayout,300,true);
                showxjlayout = false;
            }
        });
        closexjlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOutSlideDown(xjlayout,300,true);
                showxjlayout = false;
            }
        });
        hclayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOutSlideDown(hclayout,300,true);
                showhclayout = false;
            }
        });
        huancunvod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeInSlideUp(hclayout,300,true);
                showhclayout = true;
            }
        });
        findViewById(R.id.closehclayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOutSlideDown(hclayout,300,true);
                showhclayout = false;
            }
        });

        jianjielayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showjianjie = false;
                AnimationUtils.fadeOutSlideDown(jianjielayout,200,true);
            }
        });
        jianjiel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeInSlideUp(jianjielayout,300,true);
                showjianjie = true;
            }
        });
        cuigeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.showProgress(player.this,"正在提交催更...");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sends only the title name. The catch-up request is not tied to vod_id.
                        RequestBody requestBody = new FormBody.Builder().add("vod_name",vod_name).build();
                        Request request = new Request.Builder().post(requestBody).url(main.API + "api.php?type=postCg").build();
                        call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                runOnUiThread(() -> {
                                    Toasty.error(player.this,"催更失败！网络链接失败！",Toasty.LENGTH_SHORT,true).show();
                                    ProgressDialogUtil.dismissProgress();
                                });
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // The body is closed without being read, so any HTTP response,
                                // whatever its status, counts as success.
                                response.close();
                                runOnUiThread(() -> {
                                    Toasty.success(player.this,"催更成功！",Toasty.LENGTH_SHORT,true).show();
                                    ProgressDialogUtil.dismissProgress();
                                });
                            }
                        });
                    }
                });
            }
        });


        dmbcard.setAlpha(0.5f);
        dmkgimg = findViewById(R.id.dmkg);
        // Both danmaku switches flip the same dmkg flag and update both icons, so the portrait and
        // landscape switches always agree.
        dmkgimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dmkg) {
                    dmkgb.setImageResource(R.mipmap.dmg);
                    dmkgtextb.setVisibility(View.GONE);
                    dmkgimg.setImageResource(R.mipmap.dmg);
                    dmkgtext.setVisibility(View.GONE);
                    danmview.setVisibility(View.GONE);
                    dmkg = false;
                } else {
                    dmkgb.setImageResource(R.mipmap.dmk);
                    dmkgtextb.setVisibility(View.VISIBLE);
                    danmview.setVisibility(View.VISIBLE);
                    dmkgimg.setImageResource(R.mipmap.dmk);
                    dmkgtext.setVisibility(View.VISIBLE);
                    dmkg = true;
                }
            }
        });
        dmkgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dmkg) {
                    dmkgimg.setImageResource(R.mipmap.dmg);
                    dmkgtext.setVisibility(View.GONE);
                    dmkgb.setImageResource(R.mipmap.dmg);
                    dmkgtextb.setVisibility(View.GONE);
                    danmview.setVisibility(View.GONE);
                    dmkg = false;
                } else {
                    dmkgimg.setImageResource(R.mipmap.dmk);
                    dmkgtext.setVisibility(View.VISIBLE);
                    danmview.setVisibility(View.VISIBLE);
                    dmkgb.setImageResource(R.mipmap.dmk);
                    dmkgtextb.setVisibility(View.VISIBLE);
                    dmkg = true;
                }
            }
        });


        huanyuanclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showhy = true;
                AnimationUtils.fadeInSlideUp(bfylayout,200,true);
            }
        });
        closebfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showhy = false;
                AnimationUtils.fadeOutSlideDown(bfylayout,200,true);
            }
        });
        bfylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showhy = false;
                AnimationUtils.fadeOutSlideDown(bfylayout,200,true);
            }
        });


        pxtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse order uses reverseLayout together with stackFromEnd so the list still
                // fills from the top. Either way it scrolls to the current episode.
                if (ispx) {
                    // 设置为倒序
                    LinearLayoutManager layoutManager = new LinearLayoutManager(player.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    layoutManager.setReverseLayout(true);
                    layoutManager.setStackFromEnd(true);
                    xuanjilist.setLayoutManager(layoutManager);
                    xuanjilist.smoothScrollToPosition(xjposition);
                    pxtext.setText("反转");
                    ispx = false;
                } else {
                    // 设置为正序
                    LinearLayoutManager layoutManager = new LinearLayoutManager(player.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    layoutManager.setReverseLayout(false);
                    layoutManager.setStackFromEnd(false);
                    xuanjilist.setLayoutManager(layoutManager);
                    xuanjilist.smoothScrollToPosition(xjposition);
                    pxtext.setText("正序");
                    ispx = true;
                }
            }
        });
        vodxyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index.log(xjposition+" or "+vod_player_xj.size());
                // Same guard as the ended listener: at the last index only a toast appears;
                // otherwise it advances one episode and resolves it from the start with autoplay.
                if (xjposition ==(vod_player_xj.size()-1)) {
                    Toasty.error(player.this, "没有下一集了哦！", Toasty.LENGTH_SHORT, true).show();
                }else {
                    xjposition = xjposition + 1;
                    jname = vod_player_xjname.get(xjposition);
                    setJXplayer(vod_player_xj.get(xjposition),player.this,0L,true);
                }
            }
        });
        xuanjilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOut(xuanjilayout, 400, true);
                showxuanji = false;
            }
        });
        vodxuanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showxuanji) {
                    AnimationUtils.fadeOut(xuanjilayout,400,true);
                    showxuanji = false;
                } else {
                    AnimationUtils.fadeIn(xuanjilayout,400,true);
                    showxuanji = true;
                }
            }
        });
        vodbeisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showbeisu) {
                    AnimationUtils.fadeOut(beisulayout, 400, true);
                    showbeisu = false;
                } else {
                    AnimationUtils.fadeIn(beisulayout,400,true);
                    showbeisu = true;
                }
            }
        });
        vodstopa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both play buttons flip playercode and apply it through setplayercode, which also
                // swaps both icons.
                if (playercode) {
                    setplayercode(false);
                    playercode = false;
                } else {
                    setplayercode(true);
                    playercode = true;
                }
            }
        });
        vodstopb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playercode) {
                    setplayercode(false);
                    playercode = false;
                } else {
                    setplayercode(true);
                    playercode = true;
                }
            }
        });
        findViewById(R.id.shouqibeisu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOut(beisulayout, 400, true);
                showbeisu = false;
            }
        });
        beisulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOut(beisulayout, 400, true);
                showbeisu = false;
            }
        });findViewById(R.id.player_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button first leaves full screen if active; a second press finishes the
                // activity.
                if (vod_qp){
                    setScreenMode(player.this, false);
                    vod_qp = false;
                }else {
                    finish();
                }
            }
        });


        clickbeisua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each speed card sets ybs, applies it at once and gives only itself a 1 dp stroke
                // as the selection mark. The five speeds are 1.0, 1.25, 1.5, 2.0 and 3.0.
                ybs = 1.00f;
                exoPlayer.setPlaybackSpeed(ybs);
                clickbeisua.setStrokeWidth(dpToPx(1,player.this));
                clickbeisub.setStrokeWidth(dpToPx(0,player.this));
                clickbeisuc.setStrokeWidth(dpToPx(0,player.this));
                clickbeisud.setStrokeWidth(dpToPx(0,player.this));
                clickbeisue.setStrokeWidth(dpToPx(0,player.this));
            }
        });
        clickbeisub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ybs = 1.25f;
                exoPlayer.setPlaybackSpeed(ybs);
                clickbeisub.setStrokeWidth(dpToPx(1,player.this));
                clickbeisua.setStrokeWidth(dpToPx(0,player.this));
                clickbeisuc.setStrokeWidth(dpToPx(0,player.this));
                clickbeisud.setStrokeWidth(dpToPx(0,player.this));
                clickbeisue.setStrokeWidth(dpToPx(0,player.this));
            }
        });
        clickbeisuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ybs = 1.5f;
                exoPlayer.setPlaybackSpeed(ybs);
                clickbeisuc.setStrokeWidth(dpToPx(1,player.this));
                clickbeisua.setStrokeWidth(dpToPx(0,player.this));
                clickbeisub.setStrokeWidth(dpToPx(0,player.this));
                clickbeisud.setStrokeWidth(dpToPx(0,player.this));
                clickbeisue.setStrokeWidth(dpToPx(0,player.this));
            }
        });
        clickbeisud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ybs = 2.00f;
                exoPlayer.setPlaybackSpeed(ybs);
                clickbeisud.setStrokeWidth(dpToPx(1,player.this));
                clickbeisua.setStrokeWidth(dpToPx(0,player.this));
                clickbeisuc.setStrokeWidth(dpToPx(0,player.this));
                clickbeisub.setStrokeWidth(dpToPx(0,player.this));
                clickbeisue.setStrokeWidth(dpToPx(0,player.this));
            }
        });
        clickbeisue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ybs = 3.00f;
                exoPlayer.setPlaybackSpeed(ybs);
                clickbeisue.setStrokeWidth(dpToPx(1,player.this));
                clickbeisua.setStrokeWidth(dpToPx(0,player.this));
                clickbeisuc.setStrokeWidth(dpToPx(0,player.this));
                clickbeisub.setStrokeWidth(dpToPx(0,player.this));
                clickbeisud.setStrokeWidth(dpToPx(0,player.this));
            }
        });
        clickbeisua.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on a speed card picks the hold speed used while the player view is
                // pressed. It does not change the current speed.
                changanbeisu = 1.00f;
                Toasty.success(player.this, "已设置长按1.0倍速", Toasty.LENGTH_SHORT, true).show();
                return true;
            }
        });
        clickbeisub.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changanbeisu = 1.25f;
                Toasty.success(player.this, "已设置长按1.25倍速", Toasty.LENGTH_SHORT, true).show();
                return true;
            }
        });
        clickbeisuc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changanbeisu = 1.50f;
                Toasty.success(player.this, "已设置长按1.5倍速", Toasty.LENGTH_SHORT, true).show();
                return true;
            }
        });
        clickbeisud.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changanbeisu = 2.00f;
                Toasty.success(player.this, "已设置长按2.0倍速", Toasty.LENGTH_SHORT, true).show();
                return true;
            }
        });
        clickbeisue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changanbeisu = 3.00f;
                Toasty.success(player.this, "已设置长按3.0倍速", Toasty.LENGTH_SHORT, true).show();
                return true;
            }
        });


        // Animated GIFs for the resolving and buffering overlays.
        Glide.with(this).asGif().load(R.mipmap.jxloading).centerCrop().apply(new RequestOptions()).into(jxloading);
        Glide.with(this).asGif().load(R.mipmap.loading).centerCrop().apply(new RequestOptions()).into(loadimg);
        vodprogress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 更新进度条上的文本
                String text = formatMillisToHHMMSS(progress);
                // While dragging, the label shows the thumb position, for example 65000 as 01:05.
                seektext.setText(text);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback and sets okkuaijin so the 1 s updater stops moving the
                // thumb.
                seektext.setVisibility(View.VISIBLE);
                exoPlayer.pause();
                okkuaijin = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seektext.setVisibility(View.GONE);
                // On release it seeks to the thumb in milliseconds and always resumes playing.
                exoPlayer.seekTo(seekBar.getProgress());
                exoPlayer.play();
                okkuaijin = false;
            }
        });
    }
    /**
     * Applies play or pause and swaps both icons. The callers update playercode themselves.
     */
    private void setplayercode(boolean play) {
        if (exoPlayer != null) {
            if (play) {
                exoPlayer.play();
                vodstopa.setImageResource(R.mipmap.vod_stop);
                vodstopb.setImageResource(R.mipmap.vod_stop);
            } else {
                exoPlayer.pause();
                vodstopa.setImageResource(R.mipmap.vod_start);
                vodstopb.setImageResource(R.mipmap.vod_start);
            }
        }
    }
    /**
     * Adds gestures on the video: tap toggles the overlays, press-and-hold plays at changanbeisu
     * until the finger lifts, and the full-screen button switches mode.
     */
    private void setExplayers() {
        playerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!ischangan) {
                    kjcard.setVisibility(View.VISIBLE);
                    ischangan = true;
                    // Applied only on the first long-press callback. ischangan blocks repeats
                    // until release.
                    exoPlayer.setPlaybackSpeed(changanbeisu);
                }
                return true;
            }
        });

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playercontrol) {

                    shadowb.setVisibility(View.GONE);
                    shadowa.setVisibility(View.GONE);
                    vodstopb.setVisibility(View.GONE);
                    controla.setVisibility(View.GONE);
                    playercontrol = false;
                } else {
                    shadowb.setVisibility(View.VISIBLE);
                    shadowa.setVisibility(View.VISIBLE);
                    vodstopb.setVisibility(View.VISIBLE);
                    controla.setVisibility(View.VISIBLE);
                    playercontrol = true;
                }
            }
        });
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift after a hold, the badge hides and speed returns to ybs, the speed
                // picked in the panel.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ischangan) {
                        kjcard.setVisibility(View.GONE);
                        exoPlayer.setPlaybackSpeed(ybs);
                        ischangan = false;
                    }
                }
                // Returning false lets click and long-click handling still receive the touch
                // events.
                return false;
            }
        });
        vodqp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vod_qp) {
                    setScreenMode(player.this, false);
                    vod_qp = false;
                } else {
                    setScreenMode(player.this, true);
                    vod_qp = true;
                }
            }
        });
    }
    /**
     * Every second, copies the player's position and length to the seek bar and the time label,
     * except while the user is dragging.
     */
    private void updateprogressText() {
        Runnable progresshandler = new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null&&!okkuaijin) {
                    // 获取播放进度（毫秒）
                    long position = exoPlayer.getCurrentPosition();
                    // getDuration returns a negative value while the length is unknown, so it is
                    // clamped to 0 and the bar shows 0 until the media is ready.
                    long duration = Math.max(exoPlayer.getDuration(), 0);
                    // The bar uses int milliseconds, which covers lengths up to about 24.8 days.
                    vodprogress.setMax((int) duration);
                    vodprogress.setProgress((int) position);
                    String positiontt = formatMillisToHHMMSS(position);
                    String durationtt = formatMillisToHHMMSS(duration);
                    vodtime.setText(positiontt + "/" + durationtt);
                }
                // Re-posts itself every 1000 ms until onDestroy clears the handler.
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(progresshandler);
    }
    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up. 3725000 ms is 3725 s, giving 1
     * h, 2 min, 5 s and 01:02:05. 65000 gives 01:05.
     */
    public static String formatMillisToHHMMSS(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    /**
     * Switches between full-screen landscape and the 230 dp portrait player. It resizes the
     * player, overlays and danmaku panel, sets the orientation and updates the system bars. The
     * static view fields must already be bound.
     */
    public static void setScreenMode(Activity activity, boolean isLandscape) {
        // Danmaku settings are reapplied and the view restarted on every mode change.
        initDm(activity);
        ViewGroup.LayoutParams playerlay = qplayout.getLayoutParams();
        ViewGroup.LayoutParams bfyLP = controla.getLayoutParams();
        ViewGroup.LayoutParams bfyLP1 = controlb.getLayoutParams();
        ViewGroup.LayoutParams vodxjlistLP = jxlayout.getLayoutParams();
        ViewGroup.LayoutParams vodxjlistLP2 = dmlayoutb.getLayoutParams();

        if (activity == null) return;

        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        if (isLandscape) {
            // The landscape danmaku card appears only if the server switch enabled danmaku.
            if (setdmview){
                dmbcard.setVisibility(View.VISIBLE);
            }
            dmlayoutb.setAlpha(0.8f);
            voddesclayout.setVisibility(View.GONE);
            vodqp.setImageResource(R.mipmap.xp);
            vodbeisu.setVisibility(View.VISIBLE);
            vodxuanji.setVisibility(View.VISIBLE);
            controla_header.setPadding(dpToPx(10,activity),dpToPx(10,activity),dpToPx(10,activity),dpToPx(10,activity));
            controla.setPadding(0, 0, 0, 0);
            controlbottomlayout.setPadding(dpToPx(10,activity), 0,dpToPx(10,activity),dpToPx(30,activity));
            playerlay.height = ViewGroup.LayoutParams.MATCH_PARENT;
            vodxjlistLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bfyLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bfyLP1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // In landscape the danmaku input panel is 250 dp tall; portrait uses 450 dp.
            vodxjlistLP2.height = dpToPx(250,activity);
            // Orientation is forced rather than following the sensor, so the phone's rotation does
            // not undo the mode.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 全屏模式：隐藏状态栏和导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 设置沉浸式状态栏
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | // 粘性沉浸式
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // 隐藏状态栏
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // 布局延伸到状态栏区域
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // 布局延伸到导航栏区域
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
        } else {
            // Portrait closes the episode panel and clears both panel flags, because the episode
            // and speed buttons are hidden in this mode.
            dmbcard.setVisibility(View.GONE);
            dmlayoutb.setAlpha(1);
            AnimationUtils.fadeOut(xuanjilayout, 400, true);
            showxuanji = false;
            showbeisu = false;
            voddesclayout.setVisibility(View.VISIBLE);
            vodqp.setImageResource(R.mipmap.qp);
            vodbeisu.setVisibility(View.GONE);
            vodxuanji.setVisibility(View.GONE);
            controla_header.setPadding(dpToPx(10,activity),dpToPx(35,activity),dpToPx(10,activity),0);
            controlbottomlayout.setPadding(dpToPx(10,activity), 0,dpToPx(10,activity),dpToPx(10,activity));
            // The player and its overlay layers share one 230 dp height so the controls line up
            // with the video.
            playerlay.height = dpToPx(230,activity);
            bfyLP.height = dpToPx(230,activity);
            bfyLP1.height = dpToPx(230,activity);
            vodxjlistLP.height = dpToPx(230,activity);
            vodxjlistLP2.height = dpToPx(450,activity);
            controla.setPadding(0, 0, 0, 0);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 退出全屏模式：显示状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}

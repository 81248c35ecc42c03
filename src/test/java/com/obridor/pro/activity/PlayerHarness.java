/*
 * Gives every player test a local API server, a way to launch the player and pass its ad gate, and
 * waits that run Robolectric's paused main looper. The server is started once per class and its
 * URL kept in api. The @Before step puts main.API and the other static player state back before
 * each test, and the @After step destroys the activity. Tests call open or launch, then use
 * waitFor, idle, click and item to reach views and let posted work and background threads move on.
 */
package com.obridor.pro.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yinli.sspad.sdk.YLAdSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the API stand-in, launches the player as the app's other screens do, and waits on the fake clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerHarness {
    static Process server;
    /**
     * Keeps the server's URL, because some tests point main.API elsewhere and lockAds restores it
     * from here.
     */
    static String api;
    protected ActivityController<player> controller;
    protected player activity;

    @BeforeClass
    public static void startApi() throws Exception {
        server = startServer();
        api = main.API;
    }

    @AfterClass
    public static void stopApi() {
        server.destroy();
    }

    /** Starts stubs/api/server.js on a free port with the given NAME=value settings and points main.API at it. */
    static Process startServer(String... env) throws Exception {
        int port;
        // Port 0 asks the system for a free port, and the socket is closed so that node can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/api/server.js", String.valueOf(port)).redirectErrorStream(true);
        for (String pair : env) {
            // Each setting is split on '=': only the text between the first and second '=' becomes
            // the value.
            builder.environment().put(pair.split("=")[0], pair.split("=")[1]);
        }
        Process process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server prints its first line, which must start with "listening".
        String line = out.readLine();
        assertTrue("server did not start: " + line, line != null && line.startsWith("listening"));
        main.API = "http://127.0.0.1:" + port + "/";
        return process;
    }

    @Before
    public void lockAds() {
        main.API = api;
        main.AdUnLock = "no";
        // VodUrl is static, so it is cleared to keep waits from seeing the previous test's URL.
        player.VodUrl = null;
    }

    @After
    public void close() {
        // Tests also call this method partway through, so an activity that is already destroyed is
        // skipped.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens a video as another screen would, then passes the reward-ad gate with one watched ad. */
    protected player open(String id, String name) {
        launch(id, name);
        // Returns once a URL is set and ExoPlayer has a media item.
        waitFor(() -> player.VodUrl != null && player.exoPlayer.getCurrentMediaItem() != null);
        return activity;
    }

    /** Starts the player with a video's extras and passes the gate, without waiting for the video. */
    protected player launch(String id, String name) {
        Intent intent = new Intent().putExtra("vod_id", id).putExtra("vod_name", name).putExtra("vod_pic", main.API + "pic.png");
        controller = Robolectric.buildActivity(player.class, intent).setup();
        activity = controller.get();
        // Queues a watched-ad answer before the click, so the unlock-once click opens the gate.
        YLAdSdk.nextAnswerReward(true);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解锁本次");
        return activity;
    }

    /** The url ExoPlayer was given. */
    protected static String playing() {
        return player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    protected static void waitFor(BooleanSupplier done) {
        // Polls for up to 15 s of real time and fails the test with "timed out" after that.
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Each round moves the looper clock 10 ms and sleeps 5 ms of real time so the network
            // and player threads can progress.
            idle(10);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle(long ms) {
        // Runs every main-looper task that falls due within the next ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the first view under root whose text is the given one. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view with text " + text, view != null);
        view.performClick();
        idle(10);
    }

    protected static View find(View root, String text) {
        // Searches depth-first and returns the first TextView whose text matches exactly, or null
        // if there is none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out and returns the item view at position, ready to be clicked. */
    protected static View item(RecyclerView list, int position) {
        // Measures and lays out the list at 1080x1920 so its adapter binds visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The scroll takes effect only at the next layout, so the list is laid out a second time
        // before the row is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails if the row at that position was not bound.
        assertTrue("no item " + position, holder != null);
        return holder.itemView;
    }
}

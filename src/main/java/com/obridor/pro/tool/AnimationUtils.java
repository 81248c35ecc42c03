/*
 * Fades views in and out through View.animate(), optionally sliding by the view's height. Showing
 * makes the view VISIBLE at once and animates it to full alpha and zero offset. Hiding animates to
 * zero alpha, then sets GONE or INVISIBLE and restores alpha 1 and offset 0, so the view is hidden
 * by visibility alone. Every call cancels the running animation first, so the latest call wins.
 */
package com.obridor.pro.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimationUtils {
    //fromZero = true: 从透明(滑入时还从下方)开始；false: 从当前状态继续
    public static void fadeIn(View view, long duration, boolean fromZero) {
        show(view, duration, fromZero, false);
    }

    public static void fadeInSlideUp(View view, long duration, boolean fromZero) {
        show(view, duration, fromZero, true);
    }

    //setGone = true: 结束时 GONE；false: 结束时 INVISIBLE
    public static void fadeOut(View view, long duration, boolean setGone) {
        hide(view, duration, setGone, false);
    }

    public static void fadeOutSlideDown(View view, long duration, boolean setGone) {
        hide(view, duration, setGone, true);
    }

    private static void show(View view, long duration, boolean fromZero, boolean slide) {
        view.animate().cancel();
        if (fromZero) {
            view.setAlpha(0f);
            view.setTranslationY(slide ? distance(view) : 0f);
        }
        view.setVisibility(View.VISIBLE);
        // setListener(null) drops any listener left by an earlier hide, so that listener's end
        // handler cannot hide the view when this show finishes.
        view.animate().alpha(1f).translationY(0f).setDuration(duration).setListener(null).start();
    }

    private static void hide(View view, long duration, boolean setGone, boolean slide) {
        view.animate().cancel();
        view.animate().alpha(0f).translationY(slide ? distance(view) : view.getTranslationY()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    // A hide cut short by a later call sees cancel before end; this flag then
                    // stops it from hiding the view the new call is showing.
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!canceled) {
                            view.setVisibility(setGone ? View.GONE : View.INVISIBLE);
                            view.setAlpha(1f);
                            view.setTranslationY(0f);
                        }
                    }
                }).start();
    }

    //滑动距离：视图高度，未测量时用屏幕高度
    private static float distance(View view) {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}

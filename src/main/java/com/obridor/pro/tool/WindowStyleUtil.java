/*
 * Makes the status bar transparent and lays the window content underneath it, then switches the
 * status bar icons between dark and light. The constructor stores the window in a static field,
 * and setStatusBarStyle acts on that field. So the constructor must have run before
 * setStatusBarStyle is called, and the window constructed last is the one that is styled.
 */
package com.obridor.pro.tool;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowStyleUtil {
    private static Window window;

    //透明状态栏，内容延伸到状态栏下
    public WindowStyleUtil(Window window) {
        WindowStyleUtil.window = window;
        // Clears the translucent flag and draws the bar background through the window, so the
        // transparent colour set next is the one that shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // ORs in the layout flags so any system UI bits already set stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    //dark = true: 深色状态栏图标；false: 浅色图标
    public static void setStatusBarStyle(boolean dark) {
        // The light-status-bar flag exists only from API 23, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                // Setting the light-status-bar flag gives dark icons; clearing it gives light
                // icons. Other bits in flags stay as they were.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}

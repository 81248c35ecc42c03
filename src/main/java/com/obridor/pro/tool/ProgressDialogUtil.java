/*
 * Shows one modal progress dialog at a time: a spinner beside a line of text, built in code rather
 * than from a layout. The static dialog field is the only state, so showProgress always closes any
 * earlier dialog before creating its own, and dismissProgress is the only way to close it.
 */
package com.obridor.pro.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ProgressDialogUtil {
    private static Dialog dialog;

    //显示一个不可取消的进度框(替换之前的)
    public static void showProgress(Context context, String text) {
        // Closes the previous dialog first, so a second call replaces the first dialog instead of
        // stacking on top of it.
        dismissProgress();
        // Converts 20 dp to pixels; on a screen with density 2.0 this gives 40 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(padding, 0, 0, 0);
        root.addView(textView);
        // Because the dialog is not cancelable, neither back nor an outside tap closes it; only
        // dismissProgress does.
        dialog = new AlertDialog.Builder(context).setView(root).setCancelable(false).create();
        dialog.show();
    }

    public static void dismissProgress() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismissProgress call do nothing.
            dialog = null;
        }
    }
}

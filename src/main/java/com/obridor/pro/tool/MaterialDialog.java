/*
 * Builds a small alert dialog in code: a message above a row of three borderless buttons, each
 * hidden until it is given text and a listener. The setters return the instance for chaining, and
 * show and dismiss pass straight to the AlertDialog. A button listener must therefore call dismiss
 * itself to close the dialog.
 */
package com.obridor.pro.tool;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog {
    private final AlertDialog dialog;
    private final TextView message;
    private final Button button1, button2, button3;

    //消息 + 三个按钮；按钮不自动关闭对话框，不可取消
    public MaterialDialog(Activity activity) {
        // 20 dp in pixels: at density 3 this is 60 px, with half that at the bottom.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        message = new TextView(activity);
        message.setTextSize(15);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        // Buttons are added in order, so button1 comes first in the row, and the row sits at its
        // END side.
        button1 = addButton(buttons);
        button2 = addButton(buttons);
        button3 = addButton(buttons);
        dialog = new AlertDialog.Builder(activity).setView(root).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    private static Button addButton(LinearLayout buttons) {
        Button button = new Button(buttons.getContext(), null, android.R.attr.borderlessButtonStyle);
        // Starts hidden so unused buttons take no room in the row.
        button.setVisibility(View.GONE);
        buttons.addView(button);
        return button;
    }

    /**
     * Calling a setter again replaces the text and listener; no method hides a button again.
     */
    private MaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public MaterialDialog setButton1(String text, View.OnClickListener listener) {
        return setButton(button1, text, listener);
    }

    public MaterialDialog setButton2(String text, View.OnClickListener listener) {
        return setButton(button2, text, listener);
    }

    public MaterialDialog setButton3(String text, View.OnClickListener listener) {
        return setButton(button3, text, listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

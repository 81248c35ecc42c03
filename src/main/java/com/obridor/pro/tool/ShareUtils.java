/*
 * Opens the system share chooser with plain text, and the title is shown at the top of the
 * chooser.
 */
package com.obridor.pro.tool;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

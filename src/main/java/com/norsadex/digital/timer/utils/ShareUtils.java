/*
 * Builds a plain-text send intent and shows the system chooser; shareApp only composes the
 * message.
 */
package com.norsadex.digital.timer.utils;

import android.content.Context;
import android.content.Intent;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.Constant;

public class ShareUtils {

    /**
     * Shares the app's name and its store link.
     */
    public static void shareApp(Context context) {
        // The app name and the link are joined by a single space into one line of text.
        share(context, context.getString(R.string.app_name) + " " + Constant.DOWNLOAD_URL);
    }

    /**
     * Opens the system chooser to send the text as plain text.
     */
    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null title lets the system use its default chooser title.
        Intent chooser = Intent.createChooser(send, null);
        // The holders pass an application or view context, which needs a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

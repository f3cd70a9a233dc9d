/*
 * Builds and shows modal alert dialogs from a context and caller-supplied strings. showDialog
 * wires two buttons to an IDialogClickListener, while showInfoDialog offers one button that only
 * closes the dialog. Both create and show the dialog at once and return nothing, so callers cannot
 * dismiss it themselves.
 */
package com.norsadex.digital.timer.extension;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogExt {
    /**
     * Receives the outcome of showDialog: one method runs per button press, after the dialog has
     * already been dismissed.
     */
    public interface IDialogClickListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }

    public static void showDialog(Context context,
                                  String title,
                                  String content,
                                  String btnLeft,
                                  String btnRight,
                                  IDialogClickListener listener) {
        // btnLeft becomes the positive button and btnRight the negative one, so onPositiveClick
        // fires for btnLeft's label. listener must not be null, since each click calls it without
        // a check.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(content)
                .setNegativeButton(btnRight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        listener.onNegativeClick();
                    }
                }).setPositiveButton(btnLeft, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        listener.onPositiveClick();
                    }
                });
        builder.create().show();

    }

    public static void showInfoDialog(Context context,
                                   String title,
                                   String content,
                                   String btnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(content)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing is the only action; the caller gets no callback.
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();

    }

}

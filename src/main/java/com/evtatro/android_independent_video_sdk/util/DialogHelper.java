package com.evtatro.android_independent_video_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks the user to confirm a step: an app download off wifi, or closing the video early.
 */
public class DialogHelper {

    // Each button hands its own view to the listener
    public static void showDialog(Activity activity, final View.OnClickListener ok, final View.OnClickListener cancel) {
        // Neither listener may be null, since a click calls it unchecked. Dismissing with back
        // calls neither.
        new AlertDialog.Builder(activity)
                .setMessage("是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getButton(which) turns the pressed index back into the button, which the
                        // listener receives as its view.
                        ok.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }
}

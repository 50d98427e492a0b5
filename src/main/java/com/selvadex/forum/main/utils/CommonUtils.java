/*
 * Keeps at most one progress dialog in a static field. The network screens show it around each
 * request and dismiss it in their callbacks.
 */
package com.selvadex.forum.main.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class CommonUtils {
    /**
     * Refers to the Activity that showed it until dismissProgressDialog sets it to null.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows the one "Please wait" dialog, replacing any that is still showing.
     */
    public static void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot back out while a request runs; only
        // dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so repeated calls do nothing.
        progressDialog = null;
    }
}

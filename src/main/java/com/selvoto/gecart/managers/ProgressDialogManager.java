/*
 * Keeps one shared, non-cancelable progress dialog for the app. Each getInstance call resets the
 * message to "Loading..." and records the given context, so a caller sets its message after
 * getInstance and before show. show then builds a fresh dialog on that latest context and closes
 * any dialog still showing, so only one is visible at a time.
 */
package com.selvoto.gecart.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class ProgressDialogManager {
    private static ProgressDialogManager instance;
    private ProgressDialog mProgressDialog;
    private String progressMessage;
    private Context context;

    private ProgressDialogManager(Context _context) {
        mProgressDialog = new ProgressDialog(_context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        progressMessage = "Loading...";
    }

    public static ProgressDialogManager getInstance(Context _context) {
        if (instance == null) {
            instance = new ProgressDialogManager(_context);
        }
        instance.progressMessage = "Loading...";
        instance.context = _context;
        return instance;
    }

    public ProgressDialogManager setProgressMessage(String message) {
        instance.progressMessage = message;
        return instance;
    }

    public void show() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A new dialog is built each time so that it attaches to the context from the latest
        // getInstance call, not the one captured at construction.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setMessage(progressMessage);
        mProgressDialog.show();
    }

    public void dismiss() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

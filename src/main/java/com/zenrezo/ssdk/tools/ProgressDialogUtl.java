/*
 * Shows and dismisses one shared ProgressDialog by posting to the main looper, so both calls work
 * from any thread and run in call order. Unlike LoadingTool, dismiss makes no check on which
 * context built the dialog.
 */
package com.zenrezo.ssdk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ProgressDialogUtl {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog progressDialog;

    public static void dismiss(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog that is no longer showing, for example one cancelled with the back key,
                // keeps its reference here; the next showProgress sees it is not showing and
                // replaces it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    public static void showProgress(final Context context){
        // A null context is ignored, and no task is posted.
        if (context == null)
            return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing is kept rather than replaced, so the reference always
                // points at the dialog on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog =new ProgressDialog(context);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });

    }
}

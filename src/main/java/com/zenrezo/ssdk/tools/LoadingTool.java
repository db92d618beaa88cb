/*
 * Shows and dismisses one shared ProgressDialog. Both calls post their work to the main looper, so
 * they may be called from any thread. Because the posted tasks run in order, a dismiss issued
 * after a show acts on the dialog that show created. showProgress records its context, and dismiss
 * closes the dialog only when it was built on that same activity.
 */
package com.zenrezo.ssdk.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

public class LoadingTool {

    /**
     * The context from the latest showProgress call; dismiss casts it to Activity, so it must be
     * one.
     */
    private static Context mcontext;
    private static ProgressDialog progressDialog;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void dismiss(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        Activity activity = (Activity) mcontext;
                        // The dialog's context wraps the context passed to its constructor, so
                        // this checks by identity that it was built on the recorded activity.
                        Boolean isValid = progressDialog.getContext() instanceof ContextThemeWrapper
                                && ((ContextThemeWrapper)progressDialog.getContext()).getBaseContext() == activity;
                        if (isValid) {
                            progressDialog.dismiss();
                        }
                    }
                }catch(IllegalArgumentException ie){
                    if (progressDialog != null)
                        progressDialog.dismiss();

                }catch(Exception e){
                    LogUtil.log("progress dismiss exception:"+e.getMessage());
                }finally {
                    // The reference is cleared in every case, so the next showProgress builds a
                    // new dialog.
                    progressDialog = null;
                }
            }
        });
    }

    public static void showProgress(final Context context){
        if (context == null)
            return;
        // Recorded on the caller's thread, before the posted task runs.
        mcontext = context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing is kept rather than replaced, so the reference always
                // points at the dialog on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog =new ProgressDialog(context);
                // The back key can cancel the dialog, but a touch outside it cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });

    }
}

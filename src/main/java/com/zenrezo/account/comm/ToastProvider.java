/*
 * Shows short custom toasts from any thread. showTip posts the work to the main looper.
 * createToast inflates a layout that ResourceUtil looks up by name, fills in the text, and shows
 * the toast near the top of the screen.
 */
package com.zenrezo.account.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrezo.account.utils.ResourceUtil;

public class ToastProvider {

    private static class SingleTonHelper{
        private static final ToastProvider sInstance = new ToastProvider();
    }

    public static ToastProvider get(){
        return SingleTonHelper.sInstance;
    }

    /**
     * Each call creates a new Handler on the main looper, so the toast is always built and shown
     * on the main thread, whatever thread called showTip.
     */
    public void showTip(Context context,String tip){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                createToast(context.getApplicationContext(),tip);
            }
        });
    }

    private void createToast(Context context,String tip){
        // The layout and view ids are looked up by resource name, so the resources named here must
        // exist or the lookup fails.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ag_view_common_toast"),null);
        TextView tipTxt = view.findViewById(ResourceUtil.getId(context,"avl_toast_txt"));
        tipTxt.setText(tip);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centered horizontally, with a vertical offset of 30 from the top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,30);
        toast.show();
    }

}

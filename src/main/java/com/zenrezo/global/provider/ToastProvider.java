/*
 * Shows a short custom toast with the given text near the top of the screen, and can be called
 * from any thread. showTip posts the work to the main looper, where createToast inflates the
 * layout looked up by name, fills its text view and shows a new Toast on each call.
 */
package com.zenrezo.global.provider;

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

    private static class SingleTonHelper {
        private static final ToastProvider sInstance = new ToastProvider();
    }

    public static ToastProvider get() {
        return SingleTonHelper.sInstance;
    }

    public void showTip(final Context context, final String content) {
        // A new main-looper Handler is made on each call, and the context is held until the posted
        // runnable runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                createToast(context, content);
            }
        });
    }

    private void createToast(Context context, String content) {
        View toastRoot = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "avl_view_common_toast"), null);
        ((TextView) toastRoot.findViewById(ResourceUtil.getId(context, "avl_toast_txt"))).setText(content);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The toast sits at the top, centred horizontally and moved 30 pixels down from the top
        // edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
        toast.show();
    }
}

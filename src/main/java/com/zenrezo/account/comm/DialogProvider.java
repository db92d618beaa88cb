/*
 * Shared, stateless singleton that builds and shows a centered two-button AGCommonDialog with the
 * given message, button texts and click listener. AGAccount uses it for the network-error retry
 * dialog. It must be called on the UI thread, since it creates and shows a dialog.
 */
package com.zenrezo.account.comm;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrezo.account.ui.widget.AGCommonDialog;
import com.zenrezo.account.utils.DensityUtil;

public class DialogProvider {

    public static DialogProvider get()
    {
        return SingleTon.instance;
    }

    public void show(Context context, String msg, String cancel, String ok, AGCommonDialog.ClickListener listener)
    {
        AGCommonDialog.Builder builder = new AGCommonDialog.Builder(context);
        builder.setText(msg)
                .setCancelText(cancel)
                .setOkText(ok)
                .setClickListener(listener);

        final AGCommonDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // A fixed 260 dp width converted to pixels for the device density; the height wraps the
        // content.
        lp.width = DensityUtil.dp2px(context, 260);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getCurrentFocus();
        window.setAttributes(lp);
        dialog.show();
    }

    private static class SingleTon
    {
        private final static DialogProvider instance = new DialogProvider();
    }
}

/*
 * Decides whether the logged-in player may go on to pay. check asks the server whether payment is
 * available. It shows a dialog offering to bind the account instead of calling ok when the answer
 * is true, or when the request fails and the last login type is VISITOR. The dialog is always
 * built on the main thread through a Handler. Its confirm button hands the listener to
 * AGAccountUserBindActivity, so on that path the final result comes from that screen.
 */
package com.zenrezo.account.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrezo.account.callback.IPaymentCheck;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.ui.activities.AGAccountUserBindActivity;
import com.zenrezo.account.ui.widget.AGCommonDialog;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.ResourceUtil;

public class APaymentEnvironment {

    public static APaymentEnvironment environment()
    {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        private final static APaymentEnvironment instance = new APaymentEnvironment();
    }

    /**
     * With no logged-in user, error gets a fixed English message and no request is sent. A true
     * result shows the dialog, and false calls ok. On failure, an empty last-login value gives the
     * avl_local_data_err error, VISITOR shows the dialog, and any other type proceeds with ok.
     */
    public void check(final Context context, final IPaymentCheck listener)
    {
        if (UserManager.manager().getLoginUserInfo() == null)
        {
            listener.error("check account error,please try to relogin");
            return;
        }
        AGAccountApi.queryPlayerPaymentAvailable(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result)
            {
                if (result)
                {
                    showVisitorLimitTipDialog(context, listener);
                }
                else listener.ok();
            }

            @Override
            public void onFailed(int code, String msg) {
                 if (TextUtils.isEmpty(UserManager.manager().lastLoginType().getValue())) {
                     listener.error(context.getString(ResourceUtil.getStringId(context, "avl_local_data_err")));
                     return;
                 }
                 if (UserManager.manager().lastLoginType() == PlatformCategory.VISITOR) {
                     showVisitorLimitTipDialog(context, listener);
                     return;
                 }
                 listener.ok();
            }
        });
    }

    /**
     * Posts to the main looper, so the dialog is created on the UI thread whichever thread calls
     * this.
     */
    private void showVisitorLimitTipDialog(final Context context, final IPaymentCheck listener)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMainUIThread(context, listener);
            }
        });
    }

    /**
     * Cancel dismisses the dialog and reports error("cancel") rather than IPaymentCheck.cancel.
     * Confirm registers the listener on AGAccountUserBindActivity before starting it, so the
     * listener is in place when that activity opens.
     */
    private void showMainUIThread(final Context context, final IPaymentCheck listener)
    {
        String msg = context.getString(ResourceUtil.getStringId(context, "avl_visitor_pay_limit_txt"));
        String ok = context.getString(ResourceUtil.getStringId(context, "avl_uc_acc_bind_title"));
        AGCommonDialog.Builder builder = new AGCommonDialog.Builder(context);
        builder.setText(msg)
                .setOkText(ok)
                .setClickListener(new AGCommonDialog.ClickListener() {
            @Override
            public void cancel(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listener.error("cancel");
            }

            @Override
            public void confirm(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent intent = new Intent();
                AGAccountUserBindActivity.setPaymentCheckListener(listener);
                intent.setClass(context.getApplicationContext(), AGAccountUserBindActivity.class);
                context.startActivity(intent);
            }
        });

        final AGCommonDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Centered and 300 dp wide, converted to pixels for the device density, with the height
        // fitting the content.
        lp.width = DensityUtil.dp2px(context, 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getCurrentFocus();
        window.setAttributes(lp);
        dialog.show();
    }
}

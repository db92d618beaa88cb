/*
 * Shows simulated login and payment dialogs built in code, and reports what the user chose through
 * the two listener interfaces. showLoginDialog builds a non-cancelable AlertDialog sized by screen
 * orientation, with a title, an account field and a two-button row. Its success button turns the
 * trimmed account text into an sdk_uid with MD5Util and passes a JSON object with empty tokens.
 * debugPayDialog shows a message dialog whose two buttons call paySuccess or payFailed.
 */
package com.zenrezo.ssdk.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrezo.ssdk.tools.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SSDKDev {

    private static String account;
    private static String code;

    /**
     * 显示登陆信息弹窗
     *
     * @param context
     * @param listener
     */
    public static void showLoginDialog(final Context context, final DevLoginListener listener) {


        //获取display的宽高从而设置dialog的宽高
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Back presses and outside taps do not close it, so it ends only through one of the two
        // buttons, each of which notifies the listener and then dismisses.
        dialog.setCancelable(false);
        // The dialog is shown before its window is edited; the size set below takes effect only
        // through setAttributes near the end.
        dialog.show();
        Window window = dialog.getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();

        if (lp != null) {
            // Portrait uses screen width minus 140 px and two thirds of the height. For 1080x1920
            // that gives a width of 940 and a height of 1920/3*2 = 1280. Landscape uses half the
            // width and three quarters of the height: 1920x1080 gives 960 by 810. Any other
            // orientation leaves the attributes unchanged.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = DensityUtil.screenWidth(context) - 140;
                lp.gravity = Gravity.CENTER;
                lp.height = DensityUtil.screenHeight(context) / 3 * 2;
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DensityUtil.screenWidth(context) / 2;
                lp.gravity = Gravity.CENTER;
                lp.height = DensityUtil.screenHeight(context) / 4 * 3;
            }
        }


        RelativeLayout layout = new RelativeLayout(context);

        layout.setBackgroundColor(Color.WHITE);

        // The content gets the full window width and the same height computed above for the
        // window.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, lp.height);

        TextView titleTextView = new TextView(context);
        titleTextView.setText("模拟登录");
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(20);
        titleTextView.setGravity(Gravity.CENTER);

        // The title is a 50dp strip pinned to the top.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp1.setMargins(0, 0, 0, 0);
        layout.addView(titleTextView, lp1);// 添加到布局中


        // This local view shadows the static field of the same name; the click handler reads this
        // view.
        final EditText account = new EditText(context);
        account.setHint("请输入测试账号");
        account.setHintTextColor(Color.BLACK);
        account.setTextSize(16);
        account.setTextColor(Color.BLACK);
        account.setFocusable(true);
        account.requestFocus();

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 70));
        // The 70dp input is centered in the layout. Its margins are raw pixels, not dp.
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp3.setMargins(20, 0, 20, 10);
        layout.addView(account, lp3);// 添加到布局中

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The button row is a 50dp strip pinned to the bottom.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp2.setMargins(0, 0, 0, 10);
        layout.addView(linearLayout, lp2);// 添加到布局中


        Button successButton = new Button(context);
        successButton.setText("登录成功");
        successButton.setTextColor(Color.BLACK);
        successButton.setTextSize(14);
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountStr = account.getText().toString().trim();

                // Whitespace-only input is rejected with a toast, and the dialog stays open.
                if (accountStr.equals("")) {
                    Toast.makeText(context, "请输入测试账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                LogUtil.log("测试账号为:" + accountStr);

                JSONObject jsonObject = new JSONObject();
                try {
                    // sdk_uid is derived from the account text by MD5Util, and both tokens are
                    // empty strings. If a put fails, the partly filled object is still passed to
                    // the listener.
                    String sdkUid = MD5Util.MD5(accountStr);
                    jsonObject.put("access_token", "");
                    jsonObject.put("refresh_token", "");
                    jsonObject.put("sdk_uid", sdkUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.success(jsonObject);
                dialog.dismiss();
            }
        });
        // The row weights are 1 : 1.3 : 1, so each button takes about 30% of the width and the
        // spacer about 39%. On a 940 px row that is roughly 285, 370 and 285.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp4.weight = 1;
        successButton.setLayoutParams(lp4);


        linearLayout.addView(successButton);


        View space = new View(context);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp5.weight = 1.3f;
        space.setLayoutParams(lp5);

        linearLayout.addView(space);


        Button cancelButton = new Button(context);
        cancelButton.setText("登录失败");
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(14);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.failed("模拟登录失败");
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp6.weight = 1;
        cancelButton.setLayoutParams(lp6);


        linearLayout.addView(cancelButton);


        window.setAttributes(lp);
        // The transparent background leaves only the white layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 让dialog可获取焦点并能弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 弹出时显示软键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.addContentView(layout, params);

    }

    /**
     * The two buttons use the builder's standard buttons, which close the dialog after their
     * callback. The dialog stays cancelable, so closing it with back calls neither callback.
     */
    public static void debugPayDialog(final Context context, final DevPayListener listener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("模拟支付").setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.paySuccess();
            }
        }).setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.payFailed("模拟支付失败");
            }
        }).show();


    }

    /**
     * Receives the simulated login result: a JSON object with sdk_uid, access_token and
     * refresh_token, or a failure message.
     */
    public interface DevLoginListener {
        void success(JSONObject jsonObject);

        void failed(String msg);
    }

    /**
     * Receives the simulated payment result.
     */
    public interface DevPayListener {

        void paySuccess();

        void payFailed(String msg);
    }
}

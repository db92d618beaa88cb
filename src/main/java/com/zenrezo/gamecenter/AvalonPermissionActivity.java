/*
 * Gates entry into the game behind a storage-permission flow. onCreate lists two storage
 * permissions and keeps the ones not yet granted. It shows the tip dialog when the agree flag is
 * unset or any permission remains; otherwise it starts the game. Agreeing in the tip dialog
 * requests what remains, first showing a notice dialog when the system says a rationale is due.
 * Denials go into reject: if none of them still warrants a rationale, a dialog offers the app's
 * Settings page, and returning from it rechecks allPermissions in onActivityResult. Every path
 * that finds nothing left to request ends in startGameActivity.
 */
package com.zenrezo.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenrezo.component.permission.adapter.PItemEntity;
import com.zenrezo.component.permission.helper.PTool;
import com.zenrezo.component.permission.widget.PNoticeDialog;
import com.zenrezo.component.permission.widget.PermissionTipDialog;
import com.zenrezo.component.permission.widget.ProtocolDialog;
import com.zenrezo.gamecenter.utils.LocalHelper;
import com.zenrezo.gamecenter.utils.ResUtil;
import com.zenrezo.gamecenter.utils.SPTool;
import com.zenrezo.ssdk.consts.SSDKConst;
import com.zenrezo.ssdk.tools.SystemInformation;

import java.util.ArrayList;
import java.util.List;

public class AvalonPermissionActivity extends Activity {

    /**
     * One request code serves both the runtime permission request and the Settings launch, so
     * onRequestPermissionsResult and onActivityResult both key on it.
     */
    private static final int PERMISSION_MUL_CODE = 1001;

    /**
     * Rebuilt on each permission result: it is cleared, then filled with the denied entries of
     * that result only.
     */
    private ArrayList<String> reject = new ArrayList<>(); // 所有拒绝的权限集合
    /**
     * Filled once in onCreate. onActivityResult rechecks this full list rather than reject,
     * because changes made in Settings can revoke as well as grant.
     */
    private ArrayList<String> allPermissions = new ArrayList<>(); // 所有需要申请的权限集合

    /**
     * Landscape dialog size in dp, converted with PTool.dp2px. The tip dialog's portrait size uses
     * its own numbers, 310x470, instead of swapping these.
     */
    public static final int WINDOW_WIDTH = 550;
    public static final int WINDOW_HEIGHT = 310;

    // 前置 权限提示弹窗
    private PermissionTipDialog ptDialog;
    // 系统权限申请弹窗
    private PNoticeDialog pnDialog;

    /**
     * @desc 默认服务及协议
     */
    private String agreement() {
        // Fills the shared SSDKConst value only when it is empty, so a value set elsewhere wins
        // and later calls reuse the stored string.
        if (TextUtils.isEmpty(SSDKConst.USER_AGREEMENT)) {
            // Any locale string starting with "zh" gets the Chinese page; every other language
            // falls back to the English one.
            if (SystemInformation.getLocalLanguage(AvalonPermissionActivity.this).startsWith("zh")) {
                SSDKConst.USER_AGREEMENT = "https://sdk-docs.example/v1/zh-cn/usa.html";
            } else {
                SSDKConst.USER_AGREEMENT = "https://sdk-docs.example/v1/en-us/usa.html";
            }
        }
        return SSDKConst.USER_AGREEMENT;
    }

    /**
     *
     * @desc 初始化所有权限分类
     */
    private List<PItemEntity> initAllEntity() {
        // Three display entries for the tip dialog, each a title, an identifier string and a
        // description, with the text resolved by name through ResUtil; list order is display
        // order.
        List<PItemEntity> list = new ArrayList<>();
        list.add(new PItemEntity(getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_external")) ,"avalon_p_doc", getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_external_desc"))));
        list.add(new PItemEntity(getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_network")) ,"avalon_p_net", getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_network_desc"))));
        list.add(new PItemEntity(getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_device")) ,"avalon_p_phone", getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_device_desc"))));
        return list;
    }

    /**
     * @param permissions
     * @desc 判断是否需要再次弹窗
     */
    private ArrayList<String> isNeedNotice(ArrayList<String> permissions) {
        // Keeps only permissions for which the system reports a rationale should be shown. Android
        // reports this after an earlier plain denial, but not before the first request or after
        // the user chose not to be asked again. Empty input gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        for (String per : permissions) {
            if (shouldShowRequestPermissionRationale(per)) {
                list.add(per);
            }
        }
        return list;
    }

    /**
     * @desc 默认隐私政策
     */
    private String policy() {
        if (TextUtils.isEmpty(SSDKConst.PRIVACY_AGREEMENT)) {
            if (SystemInformation.getLocalLanguage(AvalonPermissionActivity.this).startsWith("zh")) {
                SSDKConst.PRIVACY_AGREEMENT = "https://sdk-docs.example/v1/zh-cn/pp.html";
            } else {
                SSDKConst.PRIVACY_AGREEMENT = "https://sdk-docs.example/v1/en-us/pp.html";
            }
        }
        return SSDKConst.PRIVACY_AGREEMENT;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources this activity looks up, including every ResUtil string, come from the context
        // that LocalHelper.setLocale returns.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    /**
     * @param permissions 所有需要申请的权限集合
     * @desc 实际申请方法
     */
    private void realRequest(final ArrayList<String> permissions) {
        // A permission that needs a rationale means the user already denied it once, so the notice
        // explains before asking again. Continue re-issues the same request, and Quit ends the
        // process.
        if (isNeedNotice(permissions).size() > 0) {
            showNoticeDialog(getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_reject_tip")),
                    getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_quit")),
                    getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_continue")),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            System.exit(0);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_MUL_CODE);
                        }
                    });
        } else {
            requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_MUL_CODE);
        }
    }

    // 全部权限同意
    public boolean allPermissionGranted(int[] grantResults) {
        // An empty result array, which the system can deliver when a request is interrupted,
        // counts as not granted, so the caller handles it as a denial.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param urlStr
     * @param title
     * @desc 跳转协议 & 政策
     */
    private void showPrivacyDialog(final String title, final String urlStr) {
        final ProtocolDialog.Builder builder = new ProtocolDialog.Builder(AvalonPermissionActivity.this);

        builder.setData(title, urlStr);
        // The window attributes are changed after create() and written back with setAttributes
        // before show(), which centers the dialog with no dimmed backdrop.
        final ProtocolDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//取消背景变暗
        layoutParams.gravity = Gravity.CENTER;
        // Portrait swaps the 550x310 dp landscape size to 310x550. Any other orientation keeps the
        // dialog's default size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) /** 竖屏*/ {
            layoutParams.width = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_HEIGHT);
            layoutParams.height = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_WIDTH);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) /**横屏 */{
            layoutParams.width = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_WIDTH);
            layoutParams.height = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_HEIGHT);
        }
        window.getCurrentFocus();
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * @desc 系统设置弹窗
     */
    private void showSettingDialog() {
        // Reached when no denied permission still warrants a rationale, so the system prompt may
        // not appear again. The right button opens this app's details page in Settings.
        showNoticeDialog(getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_reject_tip2")),
                getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_quit")),
                getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_setting")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        System.exit(0);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String packageName = getPackageName();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                        // Started for a result with the shared code so that returning from
                        // Settings lands in onActivityResult, which rechecks the permissions. The
                        // resultCode Settings returns is not read.
                        startActivityForResult(intent, PERMISSION_MUL_CODE);
                    }
                });
    }

    /**
     * @desc 启动游戏
     */
    private void startGameActivity() {
        // Stores the agreement on first entry. Later launches with every permission granted skip
        // the tip dialog in onCreate because this flag is already set.
        if (!SPTool.agreeFlag(AvalonPermissionActivity.this)) {
            SPTool.setAgreeFlag(AvalonPermissionActivity.this, true);
        }
        Intent intent = new Intent();
        intent.setClass(AvalonPermissionActivity.this, AvalonGameCenterActivity.class);
        startActivity(intent);
        // finish() removes this screen, so Back from the game does not return to the permission
        // flow.
        finish();
    }

    /**
     * @param list 权限列表
     * @return 仍然需要申请的权限列表
     */
    public ArrayList<String> needReqPermissions(List<String> list) {
        ArrayList<String> res = new ArrayList<>();
        // Runtime checks apply only when the device runs API 23 or later and the app also targets
        // 23 or later; otherwise the result stays empty and callers treat every permission as
        // granted. Example: on API 22, the list [READ, WRITE] yields [], and onCreate goes
        // straight to the game once the agree flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String p : list) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    res.add(p);
                }
            }
        }
        return res;
    }

    /**
     * @param permissions 权限列表
     */
    public void startMultiPermissions(ArrayList<String> permissions) {
        // An empty list means there is nothing to request, so agreeing alone leads into the game.
        // This is how a device below API 23 gets past the tip dialog.
        if (permissions.size() == 0) {
            startGameActivity();
            return;
        }
        realRequest(permissions);
    }

    /**
     * @param permissions 权限列表
     * @desc 显示提示dialog弹窗
     */
    public void showPermissionTipDialog(final ArrayList<String> permissions) {
        // Dismisses and drops any earlier tip dialog so that at most one is showing. The
        // isFinishing check keeps a dialog from opening on a closing activity.
        if (this.ptDialog != null && this.ptDialog.isShowing()) {
            this.ptDialog.dismiss();
        }
        this.ptDialog = null;
        if (!isFinishing()) {
            PermissionTipDialog.Builder builder = new PermissionTipDialog.Builder(AvalonPermissionActivity.this);
            builder.setData(initAllEntity());
            builder.setExitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                }
            });

            builder.setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMultiPermissions(permissions);
                }
            });

            builder.setProtocolClickListener(new PermissionTipDialog.ProtocolClick() {
                @Override
                public void show(int position) {
                    String title = "";
                    String url = "";
                    // Position 0 opens the service agreement and 1 the privacy policy; any other
                    // position returns without showing anything.
                    switch (position) {
                        case 0:
                            // 服务协议
                            title = getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_agreement"));
                            url = agreement();
                            break;
                        case 1:
                            // 隐私政策
                            title = getResources().getString(ResUtil.getStringId(AvalonPermissionActivity.this, "avl_string_p_privacy"));
                            url = policy();
                            break;
                        default:
                            return;
                    }

                    showPrivacyDialog(title, url);
                }
            });

            this.ptDialog = builder.create();
            Window window = this.ptDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//取消背景变暗
            layoutParams.gravity = Gravity.CENTER;
            // Portrait uses 310x470 dp and a one-column list. Landscape uses 550x310 dp and three
            // columns, which puts the three entries from initAllEntity on one row. Any other
            // orientation keeps the dialog's default size.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {/**竖屏*/
                layoutParams.width = PTool.dp2px(AvalonPermissionActivity.this, 310);
                layoutParams.height = PTool.dp2px(AvalonPermissionActivity.this, 470);
                this.ptDialog.pListView.setNumColumns(1);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                /**横屏*/
                layoutParams.width = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_WIDTH);
                layoutParams.height = PTool.dp2px(AvalonPermissionActivity.this, WINDOW_HEIGHT);
                this.ptDialog.pListView.setNumColumns(3);
            }
            window.getCurrentFocus();
            window.setAttributes(layoutParams);
            this.ptDialog.show();
        }
    }

    /**
     * @param content        内容
     * @param btnLeftText    左按钮文字
     * @param btnRightText   右按钮文字
     * @param btnLeftListen  左按钮点击侦听事件
     * @param btnRightListen 右按钮点击侦听事件
     * @desc 显示系统弹窗
     */
    public void showNoticeDialog(String content, String btnLeftText, String btnRightText,
                                 View.OnClickListener btnLeftListen, View.OnClickListener btnRightListen) {
        // Same replace-then-guard pattern as the tip dialog. show() goes through runOnUiThread,
        // which runs at once when already on the UI thread and is posted otherwise.
        if (this.pnDialog != null && this.pnDialog.isShowing()) {
            this.pnDialog.dismiss();
        }
        this.pnDialog = null;
        if (!isFinishing()) {
            PNoticeDialog.Builder builder = new PNoticeDialog.Builder(AvalonPermissionActivity.this);
            builder.setContent(content)
                    .setRejectBtnText(btnLeftText)
                    .setAgreeBtnText(btnRightText)
                    .setRejectListener(btnLeftListen)
                    .setAgreeListener(btnRightListen);
            this.pnDialog = builder.create();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pnDialog.show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from Settings rechecks the full list. If everything is now granted, the game
        // starts; otherwise the flow restarts with what remains, either through the rationale
        // notice or with a direct request.
        if (requestCode == PERMISSION_MUL_CODE) {
            ArrayList<String> permissions = needReqPermissions(this.allPermissions);
            // 申请权限全部通过
            if (permissions.size() == 0) {
                startGameActivity();
            } else {
                startMultiPermissions(permissions);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == PERMISSION_MUL_CODE) {
                // grantResults[i] belongs to permissions[i]. Example: for request [READ, WRITE]
                // with results [GRANTED, DENIED], reject becomes [WRITE]. If WRITE still warrants
                // a rationale, it is asked for again after the notice; if not, the Settings dialog
                // appears.
                this.reject.clear();
                if (allPermissionGranted(grantResults)) {
                    // 全部授权
                    startGameActivity();
                } else {
                    for (int i = 0; i < permissions.length; i++) {
                        int result = grantResults[i];
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            this.reject.add(permissions[i]);
                        }
                    }
                    if (isNeedNotice(this.reject).size() == 0) {
                        // 需要进入设置界面
                        showSettingDialog();
                    } else {
                        // Only the denied permissions are requested again, and at least one of
                        // them warrants a rationale, so realRequest shows the notice first.
                        startMultiPermissions(this.reject);
                    }
                }
                return;
            }
            // Other request codes are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception ex) {
        }
    }

    // 不保存界面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalHelper.resetFontScale(this);

        // These two permissions are the full set that onCreate filters and onActivityResult
        // rechecks after Settings.
        allPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        allPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> permissions = needReqPermissions(this.allPermissions);
        // The tip dialog appears on first launch even when everything is granted, because the
        // agree flag is unset, and on any launch where a permission is missing. The game starts
        // directly only when neither holds.
        if (!SPTool.agreeFlag(AvalonPermissionActivity.this) || permissions.size() != 0) {
            showPermissionTipDialog(permissions);
        } else {
            // 直接进入游戏
            startGameActivity();
        }
    }
}

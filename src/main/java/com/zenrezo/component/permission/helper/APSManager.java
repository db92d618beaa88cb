/*
 * Runs a runtime permission request for one activity. start finds which permissions are still
 * missing, and shows an explanatory PNoticeDialog when the system says a rationale is due;
 * otherwise it asks the system directly. The host activity must call init first and forward its
 * onRequestPermissionsResult and onActivityResult calls, which react only to request code 10002.
 * The arguments of the last start call are kept in fields, so a refusal or a return from the
 * settings screen can rerun start with them. A run ends by calling success or failed on the
 * listener, or by showing another dialog or system prompt.
 */
package com.zenrezo.component.permission.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.zenrezo.component.permission.callback.PermissionListener;
import com.zenrezo.component.permission.widget.PNoticeDialog;
import com.zenrezo.gamecenter.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class APSManager {

    /**
     * One shared instance, created when SingleTonHelper is first loaded, so the stored activity
     * and request state are shared by all callers.
     */
    public static APSManager client(){
        return SingleTonHelper.instance;
    }

    /**
     * Used for both the system permission prompt and the settings screen, so both result callbacks
     * can recognise their own results.
     */
    private static final int PERMISSION_SINGLE_CODE = 10002;

    private Activity activity;

    private ArrayList<String> mPermissions;

    private PermissionListener mListener;

    private String tipMsg1;

    private String tipMsg2;
    /**
     * Init 时调用
     * */
    public void init(Activity activity){
        this.activity = activity;
    }
    /**
     * 获取未授权的权限
     * */
    @TargetApi(Build.VERSION_CODES.M)
    public ArrayList<String> needReq(List<String> permissions) {
        ArrayList<String> pers = new ArrayList<>();
        // Below Android 6.0, or when the app targets an older SDK, the list stays empty and start
        // reports success at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String per : permissions) {
                boolean isHasPermission = activity.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
                if (!isHasPermission) {
                    pers.add(per);
                }
            }
        }
        return pers;
    }
    /**
     * 获取需要提示的权限
     * */
    @TargetApi(Build.VERSION_CODES.M)
    private ArrayList<String> isNeedNotice(ArrayList<String> permissions) {
        ArrayList<String> pers = new ArrayList<>();
        for (String per : permissions) {
            // True when the user refused this permission before without choosing not to be asked
            // again, so an explanation is due first.
            if (activity.shouldShowRequestPermissionRationale(per)) {
                pers.add(per);
            }
        }
        return pers;
    }

    /**
     * onActivityResult调用
     * **/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_SINGLE_CODE) {
            // The result code is ignored; coming back from the settings screen just reruns start,
            // which checks the permissions afresh.
            start(mPermissions, tipMsg1, tipMsg2, mListener);
        }
    }

    /**
     * onRequestPermissionsResult调用
     * **/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_SINGLE_CODE) {
            // Success only when every requested permission was granted; otherwise the first
            // denied one decides. An interrupted prompt delivers empty arrays and counts as refused.
            int denied = 0;
            // For grantResults {GRANTED, DENIED, GRANTED} the loop stops with denied = 1, so
            // permissions[1] is the one examined below.
            while (denied < grantResults.length && grantResults[denied] == PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
            if (grantResults.length > 0 && denied == grantResults.length) {
                mListener.success();
                return;
            }
            if (grantResults.length == 0) {
                mListener.failed();
                return;
            }
            //当前权限被拒绝了
            if (!activity.shouldShowRequestPermissionRationale(permissions[denied])){
                String content = this.tipMsg2;
                String rejectBtnTxt = activity.getResources().getString(ResUtil.getStringId(activity, "avl_string_p_wait"));
                String agreeBtnTxt = activity.getResources().getString(ResUtil.getStringId(activity, "avl_string_p_setting"));
                showNoticeDialog(content, rejectBtnTxt, agreeBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //失败放弃处理
                        mListener.failed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到应用设置页
                        String packageName = activity.getPackageName();//当前应用的包名
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+packageName));
                        activity.startActivityForResult(intent, PERMISSION_SINGLE_CODE);
                    }
                });

            }else{
                // The user can still be asked, so start shows the tipMsg1 dialog again; this
                // repeats until everything is granted or the user picks the wait button.
                start(mPermissions, tipMsg1, tipMsg2, mListener);
            }
        }
    }

    /**
     * Builds and shows a PNoticeDialog on the stored activity; the two listeners run when the
     * reject or agree button is clicked.
     */
    public void showNoticeDialog(String content, String rejectBtnTxt, String agreeBtnTxt, View.OnClickListener rejectListener, View.OnClickListener agreeListener){
        PNoticeDialog.Builder builder = new PNoticeDialog.Builder(activity);
        builder.setContent(content)
                .setRejectBtnText(rejectBtnTxt)
                .setAgreeBtnText(agreeBtnTxt)
                .setRejectListener(rejectListener)
                .setAgreeListener(agreeListener);
        PNoticeDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * @param permissions : 需要请求的权限
     * @param tipMsg1 : 描述权限用途
     * @param tipMsg2 : 再次申请时的描述
     * @param listener : 权限授权成功或授权失败
     * **/
    public void start(ArrayList<String> permissions, String tipMsg1, String tipMsg2, PermissionListener listener){
        // Stored so both result callbacks can rerun this request with the same arguments and
        // report to the same listener.
        mPermissions = permissions;
        mListener = listener;
        this.tipMsg1 = tipMsg1;
        this.tipMsg2 = tipMsg2;
        //需要判断当前权限是否已经授权
        ArrayList<String> list = needReq(mPermissions);
        //需要授权权限数等于0，成功
        if(list.size() == 0){
            mListener.success();
            return;
        }

        ArrayList<String> declineList = isNeedNotice(list);

        // If any missing permission needs a rationale, the system prompt waits until the user
        // accepts the tipMsg1 dialog; the whole missing list is then requested, not only those
        // needing notice.
        if(declineList.size() > 0){
            String content = tipMsg1;
            String rejectBtnTxt = activity.getResources().getString(ResUtil.getStringId(activity, "avl_string_p_wait"));
            String agreeBtnTxt = activity.getResources().getString(ResUtil.getStringId(activity, "avl_string_p_continue"));
            showNoticeDialog(content, rejectBtnTxt, agreeBtnTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //失败放弃处理
                    mListener.failed();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //再次提示，请求系统弹框
                    activity.requestPermissions(list.toArray(new String[list.size()]), PERMISSION_SINGLE_CODE);
                }
            });
        }else{
            activity.requestPermissions(list.toArray(new String[list.size()]), PERMISSION_SINGLE_CODE);
        }

    }
    /** 单例支持 */
    private static class SingleTonHelper {
        private static final APSManager instance = new APSManager();
    }
}

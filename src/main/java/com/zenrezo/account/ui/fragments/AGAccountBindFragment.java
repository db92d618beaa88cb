/*
 * Lists the platforms a visitor account can be bound to and carries out the binding. When the view
 * is built, initModelData takes every platform from PlatformController except the visitor entry,
 * sorts them by position, and marks those whose ids are in the list given to setBindParam. Tapping
 * an unbound Facebook or Google row starts that platform's login; a successful login stores the
 * credential text and platform, and a confirm dialog then either sends them to the server or
 * cancels the flow. Results go back to the host through IVisitorUpgradeFlowCallback.
 */
package com.zenrezo.account.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.PlatformController;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.plugins.FacebookLoginImpl;
import com.zenrezo.account.plugins.GoogleLoginImpl;
import com.zenrezo.account.ui.adapter.PlatformItemAdapter;
import com.zenrezo.account.ui.widget.AGCommonDialog;
import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AGAccountBindFragment extends AGAccountBaseFragment {
    private ImageView backImg;
    private TextView titleTv;
    private ListView listView;

    private PlatformItemAdapter adapter;

    /**
     * Credential JSON text from the last successful platform login. It is set together with
     * bindType just before the confirm dialog and parsed in startBindServer.
     */
    private String certInfo;
    private PlatformCategory bindType;
    /**
     * Ids of the platforms already bound. They are read only when the view is built, so
     * setBindParam has to be called first.
     */
    JSONArray hasBindPlatformList;

    private IVisitorUpgradeFlowCallback flowCallback;

    public void setFlowCallback(IVisitorUpgradeFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public void setBindParam(JSONArray names) {
        this.hasBindPlatformList = names;
    }

    @Override
    protected int getLayoutRes() {
        // activity is assigned in the base onCreateView before this is called.
        return ResourceUtil.getLayoutId(activity, "ag_fragment_bind");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backImg = findViewById(ResourceUtil.getId(activity, "left_back_img"));
        titleTv = findViewById(ResourceUtil.getId(activity, "tip_txt"));
        adapter = new PlatformItemAdapter(activity);
        listView = findViewById(ResourceUtil.getId(activity, "ln_list"));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // The rows are built once here; a later setBindParam does not refresh them.
        adapter.replaceData(initModelData());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that comes too soon after the previous one, as judged by
                // CommonUtil.
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                PlatformCategory item = (PlatformCategory) parent.getItemAtPosition(position);
                // A tap on a bound row starts no login.
                if (item.isBound()) {
                    return;
                }
                startLoginWithPlatformID(item.getPlatformId());
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, unlike the dialog's cancel, so the callback has to be set
                // before back is tapped.
                flowCallback.cancel();
            }
        });
        titleTv.setText(activity.getString(ResourceUtil.getStringId(activity, "avl_uc_acc_bind")));
    }


    private List<PlatformCategory> initModelData() {
        List<PlatformCategory> list = new ArrayList<>();
        Map<String, PlatformCategory> temp = new HashMap<>();
        Map<String, PlatformCategory> resource = PlatformController.get().getPlatforms();
        for (Map.Entry<String, PlatformCategory> entry : resource.entrySet()) {
            // The visitor entry is never offered as a bind target.
            if (TextUtils.equals(entry.getKey(), PlatformCategory.VISITOR.getPlatformId())) {
                continue;
            }
            entry.getValue().setBound(false);
            temp.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, PlatformCategory> entry : temp.entrySet()) {
            list.add(entry.getValue());
        }
        //根据position实现排序
        Collections.sort(list, new Comparator<PlatformCategory>() {
            @Override
            public int compare(PlatformCategory lhs, PlatformCategory rhs) {
                // Integer.compare sorts ascending without the overflow a subtraction could hit;
                // positions 2, 0, 1 come out as 0, 1, 2.
                return Integer.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        // Every bound id is compared with every item, and a match sets the flag. Flags left by an
        // earlier list are cleared above.
        if (hasBindPlatformList != null && hasBindPlatformList.length() != 0) {
            for (PlatformCategory item : list) {
                for (int i = 0; i < hasBindPlatformList.length(); i++) {
                    // A bound id that matches no item is ignored, and a repeated id just sets the
                    // same flag again.
                    if (TextUtils.equals(hasBindPlatformList.optString(i), item.getPlatformId())) {
                        item.setBound(true);
                    }
                }
            }
        }
        return list;
    }

    private void startLoginWithPlatformID(String platformId) {
        // An id that matches none of these branches starts nothing, and GameCenter rows are listed
        // but do nothing when tapped.
        if (TextUtils.equals(platformId, PlatformCategory.Facebook.getPlatformId())) {
            loginFacebook();
        } else if (TextUtils.equals(platformId, PlatformCategory.Google.getPlatformId())) {
            loginGoogle();
        } else if (TextUtils.equals(platformId, PlatformCategory.GameCenter.getPlatformId())) {
            // GameCenter binding is not handled here
        }
    }

    //facebook登录
    private void loginFacebook() {
        // The first argument is passed as true for this binding flow.
        PlatformLoginManager.getInstance().loginWithFacebook(true, new PlatformLoginManager.IFacebookLoginCallback() {
            @Override
            public void complete(boolean bindAction, int code, final String data) {
                // Code 4096 with bindAction carries credentials and opens the confirm dialog. Code
                // 4097 with bindAction shows the generic error toast. Anything else is ignored.
                if (code == FacebookLoginImpl.FB_REQUEST_SUCCESS && bindAction) {
                    certInfo = data;
                    bindType = PlatformCategory.Facebook;
                    showTipDialog();
                } else if (code == FacebookLoginImpl.FB_REQUEST_FAILED && bindAction) {
                    String error = activity.getString(
                            ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, error);
                }
            }
        });
    }

    //google登录
    private void loginGoogle() {
        PlatformLoginManager.getInstance().loginWithGoogle(true, new PlatformLoginManager.IGoogleLoginCallback() {
            @Override
            public void complete(boolean bindAction, int code, final String data) {
                // Unlike Facebook, a Google success opens the dialog whatever bindAction is; a
                // failure still shows the toast only when bindAction is true.
                if (code == GoogleLoginImpl.GOOGLE_REQUEST_SUCCESS) {
                    certInfo = data;
                    bindType = PlatformCategory.Google;
                    showTipDialog();
                } else if (code == GoogleLoginImpl.GOOGLE_REQUEST_FAILED && bindAction) {
                    String error = activity.getString(
                            ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, error);
                }
            }
        });
    }

    private void startBindServer() {
        LoadingProvider.provider().show(activity);
        try {
            AGAccountApi.visitorBindAccount(bindType, new JSONObject(certInfo), new IApiListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    LoadingProvider.provider().dismiss();
                    // The temporary visitor id is cleared only when the last login was a visitor
                    // one; the saved login type then becomes the bound platform.
                    if (UserManager.manager().lastLoginType() == PlatformCategory.VISITOR) {
                        UserManager.manager().clearTempID();
                    }
                    UserManager.manager().saveLoginType(bindType);
                    // The platform SDK session is signed out only after the server has accepted
                    // the binding.
                    PlatformLoginManager.getInstance().thirdLogout();
                    // The host then tells the payment listener ok and closes.
                    flowCallback.bindSuccess(bindType);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LoadingProvider.provider().dismiss();
                    // On failure the server message is shown and the list stays open, so the user
                    // can pick again.
                    ToastProvider.get().showTip(activity, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认绑定已授权的第三方账号的Dialog
     */
    private void showTipDialog() {
        String content = activity.getResources().getString(
                ResourceUtil.getStringId(activity, "avl_uc_acc_bind_tip_content"));
        AGCommonDialog.Builder builder = new AGCommonDialog.Builder(activity);
        builder.setText(content);
        builder.setClickListener(new AGCommonDialog.ClickListener() {
            @Override
            public void cancel(Dialog dialog) {
                // Declining in the dialog ends the whole flow through the host, not only the
                // dialog.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (flowCallback != null) {
                    flowCallback.cancel();
                }
            }

            @Override
            public void confirm(Dialog dialog) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startBindServer();
            }
        });
        Dialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        //宽高可设置具体大小
        lp.width = DensityUtil.dp2px(activity, 260.0F);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.getCurrentFocus();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Implemented by the host activity: cancel for back or a declined dialog, bindSuccess once the
     * server accepts the binding.
     */
    public interface IVisitorUpgradeFlowCallback {
        void cancel();

        void bindSuccess(PlatformCategory type);
    }
}

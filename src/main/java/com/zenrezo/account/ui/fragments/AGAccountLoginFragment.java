/*
 * Shows the account login screen: a list of login platforms and an agreement checkbox with a
 * tappable agreement and privacy-policy sentence. A tap on a list item passes through a
 * quick-click guard and the checkbox check, then goes to the visitor, Facebook or Google login by
 * platform ID. Each of those login paths ends in loginServer, which parses a JSON payload and
 * sends it with AGAccountApi.login behind a loading indicator. On success the user info goes to
 * ILoginFlowCallBack on the UI thread. The two links open AGAccountPrivacyActivity with document
 * addresses cached in the shared SConst fields.
 */
package com.zenrezo.account.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.PlatformController;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.SConst;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.AvalonOfficialUserInfo;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.plugins.FacebookLoginImpl;
import com.zenrezo.account.plugins.GoogleLoginImpl;
import com.zenrezo.account.ui.activities.AGAccountPrivacyActivity;
import com.zenrezo.account.ui.adapter.PlatformItemAdapter;
import com.zenrezo.account.ui.widget.AGCommonDialog;
import com.zenrezo.gamecenter.utils.AvalonLinkTouchMovementMethod;
import com.zenrezo.gamecenter.utils.AvalonTouchableSpan;
import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.DeviceUtil;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新登录逻辑碎片
 */
public class AGAccountLoginFragment extends AGAccountBaseFragment {

    private ListView listView;
    private PlatformItemAdapter adapter;
    /**
     * Receives the logged-in user; while it is null, a successful server login still dismisses the
     * loading indicator but the result is dropped.
     */
    private ILoginFlowCallBack flowCallBack;
    /**
     * Gates every list click: while it is unchecked no login starts and a tip dialog appears
     * instead.
     */
    private CheckBox checkBox;
    private TextView privacyTv;

    /**
     * Set this before the user can tap a platform, or a login that completes earlier has nowhere
     * to go.
     */
    public void setFlowCallBack(ILoginFlowCallBack flowCallBack) {
        this.flowCallBack = flowCallBack;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "ag_fragment_new_login");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initUI must run first, because handlePrivacyText writes into privacyTv, which only
        // initUI looks up.
        initUI();
        handlePrivacyText();
    }

    private void initUI() {
        adapter = new PlatformItemAdapter(activity);
        listView = findViewById(ResourceUtil.getId(activity, "ln_list"));
        checkBox = findViewById(ResourceUtil.getId(activity, "o_checkbox"));
        privacyTv = findViewById(ResourceUtil.getId(activity, "o_privacy_txt"));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        // The adapter is attached before its data is set, so the list draws the sorted platforms
        // as soon as replaceData runs.
        adapter.replaceData(initModelData());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Drops rapid repeat taps as reported by CommonUtil.isQuickClick, so one login is
                // not started twice.
                if (CommonUtil.isQuickClick()) return;

                if (!checkBox.isChecked()) {
                    showCheckBoxTipDialog();
                    return;
                }
                // The cast holds because the adapter's rows are the PlatformCategory objects built
                // by initModelData.
                PlatformCategory category = (PlatformCategory) parent.getItemAtPosition(i);
                startLoginWithPlatformID(category.getPlatformId());
            }
        });
    }

    /**
     * Both buttons only close the dialog; nothing is ticked for the user, who must still check the
     * box before a login can start.
     */
    private void showCheckBoxTipDialog() {
        String text = activity.getString(ResourceUtil.getStringId(activity, "avl_policy_show_tip"));
        AGCommonDialog.Builder builder = new AGCommonDialog.Builder(activity);
        builder.setText(text).setClickListener(new AGCommonDialog.ClickListener() {
            @Override
            public void cancel(Dialog tipDialog) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void confirm(Dialog tipDialog) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
        AGCommonDialog dialog = builder.create();
        // The window is changed after create and before show: it is centered, 260 dp wide and as
        // tall as its content.
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dp2px(activity, 260);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.getCurrentFocus();
        w.setAttributes(lp);
        dialog.show();
    }

    /**
     * Gathers every category from PlatformController, sets each one to unbound with a white text
     * color, and returns them sorted by position.
     */
    private List<PlatformCategory> initModelData() {
        List<PlatformCategory> model = new ArrayList<>();
        Map<String, PlatformCategory> platforms = PlatformController.get().getPlatforms();
        Iterator<Map.Entry<String, PlatformCategory>> iterator = platforms.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlatformCategory> entry = iterator.next();
            PlatformCategory category = entry.getValue();
            category.setBound(false);
            category.setTextColorName("#ffffffff");
            model.add(category);
        }
        // Sorts ascending with Integer.compare, which cannot overflow the way subtraction can; for
        // example positions 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so equal
        // positions keep their map iteration order.
        Collections.sort(model, new Comparator<PlatformCategory>() {
            @Override
            public int compare(PlatformCategory lhs, PlatformCategory rhs) {
                return Integer.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        return model;
    }

    /**
     * Fills the shared SConst.AGREEMENT only when it is empty: a locale starting with "zh" gets
     * the Chinese document and any other locale gets the English one. After that, every caller
     * reuses the stored value even if the language changes.
     */
    private String agreement() {
        if (TextUtils.isEmpty(SConst.AGREEMENT)) {
            if (DeviceUtil.getLocalLanguage(activity).startsWith("zh")) {
                SConst.AGREEMENT = "https://docs.example/v1/zh-cn/usa.html";
            } else {
                SConst.AGREEMENT = "https://docs.example/v1/en-us/usa.html";
            }
        }
        return SConst.AGREEMENT;
    }

    /**
     * Follows the same lazy rule for SConst.PRIVACY; AGAccountUserCenterFragment.policy writes the
     * same field with the same values, so whichever screen runs first sets it.
     */
    private String policy() {
        if (TextUtils.isEmpty(SConst.PRIVACY)) {
            if (DeviceUtil.getLocalLanguage(activity).startsWith("zh")) {
                SConst.PRIVACY = "https://docs.example/v1/zh-cn/pp.html";
            } else {
                SConst.PRIVACY = "https://docs.example/v1/en-us/pp.html";
            }
        }
        return SConst.PRIVACY;
    }

    private void handlePrivacyText() {
        // Both keywords must appear in this text, because their indexOf positions become span
        // bounds and setSpan rejects a start of -1.
        String text = activity.getString(ResourceUtil.getStringId(activity, "avl_agreement_policy"));
        final String agreementKeyword = activity.getString(ResourceUtil.getStringId(activity, "avl_agreement_keyword"));
        final String policyKeyword = activity.getString(ResourceUtil.getStringId(activity, "avl_policy_keyword"));

        SpannableString info = new SpannableString(text);
        ForegroundColorSpan agreementSpan = new ForegroundColorSpan(Color.parseColor("#fbb214"));
        ForegroundColorSpan policySpan = new ForegroundColorSpan(Color.parseColor("#fbb214"));

        AvalonTouchableSpan agSpan = new AvalonTouchableSpan(Color.parseColor("#fac200"), Color.parseColor("#1e90ff")) {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) return;

                // The tapped keyword doubles as the title of the page that opens.
                openAgreementActivity(agreementKeyword, agreement());
            }
        };

        AvalonTouchableSpan poSpan = new AvalonTouchableSpan(Color.parseColor("#fac200"), Color.parseColor("#1e90ff")) {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) return;

                openAgreementActivity(policyKeyword, policy());
            }
        };
        // For example, with the text "Agree to Terms and Privacy" and the keyword "Terms" at index
        // 9, agreementEnd is 9 + 5 = 14.
        int agreementEnd = text.indexOf(agreementKeyword) + agreementKeyword.length();
        info.setSpan(agSpan, text.indexOf(agreementKeyword), agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The policy span starts at the policy keyword and runs to the end of the whole text, not
        // only to the end of the keyword.
        info.setSpan(poSpan, text.indexOf(policyKeyword), info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyTv.setText(info);
        // Without this movement method the touchable spans would receive no taps; the highlight
        // color has alpha 0, so a tap leaves no visible highlight.
        privacyTv.setMovementMethod(new AvalonLinkTouchMovementMethod());
        privacyTv.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * AGAccountPrivacyActivity reads the "title" and "url" extras.
     */
    private void openAgreementActivity(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(activity.getApplicationContext(), AGAccountPrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * Compares the tapped ID with each enum constant's platform ID; an ID matching none of
     * visitor, Facebook or Google starts no login.
     */
    private void startLoginWithPlatformID(String itemID) {
        if (TextUtils.equals(itemID, PlatformCategory.VISITOR.getPlatformId())) {
            loginVisitor();
        } else if (TextUtils.equals(itemID, PlatformCategory.Facebook.getPlatformId())) {
            loginFacebook();
        } else if (TextUtils.equals(itemID, PlatformCategory.Google.getPlatformId())) {
            loginGoogle();
        } else if (TextUtils.equals(itemID, PlatformCategory.GameCenter.getPlatformId())) {
        }
    }

    /**
     * Only states 4096 and 4097 are handled; any other state, and the bindAction flag, are ignored
     * without a message. On success the channel's info string must be JSON, because loginServer
     * parses it.
     */
    private void loginFacebook() {
        PlatformLoginManager.getInstance().loginWithFacebook(false, new PlatformLoginManager.IFacebookLoginCallback() {
            @Override
            public void complete(boolean bindAction, int state, String info) {
                // 4096: channel login succeeded, 4097: channel login failed
                if (state == FacebookLoginImpl.FB_REQUEST_SUCCESS) {
                    // The channel's info string is passed on unchanged as the server payload.
                    loginServer(PlatformCategory.Facebook, info);
                } else if (state == FacebookLoginImpl.FB_REQUEST_FAILED) {
                    String text = activity.getString(ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, text);
                }
            }
        });
    }

    /**
     * Mirrors loginFacebook: only the success and failure states are handled, and on success info
     * must be JSON for loginServer to parse.
     */
    private void loginGoogle() {
        PlatformLoginManager.getInstance().loginWithGoogle(false, new PlatformLoginManager.IGoogleLoginCallback() {
            @Override
            public void complete(boolean bindAction, int state, String info) {
                // 4096: channel login succeeded, 4097: channel login failed
                if (state == GoogleLoginImpl.GOOGLE_REQUEST_SUCCESS) {
                    loginServer(PlatformCategory.Google, info);
                } else if (state == GoogleLoginImpl.GOOGLE_REQUEST_FAILED) {
                    String text = activity.getString(ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, text);
                }
            }
        });
    }

    /**
     * Builds the visitor payload from the device ID, the visitor oauth value and the stored
     * temporary visitor ID; it is turned into a string only to be parsed again in loginServer.
     */
    private void loginVisitor() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_type", "Android");
            json.put("device_id", DeviceUtil.avalonDeviceID());
            json.put("oauth_type", PlatformCategory.VISITOR.getValue());
            json.put("temp_id", UserManager.manager().getVisitorTempID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginServer(PlatformCategory.VISITOR, json.toString());
    }

    /**
     * Parsing comes first, so invalid JSON only prints a stack trace, with no loading indicator
     * and no request. Once the request is sent, the loading indicator is dismissed in both
     * outcomes. On failure the server's message is shown as a toast.
     */
    private void loginServer(PlatformCategory category, String json) {
        try {
            JSONObject object = new JSONObject(json);
            LoadingProvider.provider().show(activity);
            AGAccountApi.login(category, object, new IApiListener<AvalonOfficialUserInfo>() {
                @Override
                public void onSuccess(final AvalonOfficialUserInfo data) {
                    LoadingProvider.provider().dismiss();
                    if (flowCallBack != null) {
                        // The delivery is posted with runOnUiThread, so the host handles
                        // loginSuccess on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flowCallBack.loginSuccess(data);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    LoadingProvider.provider().dismiss();
                    ToastProvider.get().showTip(activity, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to take over once the server login succeeds.
     */
    public interface ILoginFlowCallBack {
        void loginSuccess(AvalonOfficialUserInfo data);
    }
}

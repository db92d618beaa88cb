/*
 * Base Unity activity that wraps its context through LocalHelper, keeps the window in immersive
 * full screen and relays SDK results to the game. sendMessageToUnity packs a function name, status
 * code, message and data string into one JSON object, and isDebugMode decides whether that JSON is
 * shown in a local dialog or handed to Unity through NativeInvoker.
 */
package com.zenrezo.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenrezo.gamecenter.communicate.NativeInvoker;
import com.zenrezo.gamecenter.utils.LocalHelper;
import com.zenrezo.ssdk.tools.LogUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务层Activity基类，提供几个修饰方法。
 */
public class AvalonGameBaseActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate, so it is null before then.
	 */
	protected Activity mActivity;
	public final String CMODE = "release";
	public final String DEBUG = "debug";
	public final String RELEASE = "release";

	protected String roleId = "";
	protected String roleName = "";
	protected String roleLevel = "1";
	protected String roleVip = "0";
	protected String serverId = "";
	protected String serverName = "";
	protected String roleBalance = "0";
	protected String roleCreateTime;
	/**
	 * Returning false here sends every message to Unity unless a subclass overrides it.
	 */
	protected boolean isDebugMode() {
		return false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The context is replaced before the activity attaches, so later resource lookups go
		// through the context LocalHelper returns.
		super.attachBaseContext(LocalHelper.setLocale(base));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalHelper.resetFontScale(this);
		mActivity=this;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus) {
		// 继续保持全屏
		super.onWindowFocusChanged(hasFocus);
		// The flags are applied again on each focus gain. IMMERSIVE_STICKY needs API 19, which is
		// why the KITKAT check is there.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(flags);
		}
	}
	// 定义全屏标志，沉浸在导航栏下面
	int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
			| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private void unityMessageDebugDialog(String data){

		 new AlertDialog.Builder(this).setTitle("仅开发期间测试提示").setMessage("已给游戏Client发送消息:"+data)
				.setCancelable(true)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 回调界面通知
	 *
	 * @param function String 调用的函数名
	 * @param code int 状态码
	 * @param msg String 返回的信息
	 * @param data String json对象，请使用 . toString() 获取到字符串
	 */
	public void sendMessageToUnity(final String function,final int code,final String msg,String data){
		JSONObject json = new JSONObject();
		try {
			json.put("head", function);
			json.put("code", code);
			json.put("msg", msg);
			// Null or empty data becomes the string "{}", so the receiver always gets a data
			// field. For example, data "" is sent as "data":"{}".
			if(TextUtils.isEmpty(data)) {
				json.put("data", new JSONObject().toString());
			}else {
				json.put("data",data);
			}
		} catch (JSONException e) {
			// A failed put is only printed, and the partly filled object is still sent.
			e.printStackTrace();
		}
		LogUtil.log("sendMessage:" + json);
		if(this.isDebugMode() ){
			//测试环境SDK本地运行提示
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					unityMessageDebugDialog(json.toString());
				}
			});
		}else {
			//正常发布通知Unity
			NativeInvoker.unitySendMessage("SDKMessageReceiver","HandleNativeMessage", json.toString());
		}
	}

}

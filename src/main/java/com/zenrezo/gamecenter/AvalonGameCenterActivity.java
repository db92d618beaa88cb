/*
 * Exposes the game engine bridge as an Android activity, and most bridge methods post a call to an
 * inherited SDK method onto the UI thread with runOnUiThread. The JSON payload strings pass
 * through unchanged. When isDebugMode() is true, onCreate shows a test layout whose buttons drive
 * the same calls. The test helpers build sample JSON, often from values typed into a two-field
 * PayInputDialog, and send it back through the bridge methods, so it takes the same UI-thread path
 * as engine calls. The state the code shares is inherited from the superclass, such as mActivity,
 * which the toasts use as their context.
 */
package com.zenrezo.gamecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.zenrezo.gamecenter.communicate.IUnityBridge;
import com.zenrezo.gamecenter.utils.PayInputDialog;
import com.zenrezo.gamecenter.utils.ResUtil;
import com.zenrezo.ssdk.plugin.impl.SSDKAdvertising;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bridge method is a thin wrapper; the real work happens in the inherited method it names, so
 * a behaviour change belongs there, not here.
 */
public class AvalonGameCenterActivity extends AvalonGameSDKActivity implements IUnityBridge {

	@Override
	public void currentDeviceNotchStatus() {
		// Bridge calls may arrive off the main thread. runOnUiThread runs the Runnable at once
		// when already on the UI thread and queues it otherwise, so the inherited SDK code always
		// runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hasNotchInScreen();
			}
		});
	}

	@Override
	public void queryAppRefreshRate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				supportDisplay();
			}
		});
	}

	@Override
	public void updateAppRefreshRate(String data) {
		// data is captured by the anonymous Runnable, so the queued call uses the string exactly
		// as it was passed, even if it runs later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAppRefreshRate(data);
			}
		});
	}

	@Override
	public void isWordCheckAvailable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkWordsPluginExists();
			}
		});
	}

	@Override
	public void checkRewardAdStatus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRewardADReady();
			}
		});
	}

	@Override
	public void getSDKRealChannel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelIdentify();
			}
		});
	}

	@Override
	public void checkWordsIllegal(String words) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkCheckSecurityContent(words);
			}
		});
	}

	@Override
	public void customEventCommonProperties(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setEventCommonParam(data);
			}
		});
	}

	@Override
	public void customEventTrack(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customEventData(data);
			}
		});
	}


	@Override
	public void receiveLinkResult() {
	}

	/**
	 * Only writes a log line, on the calling thread.
	 */
	public void registerAntiListener() {
		LogUtil.log("registerAntiListener...");
	}

	@Override
	public void buildLinkURL(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				produceLinkURL(data);
			}
		});
	}

	@Override
	public void openCustomerConversation(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCustomerConversion(data);
			}
		});
	}

	@Override
	public void pushNotification(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchSDKPush(data);
			}
		});
	}

	@Override
	public void analyticsProperties(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getAnalyticsPluginProperties(data);
			}
		});
	}

	@Override
	public void loginThree(String data) {
		// loginChannel takes no arguments, so the data string given to loginThree does not reach
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginChannel();
			}
		});
	}

	/**
	 * The debug logout button also calls this from the UI thread, where runOnUiThread runs
	 * logoutChannel at once instead of queuing it.
	 */
	@Override
	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logoutChannel();
			}
		});
	}

	@Override
	public void buy(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payChannel(data);
			}
		});
	}

	@Override
	public void roleEnterGame(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkRoleEnterGame(data);
			}
		});
	}

	@Override
	public void roleCreated(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createRole(data);
			}
		});
	}

	@Override
	public void roleLevelUp(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				levelUP(data);
			}
		});
	}

	@Override
	public void completeTutorial(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tutorial(data);
			}
		});
	}

	@Override
	public void obtainPermission(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestP(data);
			}
		});
	}

	@Override
	public void share(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareChannel(data);
			}
		});
	}

	@Override
	public void queryLocalProducts(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				localProductInfoQuery(data);
			}
		});
	}

	@Override
	public void showSDKUserCenter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openChannelUserCenter();
			}
		});
	}

	@Override
	public void checkSDKUserCenterAvailable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userCenterExists();
			}
		});
	}

	@Override
	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exitPlatform();
			}
		});
	}

	@Override
	public void playRewardVideoAd(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openRewardVideoAd(data);
			}
		});
	}

	@Override
	public void setUpSDK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initChannelSDK();
			}
		});
	}

	@Override
	public void sdkIAPDetail(String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSpecifySkus(data);
			}
		});
	}

	@Override
	public void showGameExitWindow() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelHasExistWindow();
			}
		});
	}

	@Override
	public void showPolicy() {
		// Unlike the other bridge methods, this runs on the calling thread and answers at once
		// through sendMessageToUnity, with the name "showPolicy", code 0 and two empty strings.
		sendMessageToUnity("showPolicy", 0, "", "");
	}

	@Override
	public void currentDeviceInfo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getDeviceInfo();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first; the debug layout and its listeners are set up only after
		// the base activity has initialised.
		super.onCreate(savedInstanceState);
		// Outside debug mode no content view is set here, and none of the test buttons exist.
		if (isDebugMode()) {
			setContentView(ResUtil.getLayoutId(this, "avalon_game_test"));
			// Each view is looked up by resource name through ResUtil, so every name used below
			// must exist in the avalon_game_test layout. A missing one makes findViewById return
			// null, and the setOnClickListener call then throws.
			findViewById(ResUtil.getId(this, "login_tv")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This calls loginChannel directly, not through loginThree, since a click
					// handler already runs on the UI thread.
					loginChannel();
				}
			});
			findViewById(ResUtil.getId(this, "center_tv")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openChannelUserCenter();
				}
			});
			findViewById(ResUtil.getId(this, "logout_tv")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout();
				}
			});
			findViewById(ResUtil.getId(this, "pay_tv")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInputProductIDAndPriceDialog();
				}
			});

			findViewById(ResUtil.getId(this, "kf")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					testCustomer();
				}
			});

			findViewById(ResUtil.getId(this, "p_list")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty string is passed as the SKU request, with no product_list at all;
					// testProductList shows a filled request.
					sdkIAPDetail("");
				}
			});

			findViewById(ResUtil.getId(this, "p_share")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					testShare();
				}
			});

			findViewById(ResUtil.getId(this, "p_play_ad")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the reward ad is not ready, a tap only starts loading and shows the
					// readiness flag read right after that call. A later tap plays the ad, once
					// isReady() reports true.
					if (!SSDKAdvertising.advertising().isReady()) {
						SSDKAdvertising.advertising().loadAdOnly();
						Toast.makeText(mActivity, "激励视频准备状态:"+SSDKAdvertising.advertising().isReady(), Toast.LENGTH_SHORT).show();
					} else {
						testAD();
					}
				}
			});

			findViewById(ResUtil.getId(this, "check_word")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					testMinGanChiXX();
				}
			});

			findViewById(ResUtil.getId(this, "p_push")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					testPushDialog();
				}
			});
			findViewById(ResUtil.getId(this, "l_btn")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					testBuildLinkUrl();
				}
			});
			findViewById(ResUtil.getId(this, "push_link_btn")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}


	}

	/**
	 * On API 23 and later this picks the display mode with the lowest refresh rate and asks the
	 * window to use it. For example, with modes of 120, 90 and 60 Hz the loop ends on 60 Hz. On
	 * older versions it does nothing.
	 */
	private void setFlush() {
		// 选择支持的最低刷新率模式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			LogUtil.log("老的refreshRate:" + getWindowManager().getDefaultDisplay().getRefreshRate());
			Display.Mode[] modes = getWindowManager().getDefaultDisplay().getSupportedModes();
			// Seeded with the first mode; ends up holding the lowest refresh rate in the list.
			Display.Mode lowest = modes[0];
			LogUtil.log("highhighhigh:"+ modes[0].getRefreshRate());
			for (Display.Mode mode : modes) {
				LogUtil.log("刷新率:"+mode.getRefreshRate());
				// The comparison is strict, so of two modes with the same lowest rate, the first
				// in the list is kept.
				if (mode.getRefreshRate() < lowest.getRefreshRate()) {
					LogUtil.log("hi:"+ mode.getRefreshRate());
					lowest = mode;
				}
			}
			// The mode id is set on the window attributes, which are then applied. The log below
			// reads the display again rather than this value.
			getWindow().getAttributes().preferredDisplayModeId = lowest.getModeId();
			// Changing the attributes object alone has no effect; passing it back to setAttributes
			// is what makes the window apply the new preferredDisplayModeId.
			getWindow().setAttributes(getWindow().getAttributes());
			LogUtil.log("新的refreshRate:" + getWindowManager().getDefaultDisplay().getRefreshRate());
		}
	}

	private void copyToken() {
		// The clipboard text has two lines: "token:" followed by the token, then "suid:" followed
		// by the uid.
		copyClipBoard("token:" + SSDKPlatform.platform().getSuperSdkToken() + "\nsuid:" + SSDKPlatform.platform().getSuperSdkUid());
		Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}

	private void testShare() {
		// The dialog's first field becomes the share channel and its second the share type, both
		// parsed as integers.
		PayInputDialog.Builder builder = new PayInputDialog.Builder(this);
		builder.setOnClickListener(new PayInputDialog.IClickListener() {
			@Override
			public void click(String pid, String price) {
				// The dialog's two fields are reused as share channel and share type. Empty or
				// non-numeric input is only printed, and nothing is shared.
				try {
					testShareFunction(Integer.parseInt(pid), Integer.parseInt(price));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		builder.create().show();
	}

	private void testShareFunction(int channelId, int shareType) {
		// A millisecond timestamp in the name, as in test_<millis>.png, gives each share a fresh
		// file in the app's private files directory.
		String imageName = "test_" + System.currentTimeMillis() + ".png";
		String path = getFilesDir().getAbsolutePath() + File.separator + imageName;

		final File file = new File(path);
		LogUtil.log("file path="+file.getAbsolutePath());
		try {
			// A failure here is only printed. The FileOutputStream below creates or truncates the
			// file anyway, and a failure there is what stops the share.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceUtil.getDrawableId(this, "avalon_black_logo"));
		try (FileOutputStream fos = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the image cannot be written, the method returns early and share is never
			// called.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		JSONObject object = new JSONObject();
		try {
			object.put("title", "This is Title");
			object.put("text", "This is Text");
			object.put("share_channel", channelId);
			object.put("share_type", shareType);
			object.put("use_board", 1);
			object.put("url", "https://img.alicdn.com/tfs/TB1RDFDurr1gK0jSZFDXXb9yVXa-1120-460.jpg");
			object.put("image_path", file.getAbsolutePath());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		share(object.toString());
	}

	private void showInputProductIDAndPriceDialog() {
		PayInputDialog.Builder builder = new PayInputDialog.Builder(this);
		builder.setOnClickListener(new PayInputDialog.IClickListener() {
			@Override
			public void click(String pid, String price) {
				// testPay puts only the first field into the order, as product_id; the price field
				// is not used there.
				testPay(pid, price);
			}
		});
		builder.create().show();
	}

	private void showWordCheckDialog() {
	}

	private void testWordCheck(String content) {
		JSONObject object = new JSONObject();
		try {
			object.put("content", content);
			object.put("game_uid", "" + System.currentTimeMillis());// 游戏中用户id
			object.put("role_id", "123123132");// 角色id
			object.put("server_id", "12");// 服务器id
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void testPushDialog() {
		PayInputDialog.Builder builder = new PayInputDialog.Builder(this);
		builder.setOnClickListener(new PayInputDialog.IClickListener() {
			@Override
			public void click(String pid, String price) {
				testPush(pid, price);
			}
		});
		builder.create().show();
	}

	/**
	 * The dialog's two fields arrive here as the push topic and the push time. The time is sent as
	 * the typed string, without parsing or checks.
	 */
	private void testPush(String title, String time) {
		JSONObject object = new JSONObject();
		try {
			object.put("push_type", 2);
			object.put("push_topic", title);
			object.put("push_desc", "推送主题的详情内容");
			object.put("push_time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushNotification(object.toString());
	}

	private void testMinGanChiXX() {
		PayInputDialog.Builder builder = new PayInputDialog.Builder(this);
		builder.setOnClickListener(new PayInputDialog.IClickListener() {
			@Override
			public void click(String content, String price) {
				JSONObject object = new JSONObject();
				try {
					object.put("game_uid", "213213131");
					object.put("role_id", "12312312313");
					object.put("server_id", "1002");
					object.put("content", content);
					// The check is sent from inside the try block, so a failed put skips the
					// request.
					checkWordsIllegal(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		builder.create().show();
	}

	private void testProductList() {
		JSONArray iap_list = new JSONArray();
		iap_list.put("ff8080817fd3883a017fd54554540000");
		JSONObject data = new JSONObject();
		try {
			// product_list holds the array's JSON text as a string, not a nested array, so the
			// receiver must parse it a second time.
			data.put("product_list", iap_list.toString());
			sdkIAPDetail(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	private void testShuShuID() {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		array.put(3);
		try {
			// event_platform is put as a real JSONArray, here [3], unlike the string-encoded
			// fields elsewhere in this class.
			object.put("event_platform", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		analyticsProperties(object.toString());
	}

	private void testCustomer() {
		JSONObject object = new JSONObject();
		try {
			object.put("role_id", "1000001213");// 角色id
			object.put("role_name", "清风拂袖");// 角色名称
			object.put("server_id", "10001");// 服务器id
			object.put("user_tags", "vip11000,bug级大佬,膜拜");//玩家标签,选填, 提交多个需要用半角符号,分割
			JSONObject customData = new JSONObject();
			customData.put("money", "1111");
			customData.put("price", "777777");
			customData.put("ser_name", "雄霸天下");
			// custom_data is put as the serialized string of customData, so the receiver sees a
			// string containing JSON, not an object.
			object.put("custom_data", customData.toString());// 扩展参数
			// The request is sent only after every put has succeeded; any JSONException stops it.
			openCustomerConversation(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void testEvent() {
		JSONObject object = new JSONObject();
		JSONObject custom = new JSONObject();
		JSONArray custom_array = new JSONArray();
		JSONArray event_platform = new JSONArray();
		try {
			// custom_array mixes an int, a string and a double, to exercise mixed-type arrays.
			custom_array.put(1);
			custom_array.put("hello");
			custom_array.put(232.1);
			object.put("event_name", "test_sdk");
			custom.put("money", 300);
			custom.put("price", 200.25);
			custom.put("role_name", "ssb");
			custom.put("array", custom_array);
			// event_value is stored as JSON text, while event_platform below stays a real array,
			// [3, 4].
			object.put("event_value", custom.toString());

			event_platform.put(3);
			event_platform.put(4);
			object.put("event_platform", event_platform);

			customEventTrack(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void testBuildLinkUrl() {
		JSONObject object = new JSONObject();
		try {
			object.put("active_url", "http://link.example/wakeup");// 必填，拉活地址，
			object.put("name", "tester");
			object.put("age", 18);
			object.put("sex", "man");
			object.put("country", "china");
			buildLinkURL(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void testAD() {
		JSONObject object = new JSONObject();
		try {
			// Both ids come from the current time, so each tap sends new ids. The two calls may
			// return the same millisecond or ones that differ by one.
			object.put("game_uid", "" + System.currentTimeMillis());// 游戏中用户id
			object.put("role_id", "" + System.currentTimeMillis());// 游戏角色id
			object.put("role_name", "爱吃拉面的小泉同学");// 游戏角色昵称
			object.put("server_id", "10001");// 服务器id
			object.put("ad_placement_id", "12");// 广告id,从游戏服务端分配
			object.put("app_data", "suki");// 扩展字段
			playRewardVideoAd(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void testPay(String type, String price) {
		JSONObject orderInfo = new JSONObject();
		try {
			// orderId is computed once and reused in product_order_id and product_ext, so the two
			// always match. role_id, role_create_time and game_uid each read the clock again and
			// can differ from it.
			String orderId =   "" + System.currentTimeMillis();
			JSONObject role = new JSONObject();
			role.put("server_id", "10001");// 服务器id
			role.put("server_name", "雄霸天下");// 服务器name
			role.put("role_id", "" + System.currentTimeMillis());// 角色id
			role.put("role_name", "清风拂袖" + System.currentTimeMillis());// 角色name
			role.put("role_level", "132");// 角色等级
			role.put("role_vip", "0");// 角色vip
			role.put("role_balance", "0");// 角色余额
			role.put("role_create_time", "" + System.currentTimeMillis());// 创建时间
			role.put("product_id", type);// 内购ID
			role.put("product_name", "100元宝");// 商品名称
			role.put("product_description", "购买100元宝");// 商品描述
			role.put("product_rate", "1");// 比率
			role.put("product_order_id", orderId);// 游戏的订单号
			role.put("notify_url", "");// 回调地址
			role.put("product_count", "1");// 购买数量
			role.put("game_uid", "" + System.currentTimeMillis());// 游戏中用户id
			role.put("pay_env_type", "10001");// 赛区，根据渠道要求填写，没有可以随意填写
			// notify_url is put a second time with the same empty value; JSONObject.put replaces
			// the existing entry, so the key appears once.
			role.put("notify_url", "");// 渠道回调参数

			// product_ext joins the server id, a fixed role id and the order id with "|". With
			// orderId "1000", for example, it reads "10001|1000001213|1000".
			role.put("product_ext", "10001|1000001213|" + orderId);// 游戏扩展参数，根据渠道要求填写，没有可以随意填写
			// The role object itself becomes the order payload; the JSONObject created above is
			// discarded.
			orderInfo = role;
			payChannel(orderInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

package standin.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrezo.ssdk.impl.SystemShareManager;
import com.zenrezo.ssdk.interf.IPlatformShareListener;
import com.zenrezo.ssdk.param.SSDKSharePlatform;
import com.zenrezo.ssdk.param.SSDKShareParam;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IShare;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in share plugin (type 3) in place of the share platforms: it hands the content to the
 * system share sheet through SystemShareManager (a web page as its text and link, an image file
 * as a stream) and reports completion once the sheet has it. Other share types, and an image file
 * that is not there, report an error.
 */
public class ShareStandIn implements IShare {

    private final Activity activity;

    public ShareStandIn(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_SHARE, "share stand-in", ShareStandIn.class.getName());
    }

    @Override
    public int mShareChannel() {
        return SSDKSharePlatform.Platform.UShare;
    }

    @Override
    public void share(SSDKShareParam param, IPlatformShareListener listener) {
        int channel = param.getShareChannel();
        switch (param.getShareType()) {
            case SSDKSharePlatform.ShareType.WEBPAGE:
                String text = TextUtils.isEmpty(param.getUrl()) ? param.getText() : param.getText() + " " + param.getUrl();
                SystemShareManager.textPlainShare(activity, null, text.trim());
                break;
            case SSDKSharePlatform.ShareType.IMAGE:
                File image = new File(param.getImageFilePath());
                if (!image.isFile()) {
                    listener.onError(channel, "no image at " + param.getImageFilePath());
                    return;
                }
                SystemShareManager.localImageShare(activity, null, image);
                break;
            default:
                listener.onError(channel, "unsupported share type " + param.getShareType());
                return;
        }
        listener.onComplete(channel, new HashMap<String, Object>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}

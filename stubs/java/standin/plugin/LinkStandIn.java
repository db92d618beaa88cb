package standin.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.ILink;

import java.util.HashMap;

/**
 * Stand-in link plugin (type 8) in place of a deep-link service: when a link with a data URI opens
 * the game, its query parameters go to the SDK listener's onLinkMessage.
 */
public class LinkStandIn implements ILink {

    /** The loader builds each plugin with the game activity; this one needs none. */
    public LinkStandIn(Activity activity) {
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_LINK, "link stand-in", LinkStandIn.class.getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null || data.isOpaque()) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        for (String name : data.getQueryParameterNames()) {
            parameters.put(name, data.getQueryParameter(name));
        }
        SSDKPlatform.platform().mListener().onLinkMessage(parameters);
    }
}

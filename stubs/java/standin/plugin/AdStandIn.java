package standin.plugin;

import android.app.Activity;

import com.zenrezo.ssdk.interf.IAdListener;
import com.zenrezo.ssdk.interf.IRewardVideoAdListener;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAd;

import org.json.JSONObject;

/**
 * Stand-in ad plugin (type 2) in place of an ad network: loading makes one rewarded video ready,
 * and showing it plays shown, rewarded, closed through the listener and uses it up. Banners,
 * interstitials and splash ads, which no job shows, report a failure.
 */
public class AdStandIn implements IAd {

    private boolean ready;

    /** The loader builds each plugin with the game activity; this one needs none. */
    public AdStandIn(Activity activity) {
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_ADVERTISE, "ad stand-in", AdStandIn.class.getName());
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAdOnly() {
        ready = true;
        System.out.println("ad> rewarded video loaded");
    }

    @Override
    public void showRewardVideoAd(JSONObject jsonObject, IRewardVideoAdListener adListener) {
        if (!ready) {
            adListener.onFailed(-1, "no ad loaded");
            return;
        }
        ready = false;
        System.out.println("ad> rewarded video shown " + jsonObject);
        adListener.onShow();
        adListener.onReward();
        adListener.onClosed();
    }

    @Override
    public void showBannerAd(int position, IAdListener adListener) {
        adListener.onFailed(-1, "no banner ads");
    }

    @Override
    public void showInterstitialAd(IAdListener adListener) {
        adListener.onFailed(-1, "no interstitial ads");
    }

    @Override
    public void showSplashAd(IAdListener adListener) {
        adListener.onFailed(-1, "no splash ads");
    }
}

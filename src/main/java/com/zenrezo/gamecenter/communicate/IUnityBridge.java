package com.zenrezo.gamecenter.communicate;

/**
 * The methods that Unity's C# side calls by name on the game activity. Each answers, where it
 * answers at all, through a message to Unity.
 */
public interface IUnityBridge {
    void currentDeviceNotchStatus();
    void queryAppRefreshRate();
    void updateAppRefreshRate(String data);
    void isWordCheckAvailable();
    void checkRewardAdStatus();
    void getSDKRealChannel();
    void checkWordsIllegal(String words);
    void customEventCommonProperties(String data);
    void customEventTrack(String data);
    void receiveLinkResult();
    void buildLinkURL(String data);
    void openCustomerConversation(String data);
    void pushNotification(String data);
    void analyticsProperties(String data);
    void loginThree(String data);
    void logout();
    void buy(String data);
    void roleEnterGame(String data);
    void roleCreated(String data);
    void roleLevelUp(String data);
    void completeTutorial(String data);
    void obtainPermission(String data);
    void share(String data);
    void queryLocalProducts(String data);
    void showSDKUserCenter();
    void checkSDKUserCenterAvailable();
    void exit();
    void playRewardVideoAd(String data);
    void setUpSDK();
    void sdkIAPDetail(String data);
    void showGameExitWindow();
    void showPolicy();
    void currentDeviceInfo();
}

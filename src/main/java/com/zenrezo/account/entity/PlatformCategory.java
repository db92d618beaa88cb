/*
 * Lists the login platforms. Each constant carries a tag, a display value, a platform id, and the
 * names of its text, background, bound-background, icon and text-color resources, plus a bound
 * flag and a list position. UserManager saves and compares the display value as the last login
 * type. Every field has a setter, and each constant is a single shared instance. So a change made
 * through setBound, setPosition or any other setter is seen by all code using that constant for
 * the rest of the process.
 */
package com.zenrezo.account.entity;

public enum PlatformCategory {

    /**
     * Arguments in order: tag, value, platform id, text resource, background, bound background,
     * icon, text color, bound.
     */
    Google("3",
            "Google",
            "google_v1_0",
            "avl_login_with_google",
            "ag_gp_normal_bg",
            "ag_login_gray_bg",
            "ag_login_gp",
            "#ffffffff",
            false),
    Facebook("4",
            "Facebook",
            "facebook_v1_0",
            "avl_login_with_facebook", // 文本名称
            "ag_fb_normal_bg", // 背景色
            "ag_login_gray_bg",
            "ag_login_fb", // 图标名称
            "#ffffffff",
            false),
    /**
     * UserManager.lastLoginType also returns VISITOR for any stored value it does not recognize.
     */
    VISITOR("1",
            "Temporary",
            "temporary_v1_0",
            "avl_login_with_viistor",
            "ag_guest_normal_bg",
            "ag_login_gray_bg",
            "ag_login_guest",
            "#ffffffff",
            false),
    /**
     * lastLoginType never returns GameCenter, so a stored GameCenter value reads back as VISITOR.
     */
    GameCenter("2",
            "GameCenter",
            "gamecenter_v1_0",
            "avl_login_with_game_center",
            "ag_gamecenter_normal_bg",
            "ag_login_gray_bg",
            "ag_login_gamecenter",
            "#ffffffff",
            false);

    /**
     * Every constant starts with position -1. It changes only if setPosition is called.
     */
    private PlatformCategory(String tag, String value, String platformId
    ,String textName,String backgroundName,String boundBackgroundName,String iconName,String textColorName
    ,boolean bound){
        this.tag = tag;
        this.value = value;
        this.platformId = platformId;

        this.textName = textName;
        this.backgroundName = backgroundName;
        this.boundBackgroundName = boundBackgroundName;

        this.iconName = iconName;
        this.textColorName = textColorName;
        this.bound = bound;

        this.position = -1; // 未定义
    }

    private String tag; // 渠道标识
    private String value; // 名称
    private String platformId; // 官方接入定的统一key

    private String textName;
    private String backgroundName;
    private String boundBackgroundName; // 绑定之后的背景颜色

    private String iconName;
    private String textColorName;

    /**
     * All four constants start unbound. The flag is per constant, not per account, until it is
     * set.
     */
    private boolean bound; // 是否已绑定当前账号

    private int position; // 在列表排列中的位置

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * This string is the one UserManager saves and compares. Changing it with setValue means an
     * already saved value no longer matches this constant.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    /**
     * This resource name is kept apart from backgroundName so the bound state can have its own
     * background.
     */
    public String getBoundBackgroundName() {
        return boundBackgroundName;
    }

    public void setBoundBackgroundName(String boundBackgroundName) {
        this.boundBackgroundName = boundBackgroundName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTextColorName() {
        return textColorName;
    }

    public void setTextColorName(String textColorName) {
        this.textColorName = textColorName;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}

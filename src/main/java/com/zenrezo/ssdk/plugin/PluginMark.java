/*
 * Integer type codes that tag plugin entries in the JSON files. PluginManager compares each
 * entry's "type" with TYPE_APPLICATION and TYPE_CHANNEL itself and takes any other code from its
 * callers. An entry missing "type" reads as 0 and so counts as an application plugin.
 */
package com.zenrezo.ssdk.plugin;

public class PluginMark {

    /**
     * 说明:用于根据插件类型匹配插件
     */
    public static final int TYPE_PERMISSION = -1;

    /**
     * 说明:Application 插件,通过无参构造创建,无法获取 Activity 对象
     */
    public static final int TYPE_APPLICATION = 0;
    /**
     * 说明:渠道插件
     * 作用:通过带 Activity 参数的构造创建,匹配不到时返回空对象
     */
    public static final int TYPE_CHANNEL = 1;
    /**
     * 说明:广告插件
     */
    public static final int TYPE_ADVERTISE = 2;
    /**
     * 说明:分享插件
     */
    public static final int TYPE_SHARE = 3;
    /**
     * 说明:消息推送插件
     */
    public static final int TYPE_PUSH = 4;
    /**
     * 说明:统计插件
     */
    public static final int TYPE_ANALYTICS = 5;
    /**
     * 说明:账号安全插件
     */
    public static final int TYPE_SDK_SECURITY = 6;
    /**
     * 说明:客服插件
     */
    public static final int TYPE_CUSTOMER = 7;
    /**
     * 说明:用于获取外部安装参数
     */
    public static final int TYPE_LINK = 8;

}

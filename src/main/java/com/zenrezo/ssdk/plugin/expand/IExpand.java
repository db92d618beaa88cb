/*
 * Base type for expansion plugin interfaces, each exposing its PluginInfo through mPluginInfo.
 */
package com.zenrezo.ssdk.plugin.expand;

import com.zenrezo.ssdk.plugin.PluginInfo;

/**
 * 扩展接口
 */
public interface IExpand {
    PluginInfo mPluginInfo();
}

/*
 * Common base of the plugin entry interfaces; each exposes its plugin metadata.
 */
package com.zenrezo.ssdk.plugin.main;

import com.zenrezo.ssdk.plugin.PluginInfo;

public interface IMain {
    PluginInfo mPluginInfo();
}

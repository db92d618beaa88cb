/*
 * Mutable holder for one extra plugin file from the assets folder: its plugin entries and its
 * optional "param" object, which PluginManager.getExpandParams looks up by class path.
 */
package com.zenrezo.ssdk.plugin;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ExpandInfo {

    private List<PluginInfo> plugins;
    private JSONObject params;

    public JSONObject getParams() {
        return params;
    }

    public List<PluginInfo> getPlugins() {
        return plugins;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setPlugins(List<PluginInfo> plugins) {
        this.plugins = plugins;
    }

    @Override
    public String toString() {
        // Needs plugins set; a null list throws NullPointerException.
        return "ExpandInfo{" +
                "params=" + params +
                ", plugins=" + Arrays.toString(plugins.toArray()) +
                '}';
    }

}

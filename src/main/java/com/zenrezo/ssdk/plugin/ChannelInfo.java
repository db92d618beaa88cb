/*
 * Mutable holder for one channel configuration as PluginManager builds it from the channel JSON
 * file. It keeps an id, a name and a version string, an optional parameter object, and the plugin
 * entries that the manager searches by type. Setters store the references they are given.
 */
package com.zenrezo.ssdk.plugin;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChannelInfo {

    private String channelID;
    private String channelName;
    private String channelVersion;
    /**
     * Null when the channel file has no "param" object, because it is filled with optJSONObject.
     */
    private JSONObject channelParam;
    private List<PluginInfo> channelPlugins;

    public String getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public JSONObject getChannelParam() {
        return channelParam;
    }

    public List<PluginInfo> getChannelPlugins() {
        return channelPlugins;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelParam(JSONObject channelParam) {
        this.channelParam = channelParam;
    }

    public void setChannelPlugins(List<PluginInfo> channelPlugins) {
        this.channelPlugins = channelPlugins;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    @Override
    public String toString() {
        // Calls toArray on channelPlugins, so the list must be set first; a null list throws
        // NullPointerException.
        return "ChannelInfo{" +
                "channelID='" + channelID + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelVersion='" + channelVersion + '\'' +
                ", channelParam=" + channelParam +
                ", channelPlugins=" + Arrays.toString(channelPlugins.toArray()) +
                '}';
    }

}

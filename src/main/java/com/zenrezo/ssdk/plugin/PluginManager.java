/*
 * Loads plugin descriptions from JSON files in the assets folder "ssdk_plugin" and creates plugin
 * instances by reflection. init parses ssdk_channel.json into one ChannelInfo and each other file
 * in that folder into an ExpandInfo, storing both on the process-wide singleton. Every getter
 * reads only these two fields, so each returns null until init has run. Getters pick entries by
 * PluginMark type or class path and build them with a no-argument loader for application plugins
 * or an Activity-taking loader for the rest.
 */
package com.zenrezo.ssdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenrezo.ssdk.plugin.expand.IExpand;
import com.zenrezo.ssdk.plugin.main.IApplication;
import com.zenrezo.ssdk.plugin.main.IChannelPlugin;
import com.zenrezo.ssdk.tools.LogUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {

    /**
     * Stays null before init and when the channel file is missing, unparseable or lists no
     * plugins.
     */
    private ChannelInfo channelInfo;
    /**
     * Null before init or when the ssdk_plugin folder is missing or empty; otherwise a list, which
     * is empty when no other file yields plugins.
     */
    private List<ExpandInfo> expandListInfo;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingleTonHelper {
        private static final PluginManager object = new PluginManager();
    }

    public static PluginManager getInstance() {
        return SingleTonHelper.object;
    }

    /**
     * Resolves the class by name and calls its declared constructor taking exactly one Activity.
     * Each failure caught below is logged and gives null, so callers must check the result.
     */
    public static Object loadPlugin(Activity activity, String classPath) {
        Class<?> pluginClass = null;

        try {
            pluginClass = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.log("loadPlugin failed ClassNotFoundException:" + e.toString());
            return null;
        }

        try {
            return pluginClass.getDeclaredConstructor(Activity.class).newInstance(activity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.log("loadPlugin failed IllegalAccessException:" + e.toString());
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtil.log("loadPlugin failed InstantiationException:" + e.toString());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Throwable targetException = e.getTargetException();
            LogUtil.log("loadPlugin failed InvocationTargetException:" + e.toString());
            targetException.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.log("loadPlugin failed NoSuchMethodException:" + e.toString());
        }

        return null;
    }

    /**
     * Needs an accessible no-argument constructor. Unlike the static loader, it only prints stack
     * traces and writes nothing to LogUtil.
     */
    private Object loadPlugin(String classPath) {

        Class<?> pluginClass = null;
        try {
            pluginClass = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            return pluginClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    private ChannelInfo parseChannelFile(Context context) {

        // Any read or parse failure gives null, and init then leaves channelInfo null.
        JSONObject channelObject = PluginTool.parseAssetsJSONFile(context, "ssdk_plugin"
                + File.separator + "ssdk_channel.json");
        if (channelObject == null) {
            return null;
        }

        // optString turns missing keys into empty strings, so id, name and version are never null.
        String channelID = channelObject.optString("id");
        String channelName = channelObject.optString("name");
        String channelVersion = channelObject.optString("ver");

        JSONObject channelParam = channelObject.optJSONObject("param");
        JSONArray channelPlugins = channelObject.optJSONArray("plugins");
        // A channel file without a non-empty "plugins" array is discarded entirely, even when id
        // and param are present.
        if (channelPlugins == null || channelPlugins.length() == 0) {
            return null;
        }

        List<PluginInfo> pluginInfoList = new ArrayList<>();
        // Example: [{"type":1,"class_path":"a.b.Chan"}] gives one PluginInfo with type 1, that
        // class path and desc "".
        for (int i = 0; i < channelPlugins.length(); i++) {
            JSONObject pluginInfo = channelPlugins.optJSONObject(i);
            int type = pluginInfo.optInt("type");
            String classPath = pluginInfo.optString("class_path");
            String desc = pluginInfo.optString("desc");
            pluginInfoList.add(new PluginInfo(type, desc, classPath));
        }

        ChannelInfo info = new ChannelInfo();
        info.setChannelID(channelID);
        info.setChannelName(channelName);
        info.setChannelVersion(channelVersion);
        info.setChannelParam(channelParam);
        info.setChannelPlugins(pluginInfoList);

        return info;
    }

    private List<ExpandInfo> parseExpandFiles(Context context) {

        String[] pluginFiles = PluginTool.assetsSSDKPluginFiles(context, "ssdk_plugin");
        if (pluginFiles == null || pluginFiles.length == 0) {
            return null;
        }

        LogUtil.log("pluginFiles:" + Arrays.toString(pluginFiles));

        List<ExpandInfo> expandInfoList = new ArrayList<>();
        // Order follows the asset listing, and later lookups return the first match in this order.
        for (int i = 0; i < pluginFiles.length; i++) {

            // The channel file shares the folder, so it is skipped by exact name rather than read
            // as an expand file.
            if (TextUtils.equals("ssdk_channel.json", pluginFiles[i])) {
                continue;
            }

            LogUtil.log("pluginFile:" + pluginFiles[i]);

            JSONObject expandObject = PluginTool.parseAssetsJSONFile(context, "ssdk_plugin"
                    + File.separator + pluginFiles[i]);
            // Unreadable files and files with no plugins are skipped without a report, so the
            // result can be an empty list.
            if (expandObject == null) {
                continue;
            }

            JSONArray pluginArray = expandObject.optJSONArray("plugins");
            if (pluginArray == null || pluginArray.length() == 0) {
                continue;
            }

            List<PluginInfo> pluginInfoList = new ArrayList<>();
            for (int j = 0; j < pluginArray.length(); j++) {
                JSONObject pluginInfo = pluginArray.optJSONObject(j);
                int type = pluginInfo.optInt("type");
                String classPath = pluginInfo.optString("class_path");
                String desc = pluginInfo.optString("desc");
                pluginInfoList.add(new PluginInfo(type, desc, classPath));
            }

            ExpandInfo expandInfo = new ExpandInfo();
            expandInfo.setParams(expandObject.optJSONObject("param"));
            expandInfo.setPlugins(pluginInfoList);
            expandInfoList.add(expandInfo);
        }

        return expandInfoList;
    }

    /**
     * Uses only the first TYPE_APPLICATION entry of the channel file; if its load fails, later
     * matches are not tried. The class must implement IApplication or the cast throws
     * ClassCastException.
     */
    public IApplication getChannelApplicationImpl() {

        if (channelInfo == null) {
            return null;
        }

        List<PluginInfo> plugins = channelInfo.getChannelPlugins();
        for (PluginInfo info : plugins) {
            if (info.getType() == PluginMark.TYPE_APPLICATION) {
                return (IApplication) loadPlugin(info.getClassPath());
            }
        }

        return null;
    }

    public ChannelInfo getChannelInfo() {
        if (channelInfo == null) {
            return null;
        }
        return channelInfo;
    }

    /**
     * Like getChannelApplicationImpl, but picks the first TYPE_CHANNEL entry and passes the
     * Activity to its constructor.
     */
    public IChannelPlugin getChannelMainPluginImpl(Activity context) {

        if (channelInfo == null) {
            return null;
        }

        List<PluginInfo> plugins = channelInfo.getChannelPlugins();
        for (PluginInfo info : plugins) {
            if (info.getType() == PluginMark.TYPE_CHANNEL) {
                return (IChannelPlugin) loadPlugin(context, info.getClassPath());
            }
        }

        return null;
    }

    /**
     * Builds every entry of the given type across all expand files with the Activity. Failed loads
     * are skipped, so the list can be shorter than the number of matches.
     */
    @SuppressWarnings("unchecked")
    public <T extends IExpand> List<T> getExpandImplWithType(Activity context, int type) {

        if (expandListInfo == null) {
            return null;
        }

        List<T> expands = new ArrayList<>();
        for (ExpandInfo expandInfo : expandListInfo) {

            List<PluginInfo> plugins = expandInfo.getPlugins();
            if (plugins == null || plugins.size() == 0) {
                continue;
            }

            for (PluginInfo info : plugins) {
                if (info.getType() == type) {
                    IExpand expand = (IExpand) loadPlugin(context, info.getClassPath());
                    if (expand != null) {
                        // The cast to T is unchecked: a class that implements IExpand but not T
                        // fails only when the caller uses the element.
                        expands.add((T) expand);
                    }
                }
            }

        }

        return expands;
    }

    /**
     * Matches by class path string, so findInfo need not be the same object. Returns the param of
     * the first file listing that class, or null when none does or that file has no "param".
     */
    public JSONObject getExpandParams(PluginInfo findInfo) {

        if (expandListInfo == null) {
            return null;
        }

        for (ExpandInfo expandInfo : expandListInfo) {
            List<PluginInfo> plugins = expandInfo.getPlugins();

            for (PluginInfo info : plugins) {
                // A null class path in findInfo matches nothing, because equals(null) is false.
                if (info.getClassPath().equals(findInfo.getClassPath())) {
                    return expandInfo.getParams();
                }
            }

        }

        return null;
    }

    /**
     * Builds one instance per TYPE_APPLICATION entry in the expand files with the no-argument
     * loader, in listing order, and drops failed loads.
     */
    public ArrayList<IApplication> getExpandPluginsApplication() {

        if (expandListInfo == null) {
            return null;
        }

        ArrayList<IApplication> applications = new ArrayList<>();
        Iterator<ExpandInfo> iterator = expandListInfo.iterator();
        while (iterator.hasNext()) {
            ExpandInfo info = iterator.next();
            List<PluginInfo> plugins = info.getPlugins();
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo.getType() == PluginMark.TYPE_APPLICATION) {
                    IApplication application = (IApplication) loadPlugin(pluginInfo.getClassPath());
                    if (application != null) {
                        applications.add(application);
                    }
                }
            }

        }

        return applications;
    }

    /**
     * Returns the ExpandInfo records themselves without loading any class.
     */
    public List<ExpandInfo> getExpandsWithType(int type) {

        if (expandListInfo == null) {
            return null;
        }

        List<ExpandInfo> expandInfos = new ArrayList<>();
        for (ExpandInfo info : expandListInfo) {

            List<PluginInfo> plugins = info.getPlugins();
            if (plugins == null || plugins.size() == 0) {
                continue;
            }

            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo.getType() == type) {
                    // There is no break after a match, so a file with two entries of this type is
                    // added twice.
                    expandInfos.add(info);
                }
            }

        }

        return expandInfos;
    }

    /**
     * Must run before any getter; calling it again re-reads both sources and replaces the earlier
     * results.
     */
    public void init(Context context) {
        channelInfo = parseChannelFile(context);
        expandListInfo = parseExpandFiles(context);
        LogUtil.log("channel_info:" + channelInfo);
    }

}

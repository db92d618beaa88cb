/*
 * One plugin entry read from a JSON "plugins" array: a type code compared against the PluginMark
 * constants, a description, and the fully qualified class name that PluginManager passes to
 * Class.forName.
 */
package com.zenrezo.ssdk.plugin;

public class PluginInfo {

    /**
     * Becomes 0, which is TYPE_APPLICATION, when the JSON entry has no "type", because it is read
     * with optInt.
     */
    private int type;
    private String desc;
    private String classPath;

    public PluginInfo(int type, String desc, String classPath) {
        this.type = type;
        this.desc = desc;
        this.classPath = classPath;
    }

    public String getClassPath() {
        return classPath;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PluginInfo{" +
                "type=" + type +
                ", desc='" + desc + '\'' +
                ", classPath='" + classPath + '\'' +
                '}';
    }

}

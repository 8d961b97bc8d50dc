/*
 * Stand-in for RePlugin's model.PluginInfo (com.qihoo360.replugin, not served by any registry):
 * name, version and the class a loaded plugin starts from.
 */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;
    private final String entryClass;

    public PluginInfo(String name, int version, String entryClass) {
        this.name = name;
        this.version = version;
        this.entryClass = entryClass;
    }

    public int getVersion() {
        return version;
    }

    public String getEntryClass() {
        return entryClass;
    }

    @Override
    public String toString() {
        return "PluginInfo{" + name + ", v" + version + "}";
    }
}

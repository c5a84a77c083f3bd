// Stand-in for the mini-game SDK's cloud-config entry com.cmcm.cmgame.cloud.model.ConfigItem: one
// row of the cloud config (function, section, priority, value). Only the members the app calls.
package com.cmcm.cmgame.cloud.model;

public class ConfigItem implements Comparable<ConfigItem> {
    private int funcType;
    private int priority;
    private String section;
    private String keyValue;

    public void setFuncType(int funcType) { this.funcType = funcType; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setSection(String section) { this.section = section; }
    public String getKeyValue() { return keyValue; }
    public void setKeyValue(String keyValue) { this.keyValue = keyValue; }

    /** The section is the item's id. */
    public String getId() { return section; }

    public String describe() {
        return "func " + funcType + " section " + section + " priority " + priority + " value " + keyValue;
    }

    /** Higher priority first. */
    @Override
    public int compareTo(ConfigItem o) {
        return Integer.compare(o.priority, priority);
    }
}

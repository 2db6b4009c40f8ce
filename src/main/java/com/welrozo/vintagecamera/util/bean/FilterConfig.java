/*
 * Plain data holder for one effect entry, filled field by field through setters and read back
 * through getters. ResourceUtil.group sets all fields when it builds a group.
 */
package com.welrozo.vintagecamera.util.bean;

/**
 * One effect entry of a group list: the label, its colour, the thumbnail url and the filter-rule
 * template whose {0} takes the intensity (0..100). The type is the group key: 0 filter, 1 light,
 * 2 dust, 3 gradient, 4 mask.
 */
public class FilterConfig {
    private String name;
    /**
     * Packed ARGB colour as returned by Color.parseColor.
     */
    private int color;
    private String assetUrl;
    private String config;
    /**
     * Value formatted into the rule's {0}; it starts at the group's default and can be set later.
     */
    private int intensive;
    private int type;
    /**
     * True only for the final entry of its group.
     */
    private boolean lastItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getIntensive() {
        return intensive;
    }

    public void setIntensive(int intensive) {
        this.intensive = intensive;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}

package com.jalderio.jalderio.entities.info;

/**
 * Navigation drawer entry: the icon's drawable id, which also identifies the entry, and its text.
 */
public class NavdrawerInfo {
    public int icon;
    public String content;

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}

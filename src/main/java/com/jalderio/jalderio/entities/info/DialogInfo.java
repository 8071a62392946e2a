package com.jalderio.jalderio.entities.info;

/**
 * Content of an alert dialog. cover is an image URL, or a drawable id in decimal for a local
 * cover; counts may be null.
 */
public class DialogInfo {
    public int id;
    public String title;
    public String cover;
    public String counts;
    public String description;
    public String btnAgree;
    public String btnCancel;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCounts() {
        return counts;
    }

    public String getDescription() {
        return description;
    }

    public String getBtnAgree() {
        return btnAgree;
    }

    public String getBtnCancel() {
        return btnCancel;
    }
}

/*
 * Gson model of one favorite, holding the show under show.data and the time it was favorited. It
 * is also an AdapterModel, so the kale adapter can list it.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import kale.adapter.AdapterModel;

/**
 * A favorited show; a single row type.
 */
public class FavoriteInfo implements AdapterModel {
    public Show show;
    @SerializedName("created_at")
    public DateInfo createdAt;

    public class Show {
        public ShowInfo data;

        public ShowInfo getData() {
            return data;
        }
    }

    public Show getShow() {
        return show;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    /**
     * Only one row type exists, so getDataType must keep returning 0, which lies below this count.
     */
    @Override
    public int getDataTypeCount() {
        return 1;
    }

    @Override
    public int getDataType() {
        return 0;
    }
}

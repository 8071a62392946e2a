/*
 * Holds a list of AdvertInfo items in one field, data, with a plain getter and setter.
 */
package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.AdvertInfo;

import java.util.List;

public class AdvertEntity {
    public List<AdvertInfo> data;

    public List<AdvertInfo> getData() {
        return data;
    }

    public void setData(List<AdvertInfo> data) {
        this.data = data;
    }
}

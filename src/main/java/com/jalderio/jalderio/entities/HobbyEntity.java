/*
 * Holds a list of HobbyInfo items in one field named data, with a plain getter and setter.
 */
package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.HobbyInfo;

import java.util.List;

public class HobbyEntity {

    public List<HobbyInfo> data;

    public List<HobbyInfo> getData() {
        return data;
    }

    public void setData(List<HobbyInfo> data) {
        this.data = data;
    }
}

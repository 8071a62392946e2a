package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.FavoriteInfo;

import java.util.List;

/**
 * Holds the favorite list carried in the data field; null until set.
 */
public class FavoriteEntity {
    public List<FavoriteInfo> data;

    public List<FavoriteInfo> getData() {
        return data;
    }
}

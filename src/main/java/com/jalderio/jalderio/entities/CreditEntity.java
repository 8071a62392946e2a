package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.CreditInfo;
import com.jalderio.jalderio.entities.info.MetaInfo;

import java.util.List;

/**
 * Credit log page: rows under data, the user's credits total and paging under meta.
 */
public class CreditEntity {
    public List<CreditInfo> data;
    public MetaInfo meta;

    public List<CreditInfo> getData() {
        return data;
    }

    public MetaInfo getMeta() {
        return meta;
    }
}

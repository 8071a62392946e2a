/*
 * Holds a credits count read from the credits_count key and a PaginationInfo under pagination;
 * serializing an instance needs PaginationInfo to be Serializable too.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaInfo implements Serializable{
    @SerializedName("credits_count")
    public int creditsCount;
    public PaginationInfo pagination;

    public int getCreditsCount() {
        return creditsCount;
    }

    public void setCreditsCount(int creditsCount) {
        this.creditsCount = creditsCount;
    }

    public PaginationInfo getPagination() {
        return pagination;
    }

    public void setPagination(PaginationInfo pagination) {
        this.pagination = pagination;
    }
}

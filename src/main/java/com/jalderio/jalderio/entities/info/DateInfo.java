package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * A serialized server date object; only its date text ("yyyy-MM-dd HH:mm:ss.S...") is read.
 */
public class DateInfo implements Serializable {
    public String date;

    public String getDate() {
        return date;
    }
}

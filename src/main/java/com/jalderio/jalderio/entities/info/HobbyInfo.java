/*
 * Gson-readable hobby record; being Serializable, it can be passed whole, such as in an Intent or
 * Bundle.
 */
package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * A hobby or a hobby category.
 */
public class HobbyInfo implements Serializable {
    public int id;
    public String name;
    public String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}

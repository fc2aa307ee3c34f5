/*
 * The id and name of one city, with getters only. It is Serializable so it can be passed between
 * screens in an Intent.
 */
package com.zenvolio.core.city.model;

import java.io.Serializable;

/**
 * A city of the server's city list, handed back by CityPickerActivity under "extra_picked_city".
 */
public class City implements Serializable {
    private long cityId;
    private String name;

    public long getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds a city's id and name; only the id can be read back, through getId.
 */
package com.bravovex.protech.pronet_v2;

public class City {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

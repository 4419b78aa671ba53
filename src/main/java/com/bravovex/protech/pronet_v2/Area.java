/*
 * Holds one area name, set and returned unchanged; null until set.
 */
package com.bravovex.protech.pronet_v2;

public class Area {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Maps each position field to the exact key string that pages read. getName returns that key,
 * which can differ from the constant name, as TIMESTAPS does with timestamp.
 */
package com.lantalio.hy.data;

/**
 * Field names of the position object given to pages (geolocation.getCurrentPosition).
 */
public enum PositionEnum {
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    ALTITUDE("altitude"),
    ACCURACY("accuracy"),
    ALTITUDEACCURACY("altitudeAccuracy"),
    HEADING("heading"),
    SPEED("speed"),
    VELOCITY("velocity"),
    TIMESTAPS("timestamp");

    private final String name;

    PositionEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

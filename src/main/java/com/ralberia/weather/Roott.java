/*
 * Wraps a list of weather records in a bean that is either built empty, leaving the list null, or
 * around a given list stored by reference.
 */
package com.ralberia.weather;

import java.util.List;

public class Roott {
    private List<AllInfo> alls;

    public Roott(List<AllInfo> alls) {
        this.alls = alls;
    }
    public Roott() {
    }

    public List<AllInfo> getAlls() {
        return alls;
    }

    public void setAlls(List<AllInfo> alls) {
        this.alls = alls;
    }
}

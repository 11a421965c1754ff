/*
 * Pairs a result string with a list of SERVICES objects. The no-argument constructor leaves both
 * null, and getServices hands back the stored list itself, not a copy.
 */
package com.ralberia;

import java.util.List;

public class RESOURCESRESP {
    private String result;
    private List<SERVICES> services;

    public RESOURCESRESP(String result, List<SERVICES> services) {
        this.result = result;
        this.services = services;
    }

    public RESOURCESRESP() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<SERVICES> getServices() {
        return services;
    }

    public void setServices(List<SERVICES> services) {
        this.services = services;
    }
}

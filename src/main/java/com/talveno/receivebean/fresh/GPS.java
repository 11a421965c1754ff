/*
 * Mutable record describing one GPS file: an integer id, car and camera numbers, start and end
 * times and a remote name. All of them are set either through the six-argument constructor or
 * through the setters.
 */
package com.talveno.receivebean.fresh;

public class GPS {
    private int gpsfid;
    private String car_number;
    private String camer_number;

    /**
     * Times are kept as raw strings; nothing here parses them, checks their format or checks that
     * start_time comes before end_time.
     */
    private String start_time;
    private String end_time;
    /**
     * Stored and returned exactly as given, with no checks on its form.
     */
    private String remote;

    public GPS(int gpsfid, String car_number, String camer_number, String start_time, String end_time, String remote) {
        this.gpsfid = gpsfid;
        this.car_number = car_number;
        this.camer_number = camer_number;

        this.start_time = start_time;
        this.end_time = end_time;
        this.remote = remote;
    }

    /**
     * Leaves gpsfid at 0 and every string field null.
     */
    public GPS() {
    }

    public int getGpsfid() {
        return gpsfid;
    }

    public void setGpsfid(int gpsfid) {
        this.gpsfid = gpsfid;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCamer_number() {
        return camer_number;
    }

    public void setCamer_number(String camer_number) {
        this.camer_number = camer_number;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }
}

/*
 * Holds one GPS-upload report as twelve plain fields. The constructor fills them all in
 * declaration order and each has a getter and setter. No field is checked, parsed or defaulted, so
 * a malformed time or an empty key passes through unchanged.
 */
package com.ralberia;

/**
 * Reports one uploaded GPS file: the car, the camera it came from, its time span
 * ("yyyy-MM-dd HH:mm:ss") and the upload key in remote under space.
 */
public class POST_CAR_GPS {
    private String command;
    private int user_ID;
    private String session;
    private String domain;
    private String car_number;
    /**
     * Spelled camer_id as it stands; the accessors follow that spelling.
     */
    private String camer_id;
    /**
     * Kept as text, not parsed: the caller must already have formatted it as "yyyy-MM-dd
     * HH:mm:ss", and nothing here checks that the start is before end_time.
     */
    private String start_time;
    private String end_time;
    /**
     * space and remote together locate the uploaded file; space is the same kind of value as the
     * one the GET_UPFILE_TOKEN reply carries.
     */
    private String space;
    private String type;
    private String remote;
    private String extra;

    /**
     * Ten of the twelve parameters are Strings, so two swapped arguments still compile. Passing
     * end_time before start_time, for example, reverses the span without any error, so callers
     * must keep exactly this order.
     */
    public POST_CAR_GPS(String command, int user_ID, String session, String domain, String car_number, String camer_id, String start_time, String end_time, String space, String type, String remote, String extra) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.domain = domain;
        this.car_number = car_number;
        this.camer_id = camer_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.space = space;
        this.type = type;
        this.remote = remote;
        this.extra = extra;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCamer_id() {
        return camer_id;
    }

    public void setCamer_id(String camer_id) {
        this.camer_id = camer_id;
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

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

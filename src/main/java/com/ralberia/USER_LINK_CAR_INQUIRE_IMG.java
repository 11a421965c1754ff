/*
 * Holds a request made of a command, a numeric user ID, a session, a domain and a car number in
 * mutable fields, each read and replaced through its own getter and setter; no value is checked,
 * so null strings and any int ID are kept as given.
 */
package com.ralberia;

public class USER_LINK_CAR_INQUIRE_IMG {
    private String command;
    private int user_ID;
    private String session;
    private String domain;
    private String car_number;
    /**
     * Stores all five arguments as given; car_number is assigned first, but no field depends on
     * another, so the order of assignments has no effect.
     */
    public USER_LINK_CAR_INQUIRE_IMG(String command, int user_ID, String session, String domain, String car_number) {
        this.car_number=car_number;
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.domain = domain;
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
}

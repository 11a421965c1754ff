/*
 * Carries command, user_ID, session, domain, car_number and camer_id. The one constructor sets all
 * six, and each field has a getter and a setter; there is no no-argument constructor.
 */
package com.ralberia;

public class USER_CANCEL_LINK_CAR {
    private String command;
    private int user_ID;
    private String session;
    private String domain;

    /**
     * car_number and camer_id are plain Strings with no format check; USER_LINK_CAR declares
     * fields with the same two names.
     */
    private String car_number;
    private String camer_id;


    /**
     * Five of the six arguments are Strings, so the compiler can only check user_ID's position.
     * Keep the order command, user_ID, session, domain, car_number, camer_id.
     */
    public USER_CANCEL_LINK_CAR(String command, int user_ID, String session, String domain, String car_number,
                                String camer_id) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.domain = domain;
        this.car_number = car_number;
        this.camer_id = camer_id;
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
}

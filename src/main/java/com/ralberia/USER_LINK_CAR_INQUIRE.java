/*
 * Holds one request for the user's bound cars. The constructor sets all four fields, each with a
 * getter and setter, and no value is checked or defaulted.
 */
package com.ralberia;

/**
 * Request for the cars bound to the user; the reply lists them under info.
 */
public class USER_LINK_CAR_INQUIRE {
    private String command;
    private int user_ID;
    private String session;
    private String domain;

    /**
     * Same fields, in the same order, as GET_UPFILE_TOKEN; the command string is what tells the
     * two requests apart.
     */
    public USER_LINK_CAR_INQUIRE(String command, int user_ID, String session, String domain) {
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
}

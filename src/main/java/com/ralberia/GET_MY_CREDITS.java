/*
 * Carries a command string, a user_ID and a session, set either together through the
 * three-argument constructor or one by one through setters.
 */
package com.ralberia;

public class GET_MY_CREDITS {
    private String command;
    private int user_ID;
    private String session;

    public GET_MY_CREDITS(String command, int user_ID, String session) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
    }

    /**
     * Leaves user_ID at 0 and both strings null until the setters run.
     */
    public GET_MY_CREDITS() {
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
}

/*
 * Carries command, user_ID, session and nick_name, built either empty or all at once.
 */
package com.ralberia;

public class USER_CHANGE_NAME {
    private String command;
    private int user_ID;
    private String session;
    private String nick_name;

    /**
     * Leaves user_ID at 0 and the three strings null; each must then be set through its setter.
     */
    public USER_CHANGE_NAME() {
    }

    /**
     * Argument order is command, user_ID, session, nick_name. session and nick_name are both
     * Strings, so swapping them compiles.
     */
    public USER_CHANGE_NAME(String command, int user_ID, String session, String nick_name) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.nick_name = nick_name;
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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}

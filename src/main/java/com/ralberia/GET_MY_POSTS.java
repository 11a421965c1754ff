/*
 * Carries a command with user_ID, session, domain, get_count and tid. The one constructor sets all
 * six fields, and each field has a setter and a getter, listed setter first.
 */
package com.ralberia;

public class GET_MY_POSTS {
    private String command;
    private int user_ID;
    private String session;
    private String domain;
    private int get_count;
    private int tid;

    /**
     * Arguments are positional: command, session and domain are all Strings, and user_ID,
     * get_count and tid are all ints, so swapping two of the same type compiles without complaint
     * and stores the values in the wrong fields.
     */
    public GET_MY_POSTS(String command, int user_ID, String session, String domain, int get_count, int tid) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.domain = domain;
        this.get_count = get_count;
        this.tid = tid;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }

    public int getUser_ID() {
        return user_ID;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setGet_count(int get_count) {
        this.get_count = get_count;
    }

    public int getGet_count() {
        return get_count;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }
}

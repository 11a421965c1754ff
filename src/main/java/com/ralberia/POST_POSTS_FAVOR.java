/*
 * Carries command, session, user_ID, tid, an integer action and domain. The two constructors
 * differ only in whether domain is filled, and nothing here checks the value of action.
 */
package com.ralberia;

public class POST_POSTS_FAVOR {
    private String command;
    private String session;
    private int user_ID;
    private int tid;
    private int action;
    private String domain;

    /**
     * Arguments follow field order. user_ID, tid and action are three ints in a row, so a swapped
     * pair compiles but stores the wrong values.
     */
    public POST_POSTS_FAVOR(String command, String session, int user_ID, int tid, int action, String domain) {
        this.command = command;
        this.session = session;
        this.user_ID = user_ID;
        this.tid = tid;
        this.action = action;
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Leaves domain null, so call setDomain afterwards when a domain must be carried.
     */
    public POST_POSTS_FAVOR(String command, String session, int user_ID, int tid, int action) {
        this.command = command;
        this.session = session;
        this.user_ID = user_ID;
        this.tid = tid;
        this.action = action;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}

/*
 * Carries command, session, user_ID, tid and an integer action, all set by the single constructor
 * and open to change through setters. Unlike POST_POSTS_FAVOR, it has no domain field.
 */
package com.ralberia;

public class POST_POSTS_LIKE {
    private String command;
    private String session;
    private int user_ID;
    private int tid;
    private int action;

    /**
     * user_ID, tid and action are consecutive ints, so argument order matters and the compiler
     * does not catch a swap.
     */
    public POST_POSTS_LIKE(String command, String session, int user_ID, int tid, int action) {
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

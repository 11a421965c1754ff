/*
 * Carries a command, session, user_ID and path, plus space and domain. Three constructors differ
 * only in how many of the trailing fields they fill. Fields a constructor skips stay null until
 * their setters are called.
 */
package com.ralberia;

public class POST_HEADIMG {
    private String command;
    private String session;
    private int user_ID;
    private String path;
    private String space;
    private String domain;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Fills every field. The String arguments after user_ID are positional, so swapping path,
     * space or domain compiles but stores each value in the wrong field.
     */
    public POST_HEADIMG(String command, String session, int user_ID, String path, String space, String domain) {
        this.command = command;
        this.session = session;
        this.user_ID = user_ID;
        this.path = path;
        this.space = space;
        this.domain = domain;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    /**
     * Leaves domain null.
     */
    public POST_HEADIMG(String command, String session, int user_ID, String path, String space) {
        this.command = command;
        this.session = session;
        this.user_ID = user_ID;
        this.path = path;
        this.space = space;
    }

    /**
     * Leaves space and domain null, so getSpace and getDomain return null for objects built this
     * way.
     */
    public POST_HEADIMG(String command, String session, int user_ID, String path) {
        this.command = command;
        this.session = session;
        this.user_ID = user_ID;
        this.path = path;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

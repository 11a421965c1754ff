package com.ralberia;

/**
 * Request for the newest posts, also sent as GET_NEW_POSTS_NEXT with the tid of the last post
 * shown. Unlike GET_MY_POSTS it carries no user_ID or session.
 */
public class GET_NEW_POSTS {
    private String command;
    private String domain;
    private int get_count;
    /**
     * Only meaningful for GET_NEW_POSTS_NEXT: the tid of the last post already shown.
     */
    private int tid;

    /**
     * The same class builds both requests; only command and tid tell them apart.
     */
    public GET_NEW_POSTS(String command, String domain, int get_count, int tid) {
        this.command = command;
        this.domain = domain;
        this.get_count = get_count;
        this.tid = tid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getGet_count() {
        return get_count;
    }

    public void setGet_count(int get_count) {
        this.get_count = get_count;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}

package com.ralberia;

/**
 * Request for the next page of one section's posts: those older than tid.
 */
public class GET_SECTION_NEXT {
    private String command;
    private int pid;
    private int get_count;
    private int tid;

    public GET_SECTION_NEXT(String command, int pid, int get_count, int tid) {
        this.command = command;
        this.pid = pid;
        this.get_count = get_count;
        this.tid = tid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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

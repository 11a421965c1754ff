/*
 * Carries a command string with a get_count and a tid. The only constructor sets all three, so no
 * instance starts with them unset, though the setters can change each later.
 */
package com.ralberia;

public class GET_COMMENT {
    private String command;
    private int get_count;

    private int tid;

    public GET_COMMENT(String command, int get_count, int tid) {
        this.command = command;
        this.get_count = get_count;
        this.tid = tid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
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

/*
 * Holds one credits-ranking request. The constructor sets all four fields and each has a getter
 * and setter, so the object carries exactly what the caller passed, with nothing checked or
 * defaulted.
 */
package com.ralberia;

/**
 * Request for the credits ranking: the first get_count users of the given type ("all").
 */
public class GET_CREDITS {
    private String command;
    /**
     * How many users to return, taken as given: zero or a negative count is not rejected here.
     */
    private int get_count;
    private String domain;
    private String type;

    public GET_CREDITS(String command, int get_count, String domain, String type) {
        this.command = command;
        this.get_count = get_count;
        this.domain = domain;
        this.type = type;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

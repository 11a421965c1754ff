package com.talveno.receivebean.fresh;

/**
 * One attachment of a post: its URL and type (1 = picture).
 */
public class Attachment2 {
    private String remote;
    /**
     * 1 marks a picture. It is 0 while never set.
     */
    private int type;

    public Attachment2() {
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

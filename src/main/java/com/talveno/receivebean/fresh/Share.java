/*
 * Plain data holder: every field has a getter and setter with no checks, so values stay exactly as
 * set, and a field that is never set keeps its default, null for objects and 0 for ints.
 */
package com.talveno.receivebean.fresh;

import java.util.List;

/**
 * One post: its author, text, time as the server writes it, counters and attachments.
 */
public class Share {
    private int tid;
    private User user;
    private String message;
    /**
     * Kept as a String and never parsed here, so it is read back exactly as it was stored.
     */
    private String createtime;
    /**
     * The three counters read 0 until set.
     */
    private int favorcount;
    private int likecount;
    private int commentcount;
    /**
     * May be null; an entry of type 1 is a picture.
     */
    private List<Attachment2> attachment;

    public Share() {
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getFavorcount() {
        return favorcount;
    }

    public void setFavorcount(int favorcount) {
        this.favorcount = favorcount;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public List<Attachment2> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment2> attachment) {
        this.attachment = attachment;
    }
}

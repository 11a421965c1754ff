/*
 * Data holder whose getters return exactly what the setters stored; the strings stay null and
 * credits stays 0 until they are set.
 */
package com.talveno.receivebean.fresh;

/**
 * A post's author or a ranked user: avatar URL, nickname, location and credits.
 */
public class User {
    /**
     * A URL string, not image data; nothing here loads it.
     */
    private String headimg;
    private String nickname;
    private String location;
    private int credits;

    public User() {
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}

/*
 * Holds a command with a user ID, session, domain and platform keys as a mutable bean, built
 * through one of two constructors that differ only in whether weixinkey is supplied. The two key
 * fields carry fastjson names, so their JSON keys are QQkey and WEIXINkey.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

public class USER_LOGIN_LINK {
    private String command;
    private int user_ID;
    private String session;
    /**
     * Mapped to the JSON key QQkey by fastjson.
     */
    @JSONField(name="QQkey")
    private String qqkey;
    private String domain;
    @JSONField(name="WEIXINkey")
    private String weixinkey;

    /**
     * Five-argument form: weixinkey is not assigned and stays null, which fastjson by default
     * leaves out of serialized output.
     */
    public USER_LOGIN_LINK(String command, int user_ID, String session, String qqkey, String domain) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.qqkey = qqkey;
        this.domain = domain;
    }


    /**
     * Same as the five-argument form plus weixinkey; use this one when both keys must be sent.
     */
    public USER_LOGIN_LINK(String command, int user_ID, String session, String qqkey, String domain, String weixinkey) {
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.qqkey = qqkey;
        this.domain = domain;
        this.weixinkey=weixinkey;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getQqkey() {
        return qqkey;
    }

    public void setQqkey(String qqkey) {
        this.qqkey = qqkey;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getWeixinkey() {
        return weixinkey;
    }

    public void setWeixinkey(String weixinkey) {
        this.weixinkey = weixinkey;
    }
}

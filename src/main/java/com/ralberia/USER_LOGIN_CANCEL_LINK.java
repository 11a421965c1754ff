/*
 * Carries a command with a session, user ID, domain and both platform keys in one mutable bean.
 * Its only constructor takes every value, so no field keeps its default unless the caller passes
 * null or zero.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

public class USER_LOGIN_CANCEL_LINK {
    private String command;
    private String session;
    /**
     * Serialized by fastjson under the key QQkey.
     */
    @JSONField(name="QQkey")
    private String qqkey;
    private String domain;
    /**
     * Serialized by fastjson under the key WEIXINkey.
     */
    @JSONField(name="WEIXINkey")
    private String weixinkey;
    private int user_ID;

    /**
     * Argument order differs from field order: qqkey comes before domain, weixinkey follows, and
     * user_ID is last, so positional calls must follow this signature exactly.
     */
    public USER_LOGIN_CANCEL_LINK(String command, String session, String qqkey, String domain, String weixinkey,int user_ID) {
        this.command = command;
        this.session = session;
        this.qqkey = qqkey;
        this.domain = domain;
        this.weixinkey = weixinkey;
        this.user_ID=user_ID;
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

    public int getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }
}

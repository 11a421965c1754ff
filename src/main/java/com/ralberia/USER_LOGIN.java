/*
 * Holds login data as a mutable bean: a command and domain plus either an account with password or
 * platform keys, depending on which of three constructors is used. Fields a constructor does not
 * take stay null, and fastjson annotations rename the two key fields in JSON.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

public class USER_LOGIN {
    private String command;
    private String user_account;
    private String pw;
    private String domain;
    /**
     * fastjson reads and writes this field under the JSON key QQkey, not qqkey, so the casing in
     * JSON differs from the Java name.
     */
    @JSONField(name="QQkey")
    private String qqkey;
    /**
     * Likewise read and written as WEIXINkey; changing the annotation changes the JSON keys that
     * both sides must agree on.
     */
    @JSONField(name="WEIXINkey")
    private String weixinkey;
    //account
    public USER_LOGIN(String command, String user_account, String pw, String domain) {
        // In this account form both key fields are left null.
        this.command = command;
        this.user_account = user_account;
        this.pw = pw;
        this.domain = domain;
    }
    //QQ key
    public USER_LOGIN(String command,String domain,String qqkey){
        this.command=command;
        this.domain=domain;
        this.qqkey=qqkey;

    }
    /**
     * Takes a password and both keys but no account, so user_account stays null for objects built
     * here.
     */
    public USER_LOGIN(String command, String pw, String domain,String qqkey,String weixinkey) {
        this.command = command;
        this.pw = pw;
        this.domain = domain;
        this.qqkey=qqkey;
        this.weixinkey=weixinkey;
    }
    public String getCommand() {
        return command;
    }
    public void setCommand(String command) {
        this.command = command;
    }
    public String getUser_account() {
        return user_account;
    }
    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }
    public String getPw() {
        return pw;
    }
    public void setPw(String pw) {
        this.pw = pw;
    }
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getQqkey() {
        return qqkey;
    }

    public void setQqkey(String qqkey) {
        this.qqkey = qqkey;
    }

    public String getWeixinkey() {
        return weixinkey;
    }

    public void setWeixinkey(String weixinkey) {
        this.weixinkey = weixinkey;
    }
}

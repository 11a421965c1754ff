/*
 * Collects registration data in one mutable bean: command, account, an int type, password, domain,
 * verity code, nickname and both platform keys, all passed to its single constructor. No value is
 * checked or derived; each getter returns what was stored or last set, and the two key fields use
 * the fastjson names QQkey and WEIXINkey in JSON.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

public class USER_REGEDIT {
    private String command;
    private String user_account;
    /**
     * An int with no range enforced here; any value, including zero or negatives, is stored.
     */
    private int type;
    private String pw;
    private String domain;
    private String verity_code;
    private String nick_name;
    @JSONField(name="QQkey")
    private String qqkey;
    @JSONField(name="WEIXINkey")
    private String weixinkey;

    /**
     * Nine positional arguments, several of them adjacent strings such as pw, domain and
     * verity_code, so swapped arguments still compile; this order is what callers must follow.
     */
    public USER_REGEDIT(String command, String user_account, int type, String pw, String domain, String verity_code, String nick_name,String qqkey,String weixinkey) {
        this.command = command;
        this.user_account = user_account;
        this.type = type;
        this.pw = pw;
        this.domain = domain;
        this.verity_code = verity_code;
        this.nick_name = nick_name;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getVerity_code() {
        return verity_code;
    }

    public void setVerity_code(String verity_code) {
        this.verity_code = verity_code;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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

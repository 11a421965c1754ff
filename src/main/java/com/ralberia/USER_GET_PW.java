/*
 * Carries command, user_account and domain, all set by the single three-argument constructor.
 * There is no no-argument constructor, but setters may replace each value later.
 */
package com.ralberia;

// 根据用户名获取密码
public class USER_GET_PW {
    private String command;
    private String user_account ;
    private String domain;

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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * All three arguments are Strings, so the compiler does not check the order command,
     * user_account, domain.
     */
    public USER_GET_PW(String command, String user_account, String domain) {
        this.command = command;
        this.user_account = user_account;
        this.domain = domain;
    }
}

/*
 * Holds two different password-change shapes in one class. One constructor fills phone,
 * verity_code, new_password, country_code and domain; the other fills new_password, old_password,
 * user_ID and session. Both set command. Fields the chosen constructor skips stay null, or 0 for
 * user_ID, unless a setter fills them.
 */
package com.ralberia;

public class USER_CHANGE_PASSWORD {
    private String command;
    private String new_password;
    private String old_password ;
    private int user_ID;
    private String session;

    private String phone;
    private String verity_code ;

    private String country_code;
    private String domain;
    /**
     * The parameter order (phone, verity_code, new_password, country_code, domain) differs from
     * the field declaration order. All six arguments are Strings, so a misplaced argument compiles
     * silently. old_password and session stay null and user_ID stays 0.
     */
    public USER_CHANGE_PASSWORD(String command,
                                String phone,
                                String verity_code ,
                                String new_password,
                                String country_code,
                                String domain
    ) {

        this.command = command;
        this.phone = phone;
        this.verity_code=verity_code;
        this.new_password=new_password;
        this.country_code=country_code;
        this.domain=domain;
    }


    /**
     * Takes new_password before old_password. Both are Strings, so reversing them compiles but
     * stores each value in the other's field. phone, verity_code, country_code and domain stay
     * null.
     */
    public USER_CHANGE_PASSWORD(String command,
                                String new_password,
                                String old_password,
                                int user_ID,
                                String session) {
        this.command = command;
        this.new_password = new_password;
        this.old_password = old_password;
        this.user_ID = user_ID;
        this.session = session;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerity_code() {
        return verity_code;
    }

    public void setVerity_code(String verity_code) {
        this.verity_code = verity_code;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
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
}

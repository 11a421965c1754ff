/*
 * Carries command, phone, domain and country_code, all set by the one constructor, with a getter
 * and a setter for each field.
 */
package com.ralberia;

public class USER_GET_VERIFY_CODE {
    private String command;
    private String phone ;
    private String domain;

    private String country_code;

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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Parameter order is command, phone, domain, country_code. The USER_CHANGE_PASSWORD phone
     * constructor puts country_code before domain instead. All four are Strings, so a swap
     * compiles without complaint.
     */
    public USER_GET_VERIFY_CODE(String command, String phone,
                                String domain,String country_code) {
        this.command = command;
        this.phone = phone;
        this.domain = domain;
        this.country_code = country_code;
    }
}

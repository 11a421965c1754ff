/*
 * Carries a large request record: command, user_ID, session and domain, a space value, car fields,
 * and several prefixed groups of text fields. Every field is a String except user_ID. The only
 * constructor takes all 25 values in declaration order, so building an instance means supplying
 * every field at once. Getters and setters exist for each field and store or return values
 * unchanged, with no checks on format or presence.
 */
package com.ralberia;

public class USER_LINK_CAR {
    /**
     * These four fields lead the record in the same shape as the other request classes in this
     * package: command, then user_ID, session and domain.
     */
    private String command;
    private int user_ID;
    private String session;
    private String domain;
    /**
     * space also appears in POST_HEADIMG, but here the constructor always assigns it, possibly to
     * null.
     */
    private String space;
    /**
     * car_number and camer_id share names with the two extra fields of USER_CANCEL_LINK_CAR.
     */
    private String car_number;

    /**
     * type and car_number_type are separate Strings; nothing here ties one to the other or limits
     * their values.
     */
    private String type;
    private String car_number_type;
    private String car_chejia_number;

    /**
     * The che_zhu_ group matches the my_ group below in having a name and a shenfenzheng field.
     * Only the che_zhu_ group has a phone field, and only the my_ group has qianfadi and img
     * fields.
     */
    private String che_zhu_name;
    private String che_zhu_shenfenzheng;
    private String che_zhu_phone;

    private String my_name;
    private String my_shenfenzheng;
    private String my_shenfenzheng_qianfadi;

    /**
     * The my_shenfenzheng_img_ trio ends in zm, fm and cz, while the jia_shi_zheng and
     * xing_shi_zheng groups below have only the zm and fm pair.
     */
    private String my_shenfenzheng_img_zm;
    private String my_shenfenzheng_img_fm;
    private String my_shenfenzheng_img_cz;

    /**
     * The jia_shi_zheng and xing_shi_zheng groups share one shape: a number plus img_zm and
     * img_fm. Any field added to a group needs a matching constructor parameter, assignment,
     * getter and setter.
     */
    private String jia_shi_zheng_number;
    private String jia_shi_zheng_img_zm;
    private String jia_shi_zheng_img_fm;

    private String xing_shi_zheng_number;
    private String xing_shi_zheng_img_zm;
    private String xing_shi_zheng_img_fm;

    /**
     * camer_id is last in both field order and constructor order.
     */
    private String camer_id;

    /**
     * Takes every field in declaration order, with 24 String parameters and one int. The compiler
     * catches nothing if two Strings trade places, so match each argument to its name; for
     * example, jia_shi_zheng_img_zm goes in the twentieth position.
     */
    public USER_LINK_CAR(String command, int user_ID, String session, String domain, String space, String car_number, String type, String car_number_type, String car_chejia_number, String che_zhu_name, String che_zhu_shenfenzheng, String che_zhu_phone, String my_name, String my_shenfenzheng, String my_shenfenzheng_qianfadi, String my_shenfenzheng_img_zm, String my_shenfenzheng_img_fm, String my_shenfenzheng_img_cz, String jia_shi_zheng_number, String jia_shi_zheng_img_zm, String jia_shi_zheng_img_fm, String xing_shi_zheng_number, String xing_shi_zheng_img_zm, String xing_shi_zheng_img_fm, String camer_id) {
        // Assignments run in parameter order with no null or empty checks, so an instance can hold
        // any mix of null and non-null values.
        this.command = command;
        this.user_ID = user_ID;
        this.session = session;
        this.domain = domain;
        this.space = space;
        this.car_number = car_number;
        this.type = type;
        this.car_number_type = car_number_type;
        this.car_chejia_number = car_chejia_number;
        this.che_zhu_name = che_zhu_name;
        this.che_zhu_shenfenzheng = che_zhu_shenfenzheng;
        this.che_zhu_phone = che_zhu_phone;
        this.my_name = my_name;
        this.my_shenfenzheng = my_shenfenzheng;
        this.my_shenfenzheng_qianfadi = my_shenfenzheng_qianfadi;
        this.my_shenfenzheng_img_zm = my_shenfenzheng_img_zm;
        this.my_shenfenzheng_img_fm = my_shenfenzheng_img_fm;
        this.my_shenfenzheng_img_cz = my_shenfenzheng_img_cz;
        this.jia_shi_zheng_number = jia_shi_zheng_number;
        this.jia_shi_zheng_img_zm = jia_shi_zheng_img_zm;
        this.jia_shi_zheng_img_fm = jia_shi_zheng_img_fm;
        this.xing_shi_zheng_number = xing_shi_zheng_number;
        this.xing_shi_zheng_img_zm = xing_shi_zheng_img_zm;
        this.xing_shi_zheng_img_fm = xing_shi_zheng_img_fm;
        this.camer_id = camer_id;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCar_number_type() {
        return car_number_type;
    }

    public void setCar_number_type(String car_number_type) {
        this.car_number_type = car_number_type;
    }

    public String getCar_chejia_number() {
        return car_chejia_number;
    }

    public void setCar_chejia_number(String car_chejia_number) {
        this.car_chejia_number = car_chejia_number;
    }

    public String getChe_zhu_name() {
        return che_zhu_name;
    }

    public void setChe_zhu_name(String che_zhu_name) {
        this.che_zhu_name = che_zhu_name;
    }

    public String getChe_zhu_shenfenzheng() {
        return che_zhu_shenfenzheng;
    }

    public void setChe_zhu_shenfenzheng(String che_zhu_shenfenzheng) {
        this.che_zhu_shenfenzheng = che_zhu_shenfenzheng;
    }

    public String getChe_zhu_phone() {
        return che_zhu_phone;
    }

    public void setChe_zhu_phone(String che_zhu_phone) {
        this.che_zhu_phone = che_zhu_phone;
    }

    public String getMy_name() {
        return my_name;
    }

    public void setMy_name(String my_name) {
        this.my_name = my_name;
    }

    public String getMy_shenfenzheng() {
        return my_shenfenzheng;
    }

    public void setMy_shenfenzheng(String my_shenfenzheng) {
        this.my_shenfenzheng = my_shenfenzheng;
    }

    public String getMy_shenfenzheng_qianfadi() {
        return my_shenfenzheng_qianfadi;
    }

    public void setMy_shenfenzheng_qianfadi(String my_shenfenzheng_qianfadi) {
        this.my_shenfenzheng_qianfadi = my_shenfenzheng_qianfadi;
    }

    public String getMy_shenfenzheng_img_zm() {
        return my_shenfenzheng_img_zm;
    }

    public void setMy_shenfenzheng_img_zm(String my_shenfenzheng_img_zm) {
        this.my_shenfenzheng_img_zm = my_shenfenzheng_img_zm;
    }

    public String getMy_shenfenzheng_img_fm() {
        return my_shenfenzheng_img_fm;
    }

    public void setMy_shenfenzheng_img_fm(String my_shenfenzheng_img_fm) {
        this.my_shenfenzheng_img_fm = my_shenfenzheng_img_fm;
    }

    public String getMy_shenfenzheng_img_cz() {
        return my_shenfenzheng_img_cz;
    }

    public void setMy_shenfenzheng_img_cz(String my_shenfenzheng_img_cz) {
        this.my_shenfenzheng_img_cz = my_shenfenzheng_img_cz;
    }

    public String getJia_shi_zheng_number() {
        return jia_shi_zheng_number;
    }

    public void setJia_shi_zheng_number(String jia_shi_zheng_number) {
        this.jia_shi_zheng_number = jia_shi_zheng_number;
    }

    public String getJia_shi_zheng_img_zm() {
        return jia_shi_zheng_img_zm;
    }

    public void setJia_shi_zheng_img_zm(String jia_shi_zheng_img_zm) {
        this.jia_shi_zheng_img_zm = jia_shi_zheng_img_zm;
    }

    public String getJia_shi_zheng_img_fm() {
        return jia_shi_zheng_img_fm;
    }

    public void setJia_shi_zheng_img_fm(String jia_shi_zheng_img_fm) {
        this.jia_shi_zheng_img_fm = jia_shi_zheng_img_fm;
    }

    public String getXing_shi_zheng_number() {
        return xing_shi_zheng_number;
    }

    public void setXing_shi_zheng_number(String xing_shi_zheng_number) {
        this.xing_shi_zheng_number = xing_shi_zheng_number;
    }

    public String getXing_shi_zheng_img_zm() {
        return xing_shi_zheng_img_zm;
    }

    public void setXing_shi_zheng_img_zm(String xing_shi_zheng_img_zm) {
        this.xing_shi_zheng_img_zm = xing_shi_zheng_img_zm;
    }

    public String getXing_shi_zheng_img_fm() {
        return xing_shi_zheng_img_fm;
    }

    public void setXing_shi_zheng_img_fm(String xing_shi_zheng_img_fm) {
        this.xing_shi_zheng_img_fm = xing_shi_zheng_img_fm;
    }

    public String getCamer_id() {
        return camer_id;
    }

    public void setCamer_id(String camer_id) {
        this.camer_id = camer_id;
    }
}

/*
 * Holds one application's record: name, domain, country code, terminal type, numeric id, run type
 * and a list of service names. The fastjson annotations tie each field to an upper-case JSON key.
 * Every field is public and also has a getter/setter pair, so the object keeps no invariants of
 * its own.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FlyApp {
    @JSONField(name = "APPNAME")
    public String appname;

    @JSONField(name = "DOMAIN")
    public String domain;

    @JSONField(name = "COUNTRYCODE")
    public String countrycode;

    @JSONField(name = "TERMINALTYPE")
    public String terminaltype;

    /**
     * The JSON key APPID is stored in the field appip; the constructor copies its APPID argument
     * there, and the getter and setter also use the appip spelling.
     */
    @JSONField(name = "APPID")
    public int appip;

    @JSONField(name = "RUNTYPE")
    public String runtype;

    /**
     * Holds whatever list is passed in, with no copy; getServices returns that same reference, so
     * changes made through it show up here.
     */
    @JSONField(name = "SERVICES")
    public List<String> services;

    public FlyApp(String APPNAME, String DOMAIN, String COUNTRYCODE, String TERMINALTYPE, int APPID, String RUNTYPE, List<String> SERVICES) {
        this.appname = APPNAME;
        this.domain = DOMAIN;
        this.countrycode = COUNTRYCODE;
        this.terminaltype = TERMINALTYPE;
        this.appip = APPID;
        this.runtype = RUNTYPE;
        this.services = SERVICES;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public int getAppip() {
        return appip;
    }

    public void setAppip(int appip) {
        this.appip = appip;
    }

    public String getRuntype() {
        return runtype;
    }

    public void setRuntype(String runtype) {
        this.runtype = runtype;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }
}

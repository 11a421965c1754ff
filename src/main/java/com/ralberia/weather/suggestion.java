/*
 * Holds seven string values, each with its own setter and getter. With no declared constructor,
 * Java's default one leaves every field null until it is set.
 */
package com.ralberia.weather;

public class suggestion {
    private String comf;
    private String cw;
    private String drsg;
    private String flu;
    private String sport;
    private String trav;
    private String uv;

    /**
     * Setters store values as given with no check, so empty or null strings are kept as they are.
     */
    public void setComf(String comf) {
        this.comf = comf;
    }
    public String getComf() {
        return comf;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }
    public String getCw() {
        return cw;
    }

    public void setDrsg(String drsg) {
        this.drsg = drsg;
    }
    public String getDrsg() {
        return drsg;
    }

    public void setFlu(String flu) {
        this.flu = flu;
    }
    public String getFlu() {
        return flu;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }
    public String getSport() {
        return sport;
    }

    public void setTrav(String trav) {
        this.trav = trav;
    }
    public String getTrav() {
        return trav;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }
    public String getUv() {
        return uv;
    }

}

/*
 * Holds the car list from that reply, built empty by the no-argument constructor and then filled
 * through the setter.
 */
package com.talveno.receivebean.commend;

import com.talveno.receivebean.fresh.CARS;
import java.util.List;

/**
 * Reply to USER_LINK_CAR_INQUIRE: the user's bound cars.
 */
public class BangDing_JieXi_R {
    /**
     * Null until it is set.
     */
    private List<CARS> info;

    public BangDing_JieXi_R() {
    }

    public List<CARS> getInfo() {
        return info;
    }

    public void setInfo(List<CARS> info) {
        this.info = info;
    }
}

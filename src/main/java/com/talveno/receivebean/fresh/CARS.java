/*
 * Mutable record of one car binding: an integer user id, an integer VERIFY value and a car number
 * string; upGPSService.showlist reads the car number from a list of these.
 */
package com.talveno.receivebean.fresh;

public class CARS {
    private int user_ID;
    private int VERIFY;
    private String car_number;

    public CARS(int user_ID, int VERIFY, String car_number) {
        this.user_ID = user_ID;
        this.VERIFY = VERIFY;
        this.car_number = car_number;
    }

    /**
     * Leaves both ints at 0 and car_number null until the setters run.
     */
    public CARS() {
    }


    public int getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(int user_ID) {
        this.user_ID = user_ID;
    }

    public int getVERIFY() {
        return VERIFY;
    }

    public void setVERIFY(int VERIFY) {
        this.VERIFY = VERIFY;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }
}

/*
 * Holds an id, two int counters, an address and a list of GPS numbers, with accessors and a
 * toString for debugging.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.List;

/**
 * 稻草人
 */
public class StrawBean {

    private long hunter_id;
    private int pav;
    private int piv;
    private String address;
    /**
     * setGps stores the caller's list reference, so later changes to that list show through
     * getGps.
     */
    private List<Double> gps;

    public long getHunter_id() {
        return hunter_id;
    }

    public void setHunter_id(long hunter_id) {
        this.hunter_id = hunter_id;
    }

    public void setPav(int pav) {
        this.pav = pav;
    }

    public void setPiv(int piv) {
        this.piv = piv;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGps(List<Double> gps) {
        this.gps = gps;
    }

    public int getPav() {
        return pav;
    }

    public int getPiv() {
        return piv;
    }

    public String getAddress() {
        return address;
    }

    public List<Double> getGps() {
        return gps;
    }

    @Override
    public String toString() {
        // hunter_id is wrapped in quotes even though it is a long, e.g. hunter_id='42'. gps prints
        // through List.toString, e.g. gps=[1.5, 2.5], or gps=null when it is unset.
        return "StrawBean{" +
                "hunter_id='" + hunter_id + '\'' +
                ", pav=" + pav +
                ", piv=" + piv +
                ", address='" + address + '\'' +
                ", gps=" + gps +
                '}';
    }
}

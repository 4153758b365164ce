/*
 * Holds the three levels of one place as plain fields filled by PlaceDao.getDistrictInfoByAreaId,
 * which sets only the levels its query found. The name setters turn null into "", so the non-null
 * rule holds whatever the query returns.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import java.io.Serializable;

/**
 * 完整地区信息: province, city and area of one place, each with its administrative code
 * (GB/T 2260, e.g. 110000 / 110100 / 110101).
 *
 * <p>
 * Passed between screens as the Serializable extra "place". The names are never null: a level
 * the place does not have (a special region has no city or area) reads as "", its code as 0.
 * </p>
 */
public class SearchComPlaceResult implements Serializable {

    /**
     * Fixed so that a place serialized into an extra still reads back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 4470719826404523610L;

    /**
     * Codes default to 0, which is also what an unfound level keeps; PlaceDao never looks up a
     * code of 0 or less.
     */
    private int provinceID;
    private String provinceName = "";
    private int cityID;
    private String cityName = "";
    private int areaID;
    private String areaName = "";

    public int getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(int provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName == null ? "" : provinceName;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName == null ? "" : cityName;
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName == null ? "" : areaName;
    }

    @Override
    public String toString() {
        return "SearchComPlaceResult{" +
                "provinceID=" + provinceID +
                ", provinceName='" + provinceName + '\'' +
                ", cityID=" + cityID +
                ", cityName='" + cityName + '\'' +
                ", areaID=" + areaID +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}

/*
 * Name-only place entry that PlaceDao.findAllAreaByCityID fills with area names. No code is
 * carried, so a chosen name must be looked up again by name through findAreaIdByArea.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 地区列表项: one entry of a place list read from the static place database (PlaceDao).
 */
public class SearchComPlace {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SearchComPlace{" +
                "name='" + name + '\'' +
                '}';
    }
}

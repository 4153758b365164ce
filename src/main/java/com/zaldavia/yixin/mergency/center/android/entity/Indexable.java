/*
 * Contract for items stored in IndexedList: getKey supplies the lookup key and getTime supplies a
 * timestamp.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * <可按key索引的对象>
 */

public interface Indexable {

    public String getKey();

    public long getTime();
}

/*
 * List of Indexable items backed by an ArrayList for order and a HashMap from getKey() to element
 * for constant-time lookup by key. Every mutating method updates both collections, and every read
 * except get(String) goes to the list. The map stays in step only when changes go through these
 * methods; edits made through iterator, listIterator or subList reach the list alone.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <继承List的列表，主要是通过构造一个Map来快速实现按key进行查询>
 */

public class IndexedList implements List<Indexable> {
    private ArrayList<Indexable> mList;
    private HashMap<String, Indexable> mMap;

    public IndexedList() {
        mList = new ArrayList<>();
        mMap = new HashMap<>();
    }

    /**
     * The value is only an initial capacity; both collections still grow past it.
     */
    public IndexedList(int maxCapcity) {
        mList = new ArrayList<>(maxCapcity);
        mMap = new HashMap<>(maxCapcity);
    }

    @Override
    public boolean add(Indexable object) {
        // If another element already has the same key, the map now points to this one, while both
        // stay in the list.
        mMap.put(object.getKey(), object);
        return mList.add(object);
    }

    @Override
    public void add(int location, Indexable object) {
        mMap.put(object.getKey(), object);
        mList.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends Indexable> arg0) {
        // Keys are indexed before the list insert, one map entry per element.
        for (Indexable obj : arg0) {
            mMap.put(obj.getKey(), obj);
        }
        return mList.addAll(arg0);
    }

    @Override
    public boolean addAll(int arg0, Collection<? extends Indexable> arg1) {
        for (Indexable obj : arg1) {
            mMap.put(obj.getKey(), obj);
        }
        return mList.addAll(arg0, arg1);
    }

    @Override
    public void clear() {
        mMap.clear();
        mList.clear();
    }

    @Override
    public boolean contains(Object object) {
        // Uses the list and equals rather than the key map, so this is a linear scan.
        return mList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> arg0) {
        return mList.containsAll(arg0);
    }

    @Override
    public Indexable get(int location) {
        return mList.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return mList.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public Iterator<Indexable> iterator() {
        return mList.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return mList.lastIndexOf(object);
    }

    @Override
    public ListIterator<Indexable> listIterator() {
        return mList.listIterator();
    }

    @Override
    public ListIterator<Indexable> listIterator(int location) {
        return mList.listIterator(location);
    }

    @Override
    public Indexable remove(int location) {
        Indexable obj = mList.remove(location);
        // Removes the key even if another element in the list shares it, so get(String) then
        // returns null for that key.
        mMap.remove(obj.getKey());
        return obj;
    }

    @Override
    public boolean remove(Object object) {
        // An argument that is not Indexable cannot be in the map, so only the list is touched.
        if (object instanceof Indexable) {
            mMap.remove(((Indexable) object).getKey());
        }
        return mList.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> arg0) {
        for (Indexable obj : (Collection<Indexable>) arg0) {
            // Null entries have no key to remove, so they are skipped here but still passed on to
            // the list.
            if (obj != null) {
                mMap.remove(obj.getKey());
            }
        }
        return mList.removeAll(arg0);
    }

    @Override
    public boolean retainAll(Collection<?> arg0) {
        boolean changed = mList.retainAll(arg0);
        // 按保留下来的元素重建索引
        mMap.clear();
        // With duplicate keys, the last survivor in list order is the one the map keeps.
        for (Indexable obj : mList) {
            mMap.put(obj.getKey(), obj);
        }
        return changed;
    }

    @Override
    public Indexable set(int location, Indexable object) {
        mMap.put(object.getKey(), object);
        return mList.set(location, object);
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public List<Indexable> subList(int start, int end) {
        return mList.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return mList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return mList.toArray(array);
    }

    /**
     * 根据主键查询
     *
     * @param key Indexable 对象中的key
     * @return 搜索到的对象
     */
    public Indexable get(String key) {
        // Returns null when no element has this key. It reads only the map, so the cost does not
        // grow with the list.
        return mMap.get(key);
    }

}

/*
 * Base type for anything that receives a uid; every instance carries its own watcher list, which
 * Observer uses.
 */
package com.zaldavia.yixin.mergency.center.android.ui.listener.observer;

import java.util.ArrayList;

/**
 * 观察者，即继承自Watcher都具有“获取通知”（又称接收通知）的能力
 */
public abstract class Watcher {
    public final ArrayList<Watcher> mObservers = new ArrayList<Watcher>();

    /**
     * 观察者执行的“任务”
     */
    public abstract void upload( String uid);

}

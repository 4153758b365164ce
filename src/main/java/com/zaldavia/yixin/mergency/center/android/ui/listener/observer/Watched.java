package com.zaldavia.yixin.mergency.center.android.ui.listener.observer;

/**
 * 定义:被观察者
 */
public interface Watched {
	/**
	 * 注册观察者
	 * 
	 * @param w
	 *            观察者
	 */
	public void registerWatcher(Watcher w);

	/**
	 * 删除观察者
	 * 
	 * @param w
	 *            观察者
	 */
	public void removeWatcher(Watcher w);

	/**
	 * 通知所有人
	 */
	public void notifyWatchers(String uid);

}

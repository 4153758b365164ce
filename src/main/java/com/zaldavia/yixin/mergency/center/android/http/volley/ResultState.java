/*
 * Integer status codes checked against reply bodies and passed to
 * UIresultListener.onErrorHappened.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

public class ResultState {
	public static final int SUCCESS  = 1;
	public static final int FAILED  = -100;
	public static final int ERR  = -200;
	public static final int SERVER_ERR=500;
	public static final int NOT_USE_SESSION=1011;
	
}

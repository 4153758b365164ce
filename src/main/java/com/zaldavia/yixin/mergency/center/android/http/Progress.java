/*
 * Pairs a requesterId with a long progress value, so an update can be matched to the task started
 * under the same id.
 */
package com.zaldavia.yixin.mergency.center.android.http;

/**
 * 进度对象，用于业务调用进度显示
 * 
 * @see HttpKit#cancelOperation(String)
 */
public class Progress {
    /** 标识是哪个任务 */
    public String requesterId = null;
    
    /** 标识当前进度 */
    public long value = 0;
    
    public Progress(String id, long prog) {
        this.requesterId = id;
        this.value = prog;
    }
    
}

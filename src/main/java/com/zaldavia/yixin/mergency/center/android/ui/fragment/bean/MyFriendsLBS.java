/*
 * Wraps one reply: a result code and message, several counts, and a list of ResultEntity items
 * that each pair a uid and flag with a gps list. The setters fill it and the getters hand the
 * values back unchanged; none of the accessors are synchronized and nothing is validated.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.List;

/**
 *
 * @Package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean
 * @Title: MyFriendsLBS
 * @Description: 好友的Gps坐标信息
 */
public class MyFriendsLBS {

    private int code;
    private int fnum;
    private int hunter_num;
    private int hunter_num_all;
    private int prey_num;
    private int prey_active_num;
    private String msg;

    /**
     * Holds the list reference exactly as passed in; it stays null until setResult is called.
     */
    private List<ResultEntity> result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    public int getFnum() {
        return fnum;
    }

    public void setHunter_num_all(int hunter_num_all) {
        this.hunter_num_all = hunter_num_all;
    }

    public int getHunter_num_all() {
        return hunter_num_all;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


    public List<ResultEntity> getResult() {
        return result;
    }

    public int getHunter_num() {
        return hunter_num;
    }

    public void setHunter_num(int hunter_num) {
        this.hunter_num = hunter_num;
    }

    public int getPrey_num() {
        return prey_num;
    }

    public void setPrey_num(int prey_num) {
        this.prey_num = prey_num;
    }

    public int getPrey_active_num() {
        return prey_active_num;
    }

    public void setPrey_active_num(int prey_active_num) {
        this.prey_active_num = prey_active_num;
    }

    /**
     * Prints code, fnum, msg and result only; the hunter and prey counts do not appear.
     */
    @Override
    public String toString() {
        return "MyFriendsLBS{" +
                "code=" + code +
                ", fnum=" + fnum +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Static, so items can be created on their own as list elements without an enclosing
     * MyFriendsLBS instance.
     */
    public static class ResultEntity {
        @Override
        public String toString() {
            return "ResultEntity{" +
                    "flag=" + flag +
                    ", uid=" + uid +
                    ", gps=" + gps +
                    '}';
        }

        private int flag;
        private long uid;
        /**
         * Kept as whatever list was set, with no check on its length or contents.
         */
        private List<Double> gps;

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setGps(List<Double> gps) {
            this.gps = gps;
        }

        public int getFlag() {
            return flag;
        }

        public long getUid() {
            return uid;
        }

        public List<Double> getGps() {
            return gps;
        }
    }
}

/*
 * Groups two lists of person entries under the keys m and s. Each entry holds a mobile string, an
 * rn string, a user_id and two long values, pav and piv. MEntity and SEntity have identical fields
 * but are separate classes, so an entry from one list cannot go into the other without copying.
 * The lists start null and are filled only through setM and setS. The getters return the stored
 * list itself, so a caller's changes to it show up in the bean.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.List;

public class CustodyBean {

    /**
     * Null until setM is called; readers should check for null before iterating.
     */
    private List<MEntity> m;
    private List<SEntity> s;

    @Override
    public String toString() {
        return "CustodyBean{" +
                "m=" + m +
                ", s=" + s +
                '}';
    }

    public void setM(List<MEntity> m) {
        this.m = m;
    }

    public void setS(List<SEntity> s) {
        this.s = s;
    }

    public List<MEntity> getM() {
        return m;
    }

    public List<SEntity> getS() {
        return s;
    }

    /**
     * Plain holder with no validation; its long fields are 0 until set.
     */
    public static class SEntity {

        private String mobile;
        private long pav;
        private long piv;
        private String rn;
        private long user_id;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes so an empty value still shows in the
            // output.
            return "SEntity{" +
                    "mobile='" + mobile + '\'' +
                    ", pav=" + pav +
                    ", piv=" + piv +
                    ", rn='" + rn + '\'' +
                    ", user_id=" + user_id +
                    '}';
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPav(long pav) {
            this.pav = pav;
        }

        public void setPiv(long piv) {
            this.piv = piv;
        }

        public void setRn(String rn) {
            this.rn = rn;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public long getPav() {
            return pav;
        }

        public long getPiv() {
            return piv;
        }

        public String getRn() {
            return rn;
        }

        public long getUser_id() {
            return user_id;
        }
    }


    /**
     * Same shape as SEntity; a field added to one class is not carried by the other list unless
     * added there too.
     */
    public static class MEntity {

        private String mobile;
        private long pav;
        private long piv;
        private String rn;
        private long user_id;

        @Override
        public String toString() {
            return "MEntity{" +
                    "mobile='" + mobile + '\'' +
                    ", pav=" + pav +
                    ", piv=" + piv +
                    ", rn='" + rn + '\'' +
                    ", user_id=" + user_id +
                    '}';
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPav(long pav) {
            this.pav = pav;
        }

        public void setPiv(long piv) {
            this.piv = piv;
        }

        public void setRn(String rn) {
            this.rn = rn;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public long getPav() {
            return pav;
        }

        public long getPiv() {
            return piv;
        }

        public String getRn() {
            return rn;
        }

        public long getUser_id() {
            return user_id;
        }

    }

}

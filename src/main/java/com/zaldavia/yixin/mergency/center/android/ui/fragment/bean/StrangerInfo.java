/*
 * Carries one stranger's profile, mostly as Strings, with a getter and setter per field and a
 * toString that prints them all.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * @description 陌生人
 */
public class StrangerInfo {

    // 	是否认证
    private String auth;
    // 	出生地
    private String birth_place;
    //  	生日
    private String birthday;
    // 	血型
    private String blood;
    // 	座右铭
    private String clock;
    // 	认证URL
    private String docvurl;
    // 	职务
    private String duty;
    // 	邮箱
    private String email;
    // 	荣誉
    private String honour;
    // 	所在医院
    private String hospital;
    // 	常用诊疗点
    private String live_place;
    // 	常用诊疗点详情
    private String live_placeinfo;
    //  获取用户手机号
    private String mobile;
    // 	昵称
    private String name;
    /**
     * Stored as a long, unlike the int pav fields of the other beans in this package, so values
     * beyond int range fit here.
     */
    private long pav;
    // 	App权限
    private String privilege_id;
    private String skill;
    // 	旧名称
    private String skyname;
    // 	简介
    private String summary;
    // 	uid
    private long uid;
    /**
     * sex and recollection are free-form Strings, and nothing in this class limits their values.
     */
    private String sex;
    private String recollection;


    /**
     * Every accessor below reads or writes its field directly, with no validation or conversion,
     * so each setter accepts null for any String field.
     */
    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getDocvurl() {
        return docvurl;
    }

    public void setDocvurl(String docvurl) {
        this.docvurl = docvurl;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHonour() {
        return honour;
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getLive_place() {
        return live_place;
    }

    public void setLive_place(String live_place) {
        this.live_place = live_place;
    }

    public String getLive_placeinfo() {
        return live_placeinfo;
    }

    public void setLive_placeinfo(String live_placeinfo) {
        this.live_placeinfo = live_placeinfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 on a fresh instance, because the field is a primitive long.
     */
    public long getPav() {
        return pav;
    }

    /**
     * Takes a long to match the field; an int argument widens to it automatically.
     */
    public void setPav(long pav) {
        this.pav = pav;
    }

    public String getPrivilege_id() {
        return privilege_id;
    }

    public void setPrivilege_id(String privilege_id) {
        this.privilege_id = privilege_id;
    }

    public String getRecollection() {
        return recollection;
    }

    public void setRecollection(String recollection) {
        this.recollection = recollection;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getSkyname() {
        return skyname;
    }

    public void setSkyname(String skyname) {
        this.skyname = skyname;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Like pav, uid is primitive and reads as 0 until set.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Fields appear in alphabetical order rather than declaration order, so recollection and
        // sex come between privilege_id and skill. String fields print quoted, and an unset one
        // prints as the text null inside the quotes, e.g. auth='null'. pav and uid print bare, so
        // a fresh instance shows pav=0 and uid=0. The output includes mobile and email along with
        // every other field.
        return "StrangerInfo{" +
                "auth='" + auth + '\'' +
                ", birth_place='" + birth_place + '\'' +
                ", birthday='" + birthday + '\'' +
                ", blood='" + blood + '\'' +
                ", clock='" + clock + '\'' +
                ", docvurl='" + docvurl + '\'' +
                ", duty='" + duty + '\'' +
                ", email='" + email + '\'' +
                ", honour='" + honour + '\'' +
                ", hospital='" + hospital + '\'' +
                ", live_place='" + live_place + '\'' +
                ", live_placeinfo='" + live_placeinfo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", pav=" + pav +
                ", privilege_id='" + privilege_id + '\'' +
                ", recollection='" + recollection + '\'' +
                ", sex='" + sex + '\'' +
                ", skill='" + skill + '\'' +
                ", skyname='" + skyname + '\'' +
                ", summary='" + summary + '\'' +
                ", uid=" + uid +
                '}';
    }
}

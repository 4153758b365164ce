/*
 * Carries one phone number string with an accessor pair, and prints it as
 * UserSign{phone_number='null'} when it is unset.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 用户登录签入类
 */
public class UserSign{
    private String phone_number;// 用户手机号码

    @Override
    public String toString() {
        return "UserSign{" +
                "phone_number='" + phone_number + '\'' +
                '}';
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}

/*
 * Stores a person's emergency details: allergic drugs, two contacts and a doctor, each with a name
 * and mobile. equal compares these details between two records, and toString renders them for
 * logging.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

public class PersonalUrgencyInfo {

    /**
     * UID
     */
    public long uid = -1;
    /**
     * 过敏药物
     */
    public String allergicDrug;
    /**
     * 紧急联系人1
     */
    public String contact1Name;
    public String contact1Mobile;
    /**
     * 紧急联系人2
     */
    public String contact2Name;
    public String contact2Mobile;
    /**
     * 紧急联系人（医生）
     */
    public String doctorName;
    public String doctorMobile;

    /**
     * Compares only the seven string fields, so two records with different uid values still count
     * as equal. A null argument returns false. Every field of this object must be non-null,
     * because equals is called on each one.
     */
    public boolean equal(PersonalUrgencyInfo info) {
        if (info == null) {
            return false;
        }
        return allergicDrug.equals(info.allergicDrug)
                && contact1Name.equals(info.contact1Name) && contact1Mobile.equals(info.contact1Mobile)
                && contact2Name.equals(info.contact2Name) && contact2Mobile.equals(info.contact2Mobile)
                && doctorName.equals(info.doctorName) && doctorMobile.equals(info.doctorMobile)
                ;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("PersonalUrgencyInfo[")
                .append("uid=").append(uid)
                .append(", allergicDrug=").append(allergicDrug)
                .append(", contact1Name=").append(contact1Name)
                .append(", contact1Mobile=").append(contact1Mobile)
                .append(", contact2Name=").append(contact2Name)
                .append(", contact2Mobile=").append(contact2Mobile)
                .append(", doctorName=").append(doctorName)
                .append(", doctorMobile=").append(doctorMobile)
                .append("]");
        return buffer.toString();
    }
}

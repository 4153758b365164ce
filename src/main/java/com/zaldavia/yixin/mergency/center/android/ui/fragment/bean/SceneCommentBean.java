/*
 * Holds one comment on a scene message as plain mutable fields, each with a getter and setter, and
 * treats two comments as equal when their ids match. Implementing Serializable lets instances go
 * through Java object serialization, which works because every field is a String, long or int.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;

public class SceneCommentBean implements Serializable {

    /**
     * id:string 现场评论ID
     * rs_id:string 所属的现场消息ID
     * user_name: string 用户名称
     * user_id:long 填写者ID
     * comment:string 评论内容
     * createDate:String 创建日期
     * piv: int浏览数量
     * pav: int赞数量
     * high_rs_id: String	高层ID
     * receiver:String	被评论者ID
     * comment_number:String	评论数量
     */

    private String id;
    private String rs_id;
    private String user_name;
    /**
     * user_id is a primitive long, so a bean whose id was never set reads back as 0 rather than
     * null.
     */
    private long user_id;
    private String comment;
    private String createDate;
    /**
     * piv and pav are primitive ints and read as 0 until a setter assigns them.
     */
    private int piv;
    private int pav;
    private String high_rs_id;
    private String receiver;
    /**
     * comment_number is kept as a String, so a caller must parse it before doing arithmetic on it.
     */
    private String comment_number;

    public void setId(String id) {
        this.id = id;
    }

    public void setRs_id(String rs_id) {
        this.rs_id = rs_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPiv(int piv) {
        this.piv = piv;
    }

    public void setPav(int pav) {
        this.pav = pav;
    }

    public void setHigh_rs_id(String high_rs_id) {
        this.high_rs_id = high_rs_id;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getId() {
        return id;
    }

    public String getRs_id() {
        return rs_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPiv() {
        return piv;
    }

    public int getPav() {
        return pav;
    }

    public String getHigh_rs_id() {
        return high_rs_id;
    }

    public String getReceiver() {
        return receiver;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone: two beans with id "7" are equal even when their comment text
        // differs. The other bean's id must be set, because its getId() result is dereferenced. A
        // null or non-SceneCommentBean argument falls through to Object.equals, which returns
        // false here.
        if (o instanceof SceneCommentBean) {
            SceneCommentBean cell = (SceneCommentBean) o;
            return cell.getId().equals(getId());
        } else {
            return super.equals(o);
        }
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }
}

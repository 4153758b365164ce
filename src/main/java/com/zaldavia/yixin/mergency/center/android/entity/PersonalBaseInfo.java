/*
 * Holds one person's profile record and the search-highlight state built from it. getDiplayName
 * picks the text to show, and matchName and matchNumber build highlight spans over that name or
 * the mobile number. getKey exposes the record's uid through Indexable. writeToParcel and CREATOR
 * carry the record across a Parcel and must read and write fields in exactly the same order. The
 * avatar, groupType, unReadNotityCnt and highlight fields are not parceled, so they come back at
 * their defaults after a round trip.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.Locale;

public class PersonalBaseInfo implements Indexable,Parcelable {
	
	/**
	 * One span object is created when the class loads and is shared by every instance. Its color
	 * is read from YiXin.context at that moment, so the context must already be set before this
	 * class is first touched.
	 */
	private static BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(YiXin.context.getResources().getColor(R.color.search_Highlight));
	/**
	 * With exclusive-exclusive spans, text inserted right at either edge of a highlighted match
	 * does not widen the highlight.
	 */
	private static int HIGH_LIGHT_FLAG = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
	/**
	 * Not written to the Parcel, so a copy rebuilt by CREATOR always has a null avatar.
	 */
	public Bitmap avatar;
    /**
     * UID
     */
    public long uid = -1;
    /**
     * matchNumber calls indexOf on this directly, so it must be non-null before that method runs.
     */
    public String mobile;
    public String userName;
    /**
     * 群组类型, 直聊、圈聊
     * @see TalkConstants#GROUP_TYPE_TALK
     * @see TalkConstants#GROUP_TYPE_CIRCLE
     */
    public int groupType = -1;
    /**
     * 未读提醒数
     */
    public int unReadNotityCnt = -1;
    /**
     * 权限, 以逗号分隔
     */
    public String privilege_id;
    /**
     * 性别, 男1女2
     */
    public int sex = -1;
    /**
     * 身份证号
     */
    public String card_id;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 邮件
     */
    public String email;
    /**
     * 出生地
     */
    public String birth_place;
    /**
     * 居住地
     */
    public String live_place;
    /**
     * toString prints this value under the label live_province.
     */
    public String live_placeinfo;
    /**
     * 专长
     */
    public String skill;
    /**
     * 血型
     */
    public String blood;
    /**
     * 上次执业时间
     */
    public String clock;
    /**
     * 第一下属医院,多个以顿号分隔
     */
    public String hospital;
    /**
     * 从业经历,多个以顿号分隔
     */
    public String recollection;
    /**
     * 所承担的天空医生,多个以顿号分隔
     */
    public String skyname;
    /**
     * 担任职务,多个以顿号分隔
     */
    public String duty;
    /**
     * 授权当前医生的天空医生,多个以顿号分隔
     */
    public String auth;
    /**
     * 荣誉,多个以顿号分隔
     */
    public String honour;
    /**
     * 简述
     */
    public String summary;
    /**
     * 医生招聘信息
     */
    public String docvurl;
    /**
     * 认证类型:0-未认证,1-身份证认证,2-手机号认证
     */
    public int check_type = -1;
    /**
     * 店铺名称
     */
    public String shop_name;
    /**
     * 大头像文件名（不包含路径）
     */
    public String user_photo;
    /**
     * 昵称的高亮
     */
    public SpannableStringBuilder highLightName;
    /**
     * 号码的高亮
     */
    public SpannableStringBuilder highLightNumber;
    
    /**
     * personalversion表的数据对象
     */
    public PersonalVersion versionObj;
    
    public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	/**
	 * Falls back in order: a non-empty userName, then a non-empty mobile, then the uid as text.
	 * With both strings empty and uid left at its default, the result is "-1".
	 */
	public String getDiplayName() {
        return !TextUtils.isEmpty(userName) ? userName : !TextUtils.isEmpty(mobile) ? mobile : String.valueOf(uid);
    }
    
    /**
     * 匹配昵称
     */
    public void matchName(String key) {
    	// Cleared first, so a key that no longer matches leaves no highlight from an earlier
    	// search.
    	highLightName = null;
    	String diplayName = getDiplayName();
    	String oriString = diplayName.toUpperCase(Locale.getDefault());
    	String matchString = key.toUpperCase(Locale.getDefault());
    	// The match ignores case in the default locale, but the span is placed on the original
    	// display name at the index found in the upper-cased copy. For example, "Anna" with key
    	// "nn" gives "ANNA" and "NN", index 1, and a span over [1,3).
    	int index = oriString.indexOf(matchString);
    	if (index != -1) {
    		int end = index + key.length();
    		highLightName = new SpannableStringBuilder(diplayName);
    		highLightName.setSpan(backgroundColorSpan, index, end, HIGH_LIGHT_FLAG);
    	}
    }
    
    /**
     * 匹配号码
     */
    public void matchNumber(String key) {
    	highLightNumber = null;
    	int index = mobile.indexOf(key);
    	if (-1 != index) {
    		int end = index + key.length();
    		highLightNumber = new SpannableStringBuilder(mobile);
    		highLightNumber.setSpan(backgroundColorSpan, index, end, HIGH_LIGHT_FLAG);
    	}
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("PersonalBaseInfo[")
                .append("uid=").append(uid)
                .append(", mobile=").append(mobile)
                .append(", groupType=").append(groupType)
                .append(", privilege_id=").append(privilege_id)
                .append(", sex=").append(sex)
                .append(", card_id=").append(card_id)
                .append(", birthday=").append(birthday)
                .append(", email=").append(email)
                .append(", birth_place=").append(birth_place)
                .append(", live_place=").append(live_place)
                .append(", live_province=").append(live_placeinfo)
                .append(", skill=").append(skill)
                .append(", blood=").append(blood)
                .append(", clock=").append(clock)
                .append(", hospital=").append(hospital)
                .append(", recollection=").append(recollection)
                .append(", skyname=").append(skyname)
                .append(", duty=").append(duty)
                .append(", auth=").append(auth)
                .append(", honour=").append(honour)
                .append(", summary=").append(summary)
                .append(", docvurl=").append(docvurl)
                .append(", userName=").append(userName)
                .append(", check_type=").append(check_type)
                .append(", shop_name=").append(shop_name)
                .append(", user_photo=").append(user_photo)
                .append(", versionObj=").append(versionObj)
                .append("]");
        return buffer.toString();
    }

    /**
     * The Indexable key is the uid as text, so every record whose uid is still -1 shares the key
     * "-1".
     */
    @Override
    public String getKey() {
        return String.valueOf(uid);
    }

    /**
     * Returns 0 for every instance; nothing here provides a real timestamp.
     */
    @Override
    public long getTime() {
        return 0L;
    }

	/**
	 * 0 means the Parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two longs and ints come first and the strings follow. createFromParcel reads them
		// back in this same order, so any field added here must be added at the same position
		// there.
		dest.writeLong(uid);
		dest.writeInt(sex);
		dest.writeInt(check_type);
        dest.writeString(mobile);
        dest.writeString(privilege_id);
        dest.writeString(card_id);
        dest.writeString(birthday);
        dest.writeString(email);
        dest.writeString(birth_place);
        dest.writeString(live_place);
        dest.writeString(live_placeinfo);
        dest.writeString(skill);
        dest.writeString(blood);
        dest.writeString(clock);
        dest.writeString(hospital);
        dest.writeString(recollection);
        dest.writeString(skyname);
        dest.writeString(duty);
        dest.writeString(auth);
        dest.writeString(honour);
        dest.writeString(summary);
        dest.writeString(docvurl);
        dest.writeString(userName);
        dest.writeString(shop_name);
        dest.writeString(user_photo);
        // -1 marks a missing version object
        if(null != versionObj){
			// The five version counters always take five ints, whether or not versionObj is
			// present. This keeps the layout fixed for the reader.
			dest.writeInt(versionObj.clientProfileVersion);
			dest.writeInt(versionObj.serverProfileVersion);
			dest.writeInt(versionObj.clientThumbAvatarVersion);
			dest.writeInt(versionObj.clientAvatarVersion);
			dest.writeInt(versionObj.serverAvatarVersion);
        }else{
        	dest.writeInt(-1);
        	dest.writeInt(-1);
        	dest.writeInt(-1);
        	dest.writeInt(-1);
        	dest.writeInt(-1);
        }
	}

	public static final Parcelable.Creator<PersonalBaseInfo> CREATOR = new Parcelable.Creator<PersonalBaseInfo>(){

		@Override
		public PersonalBaseInfo createFromParcel(Parcel source) {
			// Reads fields in the order writeToParcel wrote them. The version uid and lastSycTime
			// are not in the Parcel, so a rebuilt versionObj keeps their defaults.
			PersonalBaseInfo pb = new PersonalBaseInfo();
			pb.uid = source.readLong();
			pb.sex = source.readInt();
			pb.check_type = source.readInt();
			pb.mobile = source.readString();
			pb.privilege_id = source.readString();
			pb.card_id = source.readString();
			pb.birthday = source.readString();
			pb.email = source.readString();
			pb.birth_place = source.readString();
			pb.live_place = source.readString();
			pb.live_placeinfo = source.readString();
			pb.skill = source.readString();
			pb.blood = source.readString();
			pb.clock = source.readString();
			pb.hospital = source.readString();
			pb.recollection = source.readString();
			pb.skyname = source.readString();
			pb.duty = source.readString();
			pb.auth = source.readString();
			pb.honour = source.readString();
			pb.summary = source.readString();
			pb.docvurl = source.readString();
			pb.userName = source.readString();
			pb.shop_name = source.readString();
			pb.user_photo = source.readString();
			int ClientProfileVersion = source.readInt();
			int ServerProfileVersion = source.readInt();
			int ClientThumbAvatarVersion = source.readInt();
			int ClientAvatarVersion = source.readInt();
			int ServerAvatarVersion = source.readInt();
		    // A version object is rebuilt only if at least one counter is not -1. All five at -1
		    // leaves versionObj null. If only the server profile version is 3, an object is made
		    // holding 3 and four -1 values.
		    if((ClientProfileVersion!=-1)||(ServerProfileVersion!=-1)||
		    		(ClientThumbAvatarVersion!=-1)||(ClientAvatarVersion!=-1)||(ServerAvatarVersion!=-1)){
		    	pb.versionObj = new PersonalVersion();
				pb.versionObj.clientProfileVersion = ClientProfileVersion;
				pb.versionObj.serverProfileVersion = ServerProfileVersion;
				pb.versionObj.clientThumbAvatarVersion = ClientThumbAvatarVersion;
				pb.versionObj.clientAvatarVersion = ClientAvatarVersion;
				pb.versionObj.serverAvatarVersion = ServerAvatarVersion;
		    }
			return pb;
		}

		@Override
		public PersonalBaseInfo[] newArray(int size) {
			return new PersonalBaseInfo[size];
		}
	};
}

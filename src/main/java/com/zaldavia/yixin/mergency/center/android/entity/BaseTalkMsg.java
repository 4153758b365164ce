/*
 * Entity for one chat message, with public fields and -1 marking unset numbers. It can be copied
 * through the copy constructor and passed between Android components as a Parcelable.
 * writeToParcel writes fields in a fixed order and CREATOR reads them back in that same order.
 * getKey returns msgSerialNum, so an IndexedList of messages is keyed by serial number.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <互动消息基本实体对象>
 * 
 */

public class BaseTalkMsg implements Indexable,Parcelable{

    private static final String TAG = BaseTalkMsg.class.getSimpleName();
    /**
     * -1 is the unset value for this and the other numeric fields; process starts at 0 instead.
     */
    public long id = -1;                    // 消息id
    public String talkId;                   // 会话id
    public long regUid = -1;                // 消息接收方uid
    public long senderUid = -1;             // 消息发送方uid
    public int type = -1;           // 消息类型
    public int direction = -1;      // 消息方向
    public int status = -1;         // 消息状态
    public int readStatus = -1;     // 消息是否已读
    public long fileSize = -1;              // 文件大小
    public long duration = -1;              // 所对应语音文件的时长
    public long msgTime = -1;               // 消息时间
    public long createTime = -1;            // 本地创建时间
    public boolean isGroup = false;         // 是否为聊天室消息
    public boolean isForwardMsg = false;    // 是否为转发的消息
    public String msgSerialNum;             // 消息 序列号id
    public String mime;                     // 消息mime
    public String content;                  // 文字消息内容
    public String fileName;                 // 消息文件名称
    public String thumbnailPath;            // 音频文件存储路径/图片消息的缩略图存储路径
    public String filePath;                 // 音频文件存储路径/图片消息的原图存储路径
    /**
     * Not copied by the copy constructor, so a copy starts again at 0.
     */
    public int process = 0;                 // 用于图像文件传送过程中的进度百分比

    public BaseTalkMsg() {
    }

    /**
     * <拷贝构造函数>
     *
     * @param other 拷贝来源对象
     */
    public BaseTalkMsg(BaseTalkMsg other) {
        // Copies field by field from other, which must not be null. String references are shared
        // with other, not duplicated.
        this.id = other.id;
        this.msgSerialNum = other.msgSerialNum;
        this.talkId = other.talkId;
        this.regUid = other.regUid;
        this.senderUid = other.senderUid;
        this.mime = other.mime;
        this.type = other.type;
        this.direction = other.direction;
        this.status = other.status;
        this.content = other.content;
        this.fileName = other.fileName;
        this.fileSize = other.fileSize;
        this.duration = other.duration;
        this.thumbnailPath = other.thumbnailPath;
        this.filePath = other.filePath;
        this.msgTime = other.msgTime;
        this.createTime = other.createTime;
        this.readStatus = other.readStatus;
        this.isGroup = other.isGroup;
        this.isForwardMsg = other.isForwardMsg;
    }

    @Override
    public String getKey() {
        // A message with no serial number gives a null key.
        return msgSerialNum;
    }

    @Override
    public long getTime() {
        // Always 0; msgTime is not used here, so anything ordering by getTime sees every message
        // as equal.
        return 0;
    }

    /*****************************************************************************
     * 重写此方法,输出所有属性内容.
     ******************************************************************************/
    @Override
    public String toString() {

        // 输出所有属性内容
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append(" [").append("id=").append(id).append(", msgSerialNum=")
                .append(msgSerialNum).append(", talkId=").append(talkId).append(", regUid=")
                .append(regUid).append(", senderUid=").append(senderUid).append(", mime=")
                .append(mime).append(", type=").append(type).append(", direction=")
                .append(direction).append(", status=").append(status).append(", content=")
                .append(content).append(", fileName=").append(fileName).append(", fileSize=")
                .append(fileSize).append(", duration=").append(duration).append(", thumbnailPath=")
                .append(thumbnailPath).append(", filePath=").append(filePath).append(", msgTime=")
                .append(msgTime).append(", createTime=").append(createTime).append(", readStatus=")
                .append(readStatus).append(", isGroup=").append(isGroup).append(", isForwardMsg=").append(isForwardMsg);

        return sb.toString();

    }


    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel exactly, because a
        // Parcel stores values without names. A new field has to be added at the same position in
        // both methods.
        dest.writeLong(id);
        dest.writeString(msgSerialNum);
        dest.writeString(talkId);
        dest.writeLong(regUid);
        dest.writeLong(senderUid);
        dest.writeString(mime);
        dest.writeInt(type);
        dest.writeInt(direction);
        dest.writeInt(status);
        dest.writeString(content);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(duration);
        dest.writeString(thumbnailPath);
        dest.writeString(filePath);
        dest.writeLong(msgTime);
        dest.writeLong(createTime);
        // process is not written, so objects read back get 0.
        dest.writeInt(readStatus);
        // Booleans are written as ints, 1 for true and 0 for false.
        dest.writeInt(isGroup ? 1 : 0);
        dest.writeInt(isForwardMsg ? 1 : 0);
    }
    
    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<BaseTalkMsg> CREATOR
            = new Parcelable.Creator<BaseTalkMsg>() {
        @Override
        public BaseTalkMsg createFromParcel(Parcel source) {
            // Starts from the defaults, then overwrites each field in the same order it was
            // written.
            BaseTalkMsg obj = new BaseTalkMsg();
            obj.id = source.readLong(); 
            obj.msgSerialNum = source.readString(); 
            obj.talkId = source.readString(); 
            obj.regUid =  source.readLong();
            obj.senderUid = source.readLong();
            obj.mime = source.readString(); 
            obj.type = source.readInt(); 
            obj.direction = source.readInt(); 
            obj.status = source.readInt(); 
            obj.content = source.readString(); 
            obj.fileName = source.readString(); 
            obj.fileSize = source.readLong(); 
            obj.duration= source.readLong(); 
            obj.thumbnailPath = source.readString(); 
            obj.filePath = source.readString(); 
            obj.msgTime =  source.readLong(); 
            obj.createTime =  source.readLong(); 
            obj.readStatus =  source.readInt(); 
            // Any nonzero int reads back as true, matching the 1/0 written above.
            obj.isGroup = source.readInt() != 0;
            obj.isForwardMsg = source.readInt() != 0;
            return obj;
        }
        @Override
        public BaseTalkMsg[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new BaseTalkMsg[size];
        }
    };
}

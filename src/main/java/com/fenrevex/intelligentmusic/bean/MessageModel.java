package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class MessageModel implements Serializable {
    public String msgId;
    public String from;// 消息发送者userid
    public String name;// 用户昵称
    public String cover;// 用户头像
    public String text;// 文本消息
    public String path;// 存储在服务器地址路径
    public String type;// 类型1文本2图片3语音4视频5收款6红包7分享作品8公告
    public String opus_id;// 作品id
    public String opus_name;// 作品名称
    public String opus_url;// 作品链接
    public int state;// 消息状态：-1信息发送失败，0消息发送中，1信息发送成功
    public String zing;// 语音/视频时长
    public String packet_id;// 红包id
    public int moneyType;// 钱币类型1Q币2元
    public String time;// 时间：年月日 时分秒
    /**
     * isPlay and isMy default to false when not set.
     */
    public boolean isPlay;//是否播放语音
    public String timestamp;//云信消息时间
    /**
     * msgTime is numeric, while time and timestamp are kept as text.
     */
    public long msgTime;//消息发送时间戳
    public boolean isMy;//是否为自己发送出去的消息

}

/*
 * Keeps the app's settings and cached user data in Android SharedPreferences, with key constants,
 * type-dispatching read and write helpers, and a builder for a UserInfoModel. Key-only overloads
 * pass APP_NAME as the file, file-only overloads add the default mode, and every path ends in
 * getSharedPreferences(name, mode) and then the typed getValue or putValue. The Context comes from
 * MyApplication.getInstance(), so no caller passes one. Each write opens its own editor and
 * commits it at once, so values are on disk when putValue returns. getMyUserInfo and getUserKey
 * read through the same key-only getValue path.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;

import java.util.Set;

/**
 * <p/>
 * sp帮助类
 */
public final class SharedPrefsHelper {

    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private SharedPrefsHelper() {
    }

    /**
     * APP_NAME is the preferences file name used by every overload without a file argument, not a
     * key. The other constants are keys, and data is found only under the exact string value.
     * Changing a value such as "chec_in_tip" or "CUSTOMERURL" leaves earlier saved entries
     * unreachable.
     */
    public static final String APP_NAME = "intelligent_music";//appName
    public static final String KEY_TOKEN = "token";//token
    /**
     * getUserKey uses the value stored under this key as a prefix. getMyUserInfo reads it as a
     * String, so it must be saved as one.
     */
    public static final String KEY_USER_ID = "customer_id";//用户Id
    public static final String KEY_IS_LOGIN = "isLogin";//用户登录状态
    public static final String LOGINID = "LOGINID";//登录id

    public static final String MOBILE = "MOBILE";//手机号
    public static final String COUNTRYCODE = "COUNTRYCODE";//国家码
    public static final String EMAIL = "EMAIL";//邮箱
    public static final String HAVE_PSW = "HAVE_PSW";//是否设置了密码
    public static final String CHAT_ID = "CHAT_ID";
    public static final String NICK_NAME = "NICK_NAME";//昵称
    /**
     * getMyUserInfo reads SEX and LEVEL through getInt. They must be stored as Integer, or
     * Android's getInt throws ClassCastException.
     */
    public static final String SEX = "SEX";//性别
    public static final String LEVEL = "LEVEL";//等级
    public static final String BIRTHDAY = "BIRTHDAY";//生日
    public static final String SIGN = "SIGN";
    public static final String ICON = "ICON";//用户头像
    /**
     * getMyUserInfo also reads OPUS_NUM and FOLLOWER_NUM as Integer, so they must be written with
     * int values.
     */
    public static final String OPUS_NUM = "OPUS_NUM";//作品数
    public static final String FOLLOWER_NUM = "FOLLOWER_NUM";//粉丝数
    public static final String FOLLOW_NUM = "FOLLOW_NUM";//关注数
    public static final String LIKE_COUNT = "LIKE_COUNT";//被喜欢数
    public static final String LIANGSHENG = "LIANGSHENG";

    public static final String BALANCE = "BALANCE";//余额
    public static final String TOTAL_BALANCE = "TOTAL_BALANCE";//总余额
    public static final String VERIFICATIONTOKEN = "VERIFICATIONTOKEN";//提现验证token，决定能不能进提现界面
    public static final String NOW_AWARD = "now_award";//昨天未领
    public static final String AFTER_AWARD = "after_award";//前天前之前未领
    public static final String GIFT_COUNT = "GIFT_COUNT";//礼物数
    public static final String PROFIT = "PROFIT";//考拉币
    public static final String BOOSTRATE = "BOOST_RATE";//加速比例
    public static final String UNDELIVERED_BALANCE = "UNDELIVERED_BALANCE";//未下发余额
    public static final String COUNTRY_ID = "COUNTRY_ID";//国家ID
    public static final String CITY_ID = "CITY_ID";//城市ID
    public static final String BASEURL = "BASEURL";//base接口url
    public static final String BASEOTHERURL = "BASEOTHERURL";//base接口url(没token的base地址)
    public static final String HISTORY = "HISTORY";//敏感次数
    public static final String SYMBOL_IMAGE = "SYMBOL_IMAGE";//水印图片()
    public static final String SYMBOL_CONTENT = "SYMBOL_CONTENT";//水印内容
    public static final String LOADING_URL = "LOADING_URL";//loading图路径
    public static final String LOADING_NAME = "LOADING_NAME";//loading图名
    public static final String LOADING_IMG = "LOADING_IMG";//loading图
    public static final String VIDEOMAXTIME = "VideoMaxTime";//短视频最大时长
    public static final String VIDEOMINTIME = "VideoMinTime";//短视频最小时长
    public static final String TASKURL = "TASKURL";//任务url
    /**
     * The value "CUSTOMERURL" differs from KEY_CUSTOMERURL's "customerUrl". Keys are
     * case-sensitive, so the two address separate entries.
     */
    public static final String ORDERURL = "CUSTOMERURL";//订单url
    public static final String REWARDLOCAL = "REWARD_LOCAL";//本地消费记录(旧版，记录历史需要记录id)
    public static final String BADWORDS_TIME = "BADWORDS_TIME";//敏感词更新时间提示


    public static final String OPEN_MONEY = "OPEN_MONEY";//打开消息铃铛
    public static final String TOTAL_YINZUAN ="total_yinzuan";//总音赚
    public static final String TODAY_YINZUAN = "today_yinZuan";//本日音赚
    public static final String TOTAL_SIGN = "total_sign";//累计签到
    public static final String INVITE_YINZUAN = "invite_yinzuan";//邀请赚取音赚
    public static final String SHARE_YINZUAN = "share_yinzuan";//分享
    public static final String TYPE_TASK_YIN_ZUAN = "type_task_yin_zuan";//去赚取音赚
    public static final String AUTH_STATUS ="AUTH_STATUS";//认证状态
    public static final String AUTH_TYPE ="AUTH_TYPE";//认证类型
    public static String HANDBOOK = "HANDBOOK";
    public static final String SIGN_STATUS = "sign_status";

    public static final String CHECK_IN_TIP = "chec_in_tip"; //签到红点
    public static final String ACCESSKEYID="AccessKeyId";
    public static final String ACCESSKEYSECRET="AccessKeySecret";
    public static final String EXPIRATION="Expiration";
    public static final String SECURITYTOKEN="SecurityToken";

    public static final String SECURITY_MOBILE="SECURITY_MOBILE";//绑定安全手机
    public static final String SECURITY_COUNTRY_CODE="SECURITY_COUNTRY_CODE";//绑定安全手机国家码
    //视频录制最大限制
    public static final String WTACHVIDEOYIME="watchVideoTime";
    public static String INVITE_CODE="INVITE_CODE";
    public static String INVITER_INFO="INVITER_INFO";
    public static String INVITER_STATUS="INVITER_STATUS";

    //appintroduce
    public static  String APPINTRODUCE="APPINTRODUCE";
    public static final String WX_UNIONID = "WX_UNIONID";//微信第三方登录openId
    public static final String WECHAT_PAY_HIDEN = "WECHAT_PAY_HIDEN";//微信支付是否隐藏
    public static final String ALIPAY_PAY_HIDEN = "ALIPAY_PAY_HIDEN";//支付宝支付是否隐藏
    public static final String WECHAT_LOGIN_HIDEN = "WECHAT_LOGIN_HIDEN";//微信登录是惦隐藏
    public static final String IS_PRE_REG_USER = "IS_PRE_REG_USER";//是否是手机预注册用户

    public static final String QQ_UNIONID = "QQ_UNIONID";//qq第三方登录openId
    public static final String QQ_LOGIN_HIDEN = "QQ_LOGIN_HIDEN";//QQ登录是否隐藏
    public static final String FACEBOOK_UNIONID = "FACEBOOK_UNIONID";//faceBook第三方登录openId
    public static final String FACEBOOK_LOGIN_HIDEN = "FACEBOOK_LOGIN_HIDEN";//faceBook登录是否隐藏

    public static final String LINE_UNIONID = "LINE_UNIONID";//line第三方登录openId
    public static final String LINE_LOGIN_HIDEN = "LINE_LOGIN_HIDEN";//line登录是否隐藏

    public static final String COPYRIGHT_HIDEN = "COPYRIGHT_HIDEN";//版权是否隐藏

    public static final String KEY_CUSTOMERURL = "customerUrl";//用户信息访问路径
    public static final String PHOTOS_URLS = "PHOTOS_URLS";//用户相册地址
    public static final String USER_TYPE = "USER_TYPE";//用户类型
    //云信
    public static final String YUNXINTOKEN = "YUNXINTOKEN";//云信token
    public static final String YUNXINID = "YUNXINID";//云信id
    public static final String ISYUNXINLOGIN = "ISYUNXINLOGIN";//云信是否登录
    public static final String OPUSURL = "OPUSURL";
    public static final String MSGREADICON="MSGREADICON";
    public static final String UNREADPERSON="UNREADPERSON";
    public static final String SEARCH_BY_MOBILE="SEARCH_BY_MOBILE";
    public static final String SEARCH_BY_LOGIN_ID="SEARCH_BY_LOGIN_ID";


    //主页点歌列表index
    public static final String KEY_MAIN_INDEX="KEY_MAIN_INDEX";


    //软键盘高度
    public static final String KEY_SOFT_KEYBOARD_HEIGHT="key_soft_keyboard_height";

    //推送消息
    public static final String PUSH_DETAIL_MSG="PUSH_DETAIL_MSG";
    public static final String PUSH_SWITCH = "PUSH_SWITCH";

    public static final String KEY_COMMONLY_CHORDS ="KEY_COMMONLY_CHORDS";

    //常用的伴奏
    public static final String KEY_COMMONLY_ACCOMPANIMENT ="KEY_COMMONLY_ACCOMPANIMENT";

    //当前是第一次启动app
    public static final String FIRST_STAET_APP = "first_start_app";

    //首次登录
    public static final String KEY_FIRST_LOGIN="KEY_FIRST_LOGIN";

    //首次升2级
    public static final String KEY_FIRST_LEVEL="KEY_FIRST_LEVEL";

    //首次领取任务
    public static final String KEY_FIRST_TASK="KEY_FIRST_TASK";

    //首次点赞
    public static final String KEY_FIRST_CLICK_LIKE="KEY_FIRST_CLICK_LIKE";

    //首次穿唱作品
    public static final String KEY_FIRST_SING="KEY_FIRST_SING";

    //首次模版善于
    public static final String KEY_FIRST_CREATE_LYRIC="KEY_FIRST_CREATE_LYRIC";

    //首次创唱作品
    public static final String KEY_FIRST_CREATE_SING="KEY_FIRST_CREATE_SING";

    public static final String KEY_PLAY_LIST="KEY_PLAY_LIST";    //点歌列表

    public static final String  KEY_SHOW_PLAY_LIST ="KEY_SHOW_PLAY_LIST";   //显示主页的点歌列表

    public static final String  KEY_MUTE ="KEY_MUTE";   //全局静音

    public static final String  KEY_MEDIA_MOOD ="KEY_MEDIA_MOOD";   //播放模式 单曲 列表 随机

    public static final String  KEY_MEDIA_LOOP ="KEY_MEDIA_LOOP";   //是否单曲循环

    public static final String  KEY_DRAFT_LIST ="KEY_DRAFT_LIST";   //草稿

    public static final String  KEY_IS_BUY_SET ="KEY_IS_BUY_SET";   //是否开通会员

    public static final String KEY_LOCAL_OPUS_ID="KEY_LOCAL_OPUS_ID";//本地作品ID

    public static final String RECORD_TYPE_DATA ="RECORD_TYPE_DATA";   //录制界面类型数据

    /**
     * Resolves the Context through MyApplication.getInstance(). If that returns null, for example
     * before the application object exists, this call throws NullPointerException.
     */
    public static SharedPreferences getSharedPreferences(String sharedName, int mode) {
        return MyApplication.getInstance().getSharedPreferences(sharedName, mode);
    }

    public static SharedPreferences getSharedPreferences(String sharedName) {
        // MODE_PRIVATE is 0 in Android, so the combined mode equals MODE_MULTI_PROCESS. With that
        // flag, Android rereads the file when another process has changed it.
        return getSharedPreferences(sharedName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(APP_NAME);
    }


    /**
     * The runtime type of defValue picks the accessor, and T is inferred from it. For example,
     * getValue(LEVEL, 0) autoboxes 0 to Integer and so calls getInt. A null defValue matches no
     * instanceof test and returns null without reading. Unsupported types such as Double return
     * defValue unread. The casts are unchecked, so a stored value of another type makes Android's
     * getter throw ClassCastException.
     */
    public static <T> T getValue(SharedPreferences sharedPreferences, String key, T defValue) {
        // A null preferences object or a null or empty key skips storage and returns the default.
        if (sharedPreferences != null && !TextUtils.isEmpty(key)) {

            if (defValue instanceof Boolean)
                return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defValue));
            else if (defValue instanceof Integer)
                return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defValue));
            else if (defValue instanceof Long)
                return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defValue));
            else if (defValue instanceof String)
                return (T) sharedPreferences.getString(key, (String) defValue);
            else if (defValue instanceof Float)
                return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defValue));
            else if (defValue instanceof Set)
                return (T) sharedPreferences.getStringSet(key, (Set<String>) defValue);
            else
                return defValue;

        }
        return defValue;
    }


    /**
     * The runtime type of value picks the put method. A null value or an unsupported type (for
     * example Double) matches no branch, yet the empty editor is still committed, so the method
     * can return true with nothing written. The Set cast is unchecked, so elements are not checked
     * to be Strings here.
     */
    public static <T> boolean putValue(SharedPreferences.Editor editor, String key, T value) {
        if (editor != null && !TextUtils.isEmpty(key)) {
            if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if (value instanceof Long)
                editor.putLong(key, (Long) value);
            else if (value instanceof String)
                editor.putString(key, (String) value);
            else if (value instanceof Float)
                editor.putFloat(key, (Float) value);
            else if (value instanceof Set)
                editor.putStringSet(key, (Set<String>) value);

            // commit writes synchronously and returns whether the write to disk succeeded. Since
            // each overload gets a fresh editor, every putValue call is its own separate commit.
            return editor.commit();

        }
        // Returns false only when the editor is null or the key is null or empty. Nothing is
        // written in that case.
        return false;
    }

    public static <T> T getValue(String fileName, int mode, String key, T defValue) {
        return getValue(getSharedPreferences(fileName, mode), key, defValue);
    }

    public static <T> T getValue(String fileName, String key, T defValue) {
        return getValue(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS, key, defValue);
    }

    /**
     * The chain runs getValue(key, d), then getValue(APP_NAME, key, d), then the call with the
     * default mode, and finally getValue(prefs, key, d).
     */
    public static <T> T getValue(String key, T defValue) {
        return getValue(APP_NAME, key, defValue);
    }

    public static <T> boolean putValue(String fileName, int mode, String key, T value) {
        // edit() creates a new editor for each call, so no pending changes carry over between
        // calls.
        return putValue(getSharedPreferences(fileName, mode).edit(), key, value);
    }

    public static <T> boolean putValue(String fileName, String key, T value) {
        return putValue(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS, key, value);
    }

    /**
     * This writes to the APP_NAME file with the default mode, the same file that the key-only
     * getValue reads.
     */
    public static <T> boolean putValue(String key, T value) {
        return putValue(APP_NAME, key, value);
    }

    /**
     * Concatenates the stored user id with userId. For example, stored "42" and argument "abc"
     * give "42abc". When no id is stored, the default "" adds nothing and the result is just
     * userId.
     */
    public static String getUserKey(String userId) {
        return getValue(KEY_USER_ID, "") + userId;
    }

    public static final  String FIRSTINSTALL = "FIRST_INSTALL";//app是否第一次打开包括卸载安装

    //投喂比例
    public static final String MONEY_MESSAGE_RATE= "MONEY_MESSAGE_RATE";

    //打开私信功能
    public static final String OPEN_PERSONAL_MSG= "OPEN_PERSONAL_MSG";
    //打开对方私信的开关
    public static final String OPEN_RECEIVE_MSG= "OPEN_RECEIVE_MSG";

    //临时我的个人信息
    public static UserInfoModel getMyUserInfo(){
        // Builds a new model on every call from the values stored at that moment. Nothing is
        // cached, and fields other than the seven set here keep their defaults from the
        // constructor.
        UserInfoModel tempUserInfo = new UserInfoModel();
        tempUserInfo.userId = getValue(KEY_USER_ID,"");
        tempUserInfo.nick = getValue(NICK_NAME,"");    //昵称
        // A missing SEX yields the default 3 and a missing LEVEL yields 0. Each is turned into a
        // String, so an absent sex becomes "3".
        tempUserInfo.sex = Integer.toString(getValue(SEX,3));    //性别
        tempUserInfo.level = Integer.toString(getValue(LEVEL,0));    //等级
        tempUserInfo.icon = getValue(ICON,"");   //用户头像
        // getValue returns an Integer here because the default 0 is boxed. The (int) cast unboxes
        // it, so the result is never null.
        tempUserInfo.opusNum = (int)getValue(OPUS_NUM,0);//作品数
        tempUserInfo.followerNum = (int)getValue(FOLLOWER_NUM,0);//粉丝数
        return tempUserInfo;
    }

}

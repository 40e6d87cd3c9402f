/*
 * Wraps NotificationManager as a lazy singleton for two kinds of notification. Chat messages from
 * IMMessage are posted under one fixed ID, so each new one replaces the last. Their text depends
 * on two push switches, and a tap opens the chat screen. The music notification uses custom
 * RemoteViews with pause, next and stop buttons and is posted under the tag "music". It is built
 * once and after that only gets a new content view, and cancelMusicNotification removes it only
 * after it has been posted.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.bean.MessageModel;
import com.fenrevex.intelligentmusic.musiclibrary.receiver.LaoziReceiver;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.music.CloudMediaPlayer;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.Map;

public class NotificationUtil {
  /**
   * A fixed ID, so a new chat notification replaces the one before it, and cancelChatNotification
   * removes it.
   */
  public static final int ID  = R.color.abc_primary_text_disable_only_material_light;

  private NotificationManager mNotificationManager;

  /**
   * Created on the first getInstance call and reused after that.
   */
  private static NotificationUtil mInstance;

  private String mPlayTag;
  private int mPlayId;
  private Notification mNotification;
  /**
   * Set on the first music notification and kept, so later updates show the same time.
   */
  private long mNotificationPostTime;

  private NotificationUtil() {
    mNotificationManager = (NotificationManager) MyApplication.getInstance()
        .getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static NotificationUtil getInstance() {
    if (mInstance == null) {
      mInstance = new NotificationUtil();
    }
    return mInstance;
  }

  public void showNotification(IMMessage message) {
    Context context = MyApplication.getInstance();

    // Both switches count as on when the value was never saved.
    int isAll = (SharedPrefsHelper.getValue("PUSH_SWITCH",1)==1)?1:0;
    int pushAll = (SharedPrefsHelper.getValue("PUSH_DETAIL_MSG",1)==1)?1:0;

    if (isAll == 1) {
      // Expects the remote extension to hold "userId" and "icon", and also "nickName" when the
      // sender is not a friend.
      Map<String, Object> data=message.getRemoteExtension();
      String userId = data.get("userId").toString();
      String icon = data.get("icon").toString();

      Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(message.getFromAccount());
      String friendName;
      // A friend shows with their alias, and anyone else with the nickName from the extension.
      if(friend!=null){
        friendName = friend.getAlias();
      }else {
        friendName = data.get("nickName").toString();
      }
      String ticker = "";
      // With details on, text messages show their content, images and audio show a tag, and other
      // types are read from the attachment. With details off, only a generic string is shown.
      if(pushAll == 1){
        if(message.getMsgType().getValue() ==  MsgTypeEnum.text.getValue()){
          ticker = friendName +": " +message.getContent();
        }else if(message.getMsgType().getValue() == MsgTypeEnum.image.getValue()){
          ticker = friendName +": " +"[图片]";
        }else if(message.getMsgType().getValue() == MsgTypeEnum.audio.getValue()){
          ticker = friendName + ": " + "[语音]";
        } else {
          // The attachment JSON is nested: the outer "data" string is parsed again, and its "body"
          // string becomes a MessageModel through Gson.
          String json = message.getAttachment().toJson(false);
          JSONObject jsonObject_data = JSON.parseObject(json);
          String json_data = jsonObject_data.getString("data");
          JSONObject jsonObject_body = JSON.parseObject(json_data);
          String json_body = jsonObject_body.getString("body");
          Gson gson = new Gson();
          MessageModel model = gson.fromJson(json_body, MessageModel.class);
          // Type codes 200 to 203 each get a tag, and any other code leaves the text empty.
          if("202".equals(model.type)){
            ticker = friendName + ": " +"[作品]";
          }else if("201".equals(model.type)){
            ticker = friendName + ": " +"[转账]";
          }else if("200".equals(model.type)){
            ticker = friendName + ": " +"[私信]";
          }else if("203".equals(model.type)){
            ticker = friendName + ": " +"[作品]";
          }
        }
      }else {
        ticker = context.getResources().getString(R.string.you_have_a_msg);
      }

      Intent intent = new Intent(context, NewChattingActivity.class);
      intent.putExtra("friendId", userId);
      intent.putExtra("name", friendName);
      intent.putExtra("icon", icon);
      // FLAG_CANCEL_CURRENT with request code 0 replaces the earlier pending intent, so a tap
      // opens the chat with the newest sender's extras.
      PendingIntent contentIntent =
          PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Log.e("Notify", "Notify--------------" +ticker);
      // The ticker is left empty, and the message text is shown as content text.
      Notification notify =
          new NotificationCompat.Builder(context)
              .setTicker("")
              .setWhen(System.currentTimeMillis())
              .setContentIntent(contentIntent)
              .setContentTitle(context.getResources().getString(R.string.notification_app_name))
              .setLights(Color.BLUE, 1000, 600)
              .setSound(alarmSound)
              .setVibrate(new long[] {0, 1000})
              .setContentText(ticker)
              .setSmallIcon(R.mipmap.ic_launcher)
              .build();
      // Replaces the flags set by the builder. Tapping the notification removes it.
      notify.flags = Notification.FLAG_AUTO_CANCEL;
      mNotificationManager.notify(ID, notify);
    }
  }

  public void cancelChatNotification(){
    mNotificationManager.cancel(ID);
  }

  public void cancelNotification(int id) {
    mNotificationManager.cancel(id);
  }

  public void cancelNotification(String tag, int id) {
    mNotificationManager.cancel(tag, id);
  }

  public void cancelMusicNotification() {
    // mPlayTag stays empty until showMusicNotification runs, so nothing is cancelled before the
    // first post.
    if(!TextUtils.isEmpty(mPlayTag) && mPlayId > -1) {
      cancelNotification(mPlayTag, mPlayId);
    }
  }

  public Notification showMusicNotification(String audioTitle,String audioAuthor,String opusId,boolean hasNext) {
    boolean isPlaying = CloudMediaPlayer.getInstance().isPlaying();
    Context context = MyApplication.getInstance();
    // hasNext picks the layout, and the next button is wired only in the layout that has it.
    RemoteViews contentView = new RemoteViews(context.getPackageName(), hasNext? R.layout.music_notification:R.layout.music_notification_two);
    contentView.setTextViewText(R.id.music_title, audioTitle);
    contentView.setTextViewText(R.id.music_author, audioAuthor);
    // 通知
    final String PAUSE_ACTION = "com.fenrevex.nicemusic.android.Action_Lyrics";
    // Explicit for the manifest's LaoziReceiver, which since Android 8 gets no implicit broadcast.
    Intent intent = new Intent(PAUSE_ACTION).setClass(context, LaoziReceiver.class);
    intent.putExtra("FLAG", 1);
    //实例化广播按钮的action
    PendingIntent go_n = PendingIntent.getBroadcast(context, 0, intent, 0);
    //设置布局文件中按钮的点击事件
    contentView.setImageViewResource(R.id.iv_pause, isPlaying? R.mipmap.notification_pause:R.mipmap.notification_play);
    contentView.setOnClickPendingIntent(R.id.iv_pause, go_n);

    if(hasNext) {
      // LaoziReceiver hands Action_CLOSE on to PlaylistService as state "1", the next song.
      final String NEXT_ACTION = "com.fenrevex.nicemusic.android.Action_CLOSE";
      Intent iNext = new Intent(NEXT_ACTION).setClass(context, LaoziReceiver.class);
      iNext.putExtra("FLAG", 3);
      PendingIntent goNext = PendingIntent.getBroadcast(context, 0, iNext, 0);
      contentView.setOnClickPendingIntent(R.id.iv_next, goNext);
    }
    // 所有的通知都添加停止按钮
    final String STOP_ACTION = "com.fenrevex.intelligentmusic.ACTION_STOP";
    // The stop broadcast is limited to this app's package instead of naming a receiver class.
    Intent iStop = new Intent(STOP_ACTION).setPackage(context.getPackageName());
    iStop.putExtra("FLAG", 3);
    PendingIntent goStop = PendingIntent.getBroadcast(context, 0, iStop, 0);
    contentView.setOnClickPendingIntent(R.id.iv_stop, goStop);
    //生成详情Intent
    Intent intentDetail = new Intent();
    intentDetail.putExtra("KEY_OPUS_ID",opusId);
    ComponentName component = new ComponentName("com.fenrevex.intelligentmusic", "com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity");
    intentDetail.setComponent(component);
    intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent launchDetail = PendingIntent.getBroadcast(context,0,intentDetail,PendingIntent.FLAG_UPDATE_CURRENT );
    PendingIntent launchDetail2 = null;
    // FLAG_UPDATE_CURRENT puts the new opusId into an existing pending intent, and this activity
    // intent becomes the tap action.
    launchDetail2= PendingIntent.getActivity(context,0,intentDetail,PendingIntent.FLAG_UPDATE_CURRENT);
    if (mNotificationPostTime == 0) {
      mNotificationPostTime = System.currentTimeMillis();
    }

    // The first call builds the notification. Later calls only swap its content view, so the same
    // object is posted again.
    if (mNotification == null) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
          .setContent(contentView)
          .setSmallIcon(R.mipmap.ic_launcher)
          .setContentIntent(launchDetail2)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
          .setWhen(mNotificationPostTime);
      // Android JellyBean - 隐藏 Notification 时间
      if (PhoneUtil.isJellyBeanMR1()) {
        builder.setShowWhen(false);
      }
      mNotification = builder.build();
    } else {
      mNotification.contentView = contentView;
    }
    // Replaces all flags, so the notification cannot be swiped away.
    mNotification.flags = Notification.FLAG_ONGOING_EVENT;
    mPlayTag = "music";
    // The ID comes from the constant tag, so each post updates the same notification.
    mPlayId = mPlayTag.hashCode();
    mNotificationManager.notify(mPlayTag, mPlayId, mNotification);
    return mNotification;
  }
}

/*
 * Runs a one-to-one chat screen on the IM SDK's MsgService. The friend's extras yield the session
 * id accountId, which is the lowercase MD5 of friendId. History is loaded ten messages at a time
 * and turned into MessageModel rows in messageList, which NewChatMsgAdapter draws. Every outgoing
 * text, image, audio or custom JSON message passes through addMsg, which appends a row at once;
 * sendServer then writes the send result back into that same list. Pending money packets from the
 * server wait in pmList, and each successful text send claims the first one. initView reads name,
 * friendIcon and accountId, so initData must run before it.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.activity.common.ShowPicActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.NewChatMsgAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MessageModel;
import com.fenrevex.intelligentmusic.bean.PmItem;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserInfoResponse;
import com.fenrevex.intelligentmusic.bean.net.PmListResponse;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleOneButtonDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.bitmap.PhotoUtil;
import com.fenrevex.intelligentmusic.utils.chat.ChatMediaPlayer;
import com.fenrevex.intelligentmusic.utils.chat.EmojiKeyboard;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.chat.MyOrderAttachment;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.EmojiConfigurationUtil;
import com.fenrevex.intelligentmusic.utils.view.NotificationUtil;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.EmojiIndicatorView;
import com.fenrevex.intelligentmusic.view.widget.AutoRecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class NewChattingActivity extends BaseActivity {

    /**
     * Public static handle to the open chat, set in initView and cleared in onDestroy. Code
     * outside this class can use it to reach the public checkMsg, addMsg and getFriendId while the
     * screen is alive, and must treat null as "no chat open".
     */
    public static NewChattingActivity mainIntance;

    ListView rv_messageList;
    NewChatMsgAdapter msgAdapter;
    /**
     * Kept oldest first. History pages are inserted at index 0 and new messages are appended, so
     * the msgTime at index 0 is the anchor refreshMsg uses for the next older page.
     */
    List<MessageModel> messageList = new ArrayList<>();
    TextView tv_title;
    SwipeRefreshLayout swipeRefreshView;
    ImageView iv_chat_music;
    ImageView iv_emoji;
    AutoRecordButton ed_music;
    TextView tv_set_te_bie;
    TextView iv_send_msg;
    private EmojiIndicatorView ll_point_group;
    private ViewPager vp_complate_emotion_layout;
    /**
     * Toggled only by tv_set_te_bie's click listener; in this class it drives only that button's
     * selected state and text.
     */
    boolean is_set_te_bie = false;
    LinearLayout panel_content;
    LinearLayout panel_emoji;
    String name;
    EditText et_inputMessage;
    ImageView iv_more;
    /**
     * Request codes for startActivityForResult. The photo and works listeners pass the literals 11
     * and 13, which must stay equal to PHOTO and ZUOPIN, because onActivityResult routes on these
     * constants.
     */
    public static final int PHOTO = 11, TAKEPHOTO = 12, ZUOPIN = 13, ZHUANZHANG = 14;
    String friendId;
    String friendIcon = "";
    /**
     * Sender identity (customer id, icon, nickname) that addMsg attaches to every outgoing message
     * as both push payload and remote extension.
     */
    Map<String, Object> userInfo = new HashMap<>();
    /**
     * Single shared map {"isPlay": true}. It is set as the local extension of outgoing messages
     * and of audio messages once played, and getMsgList treats any non-null local extension as
     * "already played".
     */
    Map<String, Object> msgState = new HashMap<>();
    String myYunId;
    private EmojiKeyboard emojiKeyboard;
    LinearLayout ll_layout;
    /**
     * The audio message now playing. It is paired with mAnimView, the bubble view that shows its
     * animation; both are null when nothing is playing.
     */
    private MessageModel autoMessage;
    /**
     * Empty until initData finds extras; every MsgService call in this class uses it as the P2P
     * session id.
     */
    String accountId = "";
    private View mAnimView;
    /**
     * Local file path handed to ChatMediaPlayer for the current audio message: either the
     * message's own path or its cached download.
     */
    String autoPath = "";

    @Override
    protected void initData() {
        super.initData();
        // With no extras, name, friendId and icon stay unset and accountId keeps its empty
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            friendId = bundle.getString("friendId");
            friendIcon = bundle.getString("icon");
            accountId = MD5Util.getMD5String(friendId).toLowerCase();
            LogUtil.e(">>>>>> " + friendId);
            LogUtil.e("accountId >>> " + accountId);
        }
        // Compared with each history message's from-account to decide whether the row is drawn as
        // the user's own.
        myYunId = SharedPrefsHelper.getValue("YUNXINID", "");
        // Opening the conversation counts as reading it, so the SDK's unread counter for this
        // session is reset.
        NIMClient.getService(MsgService.class).clearUnreadCount(accountId, SessionTypeEnum.P2P);
        userInfo.put("userId", SharedPrefsHelper.getValue("customer_id", ""));
        userInfo.put("icon", SharedPrefsHelper.getValue("ICON", ""));
        userInfo.put("nickName", SharedPrefsHelper.getValue("NICK_NAME", ""));
        msgState.put("isPlay", true);

        // Stops music playback and its notification while the chat is open, so voice messages do
        // not play over it.
        if (MusicManager.isPlaying()) {
            MusicManager.get().stopNotification();
            MusicManager.get().pauseMusic();
        }
        // Asynchronous check of the friendship relation; getFriendInfo may show a dialog that
        // closes this screen.
        getFriendInfo();
    }

    @Override
    protected void initView() {
        // Status bar tinting needs API 21 or newer; any exception while doing it is printed and
        // the screen carries on.
        setContentView(R.layout.activity_new_chatting);
        NotificationUtil.getInstance().cancelChatNotification();
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.top_view_background));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainIntance = this;
        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        et_inputMessage = (EditText) findViewById(R.id.et_inputMessage);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ed_music = (AutoRecordButton) findViewById(R.id.ed_music);
        iv_chat_music = (ImageView) findViewById(R.id.iv_chat_music);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        iv_send_msg = (TextView) findViewById(R.id.iv_send_msg);
        panel_content = (LinearLayout) findViewById(R.id.panel_content);
        panel_emoji = (LinearLayout) findViewById(R.id.panel_emoji);
        vp_complate_emotion_layout = (ViewPager) findViewById(R.id.vp_complate_emotion_layout);
        ll_point_group = (EmojiIndicatorView) findViewById(R.id.ll_point_group);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(name);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        rv_messageList = (ListView) findViewById(R.id.rv_messageList);
        // The adapter receives friendIcon at construction, so the icon must already be read from
        // the extras by initData.
        msgAdapter = new NewChatMsgAdapter(this, friendIcon);
        rv_messageList.setAdapter(msgAdapter);
        // Cleared a second time here with the same accountId that initData used.
        NIMClient.getService(MsgService.class).clearUnreadCount(accountId, SessionTypeEnum.P2P);

        // EmojiKeyboard coordinates the input box, the panel buttons, the record button and the
        // send button; it reports panel switches and send presses through the listener set below.
        emojiKeyboard = new EmojiKeyboard(this, et_inputMessage, rootView, iv_more, ll_layout, rv_messageList, null, iv_chat_music, iv_emoji, ed_music, iv_send_msg);
        EmojiConfigurationUtil.getInstance().initEmotion(this, ll_point_group, vp_complate_emotion_layout, emojiKeyboard);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int currentPanelType) {
                // Panel type 1 shows panel_content and hides panel_emoji; every other type shows
                // panel_emoji instead. Only one panel is visible at a time.
                if (currentPanelType == 1) {
                    panel_content.setVisibility(View.VISIBLE);
                    panel_emoji.setVisibility(View.GONE);
                } else {
                    panel_content.setVisibility(View.GONE);
                    panel_emoji.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSendMsg(String textMsg) {
                // The keyboard hands over the typed text when send is pressed; the whole send path
                // starts in sendTextMsg.
                sendTextMsg(textMsg);
            }

            @Override
            public void onHideEmojiPanel() {

            }
        });
        // Loads pending money packets in parallel with the history query; the two share no
        // ordering.
        getPmList();
        // An empty anchor message timed Long.MAX_VALUE makes the "older than" query return the
        // newest ten messages. fromwhere 0 makes the callback scroll to the bottom.
        getMsgList(MessageBuilder.createEmptyMessage(accountId, SessionTypeEnum.P2P, Long.MAX_VALUE), 0);
    }

    /**
     * Asks the SDK for up to ten messages older than anchor. The loop walks the result from the
     * last element to the first and inserts each at index 0, so the page keeps its own order and
     * lands ahead of the rows already loaded. Example: with results [a, b, c], c is inserted, then
     * b in front of it, then a, giving [a, b, c, ...old rows]. Message types other than text,
     * image, audio and custom are skipped.
     */
    private void getMsgList(final IMMessage anchor, final int fromwhere) {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 10, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                for (int i = imMessages.size() - 1; i >= 0; i--) {
                    IMMessage msg = imMessages.get(i);
                    if (msg.getMsgType().getValue() == MsgTypeEnum.text.getValue()) {
                        MessageModel model = new MessageModel();
                        model.msgTime = msg.getTime();
                        model.text = msg.getContent();
                        // isMy, msgId, state and msgTime always come from the IMMessage itself,
                        // not from any payload, for every type below.
                        model.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                        model.type = "1";
                        model.state = msg.getStatus().getValue();
                        model.msgId = msg.getUuid();
                        messageList.add(0, model);
                    } else if (msg.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                        // Image rows display the remote "url" field of the attachment JSON, not a
                        // local file.
                        JSONObject jsonObject = JSON.parseObject(msg.getAttachment().toJson(false));
                        MessageModel model = new MessageModel();
                        model.msgTime = msg.getTime();
                        model.path = jsonObject.getString("url");
                        model.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                        model.type = "2";
                        model.state = msg.getStatus().getValue();
                        model.msgId = msg.getUuid();
                        messageList.add(0, model);
                    } else if (msg.getMsgType().getValue() == MsgTypeEnum.audio.getValue()) {
                        JSONObject jsonObject = JSON.parseObject(msg.getAttachment().toJson(false));
                        MessageModel model = new MessageModel();
                        model.msgTime = msg.getTime();
                        model.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                        model.msgId = msg.getUuid();
                        model.path = jsonObject.getString("url");
                        model.time = jsonObject.getString("dur");
                        model.state = msg.getStatus().getValue();
                        model.type = "3";
                        // Any local extension counts as played, because playAudio and addMsg store
                        // msgState there.
                        if (msg.getLocalExtension() == null) {
                            model.isPlay = false;
                        } else {
                            model.isPlay = true;
                        }
                        messageList.add(0, model);
                        // Incoming voice messages are cached ahead of time under the same
                        // MD5-of-url name that loadAutoMsg looks for.
                        if (!model.isMy) {
                            downLoadAudio(model.path);
                        }
                    } else if (msg.getMsgType().getValue() == MsgTypeEnum.custom.getValue()) {
                        // Custom payloads nest as attachment JSON, then its "data" string, then
                        // the "body" string parsed by Gson into a MessageModel. Only the fields
                        // each type needs are copied into a fresh row.
                        JSONObject jsonObject = JSON.parseObject(msg.getAttachment().toJson(false));
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = JSON.parseObject(data);
                        String body = jsonObject2.getString("body");
                        MessageModel model = new Gson().fromJson(body, MessageModel.class);
                        if ("202".equals(model.type)) {
                            MessageModel model1 = new MessageModel();
                            model1.time = model.time;
                            model1.from = model.from;
                            model1.opus_id = model.opus_id;
                            model1.opus_name = model.opus_name;
                            model1.name = model.name;
                            model1.cover = model.cover;
                            model1.opus_url = model.opus_url;
                            model1.type = "202";
                            model1.msgTime = msg.getTime();
                            model1.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                            model1.msgId = msg.getUuid();
                            model1.state = msg.getStatus().getValue();
                            messageList.add(0, model1);
                        } else if ("203".equals(model.type)) {
                            MessageModel model1 = new MessageModel();
                            model1.time = model.time;
                            model1.from = model.from;
                            model1.opus_id = model.opus_id;
                            model1.opus_name = model.opus_name;
                            model1.name = model.name;
                            model1.cover = model.cover;
                            model1.type = "203";
                            model1.msgTime = msg.getTime();
                            model1.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                            model1.msgId = msg.getUuid();
                            model1.state = msg.getStatus().getValue();
                            messageList.add(0, model1);
                        } else if ("201".equals(model.type)) {
                            MessageModel model1 = new MessageModel();
                            model1.msgTime = msg.getTime();
                            model1.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                            model1.msgId = msg.getUuid();
                            model1.type = "201";
                            model1.text = model.text;
                            model1.zing = model.zing;
                            model1.timestamp = model.timestamp;
                            model1.state = msg.getStatus().getValue();
                            model1.from = model.from;
                            messageList.add(0, model1);

                        } else if ("200".equals(model.type)) {
                            MessageModel model1 = new MessageModel();
                            model1.msgTime = msg.getTime();
                            model1.isMy = myYunId.equals(msg.getFromAccount()) ? true : false;
                            model1.msgId = msg.getUuid();
                            model1.from = model.from;
                            model1.packet_id = model.packet_id;
                            model1.text = model.text;
                            model1.timestamp = model.timestamp;
                            model1.state = msg.getStatus().getValue();
                            model1.type = "200";
                            model1.zing = model.zing;
                            // The claim state of a packet lives in the local database, keyed by
                            // the user's customer id and packet_id; getReceiverPmFromNet writes 1
                            // there after a successful claim.
                            model1.moneyType = DBUtil.getMoneyMsgType(DBManager.getInstance().getRdb(), SharedPrefsHelper.getValue("customer_id", ""), model1.packet_id);
                            messageList.add(0, model1);
                            // A type "7" notice goes in at index 1, right after the packet just
                            // placed at index 0, so after the whole page it sits directly below
                            // its packet. moneyType 0 adds the "unclaimed" tip only for packets
                            // from the friend; 1 adds a claimed note worded for sender or
                            // receiver; 2 adds a timed-out note.
                            if (model1.moneyType == 0) {
                                if (!model1.isMy) {
                                    MessageModel model2 = new MessageModel();
                                    model2.msgTime = System.currentTimeMillis();
                                    model2.text = getResources().getString(R.string.money_msg_tip);
                                    model2.isMy = true;
                                    model2.type = "7";
                                    // Notices get the current milliseconds as msgId, so a notice
                                    // never takes the UUID of a real message.
                                    model2.msgId = System.currentTimeMillis() + "";
                                    messageList.add(1, model2);
                                }
                            } else if (model1.moneyType == 1) {
                                if (model1.isMy) {
                                    MessageModel model2 = new MessageModel();
                                    model2.msgTime = System.currentTimeMillis();
                                    model2.text = getResources().getString(R.string.cost_msg_get_money, model.zing + "");
                                    model2.isMy = true;
                                    model2.type = "7";
                                    model2.msgId = System.currentTimeMillis() + "";
                                    messageList.add(1, model2);
                                } else {
                                    MessageModel model2 = new MessageModel();
                                    model2.msgTime = System.currentTimeMillis();
                                    model2.text = getResources().getString(R.string.receive_msg_get_money, model.zing + "");
                                    model2.isMy = true;
                                    model2.type = "7";
                                    model2.msgId = System.currentTimeMillis() + "";
                                    messageList.add(1, model2);
                                }
                            } else if (model1.moneyType == 2) {
                                MessageModel model2 = new MessageModel();
                                model2.msgTime = System.currentTimeMillis();
                                model2.text = getResources().getString(R.string.money_msg_time_ount);
                                model2.isMy = true;
                                model2.type = "7";
                                model2.msgId = System.currentTimeMillis() + "";
                                messageList.add(1, model2);
                            }
                        }


                    }
                }
                // fromwhere 0 (first load) jumps to the newest row. A pull-to-refresh selects
                // position imMessages.size(), the number of messages this page returned, and stops
                // the spinner.
                msgAdapter.refreshData(messageList);
                if (fromwhere == 0) {
                    rv_messageList.setSelection(messageList.size() - 1);
                } else {
                    rv_messageList.setSelection(imMessages.size());
                    swipeRefreshView.setRefreshing(false);
                }
            }

            // On failure the list is left unchanged; only the refresh spinner is stopped.
            @Override
            public void onFailed(int i) {
                swipeRefreshView.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                swipeRefreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Anchors one millisecond before the oldest loaded row so that row is not returned again.
     * Example: oldest msgTime 1000 gives anchor 999. An empty list anchors at the current time.
     */
    private void refreshMsg() {
        if (messageList.size() > 0) {
            getMsgList(MessageBuilder.createEmptyMessage(accountId, SessionTypeEnum.P2P, messageList.get(0).msgTime - 1), 1);
        } else {
            getMsgList(MessageBuilder.createEmptyMessage(accountId, SessionTypeEnum.P2P, System.currentTimeMillis()), 1);
        }
    }

    /**
     * Shows a progress dialog, calls the server to create the payment, and on code 200 stores the
     * new balance. It then sends a type "200" message carrying the server's real_count as the
     * amount and serviceId as the packet id; other codes go to ToastUtil.
     */
    private void plugInCoin(String count, final String text) {
        showDialog();
        APIService.plugInCoin(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BalanceResponse model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    SharedPrefsHelper.putValue("BALANCE", model.data.balance);
                    sendMoneyMsg(model.data.real_count, text, model.data.serviceId);
                } else {
                    ToastUtil.toast(NewChattingActivity.this, model);
                }
            }
        }, friendId, count);
    }

    /**
     * Caches a remote audio file as MD5(url) + ".amr" in the chat audio folder and does nothing if
     * that file exists. A completed download is silent; an error is only printed, and the next
     * play attempt downloads again.
     */
    private void downLoadAudio(String url) {
        String path = FileUtils.getChatAudioPath(MD5Util.getMD5String(url) + ".amr");
        File file = new File(path);
        if (!file.exists()) {
            SimpleService.downloadFile(url, path, new SimpleService.OnServiceListener<BaseModel>() {

                @Override
                public void onSuccess(BaseModel model) {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        msgAdapter.setListenerInterface(new NewChatMsgAdapter.ChatListenerInterface() {
            @Override
            public void selectPic(String path) {
                // Collects every image path in conversation order and finds the tapped one's index
                // for the viewer. A path that appears more than once resolves to its last
                // occurrence; with images A, B, A and A tapped, position is 2. A path not found
                // leaves position 0.
                ArrayList<String> list = new ArrayList<>();
                int position = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    if ("2".equals(messageList.get(i).type)) {
                        list.add(messageList.get(i).path);
                        if (messageList.get(i).path.equals(path)) {
                            position = list.size() - 1;
                        }
                    }
                }
                Intent intent = new Intent(NewChattingActivity.this, ShowPicActivity.class);
                intent.putStringArrayListExtra("imagelist", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void playAudio(final View view, final MessageModel model) {
                // Before switching to a new audio message, the previous bubble, if any, is set
                // back to its static icon so only one bubble animates.
                if (autoMessage != null && mAnimView != null) {
                    if (autoMessage.isMy) {
                        mAnimView.setBackgroundResource(R.mipmap.chat_music_my_msg_icon);
                    } else {
                        mAnimView.setBackgroundResource(R.mipmap.chat_music_other_msg_icon);
                    }
                    mAnimView = null;
                    autoMessage = null;
                }
                autoMessage = model;
                mAnimView = view;
                loadAutoMsg();
                // Marks the message as played in the SDK store by attaching msgState as its local
                // extension. The lookup by UUID is a blocking call, so it runs on the upload
                // thread pool instead of the UI thread.
                ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> anchors = new ArrayList<>();
                        anchors.add(model.msgId);
                        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(anchors);
                        if (messages != null && messages.size() > 0) {
                            messages.get(0).setLocalExtension(msgState);
                            NIMClient.getService(MsgService.class).updateIMMessage(messages.get(0));
                        }
                    }
                });
            }

            @Override
            public void LookOpus(MessageModel model) {
                Intent intent = new Intent(NewChattingActivity.this, MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID", model.opus_id);
                startActivity(intent);
            }

            @Override
            public void resendMsg(final MessageModel model) {
                // Kept in a field so both button listeners can dismiss the same dialog; confirming
                // hands the row to resendMessage.
                resendDialog = new SimpleDialog(NewChattingActivity.this)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setLeftText(R.string.cancel)
                        .setRightText(R.string.sure)
                        .setContent(getResources().getString(R.string.resend_this_msg))
                        .setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resendDialog.dismiss();
                            }
                        }).setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resendDialog.dismiss();
                                resendMessage(model);
                            }
                        }).showDialog();
            }

            @Override
            public void lookFriend() {
                Intent intent = new Intent(NewChattingActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("nickName", name);
                intent.putExtra("FriendIcon", friendIcon);
                startActivity(intent);
            }

            @Override
            public void LookVideo(MessageModel model) {
                VideoDetailActivity.startDetail(NewChattingActivity.this, model.opus_id, null, 0L);
            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull loads the next ten older messages through refreshMsg.
                refreshMsg();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_set_te_bie = (TextView) findViewById(R.id.tv_set_te_bie);
        // The button starts unselected, since is_set_te_bie begins false; each click flips the
        // flag and redraws both selection and text from it.
        tv_set_te_bie.setSelected(is_set_te_bie);
        tv_set_te_bie.setText(is_set_te_bie ? getResources().getString(R.string.set_spical) : getResources().getString(R.string.cancel_spical));
        tv_set_te_bie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_set_te_bie = !is_set_te_bie;
                tv_set_te_bie.setSelected(is_set_te_bie);
                tv_set_te_bie.setText(is_set_te_bie ? getResources().getString(R.string.set_spical) : getResources().getString(R.string.cancel_spical));
            }
        });
        vp_complate_emotion_layout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the last page so the indicator can animate from the old page to the newly
            // selected one.
            int oldPagerPos = 0;

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                ll_point_group.playByStartPointToNext(oldPagerPos, pos);
                oldPagerPos = pos;
            }

        });

        findViewById(R.id.tv_zuo_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewChattingActivity.this, SelectMySingActivity.class);
                // Request code 13 is ZUOPIN; the picker's result reaches the work/video branch of
                // onActivityResult.
                startActivityForResult(intent, 13);
            }
        });
        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 100 must match the check in onRequestPermissionsResult, which opens the
                // camera once the grant arrives.
                if (!PermissionHelper.checkPermission(NewChattingActivity.this, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermission(NewChattingActivity.this, 100, Manifest.permission.CAMERA);
                } else {
                    takePicture();
                }
            }
        });
        findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick up to six photos without cropping; the returned "pathList" is
                // sent one image message per photo under PHOTO.
                Intent intent = new Intent(NewChattingActivity.this, SelectPhotoAsHeadActivity.class);
                intent.putExtra("type", "uploadPhoto");
                intent.putExtra("maxCount", 6);
                intent.putExtra("isNeedClip", false);
                startActivityForResult(intent, 11);
            }
        });
        ed_music.setAudioFinishRecorderListener(new AutoRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // The recorder reports seconds as a float. Rounding and multiplying by 1000 gives
                // whole milliseconds, for example 2.6 s becomes 3 and then 3000, so the second
                // argument to sendAudioMessage is milliseconds despite its name.
                sendAudioMessage(filePath, Math.round(seconds) * 1000);
            }
        });
    }

    /**
     * Needs autoMessage and mAnimView set by playAudio. Paths under the app's root directory are
     * local recordings played as they are; anything else is treated as a URL and mapped to its
     * MD5-named cache file, downloading it first when missing.
     */
    private void loadAutoMsg() {
        if (!autoMessage.path.startsWith(FileUtils.getRootDirectory())) {
            autoPath = FileUtils.getChatAudioPath(MD5Util.getMD5String(autoMessage.path) + ".amr");
            File file = new File(autoPath);
            if (file.exists()) {
                startAudioMsg();
            } else {
                // The download callback plays only if the activity is still alive and the user has
                // not tapped another audio since, so a slow download never starts a stale clip.
                final MessageModel requested = autoMessage;
                SimpleService.downloadFile(autoMessage.path, autoPath, new SimpleService.OnServiceListener<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel model) {
                        if (!isFinishing() && !isDestroyed() && autoMessage == requested) {
                            startAudioMsg();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        } else {
            autoPath = autoMessage.path;
            startAudioMsg();
        }
    }

    @Override
    public void onBackPressed() {
        // EmojiKeyboard gets the first chance to consume back, for example to close an open panel;
        // only when it declines does the activity handle it.
        if (!emojiKeyboard.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    SimpleDialog resendDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The camera opens only if the grant results pass verifyPermission; a denial does
            // nothing.
            if (PermissionHelper.verifyPermission(grantResults)) {
                takePicture();
            }
        }
    }

    /**
     * Set by takePicture and read when the TAKEPHOTO result comes back; it names the file the
     * camera app writes into.
     */
    private String cameraPhotoPath;

    private void takePicture() {
        // The file name uses the current milliseconds, so each capture gets a new file.
        // FileProvider.getUriForFile needs a provider declared under the exact authority string
        // given here. When external storage is not mounted a fixed content URI is used instead. If
        // no camera app exists, the ActivityNotFoundException is swallowed and nothing happens.
        cameraPhotoPath = LibIOUtils.getUploadCameraAvatarPath1(NewChattingActivity.this, System.currentTimeMillis() + ".png");
        Uri mUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mUri = FileProvider.getUriForFile(this, "com.fenrevex.intelligentmusic.fileProvider", new File(cameraPhotoPath));
            } else {
                mUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.putExtra("return-data", true);// 是否把拍摄的图片直接转换成bitmap
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so data is only read when RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO) {
                List<ShowPictureModel> list = (List<ShowPictureModel>) data.getSerializableExtra("pathList");
                for (int i = 0; i < list.size(); i++) {
                    sendImageMsg(list.get(i).getPath());
                }
            } else if (requestCode == TAKEPHOTO) {
                // The capture is passed to PhotoUtil.savePhoto and then sent from the same path.
                PhotoUtil.savePhoto(this, cameraPhotoPath);
                sendImageMsg(cameraPhotoPath);
            } else if (requestCode == ZUOPIN) {
                // Type "1" is a video (custom type 203); anything else is a work (202). The two
                // senders take their parameters in different orders: for a video the own nickname
                // fills opus_name and the result's "name" fills name, while for a work the
                // nickname fills name and "name" fills opus_name, with an empty opus_url.
                if ("1".equals(data.getStringExtra("type"))) {
                    sendOpusVideoMessage(data.getStringExtra("time"), data.getStringExtra("opus_id"), SharedPrefsHelper.getValue("NICK_NAME", ""), data.getStringExtra("name"), data.getStringExtra("coverUrl"));
                } else {
                    sendOpusMessage(SharedPrefsHelper.getValue("NICK_NAME", ""), data.getStringExtra("name"), data.getStringExtra("opus_id"), data.getStringExtra("time"), data.getStringExtra("coverUrl"), "");
                }
            }
        }
    }

    /**
     * Runs MessageCheckUtil.isCanUse, the same test that makes addMsg keep a text message local.
     * When it returns true, the text and the result of uploadMsg are reported to the server under
     * the given type.
     */
    private void checkMsg(final String text, final String type) {
        if (MessageCheckUtil.isCanUse(text)) {
            addBadWords(text, MessageCheckUtil.uploadMsg(text), type);
        }
    }

    /**
     * Report only; success and failure are both ignored and the chat is not changed.
     */
    private void addBadWords(String text, String badwords, String type) {
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel model) {

            }
        }, SharedPrefsHelper.getValue("customer_id", ""), type, text, badwords);
    }

    private void sendTextMsg(String text) {
        MessageModel model = new MessageModel();
        model.text = text;
        model.type = "1";
        IMMessage message = MessageBuilder.createTextMessage(accountId, SessionTypeEnum.P2P, text);

        // addMsg runs before the check, so the row appears at once; the report sent afterwards
        // does not change whether it was delivered.
        addMsg(message, model);
        //文字敏感词校验
        checkMsg(text, "7");

    }

    /**
     * The file name doubles as the image's display name in the SDK message.
     */
    private void sendImageMsg(String path) {
        MessageModel model = new MessageModel();
        model.path = path;
        model.type = "2";
        File file = new File(path);
        IMMessage message = MessageBuilder.createImageMessage(accountId, SessionTypeEnum.P2P, file, file.getName());

        addMsg(message, model);
    }

    private void sendAudioMessage(String filePath, long seconds) {
        MessageModel model = new MessageModel();
        model.path = filePath;
        // time holds the duration in milliseconds as a string; resendMessage parses it back with
        // Long.parseLong.
        model.time = seconds + "";
        model.type = "3";
        File file = new File(filePath);
        IMMessage message = MessageBuilder.createAudioMessage(accountId, SessionTypeEnum.P2P, file, seconds);
        addMsg(message, model);
    }

    private void sendOpusVideoMessage(String time, String opus_id, String opus_name, String name, String cover) {
        MessageModel model = new MessageModel();
        model.time = time;
        model.from = SharedPrefsHelper.getValue("customer_id", "");
        model.opus_id = opus_id;
        model.opus_name = opus_name;
        model.name = name;
        model.cover = cover;
        model.type = "203";
        MyOrderAttachment attachment = new MyOrderAttachment();
        // The model is serialized with Gson into the attachment before addMsg fills its id, time
        // and state. Receivers rebuild it in getMsgList, which copies only the type's own fields
        // and takes sender, time and id from the IMMessage.
        attachment.setTitle(new Gson().toJson(model));
        IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
        addMsg(message, model);
    }

    private void sendOpusMessage(String name, String opus_name, String opus_id, String time, String cover, String opus_url) {
        MessageModel model = new MessageModel();
        model.time = time;
        model.from = SharedPrefsHelper.getValue("customer_id", "");
        model.opus_id = opus_id;
        model.opus_name = opus_name;
        model.name = name;
        model.cover = cover;
        model.opus_url = opus_url;
        model.type = "202";
        MyOrderAttachment attachment = new MyOrderAttachment();
        attachment.setTitle(new Gson().toJson(model));
        IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
        addMsg(message, model);
    }

    /**
     * Builds a type "201" custom message with amount zing, text, own customer id and the send time
     * in milliseconds as a string.
     */
    private void sendMoneyMessage(String num, String text) {
        MessageModel model = new MessageModel();
        model.type = "201";
        model.zing = num;
        model.text = text;
        model.from = SharedPrefsHelper.getValue("customer_id", "");
        model.timestamp = System.currentTimeMillis() + "";
        MyOrderAttachment attachment = new MyOrderAttachment();
        attachment.setTitle(new Gson().toJson(model));
        IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
        addMsg(message, model);
    }

    /**
     * Type "200" is a money packet; packet_id is the identifier later matched by checkMsg,
     * getReceiverPmFromNet and the database lookup in getMsgList.
     */
    private void sendMoneyMsg(String num, String message, String moneyTypeId) {
        MessageModel model = new MessageModel();
        model.type = "200";
        model.from = SharedPrefsHelper.getValue("customer_id", "");
        model.zing = num + "";
        model.packet_id = moneyTypeId;
        model.text = message;
        model.timestamp = System.currentTimeMillis() + "";
        MyOrderAttachment attachment = new MyOrderAttachment();
        attachment.setTitle(new Gson().toJson(model));
        IMMessage message1 = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
        addMsg(message1, model);
    }

    /**
     * Common send path. The message must already be built for accountId. It attaches identity and
     * played-state extensions and fills the row's id and time from the IMMessage so sendServer can
     * find it by UUID later. state 0 is "sending", 1 "sent" and 2 "failed". Every outgoing row
     * starts with moneyType 0 and isPlay true.
     */
    private void addMsg(IMMessage message, MessageModel model) {
        message.setPushPayload(userInfo);
        message.setLocalExtension(msgState);
        message.setRemoteExtension(userInfo);
        model.msgId = message.getUuid();
        model.msgTime = message.getTime();
        model.isMy = true;
        model.moneyType = 0;
        model.state = 0;
        model.isPlay = true;
        // Text that isCanUse flags is shown as sent (state 1) but never passed to sendServer, so
        // it never leaves the device. Every other message is appended and then sent.
        if ("1".equals(model.type) && MessageCheckUtil.isCanUse(model.text)) {
            model.state = 1;
            messageList.add(model);
            msgAdapter.refreshData(messageList);
            rv_messageList.setSelection(messageList.size() - 1);
        } else {
            messageList.add(model);
            msgAdapter.refreshData(messageList);
            rv_messageList.setSelection(messageList.size() - 1);
            sendServer(message, model);
        }
    }

    private void sendServer(final IMMessage message, final MessageModel model) {
        // The second argument false marks this as a normal send, not a resend. Callbacks locate
        // the row by the message UUID that addMsg copied into msgId.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Counts successful sends of any type; onDestroy reports the total through addTime
                // when it is above zero.
                count++;
                // Only a successful text send triggers a packet claim, and each one claims at most
                // one packet.
                if (message.getMsgType().getValue() == MsgTypeEnum.text.getValue()) {
                    getReceiverPm();
                }
                // Stops at the first row with this UUID. The failure branches below mark every
                // matching row instead, with the same effect since UUIDs are distinct.
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).msgId.equals(message.getUuid())) {
                        messageList.get(i).state = 1;
                        break;
                    }
                }
                msgAdapter.refreshData(messageList);
            }

            @Override
            public void onFailed(int i) {
                for (int j = 0; j < messageList.size(); j++) {
                    if (messageList.get(j).msgId.equals(message.getUuid())) {
                        messageList.get(j).state = 2;
                    }
                }
                msgAdapter.refreshData(messageList);
            }

            @Override
            public void onException(Throwable throwable) {
                for (int j = 0; j < messageList.size(); j++) {
                    if (messageList.get(j).msgId.equals(message.getUuid())) {
                        messageList.get(j).state = 2;
                    }
                }
                msgAdapter.refreshData(messageList);
            }
        });
    }

    /**
     * Requires autoMessage and mAnimView to be set. The cast expects both chat_audio drawables to
     * be frame animations. On completion the static icon comes back and both fields are cleared,
     * which playAudio reads as "nothing playing".
     */
    private void startAudioMsg() {
        if (autoMessage.isMy) {
            mAnimView.setBackgroundResource(R.drawable.chat_audio_anim_icon);
        } else {
            mAnimView.setBackgroundResource(R.drawable.chat_audio_other_anim_icon);
        }
        AnimationDrawable frameAnim = (AnimationDrawable) mAnimView.getBackground();
        frameAnim.start();
        ChatMediaPlayer.playSound(autoPath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (autoMessage.isMy) {
                    mAnimView.setBackgroundResource(R.mipmap.chat_music_my_msg_icon);
                } else {
                    mAnimView.setBackgroundResource(R.mipmap.chat_music_other_msg_icon);
                }
                autoMessage = null;
                mAnimView = null;
            }
        });
    }

    /**
     * Public entry for a packet's new claim state. It updates the first type "200" row with this
     * packet_id. For moneyType 1 it appends a claimed notice only when the packet is the user's
     * own; for 2 it always appends a timed-out notice; other values only update the row. If no row
     * matches, nothing changes and the list is not refreshed.
     */
    public void checkMsg(String packet_id, int moneyType) {
        boolean isFind = false;
        MessageModel newModel = null;
        for (int i = 0; i < messageList.size(); i++) {
            if ("200".equals(messageList.get(i).type)) {
                if (packet_id.equals(messageList.get(i).packet_id)) {
                    messageList.get(i).moneyType = moneyType;
                    isFind = true;
                    newModel = messageList.get(i);
                    break;
                }
            }
        }
        if (isFind) {
            if (moneyType == 1) {
                if (newModel.isMy) {
                    MessageModel model2 = new MessageModel();
                    model2.msgTime = System.currentTimeMillis();
                    model2.text = getResources().getString(R.string.cost_msg_get_money, newModel.zing + "");
                    model2.isMy = true;
                    model2.type = "7";
                    model2.msgId = System.currentTimeMillis() + "";
                    messageList.add(model2);
                }

            } else if (moneyType == 2) {
                MessageModel model2 = new MessageModel();
                model2.msgTime = System.currentTimeMillis();
                model2.text = getResources().getString(R.string.money_msg_time_ount);
                model2.isMy = true;
                model2.type = "7";
                model2.msgId = System.currentTimeMillis() + "";
                messageList.add(model2);
            }

            msgAdapter.refreshData(messageList);
            rv_messageList.setSelection(messageList.size() - 1);
        }
    }

    /**
     * Public entry for an incoming message delivered to the open chat. A packet ("200") is also
     * queued in pmList with its id and amount, so a later successful text send claims it, and an
     * "unclaimed" tip is appended after it. Voice messages ("3") start caching their audio. The
     * unread count is cleared because the message is already on screen.
     */
    public void addMsg(MessageModel model2) {
        if ("200".equals(model2.type)) {
            PmItem item = new PmItem();
            item.id = model2.packet_id;
            item.money = model2.zing;
            model2.moneyType = 0;
            pmList.add(item);
            messageList.add(model2);
            MessageModel model22 = new MessageModel();
            model22.msgTime = System.currentTimeMillis();
            model22.text = getResources().getString(R.string.money_msg_tip);
            model22.isMy = true;
            model22.type = "7";
            model22.msgId = System.currentTimeMillis() + "";
            messageList.add(model22);
        } else {
            if ("3".equals(model2.type)) {
                downLoadAudio(model2.path);
                messageList.add(model2);
            } else {
                messageList.add(model2);
            }
        }
        msgAdapter.refreshData(messageList);
        rv_messageList.setSelection(messageList.size() - 1);
        NIMClient.getService(MsgService.class).clearUnreadCount(accountId, SessionTypeEnum.P2P);
    }

    /**
     * Returns the hashed session id accountId, not the raw friendId.
     */
    public String getFriendId() {
        return accountId;
    }

    /**
     * Unclaimed packets from this friend, filled from the server by getPmList and by
     * addMsg(MessageModel). Only the first item is claimed per successful text send, and items are
     * removed only after the server confirms.
     */
    List<PmItem> pmList = new ArrayList<>();

    /**
     * Appends the server's pending ids for this friend; errors are printed and leave pmList as it
     * was.
     */
    public void getPmList() {
        APIService.getPmList(new Observer<PmListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(PmListResponse model) {
                if (model != null && model.code == 200) {
                    if (model.data.ids != null && model.data.ids.size() > 0) {
                        for (int i = 0; i < model.data.ids.size(); i++) {
                            pmList.add(model.data.ids.get(i));
                        }
                    }
                }
            }
        }, friendId);
    }

    /**
     * Claims at most one packet per call. Example: with three pending packets, three successful
     * text sends are needed to claim them all.
     */
    public void getReceiverPm() {
        if (pmList.size() > 0) {
            getReceiverPmFromNet(pmList.get(0));
        }
    }

    /**
     * On code 200 the new balance is stored, the item leaves pmList, and claim state 1 is written
     * to the database on a worker thread, where getMsgList reads it back on later loads. The
     * matching "200" row is marked claimed and a "received" notice with the amount is appended.
     * Any other outcome keeps the item queued, so the next successful text send retries it.
     */
    public void getReceiverPmFromNet(final PmItem model) {
        APIService.getReceivePm(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BalanceResponse model1) {
                if (model1 != null && model1.code == 200) {
                    SharedPrefsHelper.putValue("BALANCE", model1.data.balance);
                    pmList.remove(model);
                    ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                        @Override
                        public void run() {
                            DBUtil.insertMoneyMsg(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""), model.id, 1);
                        }
                    });
                    for (int i = 0; i < messageList.size(); i++) {
                        if ("200".equals(messageList.get(i).type)) {
                            if (model.id.equals(messageList.get(i).packet_id)) {
                                messageList.get(i).moneyType = 1;
                                break;
                            }
                        }
                    }
                    MessageModel model2 = new MessageModel();
                    model2.msgTime = System.currentTimeMillis();
                    model2.text = getResources().getString(R.string.receive_msg_get_money, model.money + "");
                    model2.isMy = true;
                    model2.type = "7";
                    model2.moneyType = 1;
                    model2.msgId = System.currentTimeMillis() + "";
                    messageList.add(model2);
                    msgAdapter.refreshData(messageList);
                    rv_messageList.setSelection(messageList.size() - 1);
                }
            }
        }, model.id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity lifecycle: paused in onPause and resumed here.
        ChatMediaPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatMediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Drops the static handle first, so outside code stops reaching a destroyed screen. Then
        // it clears unread, frees the player, and reports the number of successful sends only when
        // at least one happened.
        super.onDestroy();
        mainIntance = null;
        NIMClient.getService(MsgService.class).clearUnreadCount(accountId, SessionTypeEnum.P2P);
        ChatMediaPlayer.release();
        if (count > 0) {
            addTime();
        }
    }

    /**
     * Incremented only in sendServer's success callback.
     */
    int count = 0;

    /**
     * Sends friendId and count as a string; the server's reply is ignored.
     */
    private void addTime() {
        APIService.addTimes(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel model) {

            }
        }, friendId, count + "");
    }

    /**
     * Created once and reused if the relation check runs again; its button closes the chat.
     */
    private SimpleOneButtonDialog mDialog;
    private String relation;

    /**
     * On code 200, any relation other than 2 shows a one-button dialog whose sure button dismisses
     * it and finishes the chat. A network error or another code shows nothing and leaves the chat
     * open.
     */
    private void getFriendInfo() {
        APIService.getUserInfo(new Observer<GetUserInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetUserInfoResponse model) {
                if (model != null && model.code == 200) {
                    int relation = model.data.relation;
                    Log.e("relation", "-------" + relation);
                    if (relation != 2) {
                        if (mDialog == null) {
                            mDialog = new SimpleOneButtonDialog(NewChattingActivity.this).setContent(R.string.bu_shi_ge_you).setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                    finish();
                                }
                            });
                            mDialog.setCanceledOnTouchOutside(true);
                            mDialog.setCancelable(false);
                        }
                        mDialog.show();
                    }
                }
            }
        }, friendId);
    }

    /**
     * Rebuilds a new IMMessage and a fresh row of the same type from the old row's content. It
     * removes the old row before addMsg appends the new one, so the resent message moves to the
     * bottom with a new UUID and time. Audio durations are parsed back from the millisecond string
     * in time.
     */
    private void resendMessage(final MessageModel model) {
        if ("1".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.text = model.text;
            model1.type = "1";
            IMMessage mMessage = MessageBuilder.createTextMessage(accountId, SessionTypeEnum.P2P, model1.text);
            messageList.remove(model);
            addMsg(mMessage, model1);
        } else if ("2".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.path = model.path;
            model1.type = "2";
            File file = new File(model.path);
            IMMessage mMessage = MessageBuilder.createImageMessage(accountId, SessionTypeEnum.P2P, file, file.getName());
            messageList.remove(model);
            addMsg(mMessage, model1);
        } else if ("3".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.path = model.path;
            model1.time = model.time + "";
            model1.type = "3";
            File file = new File(model.path);
            IMMessage mmMessage = MessageBuilder.createAudioMessage(accountId, SessionTypeEnum.P2P, file, Long.parseLong(model.time));
            messageList.remove(model);
            addMsg(mmMessage, model1);
        } else if ("202".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.time = model.time;
            model1.from = model.from;
            model1.opus_id = model.opus_id;
            model1.opus_name = model.opus_name;
            model1.name = model.name;
            model1.cover = model.cover;
            model1.opus_url = model.opus_url;
            model1.type = "202";
            MyOrderAttachment attachment = new MyOrderAttachment();
            attachment.setTitle(new Gson().toJson(model1));
            IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
            messageList.remove(model);
            addMsg(message, model1);
        } else if ("203".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.time = model.time;
            model1.from = model.from;
            model1.opus_id = model.opus_id;
            model1.opus_name = model.opus_name;
            model1.name = model.name;
            model1.cover = model.cover;
            model1.type = "203";

            MyOrderAttachment attachment = new MyOrderAttachment();
            attachment.setTitle(new Gson().toJson(model1));
            IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
            messageList.remove(model);
            addMsg(message, model1);
        } else if ("200".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.type = "200";
            model1.from = model.from;
            model1.zing = model.zing + "";
            model1.packet_id = model.packet_id;
            model1.text = model.text;
            model1.timestamp = model.timestamp;

            MyOrderAttachment attachment = new MyOrderAttachment();
            attachment.setTitle(new Gson().toJson(model1));
            IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
            messageList.remove(model);
            addMsg(message, model1);
        } else if ("201".equals(model.type)) {
            final MessageModel model1 = new MessageModel();
            model1.type = "201";
            model1.text = model.text;
            model1.zing = model.zing;
            model1.from = model.from;
            model1.timestamp = model.timestamp;

            MyOrderAttachment attachment = new MyOrderAttachment();
            attachment.setTitle(new Gson().toJson(model1));
            IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
            messageList.remove(model);
            addMsg(message, model1);
        }
        // Runs after whichever branch matched. It finds the old message by its previous msgId with
        // a blocking query on the upload thread pool and deletes it from the local chat history,
        // so only the resent copy remains.
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void run() {
                List<String> anchors = new ArrayList<>();
                anchors.add(model.msgId);
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(anchors);
                if (messages != null && messages.size() > 0) {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(messages.get(0));
                }
            }
        });
    }

    /**
     * Overrides the base class's fling-right hook with no action.
     */
    @Override
    protected void onFlingRight() {

    }
}

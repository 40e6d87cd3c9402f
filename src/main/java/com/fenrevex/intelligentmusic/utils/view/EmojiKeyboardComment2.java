/*
 * Runs a comment input box with an emoji panel: it inserts and deletes emoji text for the picker,
 * and drives the soft keyboard and the send button. A reply target (comment id, user id, user
 * name, list position) is set by showSoftKeyboardSendComment and handed to the listener on send.
 * Hiding the keyboard, sending and cleatEdit each reset the reply ids. The keyboard height is read
 * from the window's visible frame and saved in SharedPreferences. While the keyboard toggles, the
 * content view's height is locked and then unlocked after a delay.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.myinterface.EmojiInterface;
import com.fenrevex.intelligentmusic.utils.chat.ScreenUtils;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;

/**
 * 表情事件处理类
 */
public class EmojiKeyboardComment2 implements EmojiInterface {

  /**
   * SharedPreferences file name and the key under which the last measured keyboard height is
   * stored.
   */
  private static final String EMOJI_KEYBOARD = "EmojiKeyboard";
  private static final String KEY_SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";

  /**
   * 默认软件盘高度，用于第一次弹出，默认会显示表情的高度
   */
  private static final int SOFT_KEYBOARD_HEIGHT_DEFAULT = 654;

  /**
   * Send taps do nothing until this listener is set.
   */
  private OnEmojiPanelVisibilityChangeListener emojiPanelVisibilityChangeListener;
  private Activity activity;
  private EditText editText;
  private SharedPreferences sharedPreferences;
  private InputMethodManager inputMethodManager;
  /**
   * 输入框底部所在LinearLayout的可变高度fragment
   */
  private View contentView;
  /**
   * 表情面板是否打开
   */
  private boolean mEmojiShowing;
  private Handler handler;

  /**
   * Empty ids mean a plain comment, not a reply.
   */
  private String commentsId="";
  private String toUserName;
  private String toUserId="";
  private int mPosition;

  View sendMsg;
  public EmojiKeyboardComment2(Activity activity, EditText editText, View sendMsg) {
    init(activity, editText,sendMsg);
  }
  @Override
  public void setDeleteText(){
    // Sends a DEL key event, so the text loses what a backspace at the cursor would remove.
    editText.dispatchKeyEvent(
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    // The send button is shown only while the trimmed text is not empty.
    if(TextUtils.isEmpty(editText.getText().toString().trim())){
      sendMsg.setVisibility(View.GONE);
    }else {
      sendMsg.setVisibility(View.VISIBLE);
      editText.setSelection(editText.getSelectionStart());
    }
  }

  @Override
  public void setText(String data) {
    // Inserts at the cursor, then rebuilds the whole text through SpanStringUtils. For example,
    // text "ab" with the cursor at 1 and data "[x]" gives "a[x]b" with the cursor at 4.
    int index = editText.getSelectionStart();
    StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
    stringBuilder.insert(index, data);
    editText.setText(SpanStringUtils.getEmotionContent(activity, editText, stringBuilder.toString()));
    editText.setSelection(index + data.length());
    sendMsg.setVisibility(View.VISIBLE);
  }


  private void init(Activity activity, EditText editText,View sendMsg) {
    this.activity = activity;
    this.editText = editText;
    this.sendMsg=sendMsg;
    this.editText.setHint(activity.getResources().getString(R.string.comment_hint));
    this.editText.clearFocus();
    // Both branches lock the content height before the keyboard changes and unlock it 200 ms
    // later, so the layout does not jump.
    this.editText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (isEmojiShowing()) {
              lockContentViewHeight();
              hideSoftKeyboard();
              unlockContentViewHeight();
            }else {
              lockContentViewHeight();
              showSoftKeyboard(true);
              unlockContentViewHeight();
            }
          }
        }
    );

    // Hands the trimmed text and the reply target to the listener, then clears the text, the ids
    // and the hint, and closes the keyboard if it is open.
    this.sendMsg.setOnClickListener(view -> {
      if(emojiPanelVisibilityChangeListener!=null){
        emojiPanelVisibilityChangeListener.onSendMsg(editText.getText().toString().trim(),commentsId,toUserId,toUserName,mPosition);
        this.editText.setText("");
        toUserId="";
        commentsId="";
        sendMsg.setVisibility(View.GONE);
        if(isSoftKeyboardShown()){
          hideSoftKeyboard();
        }
        cleatEdit();
      }
    });
    inputMethodManager = (InputMethodManager) this.activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    sharedPreferences = this.activity
        .getSharedPreferences(EMOJI_KEYBOARD, Context.MODE_PRIVATE);


    // ADJUST_RESIZE shrinks the window when the keyboard opens, and getSoftKeyboardHeight measures
    // the keyboard from that shrink. ALWAYS_HIDDEN keeps the keyboard closed when the screen
    // starts.
    this.activity.getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    handler = new Handler();
  }
  private void cleatEdit(){
    editText.setHint(activity.getResources().getString(R.string.comment_hint));
    toUserId="";
    commentsId="";
  }
  //显示软件盘回复指点评论
  public void showSoftKeyboardSendComment(String otherUserName,String commentsId,String userId,String toUserName,int position) {
    this.toUserId=userId;
    this.commentsId=commentsId;
    editText.requestFocus();
    editText.setHint(activity.getResources().getString(R.string.reply)+" "+otherUserName+" :");
    inputMethodManager.showSoftInput(editText, 0);
    this.mPosition=position;
    this.toUserName=toUserName;
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            getSoftKeyboardHeight();
          }
        },
        200L);
  }
  private void init() {
    // The keyboard is opened only when no height has been saved yet, so that a first measurement
    // happens.
    if (!sharedPreferences.contains(KEY_SOFT_KEYBOARD_HEIGHT)) {
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              showSoftKeyboard(true);
            }
          },
          200L);
    }
  }

  /**
   * Fixes the content view at its current pixel height with weight 0, so a window resize does not
   * stretch it. Does nothing when contentView is null.
   */
  private void lockContentViewHeight() {
    if (contentView != null) {
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
      localLayoutParams.height = contentView.getHeight();
      localLayoutParams.weight = 0.0F;
    }
  }

  private void unlockContentViewHeight() {
    if (contentView != null) {
      // Puts weight 1 back after 200 ms, once the keyboard change has settled.
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) contentView
                  .getLayoutParams();
              localLayoutParams.weight = 1.0F;
            }
          },
          200L);
    }
  }

  /**
   * 获取软件盘的高度
   *
   * @return 软件盘的高度
   */
  private int getSoftKeyboardHeight() {
    Rect r = new Rect();
    activity.getWindow().getDecorView()
        .getWindowVisibleDisplayFrame(r);
    // Keyboard height = available screen height - visible frame height - status bar. For example,
    // 1920 - 1000 - 72 = 848, and the result is 0 when the keyboard is closed.
    int visibleHeight = r.bottom - r.top;
    int softKeyboardHeight =
        ScreenUtils.getAvailableScreenHeight(activity)
            - visibleHeight
            - ScreenUtils.getStatusBarHeight(activity);
    // Only a non-zero result is saved, so measuring with the keyboard closed keeps the last real
    // height.
    if (softKeyboardHeight != 0) {
      sharedPreferences
          .edit()
          .putInt(KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight)
          .apply();
    }
    return softKeyboardHeight;
  }

  /**
   * 获取本地保存的软件盘高度
   *
   * @return 软件盘的高度
   */
  private int getSoftKeyboardHeightLocalValue() {
    // Falls back to SOFT_KEYBOARD_HEIGHT_DEFAULT when no height has been measured.
    int softInputHeight = sharedPreferences.getInt(KEY_SOFT_KEYBOARD_HEIGHT,
        SOFT_KEYBOARD_HEIGHT_DEFAULT);
    return softInputHeight;
  }

  /**
   * 软件盘是否显示
   *
   * @return 软件盘是否显示
   */
  private boolean isSoftKeyboardShown() {
    // Measures anew on each call, and saves the height too when it is non-zero.
    int softKeyboardHeight = getSoftKeyboardHeight();
    return softKeyboardHeight == 0 ? false : true;
  }

  /**
   * 显示软件盘
   */
  private void showSoftKeyboard(boolean isHide) {
    editText.requestFocus();
    inputMethodManager.showSoftInput(editText, 0);
    // The height is measured only when isHide is true, 200 ms after asking for the keyboard.
    if(isHide) {
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              getSoftKeyboardHeight();
            }
          },
          200L);
    }
  }

  /**
   * 隐藏软件盘
   */
  public void hideSoftKeyboard() {
    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    // Besides closing the keyboard, it resets the hint and drops the reply target.
    editText.setHint(activity.getResources().getString(R.string.comment));
    toUserId="";
    commentsId="";
  }

  private void showEmojiPanel(int heightPx) {
    int softKeyboardHeight = 0;
    // If the keyboard is open it is closed so the panel can take its place. The listener always
    // receives the caller's heightPx.
    softKeyboardHeight = getSoftKeyboardHeight();
    int localValue = 0;
    if (softKeyboardHeight == 0) {
      localValue = getSoftKeyboardHeightLocalValue();
    } else {
      hideSoftKeyboard();
    }

    if (emojiPanelVisibilityChangeListener != null) {
      emojiPanelVisibilityChangeListener.onShowEmojiPanel(heightPx);
    }
  }


  public void hideEmojiPanel(boolean isShowSoftKeyboard) {
    // With false, only the listener is told and the keyboard stays closed.
    if (isShowSoftKeyboard) {
      showSoftKeyboard(false);
    }
    if (emojiPanelVisibilityChangeListener != null) {
      emojiPanelVisibilityChangeListener.onHideEmojiPanel();
    }

  }




  public boolean isEmojiShowing() {
    // Set from outside through setEmojiShowing, and read when the input box is tapped.
    return mEmojiShowing;
  }

  public void setEmojiShowing(boolean mEmojiShowing) {
    this.mEmojiShowing = mEmojiShowing;
  }

  public void setEmoticonPanelVisibilityChangeListener(
      OnEmojiPanelVisibilityChangeListener emojiPanelVisibilityChangeListener) {
    this.emojiPanelVisibilityChangeListener = emojiPanelVisibilityChangeListener;
  }

  /**
   * 表情面板展示/隐藏监听接口
   */
  public interface OnEmojiPanelVisibilityChangeListener {

     void onShowEmojiPanel(int heightPx) ;

     void onHideEmojiPanel()  ;

    void onSendMsg(String msg, String commentsId, String otherUserId, String otherUserName,
        int position);
  }


}

/*
 * Drives a chat input bar made of a text field, a voice-record button, a shared emoji/more panel,
 * send and add-more buttons, and the message list. The constructor wires the listeners. Touching
 * the list or switching to voice mode closes whichever of the panel or the soft keyboard is open,
 * and each text change swaps the send and add-more buttons. The panel is sized to the measured
 * keyboard height, which is saved in SharedPreferences so it can be reused while the keyboard is
 * closed. The listener set through setEmoticonPanelVisibilityChangeListener receives show, hide
 * and send events.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.myinterface.EmojiInterface;
import com.fenrevex.intelligentmusic.view.widget.AutoRecordButton;

/**
 * 管理软件盘弹起时候到时表情键盘功能
 */

public class EmojiKeyboard implements EmojiInterface {
    /**
     * These name the SharedPreferences file and the key under which the measured keyboard height
     * is kept between launches.
     */
    private static final String EMOJI_KEYBOARD = "EmojiKeyboard";
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";
    /**
     * This fallback panel height, in pixels, is used only until a nonzero keyboard height has been
     * stored.
     */
    private static final int SOFT_KEYBOARD_HEIGHT_DEFAULT = 654;

    private Activity activity;
    private View contentView;
    private EditText editText;
    private View emojiPanelView;
    private View rv_messageList;
    AutoRecordButton ed_music;
    ImageView iv_chat_music; //切换文字和音频录音
    ImageView emojiView;   //表情icon
    private OnEmojiPanelVisibilityChangeListener  emojiPanelVisibilityChangeListener;


    private InputMethodManager inputMethodManager;
    private SharedPreferences sharedPreferences;
    private Handler handler;
    /**
     * True while the record button replaces the text field; each tap on iv_chat_music flips it.
     */
    boolean isRecord=false;  //初始不录音
    View sendMsg;   //发送按钮
    View addMore;      //添加更多功能


    /**
     * Every view passed in must be non-null, because init dereferences each one to attach
     * listeners or set visibility.
     */
    public EmojiKeyboard(Activity activity, EditText editText, View emojiPanelView, View addMore,
                         View contentView,View rv_messageList, ImageView iv_keyboard, ImageView iv_chat_music,ImageView emojiView,AutoRecordButton ed_music, View sendMsg) {

        init(activity, editText, emojiPanelView,addMore, contentView,rv_messageList,
                iv_keyboard, iv_chat_music, emojiView, ed_music,sendMsg);
    }

    @Override
    public void setDeleteText() {
        // A delete key press removes text at the cursor the way the keyboard key would. The
        // send/add-more state is then recomputed, because the field may now be empty.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        if (TextUtils.isEmpty(editText.getText().toString().trim())){
            addMore.setVisibility(View.VISIBLE);
            sendMsg.setVisibility(View.GONE);
        }else{
            addMore.setVisibility(View.GONE);
            sendMsg.setVisibility(View.VISIBLE);
            // Moves the cursor to the end of the remaining text.
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void setText(String key) {
        // Inserts key at the cursor in the plain string, then rebuilds the whole text through
        // SpanStringUtils.getEmotionContent so emoji codes are rendered. The cursor then lands
        // just past the insert: a cursor at 3 and a key of length 4 give 7.
        int selectionStart = editText.getSelectionStart();
        StringBuilder iconText = new StringBuilder(editText.getText().toString());
        iconText.insert(selectionStart, key);
        editText.setText(SpanStringUtils.getEmotionContent(activity, editText, iconText.toString()));
        editText.setSelection(selectionStart + key.length());
        sendMsg.setVisibility(View.VISIBLE);
        addMore.setVisibility(View.GONE);
    }

    /**
     * onShowEmojiPanel receives type 0 from the emoji button and type 1 from the add-more button.
     */
    public interface OnEmojiPanelVisibilityChangeListener {
        /**
         * 准备显示表情键盘
         */
        void onShowEmojiPanel(int type);

        /**
         * 键盘隐藏
         */
        void onHideEmojiPanel();
        /**
         * 发送消息内容
         * */
        void onSendMsg(String msg);
    }

    /**
     * Stores the views, sets text mode, attaches the listeners, then fetches the input method
     * manager, the preferences and the handler that those listeners use when events arrive later.
     */
    private void init(Activity activity, EditText editText, View emojiPanelView,View addMore, View contentView,
                      View rv_messageList, ImageView iv_keyboard, ImageView iv_chat_music,ImageView emojiView,AutoRecordButton ed_music , View sendMsg) {
        this.activity = activity;
        this.editText = editText;
        this.emojiPanelView = emojiPanelView;
        this.contentView = contentView;
        this.rv_messageList= rv_messageList;
        this.iv_chat_music=iv_chat_music;
        this.ed_music=ed_music;
        this.sendMsg=sendMsg;
        this.emojiView=emojiView;
        this.isRecord=false;
        this.addMore= addMore;

        // isRecord was just set to false, so only the text-mode branch runs here.
        if (!isRecord){
            iv_chat_music.setImageResource(R.mipmap.chat_music_icon);
            editText.setVisibility(View.VISIBLE);
            ed_music.setVisibility(View.GONE);
        }else{
            iv_chat_music.setImageResource(R.mipmap.chat_keyboad_icon);
            editText.setVisibility(View.GONE);
            ed_music.setVisibility(View.VISIBLE);
        }


        // On finger-up over the text field while the panel is open, this hides the panel, reopens
        // the keyboard and restores the content weight. Returning false lets the EditText still
        // handle the touch itself.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiPanelView.isShown()) {
                        editText.requestFocus();
                        hideEmojiPanel(true);
                        unlockContentViewHeight();
                    }
                }
                return false;
            }
        });

        //点击列表的时候收起键盘
        rv_messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the panel if it is open, otherwise the keyboard if it is up, then clears
                // focus from the text field. Returning false keeps scrolling and clicks on the
                // list working.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiPanelView.isShown()) {
                        hideEmojiPanel(false);
                    } else {
                        if (isSoftKeyboardShown()) {
                            hideSoftKeyboard();
                        }
                    }
                    editText.clearFocus();
                }
                return false;
            }
        });

        iv_chat_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRecord is read before being flipped at the end of the handler, so true here
                // means switching back to text mode. Entering voice mode also closes the panel or
                // the keyboard.
                if (isRecord){
                    iv_chat_music.setImageResource(R.mipmap.chat_music_icon);
                    editText.setVisibility(View.VISIBLE);
                    ed_music.setVisibility(View.GONE);
                }else{
                    iv_chat_music.setImageResource(R.mipmap.chat_keyboad_icon);
                    editText.setVisibility(View.GONE);
                    ed_music.setVisibility(View.VISIBLE);
                    if (emojiPanelView.isShown()) {
                        hideEmojiPanel(false);
                    } else {
                        if (isSoftKeyboardShown()) {
                            hideSoftKeyboard();
                        }
                    }
                }
                isRecord=!isRecord ;
            }
        });

        // Sets the starting button state from any existing text; text made only of whitespace
        // counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())){
            sendMsg.setVisibility(View.GONE);
            addMore.setVisibility(View.VISIBLE);
        }else{
            sendMsg.setVisibility(View.VISIBLE);
            addMore.setVisibility(View.GONE);
        }

        emojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加表情
                emojiView.setImageResource(R.mipmap.chat_emoji_icon_show);
                // If the panel is already open, for example from add-more, the listener is only
                // told to switch to type 0 and the panel keeps its size. Otherwise the panel is
                // opened. Either way the bar returns to text mode.
                if (emojiPanelView.isShown()) {
                    if (emojiPanelVisibilityChangeListener != null) {
                        emojiPanelVisibilityChangeListener.onShowEmojiPanel(0);
                    }
                } else {
                    showEmojiPanel(0);
                }
                iv_chat_music.setImageResource(R.mipmap.chat_music_icon);
                editText.setVisibility(View.VISIBLE);
                ed_music.setVisibility(View.GONE);
            }
        });

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加更多功能
                emojiView.setImageResource(R.mipmap.chat_emoji_icon);
                // Tapping add-more while the panel is open notifies type 1 and then closes the
                // panel, so a second tap works as a toggle.
                if (emojiPanelView.isShown()) {
                    if (emojiPanelVisibilityChangeListener != null) {
                        emojiPanelVisibilityChangeListener.onShowEmojiPanel(1);
                    }
                    hideEmojiPanel(false);
                } else {
                    showEmojiPanel(1);
                }

                iv_chat_music.setImageResource(R.mipmap.chat_music_icon);
                editText.setVisibility(View.VISIBLE);
                ed_music.setVisibility(View.GONE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the text rebuilt by setText and the clearing
                // done after a send.
                if (TextUtils.isEmpty(editText.getText().toString().trim())){
                    sendMsg.setVisibility(View.GONE);
                    addMore.setVisibility(View.VISIBLE);
                }else{
                    sendMsg.setVisibility(View.VISIBLE);
                    addMore.setVisibility(View.GONE);
                }
            }
        });

        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is sent and the field cleared only when a listener is set; with
                // no listener, tapping send does nothing.
                if (emojiPanelVisibilityChangeListener != null) {
                    emojiPanelVisibilityChangeListener.onSendMsg(editText.getText().toString().trim());
                    editText.setText("");
                    sendMsg.setVisibility(View.GONE);
                    addMore.setVisibility(View.VISIBLE);
                }
            }
        });

        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferences = this.activity.getSharedPreferences(EMOJI_KEYBOARD, Context.MODE_PRIVATE);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which lets
        // getSoftKeyboardHeight measure the keyboard from the visible frame. STATE_ALWAYS_HIDDEN
        // keeps the keyboard from opening on its own.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The handler is bound to the looper of the thread that runs the constructor, and all the
        // delayed 200 ms steps are posted to it.
        handler = new Handler();
    }

    /**
     * 处理表情键盘、软键盘的呼出逻辑
     */
    private void init() {
        //为第一次呼出做准备，由于第一次呼出软键盘时需要获取高度，故在初始化时执行
        if (!sharedPreferences.contains(KEY_SOFT_KEYBOARD_HEIGHT)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(true);
                }
            }, 200L);
        }
    }

    /**
     * 拦截返回键处理，如果表情键盘打开，则关闭
     *
     * @return true：处理关闭表情键盘事件
     * false：不做处理
     */
    public boolean interceptBackPress() {
        // Back closes only the panel; a visible soft keyboard is left to the system.
        if (emojiPanelView.isShown()) {
            hideEmojiPanel(false);
            return true;
        }
        return false;
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentViewHeight() {
        // Pins contentView to its current pixel height with zero weight, so the view does not jump
        // when the keyboard and panel swap. unlockContentViewHeight puts the weight back to 1.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        //获取当前界面可视部分高度
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 解除锁定内容高度，防止跳闪
     */
    private void unlockContentViewHeight() {
        // The 200 ms delay puts the weight restore after the keyboard has had time to open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.weight = 1.0F;
            }
        }, 200L);

    }

    /**
     * 获取软件盘高度
     */
    private int getSoftKeyboardHeight() {
        // The keyboard height is the available screen height minus the visible frame height minus
        // the status bar height. For example, 2000 - 1300 - 60 gives 640. Only nonzero results are
        // saved, so measuring while the keyboard is closed never overwrites the stored value.
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int softKeyboardHeight = ScreenUtils.getAvailableScreenHeight(activity) - visibleHeight - ScreenUtils.getStatusBarHeight(activity);
        if (softKeyboardHeight != 0) {
            sharedPreferences.edit().putInt(KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight).apply();
        }
        return softKeyboardHeight;
    }

    /**
     * 获取存储在本地的软件高度
     *
     * @return 软件盘高度
     */
    private int getSoftKeyboardHeightLocalValue() {
        return sharedPreferences.getInt(KEY_SOFT_KEYBOARD_HEIGHT, SOFT_KEYBOARD_HEIGHT_DEFAULT);
    }

    /**
     * 软件盘是否显示
     *
     * @return true：显示，反之为false
     */
    private boolean isSoftKeyboardShown() {
        // Any nonzero measurement counts as shown, and each call also refreshes the stored height.
        return getSoftKeyboardHeight() != 0;
    }

    /**
     * 显示软件盘
     *
     * @param reGetHeight 是否延迟后重新获取软键盘高度
     */
    private void showSoftKeyboard(boolean reGetHeight) {
        // When reGetHeight is true, a second measurement runs 200 ms later, once the keyboard
        // should be fully open.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
        if (reGetHeight){
            //再次获取一次，这时候是完全弹出
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSoftKeyboardHeight();
                }
            }, 200L);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示表情键盘
     */
    private void showEmojiPanel(int type) {
        // If the keyboard is up, the panel takes its measured height and the keyboard is hidden so
        // the panel fills its place. If it is down, the stored height is used, or 654 if none was
        // ever saved. The height is set before the panel becomes visible, so layout uses it.
        int softKeyboardHeight = getSoftKeyboardHeight();
        if (softKeyboardHeight == 0) {
            softKeyboardHeight = getSoftKeyboardHeightLocalValue();
        } else {
            hideSoftKeyboard();
        }
        emojiPanelView.getLayoutParams().height = softKeyboardHeight;
        emojiPanelView.setVisibility(View.VISIBLE);



        if (emojiPanelVisibilityChangeListener != null) {
            emojiPanelVisibilityChangeListener.onShowEmojiPanel(type);
        }
    }

    /**
     * 隐藏表情键盘
     *
     * @param showSoftKeyboard 键盘隐藏后面是否马上显示软键盘
     */
    private void hideEmojiPanel(boolean showSoftKeyboard) {
        // Does nothing when the panel is already hidden, so onHideEmojiPanel fires only when the
        // panel actually closes.
        if (emojiPanelView.isShown()) {
            emojiView.setImageResource(R.mipmap.chat_emoji_icon);
            emojiPanelView.setVisibility(View.GONE);
            if (showSoftKeyboard) {
                // Passes false, so no second height measurement is scheduled.
                showSoftKeyboard(false);
            }

            if (emojiPanelVisibilityChangeListener != null) {
                emojiPanelVisibilityChangeListener.onHideEmojiPanel();
            }
        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Passing null stops the
     * callbacks and also stops sending.
     */
    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener emoticonPanelVisibilityChangeListener) {
        this.emojiPanelVisibilityChangeListener = emoticonPanelVisibilityChangeListener;
    }


}

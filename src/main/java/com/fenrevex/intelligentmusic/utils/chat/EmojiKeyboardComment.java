/*
 * Wraps EmojiKeyboard for a comment list. The constructor registers one listener with the parent
 * and forwards its panel events to the listener set here, adding customerId to each send.
 * showSoftKeyboardSendComment sets the reply target and hint and opens the keyboard. After a send,
 * the target is cleared, the hint goes back to the plain comment hint and the keyboard closes.
 * Events that come before a listener is set are dropped.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.widget.AutoRecordButton;

/**
 * The chat's EmojiKeyboard for a comment list: the same input bar and panels, and a send that also
 * names the user being replied to (empty for a plain comment).
 */
public class EmojiKeyboardComment extends EmojiKeyboard {

    private final Activity activity;
    private final EditText editText;
    private OnEmojiPanelVisibilityChangeListener listener;
    /**
     * Set by showSoftKeyboardSendComment and cleared after each send.
     */
    private String customerId = "";

    public EmojiKeyboardComment(Activity activity, EditText editText, View emojiPanelView, View addMore,
                                View contentView, View rv_messageList, ImageView iv_keyboard, ImageView iv_chat_music,
                                ImageView emojiView, AutoRecordButton ed_music, View sendMsg) {
        super(activity, editText, emojiPanelView, addMore, contentView, rv_messageList, iv_keyboard, iv_chat_music,
                emojiView, ed_music, sendMsg);
        this.activity = activity;
        this.editText = editText;
        // Registers through super because this class's setEmoticonPanelVisibilityChangeListener
        // takes a different interface and only stores it; a caller passing the parent's listener
        // type reaches the parent's method and replaces this forwarding.
        super.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int type) {
                if (listener != null) {
                    listener.onShowEmojiPanel(type);
                }
            }

            @Override
            public void onHideEmojiPanel() {
                if (listener != null) {
                    listener.onHideEmojiPanel();
                }
            }

            @Override
            public void onSendMsg(String msg) {
                if (listener != null) {
                    // The listener sees the reply target before it is cleared below, so a reply
                    // send carries its customerId and a plain comment carries an empty id.
                    listener.onSendMsg(msg, customerId);
                }
                customerId = "";
                EmojiKeyboardComment.this.editText.setHint(EmojiKeyboardComment.this.activity.getString(R.string.comment_hint));
                inputMethodManager().hideSoftInputFromWindow(EmojiKeyboardComment.this.editText.getWindowToken(), 0);
            }
        });
    }

    /**
     * Opens the keyboard for a reply to userName; the next send passes customerId.
     */
    public void showSoftKeyboardSendComment(String userName, String customerId) {
        // null is stored as empty, so the listener never receives a null id.
        this.customerId = customerId == null ? "" : customerId;
        editText.setHint(activity.getString(R.string.reply) + " " + userName + " :");
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, 0);
    }

    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener listener) {
        this.listener = listener;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnEmojiPanelVisibilityChangeListener {
        /**
         * type 1 asks for the "more" panel, any other type for the emoji panel.
         */
        void onShowEmojiPanel(int type);

        void onHideEmojiPanel();

        void onSendMsg(String msg, String customerId);
    }
}

/*
 * Shows a full-width dialog pinned to the bottom of the screen that works in two modes: picking a
 * gift from a grid, or typing a paid message. selectType holds the mode and selectCountType holds
 * the quantity preset. initSelectType and initSelectCountType turn those fields into view
 * visibility, highlights and selectCount. The send button reads this state and calls
 * MyDialogInterface with either the chosen gift or the checked text. A custom quantity comes back
 * in through setGiftCount after the count button has passed the current mode to the listener.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.DialogUseGiftAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.GiftDetailModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectGiftAndMsgDialog extends Dialog {

    /**
     * The constructor replaces this with the caller's list before init gives it to the adapter.
     */
    List<GiftDetailModel> giftList = new ArrayList<>();
    GridView gridView;
    TextView tv_gift;
    TextView tv_msg;
    TextView tv_money;
    TextView tv_one;
    TextView tv_ten;
    TextView tv_twenty;
    TextView tv_select_count;
    TextView tv_send;
    EditText edit_content;
    DialogUseGiftAdapter adapter;
    Context context;
    TextView tv_name_tip;
    private MyDialogInterface listener;

    /**
     * 0 is gift mode, where the grid is visible; 1 is message mode, where the text box is visible.
     * initSelectType applies the value to the views.
     */
    int selectType = 0;
    /**
     * 0, 1 and 2 pick the presets 1, 10 and 20. 3 marks a custom count written by setGiftCount,
     * and it clears all three preset highlights.
     */
    int selectCountType = 0;
    /**
     * The quantity sent to the listener. initSelectCountType derives it from the preset, except in
     * state 3, where setGiftCount writes it directly.
     */
    int selectCount = 0;

    /**
     * The list and the context must be stored before init runs, because init hands giftList to the
     * adapter and the click handlers read context.
     */
    public SelectGiftAndMsgDialog(Context context, int themeResId, List<GiftDetailModel> giftList) {
        super(context, themeResId);
        this.giftList = giftList;
        this.context = context;
        init(context);
    }

    /**
     * The gift last tapped in the grid. It stays null until the adapter reports a tap, and gift
     * mode will not send while it is null.
     */
    GiftDetailModel selectModel;
    /**
     * -1 means no gift has been tapped yet.
     */
    int giftIndex;

    public void init(Context context) {
        setContentView(R.layout.dialog_select_gift_and_msg);
        Window window = getWindow();
        // Dims the activity behind the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The full display width together with bottom gravity makes the dialog span the screen at
        // its bottom edge.
        lp.width = PhoneUtil.getDisplayWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        getWindow().setWindowAnimations(R.style.save_dialog_style);

        gridView = findViewById(R.id.gridView);
        adapter = new DialogUseGiftAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Resets the selection state before the adapter is filled, and passes the same -1 to
        // refreshDate as the starting index.
        giftIndex = -1;
        selectType = 0;
        selectModel = null;
        selectCountType = 0;
        adapter.refreshDate(giftList, -1);

        tv_gift = findViewById(R.id.tv_gift);
        tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setVisibility(View.VISIBLE);

        tv_money = findViewById(R.id.tv_money);

        tv_name_tip = findViewById(R.id.tv_name_tip);

        // The balance is read once from shared preferences, with 0 as the default, and is not
        // refreshed while the dialog stays open.
        tv_money.setText("" + String.valueOf(SharedPrefsHelper.getValue("BALANCE", 0)));

        tv_one = findViewById(R.id.tv_one);
        tv_ten = findViewById(R.id.tv_ten);
        tv_twenty = findViewById(R.id.tv_twenty);

        tv_select_count = findViewById(R.id.tv_select_count);

        tv_send = findViewById(R.id.tv_send);
        edit_content = findViewById(R.id.edit_content);

        // A tap only records the index and the model; nothing is sent until the send button is
        // pressed.
        adapter.setOnMyClickListener(new DialogUseGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GiftDetailModel model, int index) {
                giftIndex = index;
                selectModel = model;
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gift mode does nothing if there is no listener, no tapped gift, or a count of 0
                // or less. For example, a fresh dialog has count 1 but no gift yet, so the tap is
                // ignored.
                if (selectType == 0) {
                    if (listener != null && selectModel != null && selectCount > 0) {
                        listener.onClickGift(selectModel, selectCount);
                    }
                } else if (selectType == 1) {
                    // Message mode checks three things in order: the trimmed text is not empty,
                    // the count is at least 10, and the content check passes. Each failure shows a
                    // toast and returns.
                    if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                        Toast.makeText(context, context.getResources().getString(R.string.edit_content), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The preset 1 fails here, while 10 and 20 pass. A custom count of 9 from
                    // setGiftCount also fails.
                    if (selectCount < 10) {
                        Toast.makeText(context, context.getResources().getString(R.string.send_coin_last_ten), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // When isCanUse returns true, the message is not sent. The text and its
                    // uploadMsg form go to addBadWords, and a toast is shown instead of calling
                    // onSendMsg.
                    if (MessageCheckUtil.isCanUse(edit_content.getText().toString().trim())) {
                        addBadWords(edit_content.getText().toString().trim(), MessageCheckUtil.uploadMsg(edit_content.getText().toString().trim()));
                        Toast.makeText(context, context.getResources().getString(R.string.name_is_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (listener != null) {
                        listener.onSendMsg(selectCount, edit_content.getText().toString().trim());
                    }

                }
            }
        });
        tv_select_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog never reads a custom count itself. It passes the current mode to the
                // listener, and setGiftCount is the public way to feed a chosen count back.
                if (listener != null) {
                    listener.editCount(selectType);
                }
            }
        });

        tv_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips re-rendering when the mode is already active. selectCount is
                // kept when the mode switches.
                if (selectType != 0) {
                    selectType = 0;
                    initSelectType();
                }

            }
        });
        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != 1) {
                    selectType = 1;
                    initSelectType();
                }
            }
        });
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a preset overwrites any custom count set earlier through setGiftCount.
                if (selectCountType != 0) {
                    selectCountType = 0;
                    initSelectCountType();
                }
            }
        });
        tv_ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCountType != 1) {
                    selectCountType = 1;
                    initSelectCountType();
                }
            }
        });
        tv_twenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCountType != 2) {
                    selectCountType = 2;
                    initSelectCountType();
                }
            }
        });
        // Applies the starting state of gift mode with the preset 1, so selectCount is 1 when the
        // dialog first appears.
        initSelectType();
        initSelectCountType();

    }


    /**
     * In state 3, selectCount is left as setGiftCount wrote it, and only the three preset
     * highlights are cleared.
     */
    private void initSelectCountType() {
        if (selectCountType == 0) {
            selectCount = 1;
            tv_one.setSelected(true);
            tv_ten.setSelected(false);
            tv_twenty.setSelected(false);

        } else if (selectCountType == 1) {
            selectCount = 10;
            tv_one.setSelected(false);
            tv_ten.setSelected(true);
            tv_twenty.setSelected(false);

        } else if (selectCountType == 2) {
            selectCount = 20;
            tv_one.setSelected(false);
            tv_ten.setSelected(false);
            tv_twenty.setSelected(true);
        } else if (selectCountType == 3) {
            tv_one.setSelected(false);
            tv_ten.setSelected(false);
            tv_twenty.setSelected(false);
        }
    }

    /**
     * Shows the count with the one_ge string appended, so 5 displays as 5 followed by that text.
     * It then clears the preset highlights through state 3.
     */
    public void setGiftCount(int count) {
        selectCountType = 3;
        selectCount = count;
        tv_select_count.setText(count + context.getResources().getString(R.string.one_ge));
        initSelectCountType();
    }

    /**
     * Values other than 0 and 1 leave every view unchanged.
     */
    private void initSelectType() {
        if (selectType == 0) {
            tv_gift.setSelected(true);
            tv_msg.setSelected(false);
            edit_content.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            tv_name_tip.setText(R.string.count);
        } else if (selectType == 1) {
            tv_gift.setSelected(false);
            tv_msg.setSelected(true);
            edit_content.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            tv_name_tip.setText(R.string.use_coin);
        }
    }

    /**
     * Without a listener, the send button and the count button do nothing.
     */
    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    /**
     * 添加敏感词
     */
    private void addBadWords(String content, String content_hex) {
        // Reports the blocked text along with the stored customer_id and the fixed "8" argument.
        // All three callbacks are empty, so the result and any error are ignored, and the user
        // sees only the caller's toast.
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "8", content, content_hex);
    }

    /**
     * editCount receives the current mode (0 or 1), onClickGift receives the tapped gift and the
     * count, and onSendMsg receives the count and the trimmed text.
     */
    public interface MyDialogInterface {
        void editCount(int type);

        void onClickGift(GiftDetailModel model, int count);

        void onSendMsg(int count, String content);

    }
}

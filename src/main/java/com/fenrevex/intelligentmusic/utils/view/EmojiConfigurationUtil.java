/*
 * Builds the emoji picker: the emoji name list is cut into pages of 20, and each page becomes a
 * 7-column GridView inside a ViewPager, with the page count passed to the indicator. Grid sizes
 * are worked out once from the screen width and a 12dp padding, and the same values size both the
 * grids and the pager. A tap on a cell goes through EmojiInterface, either as a delete or as text
 * to insert.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.adapter.EmotionGridViewAdapter;
import com.fenrevex.intelligentmusic.adapter.EmotionPagerAdapter;
import com.fenrevex.intelligentmusic.myinterface.EmojiInterface;
import com.fenrevex.intelligentmusic.utils.chat.DisplayUtils;
import com.fenrevex.intelligentmusic.utils.chat.EmotionUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.EmojiIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class EmojiConfigurationUtil {
    /**
     * Each call returns a new object, so nothing is shared between callers.
     */
    public static EmojiConfigurationUtil getInstance(){
        return new EmojiConfigurationUtil();
    }
    /**
     * Holds the pager adapter built by the latest initEmotion call.
     */
    EmotionPagerAdapter emotionPagerGvAdapter;
    public void initEmotion(Activity activity,EmojiIndicatorView eiv_emotion_indicator,ViewPager vpEmotion,EmojiInterface emojiInterface){
        int width = DisplayUtils.getScreenWidthPixels(activity);
        int paddingSize = DisplayUtils.dp2px(activity, 12);
        // The row holds 8 paddings (left and right padding plus 6 gaps between 7 columns), and the
        // rest is split by 7. For example, width 1080 and padding 36 give (1080-288)/7 = 113.
        int spacing = (width - paddingSize * 8) / 7;
        int itemWidth = spacing;
        // Three rows of cells, plus 6 paddings: top and bottom padding and two vertical spacings
        // of 2*padding. With the example above, 3*113+216 = 555.
        int gvHeight = 3 * itemWidth + 6 * paddingSize;

        List<GridView> mEmotionGvList = new ArrayList<>();
        List<String> emotionNames = new ArrayList<>();
        //给每个表情GridView填充对应的表情所需的数据
        int maxItem = 20;
        List<String> emojiStringList = EmotionUtils.getEmojiName();
        for (int i = 0; i < emojiStringList.size(); i++) {
            emotionNames.add(emojiStringList.get(i));
            // A new list is made instead of clearing this one, so the list given to a finished
            // page is not changed later.
            if (emotionNames.size() == maxItem) {
                mEmotionGvList.add(createEmotionGridView(activity,emotionNames,width,paddingSize,itemWidth,gvHeight,emojiInterface));
                emotionNames=new ArrayList<>();
            }
        }

        // Adds the partial last page. For example, 45 names give pages of 20, 20 and 5, and no
        // names give zero pages.
        if (emotionNames.size() > 0) {
            mEmotionGvList.add(createEmotionGridView(activity,emotionNames,width,paddingSize,itemWidth,gvHeight,emojiInterface));
        }

        eiv_emotion_indicator.initIndicator(mEmotionGvList.size());
        emotionPagerGvAdapter = new EmotionPagerAdapter(mEmotionGvList);
        vpEmotion.setAdapter(emotionPagerGvAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, gvHeight);
        vpEmotion.setLayoutParams(layoutParams);
    }
    /**
     * 初始化显示表情的GridView
     */
    private GridView createEmotionGridView(Activity activity, List<String> databeans,int screenWidth,int padding, int itemWidth,int gvHeight,EmojiInterface emojiInterface) {
        //创建GridView
        GridView gv=new GridView(activity);
        gv.setSelector(android.R.color.transparent);
        //设置7列
        gv.setNumColumns(7);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(2 * padding);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, gvHeight);
        gv.setLayoutParams(layoutParams);
        EmotionGridViewAdapter gvAdapter = new EmotionGridViewAdapter(activity, databeans, itemWidth);
        gv.setAdapter(gvAdapter);
        gvAdapter.setListener(new EmotionGridViewAdapter.onListViewItemClickListener() {
            @Override
            public void onclick (String data) {
                // The name "deleteEmoji" marks the delete cell, and any other value is inserted as
                // emoji text.
                if("deleteEmoji".equals(data)){
                    emojiInterface.setDeleteText();
                }else {
                    emojiInterface.setText(data);
                }
            }
        });
        return gv;
    }
}

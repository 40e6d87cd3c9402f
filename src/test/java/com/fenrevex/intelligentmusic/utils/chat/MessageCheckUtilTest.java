/*
 * Stores a word list through DBUtil the way the startup screen does, then checks
 * MessageCheckUtil's finding, masking and reporting against it. The database is shared through
 * DBManager, so the steps depend on order: the last call deletes "fool" and changes every result
 * after it.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevex.intelligentmusic.bean.BadwordItem;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageCheckUtilTest {

    private static BadwordItem word(String keyword, int category) {
        BadwordItem item = new BadwordItem();
        item.keyword = keyword;
        item.category = category;
        return item;
    }

    @Test
    public void badWordsFromTheStartUpListAreFoundMaskedAndDeleted() {
        // As LoadingActivity.getBadWords stores the server's list.
        DBUtil.addBadWords(DBManager.getInstance().getRdb(),
                Arrays.asList(word("fool", 2), word("banned", MessageCheckUtil.CATEGORY_FORBIDDEN)),
                Collections.<BadwordItem>emptyList());

        // Matching ignores case, and each hit is masked with one asterisk per character. uploadMsg
        // lists each matched keyword once, as stored, comma-separated.
        String text = "You FOOL, banned fool";
        assertTrue(MessageCheckUtil.isCanUse(text));
        assertTrue(MessageCheckUtil.isUpLoad(text));
        assertEquals("fool,banned", MessageCheckUtil.uploadMsg(text));
        assertEquals("You ****, ****** ****", MessageCheckUtil.getMessage(text));

        // A word of another category is reported, but does not stop the text.
        assertTrue(MessageCheckUtil.isCanUse("foolish"));
        // isCanUse matches "fool" inside "foolish". isUpLoad stays false because category 2 is not
        // CATEGORY_FORBIDDEN.
        assertFalse(MessageCheckUtil.isUpLoad("foolish"));

        // With no stored word in the text, isCanUse is false, uploadMsg is empty and getBadWords
        // returns the text unchanged.
        assertFalse(MessageCheckUtil.isCanUse("hello"));
        assertEquals("", MessageCheckUtil.uploadMsg("hello"));
        assertEquals("hello", MessageCheckUtil.getBadWords("hello"));

        // The third argument lists words to delete; removing "fool" leaves "banned" still
        // forbidden.
        DBUtil.addBadWords(DBManager.getInstance().getRdb(), Collections.<BadwordItem>emptyList(),
                Collections.singletonList(word("fool", 2)));
        assertFalse(MessageCheckUtil.isCanUse("fool"));
        assertTrue(MessageCheckUtil.isUpLoad("banned"));
    }
}

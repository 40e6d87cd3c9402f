/*
 * Static helpers that read and write the four tables defined by DBHelper through a caller-supplied
 * SQLiteDatabase. Chat messages and comments are stored as raw JSON text under a clientId, with
 * isRead held as the strings "0" and "1"; inserts always start unread and the update methods flip
 * rows to "1". Query methods turn rows back into BMsgDetail or CommentDetailModel objects by
 * parsing the JSON with Gson. Every reader catches exceptions and returns what it has built so
 * far, an empty list, false or 0. Bad words and money-message states are kept as plain rows for
 * lookup.
 */
package com.fenrevex.intelligentmusic.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.bean.BMsgDetail;
import com.fenrevex.intelligentmusic.bean.BMsgModel;
import com.fenrevex.intelligentmusic.bean.BadwordItem;
import com.fenrevex.intelligentmusic.bean.CommenBean;
import com.fenrevex.intelligentmusic.bean.CommentDetailModel;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

    /**
     * Applies all additions before any deletions, so a keyword present in both lists ends up
     * removed. The delete matches by keyword alone and removes every row with it, including
     * duplicates the insert loop may have added. category is stored as text and parsed back to an
     * int by getBadList. Each statement runs on its own, with no enclosing transaction.
     */
    public static void addBadWords(SQLiteDatabase database, List<BadwordItem> addBadWordList,
                                   List<BadwordItem> deleteBadWordList) {
        for (int i = 0; i < addBadWordList.size(); i++) {
            String sql = "insert into BadWordsTable(keyword,category) values(?,?)";
            database.execSQL(sql, new String[]{addBadWordList.get(i).keyword, addBadWordList
                    .get(i).category + ""});
        }
        for (int i = 0; i < deleteBadWordList.size(); i++) {
            String sql = "delete from  BadWordsTable  where keyword = ?";
            database.execSQL(sql, new String[]{deleteBadWordList.get(i).keyword});

        }
    }

    /**
     * Returns an empty list for an empty table; a category that does not parse as an int stops the
     * loop, and the entries read before it are still returned.
     */
    public static List<BadwordItem> getBadList(SQLiteDatabase database) {
        List<BadwordItem> badList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select keyword,category from BadWordsTable";
            cursor = database.rawQuery(sql, new String[]{});
            int count = cursor.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BadwordItem item = new BadwordItem();
                    cursor.moveToPosition(i);
                    item.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                    item.category = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                            ("category")));
                    badList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badList;
    }

    /**
     * Every new message starts unread with isRead "0"; time arrives as text, and SQLite's INTEGER
     * affinity stores it as a number when it is a plain integer.
     */
    public static void addMsgString(SQLiteDatabase database, String clientId, String msgText,
                                    String time) {
        String sql = "insert into msgTable(clientId,msgtext,time,isRead) values(?,?,?,?)";
        database.execSQL(sql, new String[]{clientId, msgText, time, "0"});
    }

    /**
     * Marks every message of this clientId as read at once, not a single row.
     */
    public static void updateMsg(SQLiteDatabase database, String clientId) {
        String sql = "update msgTable set isRead = ? where clientId = ?";
        database.execSQL(sql, new String[]{"1", clientId});
    }

    /**
     * 返回该 clientId 是否有未读消息
     */
    public static boolean isRead(SQLiteDatabase database, String clientId) {
        // Matches only rows still at "0", so the result is true while at least one message of
        // clientId is unread, and false when none is or the query fails.
        Cursor cursor = null;
        boolean haveUnReadMsg = false;
        try {
            String sql = "select isRead from msgTable where clientId = ?  and isRead = ?";
            cursor = database.rawQuery(sql, new String[]{clientId, "0"});
            int count = cursor.getCount();
            if (count > 0) {
                haveUnReadMsg = true;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return haveUnReadMsg;
    }

    /**
     * Reads one page of chat messages, with limit and offset bound as strings. Example: with
     * stored times 1 to 5, limit 2 and offset 1 select 4 then 3, and the reverse walk yields the
     * list 3, 4.
     */
    public static List<BMsgDetail> queryChatModels(SQLiteDatabase database, String clientId, int
            limit, int offset) {
        List<BMsgDetail> beans = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from msgTable where clientId = ?  order by time DESC limit ? " +
                    "offset ?";
            cursor = database.rawQuery(sql, new String[]{clientId, limit + "", offset + ""});
            int count = cursor.getCount();
            if (count > 0) {
                // rows come newest first; walk backwards so the list is oldest first
                for (int i = count - 1; i >= 0; i--) {
                    cursor.moveToPosition(i);
                    BMsgDetail model = new BMsgDetail();
                    String msg = cursor.getString(cursor.getColumnIndex("msgtext"));
                    Gson gson = new Gson();
                    // A msgtext that Gson cannot turn into a BMsgModel throws to the outer catch,
                    // which ends the loop; the rows already added are still returned.
                    BMsgModel msgModel = gson.fromJson(msg, BMsgModel.class);
                    model.type = msgModel.type;
                    // Types 400 and 401 hold JSON objects keyed by language code, and the value
                    // for LanguageUtil.localLanguage() is picked; a failed parse leaves the field
                    // null without dropping the row.
                    if (msgModel.type == 400) {
                        try {
                            model.content = JSON.parseObject(msgModel.content).getString
                                    (LanguageUtil.localLanguage());
                        } catch (Exception e) {

                        }
                    } else if (msgModel.type == 401) {
                        // Fields set before a failing parse keep their values, so a 401 row can
                        // come back with only some of content, sub_title, cover and url filled.
                        try {
                            model.content = JSON.parseObject(msgModel.contentObj.title).getString
                                    (LanguageUtil.localLanguage());
                            model.sub_title = JSON.parseObject(msgModel.contentObj.sub_title)
                                    .getString(LanguageUtil.localLanguage());
                            model.cover = JSON.parseObject(msgModel.contentObj.cover).getString
                                    (LanguageUtil.localLanguage());
                            model.url = JSON.parseObject(msgModel.contentObj.url).getString
                                    (LanguageUtil.localLanguage());
                        } catch (Exception e) {

                        }
                    } else if (msgModel.type == 302) {
                        // Types 302 and 306 carry a jump target as well as text; 304, 305 and 307
                        // carry text only, and any other type leaves content unset.
                        model.content = msgModel.words;
                        model.jump_to = msgModel.jump_to;
                    } else if (msgModel.type == 306) {
                        model.content = msgModel.words;
                        model.jump_to = msgModel.jump_to;
                    } else if (msgModel.type == 305) {
                        model.content = msgModel.words;
                    } else if (msgModel.type == 304) {
                        model.content = msgModel.words;
                    } else if (msgModel.type == 307) {
                        model.content = msgModel.words;
                    }
                    model.time = cursor.getLong(cursor.getColumnIndex("time"));
                    beans.add(model);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Same layout as msgTable; here time also serves as the key that updateComment and
     * deleteComment match on, together with clientId.
     */
    public static void addComment(SQLiteDatabase database, String clientId, String msgText,
                                  String time) {
        String sql = "insert into commentTable(clientId,msgtext,time,isRead) values(?,?,?,?)";
        database.execSQL(sql, new String[]{clientId, msgText, time, "0"});
    }

    public static void updateComment(SQLiteDatabase database, String clientId, String time) {
        String sql = "update  commentTable set  isRead = ?  where clientId = ? and time = ?";
        // time 是创建多条评论的标示
        database.execSQL(sql, new String[]{"1", clientId, time});
    }

    /**
     * Removes every row matching both clientId and time; deleting a pair that is absent changes
     * nothing.
     */
    public static void deleteComment(SQLiteDatabase database, String clientId, String time) {
        String sql = "delete from  commentTable  where clientId = ? and time = ?";
        database.execSQL(sql, new String[]{clientId, time});
    }

    /**
     * Counts the rows still at "0" for this clientId; returns 0 when there are none or when the
     * query throws.
     */
    public static int getUnreadCommentCount(SQLiteDatabase database, String clientId) {
        Cursor cursor = null;
        try {
            String sql = "select time from commentTable where clientId = ? and isRead = ?";
            cursor = database.rawQuery(sql, new String[]{clientId, "0"});
            return cursor.getCount();
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Unlike queryChatModels, this returns rows newest first, straight from the DESC order.
     */
    public static List<CommentDetailModel> queryComments(SQLiteDatabase database, String
            clientId, int limit, int offset) {
        List<CommentDetailModel> beans = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from commentTable where clientId = ?  order by time DESC limit" +
                    " " +
                    "? offset ?";
            cursor = database.rawQuery(sql, new String[]{clientId, limit + "", offset + ""});
            int count = cursor.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    CommentDetailModel model = new CommentDetailModel();
                    cursor.moveToPosition(i);
                    String msg = cursor.getString(cursor.getColumnIndex("msgtext"));
                    Gson gson = new Gson();
                    CommenBean msgModel = gson.fromJson(msg, CommenBean.class);
                    // Needs comment_user, new_comment and self_comment in the stored JSON; if one
                    // is missing, the exception is printed and the loop stops, with earlier rows
                    // kept.
                    model.comment_userId = msgModel.comment_user.userId;
                    model.comment_icon = msgModel.comment_user.icon;
                    model.comment_nick = msgModel.comment_user.nick_name;
                    model.comment_content = msgModel.new_comment.content;
                    model.my_comment = msgModel.self_comment.content;
                    model.commentId = msgModel.self_comment.id;
                    model.opus_id = msgModel.opus_id;
                    // time takes the comment's own timestamp from the JSON, while id takes the
                    // row's time column, which is the value updateComment and deleteComment
                    // expect.
                    model.time = msgModel.new_comment.timestamp;
                    model.opus_type = msgModel.opus_type;
                    model.id = cursor.getLong(cursor.getColumnIndex("time"));
                    String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
                    String flag = "1";
                    // Only the exact string "1" counts as read; "0" or any other text gives false.
                    model.isRead = isRead.equals(flag);
                    beans.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * 存储接取消息的 serviceId 以及状态
     */
    public static void insertMoneyMsg(SQLiteDatabase database, String clientId, String
            serviceId, int state) {
        // Each call adds a new row, with state stored as text; the table has no unique constraint,
        // so several rows can share a clientId and serviceId.
        String sql = "insert into MoneyMsgTable(clientId,serviceId,state) values(?,?,?)";
        database.execSQL(sql, new String[]{clientId, serviceId, state + ""});
    }

    /**
     * 根据 service id  查询 该消息当前是什么状态，没有记录时返回 0
     */
    public static int getMoneyMsgType(SQLiteDatabase database, String clientId, String
            serviceId) {
        // Only the first matching row is read; a state that does not parse as an int yields 0, the
        // same as a missing row.
        Cursor cursor = null;
        try {
            String sql = "select state from MoneyMsgTable where clientId = ? and serviceId = ?";
            cursor = database.rawQuery(sql, new String[]{clientId, serviceId});
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToPosition(0);
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("state")));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}

/*
 * Extends BaseModel; commentsInfo holds CommentTwoModel items alongside two key strings, nextKey
 * and nextParentKey.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;

import java.util.List;

/**
 * 二级列表
 */

public class CommentSecondListResponse extends BaseModel {

    public String nextKey;
    public String nextParentKey;
    public List<CommentTwoModel> commentsInfo;
}

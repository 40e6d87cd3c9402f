/*
 * Extends BaseModel with a CommentOneModel list in retData, a count kept as a String, and
 * nextToken and nextKey strings.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;

import java.util.List;

public class CommentListResponse extends BaseModel {

    public String count;
    public String nextToken;
    public String nextKey;
    public List<CommentOneModel> retData;
}

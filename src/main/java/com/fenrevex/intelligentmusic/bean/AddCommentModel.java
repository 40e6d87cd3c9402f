/*
 * Response type that adds a commentsId string to BaseModel.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class AddCommentModel extends BaseModel {
    public String commentsId;
}

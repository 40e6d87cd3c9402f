/*
 * Response model whose data holds a single string, str, inside a serializable nested class.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class TryListenModel extends BaseModel {

    public TryListen data;

    public static class TryListen implements Serializable{
        public String str;
    }
}

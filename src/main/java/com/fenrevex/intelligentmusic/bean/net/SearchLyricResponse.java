/*
 * BaseModel subclass adding one int field, isCanApplyCopyright, which defaults to 0.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class SearchLyricResponse extends BaseModel {


    public int isCanApplyCopyright;

}

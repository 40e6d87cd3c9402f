/*
 * BaseModel subclass whose only added field is a list of TrueLoveMode entries.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.TrueLoveMode;

import java.util.List;

public class TrueLoveResponse extends BaseModel {
    
    public List<TrueLoveMode>data;
}

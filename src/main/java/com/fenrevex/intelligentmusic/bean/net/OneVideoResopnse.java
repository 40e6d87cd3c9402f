/*
 * Extends BaseModel; data holds a single OpusModel rather than a list.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

public class OneVideoResopnse extends BaseModel{

    public OpusModel data;
}

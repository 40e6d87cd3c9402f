/*
 * BaseModel subclass whose single added field carries one PhotoBean as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.PhotoBean;

public class PhotoResponse extends BaseModel {

    public PhotoBean data;

}

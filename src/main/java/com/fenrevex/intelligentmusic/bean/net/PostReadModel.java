/*
 * BaseModel subclass holding a DataBean, whose text form is the base text followed directly by the
 * data's text.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class PostReadModel extends BaseModel {

    @Override
    public String toString() {
        return super.toString() + data.toString();
    }

    public DataBean data;


}

/*
 * Serializable list of TransBean records, with a nextKey string carried alongside.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class TransModel implements Serializable {

    public String nextKey;
    public List<TransBean> record;
}

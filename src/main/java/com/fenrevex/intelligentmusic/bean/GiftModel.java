/*
 * Serializable wrapper whose only state is a list of gift beans.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class GiftModel implements Serializable {

    public List<GiftBean> gifts;

}

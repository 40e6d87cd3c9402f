/*
 * Serializable wrapper whose only field is a list of gift records.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class GiftRecordBean implements Serializable {
    public List<GiftRecordModel> record;
}

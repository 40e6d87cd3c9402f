/*
 * Serializable wrapper around a list of UseGiftModel entries.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class UseGiftBean implements Serializable {
    public List<UseGiftModel> gift;
}

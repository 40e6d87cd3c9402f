/*
 * Serializable gift entry; its id, name, icon and every count are held as strings.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class UseGiftModel implements Serializable {

    public String gift_id, name, icon, top_num, like_num, use_count, unuse_count;

}

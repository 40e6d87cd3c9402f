/*
 * Serializable entry in a music style listing, holding ids, name, style, view count, cover and
 * background URLs, and the author's user info.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class MusicStyleBean  implements Serializable {
    /**
     * id : 28403
     * view_num : 66
     * style : 摇滚
     */

    public String id;
    public String name;
    public UserInfoModel userInfo;
    public int view_num;
    public String cover_image_url;
    public String background_url;
    public String opus_id;
    public String style;
}

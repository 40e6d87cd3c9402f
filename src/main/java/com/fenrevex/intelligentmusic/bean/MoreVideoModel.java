/*
 * Serializable record of one video work in a feed. It holds status, media and cover URLs, view,
 * like, comment and share counts, publish time, ids, name, caption, promote text, a type string
 * and the author's user info. Counts are ints, while time, ids and publish time stay strings, as
 * in the sample above.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class MoreVideoModel implements Serializable {

    /**
     * status : 1
     * view_num : 0
     * publish_time : 2019-09-11 14:53:35.0
     * opus_id : 26966
     * name : 测试001
     * mv_music_id : 48
     * time : 65
     * caption : 我在3.0测试功能
     */

    public int status;
    public String url;
    public int view_num;
    public String cover_image_url;
    public String customer_id;
    public String publish_time;
    public String opus_id;
    public String name;
    public String mv_music_id;
    public String time;
    public String mv_opus_name;
    public String caption;

    public String promote;

    /**
     * mv：名人自传
     * recommend：推荐
     * follow：关注
     */
    public String type;

    public int likeNum;

    public int commentNum;

    public int shareNum;

    public UserInfoModel userInfo;


}

/*
 * Serializable message record with a long time, cover, titles, url, content, jump target, service
 * id and int type.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class BMsgDetail implements Serializable {
    public long time;
    public String cover;
    public String sub_title;//副标题
    public String title;//标题
    public String url;//网址
    public String content;
    public String jump_to;
    public String service_id;
    public int type;
}

/*
 * Serializable notification message; contentObj optionally carries a cover, titles and url
 * alongside the plain content.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class BMsgModel implements Serializable {
    public int type;//通知类型 1:无附加显示 2:艺人作品显示，3：url
    public String content;//消息内容
    public String jump_to;//跳转到
    public String service_id;
    public String words;

    public ContentModel contentObj;

    /**
     * Declared non-static, so constructing one in code needs an enclosing BMsgModel instance.
     */
    public class ContentModel implements Serializable {
        public String cover;
        public String sub_title;//副标题
        public String title;//标题
        public String url;//网址
    }
}

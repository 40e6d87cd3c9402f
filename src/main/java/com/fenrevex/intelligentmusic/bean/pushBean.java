/*
 * Push message model that follows the JSON sample in its comments. It holds the sender, the
 * session type and id, the content and a nested payload of alert body and category. It also has
 * the APNs text, an online-only flag, a config of three push switches and a long time. Unlike most
 * models here it is not Serializable, and none of its nested classes are either.
 */
package com.fenrevex.intelligentmusic.bean;

public class pushBean {

    /**
     * sessionType : p2p
     * pushPayload : {"apsField":{"alert":{"body":"给你发了一条消息"},"category":1}}
     * apnsText : 昵称:给你发了一条消息
     * sendToOnlineUserOnly : false
     * config : {"enablePushNick":true,"enablePush":true,"enableUnreadCount":true}
     */

    public String fromAccount;
    public String sessionType;
    public String sessionId;
    public String content;
    public PushPayloadBean pushPayload;
    public String apnsText;
    public boolean sendToOnlineUserOnly;
    public ConfigBean config;
    public long time;

    /**
     * The nested classes are static, so each can be created without an enclosing pushBean, as a
     * JSON mapper needs when it fills nested objects.
     */
    public static class PushPayloadBean {
        /**
         * apsField : {"alert":{"body":"给你发了一条消息"},"category":1}
         */

        public ApsFieldBean apsField;

        public static class ApsFieldBean {
            /**
             * alert : {"body":"给你发了一条消息"}
             * category : 1
             */

            public AlertBean alert;
            public int category;

            public static class AlertBean {
                /**
                 * body : 给你发了一条消息
                 */

                public String body;
            }
        }
    }

    public static class ConfigBean {
        /**
         * enablePushNick : true
         * enablePush : true
         * enableUnreadCount : true
         */

        public boolean enablePushNick;
        public boolean enablePush;
        public boolean enableUnreadCount;
    }
}

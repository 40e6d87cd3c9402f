/*
 * Marks methods as bus subscribers and is kept at runtime so it can be read by reflection; tag
 * defaults to DEFAULT_TAG.
 */
package com.fenrevex.intelligentmusic.musiclibrary.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 消息订阅通知
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default "DEFAULT_TAG";
}

/*
 * Declares one generic callback that takes a message and returns an int.
 */
package com.fenrevex.intelligentmusic.bean.aliyunedit;

public interface MessageHandler {

    <T> int onHandleMessage(T msg);

}

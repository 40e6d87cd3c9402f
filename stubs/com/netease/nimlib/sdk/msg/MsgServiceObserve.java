/*
 * Plain stand-in for the NetEase IM SDK: tells registered observers of incoming messages. The
 * only messages that come in here are those the logged-in account sends to itself. Custom
 * notifications and broadcasts come only from the app server through the IM server, which is not
 * here, so none ever arrives and their observers are not kept.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {
    final Observers<List<IMMessage>> incoming = new Observers<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        incoming.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
    }
}

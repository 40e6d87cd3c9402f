/*
 * Plain stand-in for the NetEase IM SDK: tells registered observers of incoming messages, custom
 * notifications and broadcasts. The only messages that come in here are those the logged-in
 * account sends to itself; the notifications and broadcasts are those that the app server sends
 * through MsgService's server side, handed over as MsgService.deliverWaiting says.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {
    final Observers<List<IMMessage>> incoming = new Observers<>();
    final Observers<CustomNotification> notifications = new Observers<>();
    final Observers<BroadcastMessage> broadcasts = new Observers<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        incoming.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notifications.register(observer, register);
        NIMClient.getService(MsgService.class).deliverWaiting();
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        broadcasts.register(observer, register);
        NIMClient.getService(MsgService.class).deliverWaiting();
    }
}

/*
 * Plain stand-in for the NetEase IM SDK's message service: there is no IM server here, so what
 * the app sends is kept in memory. Sending stores the message under the conversation with the
 * other account (the receiver of an own message, the sender of another's), makes that account a
 * recent contact, remembers the sender's details from the message's remote extension as user
 * info, and, for a message to the logged-in account itself, hands it to the incoming-message
 * observers; one from another account then counts as unread until its conversation is cleared.
 * Sending fails (and the message is kept as failed) while no account is logged in, or when the
 * file of an image or voice message is missing.
 * Its server side stands in for the IM server's API that the app server calls: custom
 * notifications to an account and broadcasts to all, each of which waits, as an offline notice
 * does, until its account is logged in and the app observes that kind.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int CODE_FILE_MISSING = 404;

    /** Every stored message, in the order sent. */
    private final List<IMMessage> messages = new ArrayList<>();
    /**
     * Keyed by account alone. Because every sessionType argument in this class is ignored, a team
     * session and a P2P session with the same id share one entry, unlike the SDK, which keeps them
     * apart.
     */
    private final Map<String, RecentContact> recentContacts = new LinkedHashMap<>();
    /** Custom notifications not yet handed over: account → notifications, oldest first. */
    private final Map<String, List<CustomNotification>> waitingNotifications = new HashMap<>();
    /** Every broadcast, oldest first, and how many of them each account has been handed. */
    private final List<BroadcastMessage> broadcasts = new ArrayList<>();
    private final Map<String, Integer> broadcastsHanded = new HashMap<>();

    /**
     * The resend flag is never read here. A message already stored is not added twice either way,
     * and its recent contact and status are updated as for a first send.
     */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String account = NIMClient.getService(AuthService.class).getCurrentAccount();
        if (!messages.contains(message)) {
            messages.add(message);
        }
        String peer = other(message, account);
        RecentContact contact = recentContacts.get(peer);
        int unread = contact == null ? 0 : contact.getUnreadCount();
        recentContacts.put(peer, new RecentContact(peer, message.getTime(), unread));
        if (account == null || message.getAttachment() instanceof FileAttachment
                && !((FileAttachment) message.getAttachment()).getFile().exists()) {
            message.setStatus(MsgStatusEnum.fail);
            return LocalFuture.failure(account == null ? CODE_NOT_LOGGED_IN : CODE_FILE_MISSING);
        }
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(UserService.class).remember(message.getFromAccount(), message.getRemoteExtension());
        if (account.equals(message.getSessionId())) {
            if (!account.equals(message.getFromAccount())) {
                recentContacts.put(peer, new RecentContact(peer, message.getTime(), unread + 1));
            }
            NIMClient.getService(MsgServiceObserve.class).incoming.post(Collections.singletonList(message));
        }
        return LocalFuture.success(null);
    }

    /** The account that the message is exchanged with, as seen by the given account. */
    private static String other(IMMessage message, String account) {
        return message.getFromAccount() == null || message.getFromAccount().equals(account)
                ? message.getSessionId() : message.getFromAccount();
    }

    /**
     * Up to limit messages of the anchor's account, not newer than the anchor (the anchor itself
     * left out), oldest first when asc is true. Only older messages are asked for.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        String account = NIMClient.getService(AuthService.class).getCurrentAccount();
        List<IMMessage> page = new ArrayList<>();
        // direction is never read. The loop always walks back from the newest stored message, so a
        // request for newer messages would still get older ones, unlike the SDK.
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            IMMessage message = messages.get(i);
            if (other(message, account).equals(anchor.getSessionId()) && message.getTime() <= anchor.getTime()
                    && !message.getUuid().equals(anchor.getUuid())) {
                page.add(message);
            }
        }
        if (asc) {
            Collections.reverse(page);
        }
        return LocalFuture.success(page);
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage message : messages) {
            if (uuids.contains(message.getUuid())) {
                found.add(message);
            }
        }
        return found;
    }

    public synchronized void updateIMMessage(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                messages.set(i, message);
            }
        }
    }

    public synchronized void deleteChattingHistory(IMMessage message) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                messages.remove(i);
            }
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        String me = NIMClient.getService(AuthService.class).getCurrentAccount();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (other(messages.get(i), me).equals(account)) {
                messages.remove(i);
            }
        }
    }

    /** Newest first. */
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> contacts = new ArrayList<>(recentContacts.values());
        Collections.sort(contacts, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact lhs, RecentContact rhs) {
                return Long.compare(rhs.getTime(), lhs.getTime());
            }
        });
        return contacts;
    }

    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        recentContacts.remove(account);
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact = recentContacts.get(account);
        if (contact != null) {
            recentContacts.put(account, new RecentContact(account, contact.getTime(), 0));
        }
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact contact : recentContacts.values()) {
            total += contact.getUnreadCount();
        }
        return total;
    }

    /** Server side: a custom notification with JSON content, for one account. */
    public synchronized void sendCustomNotification(String account, String content, long time) {
        if (!waitingNotifications.containsKey(account)) {
            waitingNotifications.put(account, new ArrayList<CustomNotification>());
        }
        waitingNotifications.get(account).add(new CustomNotification(content, time));
        deliverWaiting();
    }

    /** Server side: a broadcast with JSON content, for every account. */
    public synchronized void broadcast(String content, long time) {
        broadcasts.add(new BroadcastMessage(content, time));
        deliverWaiting();
    }

    /**
     * Hands what waits for the logged-in account to the observers of its kind, each notice once,
     * when there are observers of that kind; called at login, when an observer registers and
     * when the server side sends.
     */
    public synchronized void deliverWaiting() {
        String account = NIMClient.getService(AuthService.class).getCurrentAccount();
        if (account == null) {
            return;
        }
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        List<CustomNotification> waiting = waitingNotifications.get(account);
        if (waiting != null && !observe.notifications.isEmpty()) {
            for (CustomNotification notification : waiting) {
                observe.notifications.post(notification);
            }
            waitingNotifications.remove(account);
        }
        int handed = broadcastsHanded.containsKey(account) ? broadcastsHanded.get(account) : 0;
        if (handed < broadcasts.size() && !observe.broadcasts.isEmpty()) {
            for (BroadcastMessage message : broadcasts.subList(handed, broadcasts.size())) {
                observe.broadcasts.post(message);
            }
            broadcastsHanded.put(account, broadcasts.size());
        }
    }
}

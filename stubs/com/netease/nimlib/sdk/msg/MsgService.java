/*
 * Plain stand-in for the NetEase IM SDK's message service: there is no IM server here, so what
 * the app sends is kept in memory. Sending stores the message, makes its account a recent
 * contact, remembers the sender's details from the message's remote extension as user info, and,
 * for a message to the logged-in account itself, hands it to the incoming-message observers.
 * Sending fails (and the message is kept as failed) while no account is logged in, or when the
 * file of an image or voice message is missing.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int CODE_FILE_MISSING = 404;

    /** Every stored message, in the order sent. */
    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, RecentContact> recentContacts = new LinkedHashMap<>();

    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String account = NIMClient.getService(AuthService.class).getCurrentAccount();
        if (!messages.contains(message)) {
            messages.add(message);
        }
        recentContacts.put(message.getSessionId(), new RecentContact(message.getSessionId(), message.getTime()));
        if (account == null || message.getAttachment() instanceof FileAttachment
                && !((FileAttachment) message.getAttachment()).getFile().exists()) {
            message.setStatus(MsgStatusEnum.fail);
            return LocalFuture.failure(account == null ? CODE_NOT_LOGGED_IN : CODE_FILE_MISSING);
        }
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(UserService.class).remember(account, message.getRemoteExtension());
        if (account.equals(message.getSessionId())) {
            NIMClient.getService(MsgServiceObserve.class).incoming.post(Collections.singletonList(message));
        }
        return LocalFuture.success(null);
    }

    /**
     * Up to limit messages of the anchor's account, not newer than the anchor (the anchor itself
     * left out), oldest first when asc is true. Only older messages are asked for.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            IMMessage message = messages.get(i);
            if (message.getSessionId().equals(anchor.getSessionId()) && message.getTime() <= anchor.getTime()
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
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getSessionId().equals(account)) {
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

    /** Nothing is ever unread here (see RecentContact). */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
    }

    public int getTotalUnreadCount() {
        return 0;
    }
}

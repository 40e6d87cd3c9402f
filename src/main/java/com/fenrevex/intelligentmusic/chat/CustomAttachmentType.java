/*
 * Holds integer type codes that identify custom chat attachment kinds.
 */
package com.fenrevex.intelligentmusic.chat;

public interface CustomAttachmentType {
    int MyOrderCustomMsg = 8;
}

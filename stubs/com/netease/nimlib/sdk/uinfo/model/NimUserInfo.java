/*
 * Plain stand-in for the NetEase IM SDK: the name, avatar and extension JSON of an IM account.
 */
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class NimUserInfo {
    private final String name;
    private final String avatar;
    private final String extension;

    public NimUserInfo(String name, String avatar, String extension) {
        this.name = name;
        this.avatar = avatar;
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }

    public GenderEnum getGenderEnum() {
        // Always UNKNOWN here; the SDK gives the gender that the account set.
        return GenderEnum.UNKNOWN;
    }
}

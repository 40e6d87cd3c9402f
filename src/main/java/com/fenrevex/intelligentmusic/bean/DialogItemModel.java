/*
 * Serializable row for a dialog list, keyed by an int type, taking its text from a resource id or
 * a string and optionally an image id.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class DialogItemModel implements Serializable {
    public int type;
    public int textResId;
    public int imageviewId;
    public String text;
    public String text1;
    public String text2;
    /**
     * Only the four-argument constructor sets this to anything but false.
     */
    public boolean textType = false;
    public String imageUrl;

    /**
     * The constructors differ only in which of text, textResId and imageviewId they set; unset
     * ints stay 0 and unset strings null. None of them sets text1, text2 or imageUrl.
     */
    public DialogItemModel(int textResId, int type) {
        this.textResId = textResId;
        this.type = type;
    }

    public DialogItemModel(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public DialogItemModel(int type) {
        this.type = type;
    }

    public DialogItemModel(int textResId, int imageviewId, int type) {
        this.textResId = textResId;
        this.imageviewId = imageviewId;
        this.type = type;
    }

    public DialogItemModel(String text, int imageviewId, int type) {
        this.text = text;
        this.imageviewId = imageviewId;
        this.type = type;
    }

    public DialogItemModel(String text, int imageviewId, int type, boolean textType) {
        this.text = text;
        this.imageviewId = imageviewId;
        this.type = type;
        this.textType = textType;
    }
}

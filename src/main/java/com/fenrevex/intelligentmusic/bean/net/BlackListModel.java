/*
 * Serializable wrapper around one list of ContactModel entries.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.bean.ContactModel;

import java.io.Serializable;
import java.util.List;

public class BlackListModel implements Serializable {
    public List<ContactModel> list;
}

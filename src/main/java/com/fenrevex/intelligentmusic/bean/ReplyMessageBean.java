/*
 * Serializable wrapper around a list of ContactModel entries in pms.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyMessageBean implements Serializable {

    public List<ContactModel> pms;

}

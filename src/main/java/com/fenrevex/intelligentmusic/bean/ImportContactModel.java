/*
 * Serializable wrapper whose only field is a list of contacts.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class ImportContactModel implements Serializable {

    public List<ContactModel> list;
}

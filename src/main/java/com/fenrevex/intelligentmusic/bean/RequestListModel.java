/*
 * Pairs a list of RequestModel entries with an int requestTotal.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class RequestListModel implements Serializable{
    public List<RequestModel> requestList;
    public int requestTotal;
}

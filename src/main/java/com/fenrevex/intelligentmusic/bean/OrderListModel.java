/*
 * Serializable entry in an order list: id, status, merchant name and icon, creation time, an int
 * money amount, a type and description and refusal texts.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class OrderListModel implements Serializable {
    public String id;
    public int status;
    public String merchant_name;
    public String create_time;
    public String merchant_icon;
    public int money;
    public int type;
    public String title_reason;//充值和提取操作的描述
    public String introduce;//充值和提取操作的描述
    public String refuse_reason;
}

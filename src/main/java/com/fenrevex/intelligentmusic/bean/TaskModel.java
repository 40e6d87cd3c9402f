/*
 * Serializable task record: id, name, description, jump target and icon strings, integer type,
 * award, status, limit and weight fields, and a creation time.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TaskModel implements Serializable {
    public String task_id;
    public String task_name;
    public String task_des;
    public String jump_to;
    public String icon;

    public int task_type;
    public int each_award;
    public int status;
    public int max_times;
    public int weight;

    public long create_time;
}

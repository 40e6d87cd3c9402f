/*
 * BaseModel subclass whose only added field is a list of TaskModel entries.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.TaskModel;

import java.util.List;

public class TaskResponse extends BaseModel {


    public List<TaskModel>data;

}

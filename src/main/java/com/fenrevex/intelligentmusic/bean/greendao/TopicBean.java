/*
 * greenDAO entity that TopicBeanDao maps to one row of TOPIC_BEAN. Its banners list is stored as a
 * single text column through MoodModelConveter.
 */
package com.fenrevex.intelligentmusic.bean.greendao;

import com.fenrevex.intelligentmusic.bean.MoodModel;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

/**
 * A discovery channel kept on the device, with its banners, so that topics can be offered when a
 * video is posted.
 */
@Entity
public class TopicBean {
    /**
     * Left null for a new row, the id is filled in from the row id when the bean is inserted.
     */
    @Id
    public Long id;

    public String name;
    public String img;
    public String detail;
    public String explain_url;

    @Convert(converter = MoodModelConveter.class, columnType = String.class)
    public List<MoodModel> banners;
}

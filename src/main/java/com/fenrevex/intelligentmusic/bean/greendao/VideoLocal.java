package com.fenrevex.intelligentmusic.bean.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class VideoLocal {
    @Id(autoincrement = true)
    private Long id;


    public String date;
    public String opus_id;

    @Generated(hash = 1395150988)
    public VideoLocal(Long id, String date, String opus_id) {
        this.id = id;
        this.date = date;
        this.opus_id = opus_id;
    }

    @Generated(hash = 1287854854)
    public VideoLocal() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(String opus_id) {
        this.opus_id = opus_id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


}

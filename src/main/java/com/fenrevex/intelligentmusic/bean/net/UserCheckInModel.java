/*
 * BaseModel subclass pairing the inherited code with a DataBean of six int counters, and exposing
 * both through bean-style getters and setters alongside the public fields.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class UserCheckInModel extends BaseModel {

    public  DataBean data;


    /**
     * Reads and writes the code field inherited from BaseModel, so a change made here is the same
     * value any code reading BaseModel's field sees.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class whose six public int fields each default to 0 when unset; every
     * getter and setter reads or writes its field directly with no checks or conversion.
     */
    public class DataBean {

        public int total_sign;
        public int now_award;
        public int after_award;
        public int share_yinzuan;
        public int invite_yinzuan;
        public int sign_status;

        public int getTotal_sign() {
            return total_sign;
        }

        public void setTotal_sign(int total_sign) {
            this.total_sign = total_sign;
        }

        public int getNow_award() {
            return now_award;
        }

        public void setNow_award(int now_award) {
            this.now_award = now_award;
        }

        public int getAfter_award() {
            return after_award;
        }

        public void setAfter_award(int after_award) {
            this.after_award = after_award;
        }

        public int getShare_yinzuan() {
            return share_yinzuan;
        }

        public void setShare_yinzuan(int share_yinzuan) {
            this.share_yinzuan = share_yinzuan;
        }

        public int getInvite_yinzuan() {
            return invite_yinzuan;
        }

        public void setInvite_yinzuan(int invite_yinzuan) {
            this.invite_yinzuan = invite_yinzuan;
        }

        public int getSign_status() {
            return sign_status;
        }

        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }
    }

}

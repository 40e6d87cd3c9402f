/*
 * Serializable carrier for a numeric result code and a message, with constructors for none, one or
 * both. CODE_OK is the code value this class names as OK.
 */
package com.fenrevex.intelligentmusic.base;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 5268625605268545266L;
    public static final int CODE_OK = 200;
    public int code;
    public String msg;

    public BaseModel() {
    }

    public BaseModel(int code) {
        this.code = code;
    }

    public BaseModel(int code,String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Always prints the simple name BaseModel, even for a subclass instance, for example
     * "BaseModel [code=200, msg=null]" after new BaseModel(200).
     */
    @Override
    public String toString() {
        return BaseModel.class.getSimpleName()+" [code=" +code+", msg="+msg+"]";
    }
}

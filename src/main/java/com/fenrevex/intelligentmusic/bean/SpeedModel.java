/*
 * Response model that adds a data payload to the BaseModel fields; the payload holds one speed
 * value string, and both toString methods build debug text, the outer one appending the base
 * class's string.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class SpeedModel extends BaseModel {
    public SpeedValue data;

    public static final class SpeedValue implements Serializable {
        public String speedValue;

        @Override
        public String toString() {
            return "SpeedValue{" +
                    "speedValue='" + speedValue + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "SpeedModel{" +
                "data=" + data +
                "} " + super.toString();
    }
}

/*
 * Serializable holder for a merchant name with a business link and image; toString prints all
 * three fields, quoted, for logging.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TitleModel implements Serializable {
    public String merchant_name;
    public String business_url;
    public String business_image;

    @Override
    public String toString() {
        return "TitleModel{" +
                "merchant_name='" + merchant_name + '\'' +
                ", business_url='" + business_url + '\'' +
                ", business_image='" + business_image + '\'' +
                '}';
    }
}

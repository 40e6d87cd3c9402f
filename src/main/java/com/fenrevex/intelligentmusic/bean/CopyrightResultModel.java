/*
 * Response carrying a balance string and a haveCopyright string flag.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class CopyrightResultModel extends BaseModel {
    public String balance;//我的知晶币余额，单位：知晶币
    public String haveCopyright;//0:无版权  1:有版权
}

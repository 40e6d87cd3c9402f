/*
 * Extends BaseModel and declares no fields of its own.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class ImageCodeResponse extends BaseModel {
}

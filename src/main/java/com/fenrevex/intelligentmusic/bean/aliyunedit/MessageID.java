/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.fenrevex.intelligentmusic.bean.aliyunedit;

public class MessageID {
}

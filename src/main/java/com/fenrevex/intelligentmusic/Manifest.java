package com.fenrevex.intelligentmusic;

/**
 * Additional manifest constants used by the AndroidManifest.xml, defined here so
 * they can be referenced by the application.
 *
 */
public final class Manifest {
  public static final class permission {
    /**
     * Must match the permission name declared in AndroidManifest.xml exactly, or checks against it
     * won't match.
     */
    public static final String RECEIVE_MSG = "com.fenrevex.intelligentmusic.permission.RECEIVE_MSG";
    /** Permission required to receive Xiaomi Cloud messages **/
    public static final String MIPUSH_RECEIVE = "com.fenrevex.intelligentmusic.permission.MIPUSH_RECEIVE";
  }
}

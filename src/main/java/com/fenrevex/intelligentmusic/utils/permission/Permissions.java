package com.fenrevex.intelligentmusic.utils.permission;

/**
 * Three-way check result. NOT_FOUND is separate from DENIED.
 */
public enum Permissions {
    GRANTED, // Permission has been granted
    DENIED, // Permission is denied
    NOT_FOUND // Permission has not been found in AndroidManifest.xml
}

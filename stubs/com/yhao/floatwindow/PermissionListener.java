// Small working replacement of the FloatWindow library's PermissionListener for this app: told
// whether a float window may be shown (onSuccess) or not (onFail).
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}

// Small working replacement of the FloatWindow library's ViewStateListener for this app: the events
// of one float window (moves, show, hide, dismiss, the snap animation, the app going to the back).
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}

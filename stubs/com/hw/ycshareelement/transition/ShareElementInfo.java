// Small working replacement of the YcShareElement library's ShareElementInfo for this app: one shared
// view with the data that describes it and, for a text view, the saver of its text state.
package com.hw.ycshareelement.transition;

import android.view.View;

public class ShareElementInfo<T> {

    private final View view;
    private final T data;
    private final TextViewStateSaver viewStateSaver;

    public ShareElementInfo(View view, T data) {
        this(view, data, null);
    }

    public ShareElementInfo(View view, T data, TextViewStateSaver viewStateSaver) {
        this.view = view;
        this.data = data;
        this.viewStateSaver = viewStateSaver;
    }
}

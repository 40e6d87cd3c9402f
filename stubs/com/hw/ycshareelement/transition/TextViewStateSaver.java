// Small working replacement of the YcShareElement library's TextViewStateSaver for this app: marks a
// shared element as a text view. The app's shared-element transitions move bounds and images only,
// so there is no text state for it to carry.
package com.hw.ycshareelement.transition;

public class TextViewStateSaver {
}

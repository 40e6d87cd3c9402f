// Small working replacement of the YcShareElement library's IShareElements for this app: a screen
// or controller that names the views (with their data) it shares with the next screen.
package com.hw.ycshareelement.transition;

public interface IShareElements {
    ShareElementInfo[] getShareElements();
}

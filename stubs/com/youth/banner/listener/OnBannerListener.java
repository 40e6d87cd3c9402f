// Small working replacement of the Banner library's OnBannerListener for this app: told which image
// (its index in the list given to setImages) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

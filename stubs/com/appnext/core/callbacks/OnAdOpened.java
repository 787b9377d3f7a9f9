// Stand-in for an AppNext ad network callback.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}

// Stand-in for the StartApp ad network's ad, as its events name it.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}

// Stand-in for the Facebook Audience Network's ad, as its events name it.
package com.facebook.ads;

public interface Ad {
}

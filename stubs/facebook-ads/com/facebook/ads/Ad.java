// Stand-in for Facebook Audience Network's ad type (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

public interface Ad {
}

// Stand-in for Facebook Audience Network's start-up call (an ad service, not rebuilt): nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

// Stand-in for Facebook Audience Network's error type (an ad service, not rebuilt); this one never reports it.
package com.facebook.ads;

public class AdError {
}

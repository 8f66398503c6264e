// Stand-in for Audience Network's internal ad type handed to com.facebook.ads.m.a_2's callbacks.
package com.facebook.ads.n.e;

public abstract class v extends com.facebook.ads.n.x.d_2 {
}

// Stand-in for Audience Network's internal ad base type (the ads kept in n's active ads).
package com.facebook.ads.n.x;

public abstract class d_2 {
}

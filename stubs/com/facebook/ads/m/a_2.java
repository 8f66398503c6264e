// Stand-in for Audience Network's internal ad listener (callbacks of a native ad load).
package com.facebook.ads.m;

import android.view.View;

import com.facebook.ads.b_2;
import com.facebook.ads.n.e.v;

public interface a_2 {

    void a(v ad);

    void b(v ad);

    void c(v ad, b_2 error);

    void d(v ad, View view);

    void e(v ad);

    void f(v ad);
}

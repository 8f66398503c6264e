// Stand-in for Audience Network's environment provider factory.
package com.facebook.ads.n.o;

public class e_2 {
}

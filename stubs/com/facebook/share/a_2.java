// Stand-in for the Facebook SDK's share result type.
package com.facebook.share;

public class a_2 {
}

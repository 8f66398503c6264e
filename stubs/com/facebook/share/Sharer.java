// Stand-in for the Facebook SDK's sharer: its share result type.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}

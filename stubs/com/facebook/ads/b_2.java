// Stand-in for Audience Network's internal ad error constants: a code with a message.
package com.facebook.ads;

public final class b_2 {

    /** The ad's content can't be shown. */
    public static final b_2 c = new b_2(2001, "The ad content can't be shown");
    /** Show was called before the ad loaded. */
    public static final b_2 e = new b_2(2002, "The ad is not loaded yet");

    public final int code;
    public final String message;

    private b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

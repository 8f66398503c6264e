/*
 * Exposes one integer resource attribute id as a public static array.
 */
package com.bratetia.photocollage;

public final class ThemeAttrs {

    // Attribute resource ids.
    public static final int[] themeAttrs = {
            2130968834,
    };
}

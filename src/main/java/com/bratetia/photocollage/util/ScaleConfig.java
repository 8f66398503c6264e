package com.bratetia.photocollage.util;

/**
 * Scale factors for collage pieces.
 */
public final class ScaleConfig {
    /**
     * Shrinks an image fitted whole into its cell, so a tilted piece and its frame stay inside.
     */
    public static final float FIT_SCALE = 0.8f;
}

package com.bratetia.photocollage.gallerylib;

/**
 * One photo of a folder. Whether it is chosen is read from the fragment's selection by its path.
 */
public class GalleryImage {

    String path;

    public GalleryImage(String path) {
        this.path = path;
    }
}

/*
 * Holds one gallery folder's name, cover path, image paths, images and image count.
 */
package com.bratetia.photocollage.gallerylib;

import java.util.ArrayList;
import java.util.List;

public class GalleryFolder {

    String coverPath;
    ArrayList<String> paths=new ArrayList<>();
    List<GalleryImage> images;
    String name;
    int imageCount;

}

/*
 * Holds a rack entry's icon resource, title and the target string reported when it is clicked.
 */
package com.bratetia.photocollage.rack;

public class RackItem {

    int iconRes;
    String title;
    String target;
    public RackItem(int iconRes,String title,String target)
    {
        this.iconRes=iconRes;
        this.title=title;
        this.target=target;
    }
}

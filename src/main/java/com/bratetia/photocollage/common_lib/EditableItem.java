/*
 * Holds the layout and transform values of one editable item (offset, size, opacity, border,
 * shadow, padding, z order, rotation, flip and skew) plus an id, and carries them through both
 * Java serialization and Android parcels. writeObject, readObject, writeToParcel and the Parcel
 * constructor all use the same field order, so a field added or moved in one must be matched in
 * the other three. New items draw their id from a shared counter, while deserialized and parcelled
 * items keep their stored id.
 */
package com.bratetia.photocollage.common_lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class EditableItem implements Serializable, Parcelable {

    /**
     * Shared by all instances and, being static, not serialized; ids start at 0, and restored
     * items do not advance the counter.
     */
    public static AtomicInteger idCounter = new AtomicInteger();
    public int offsetX;
    public int offsetY;
    public int width;
    public int opacity;
    public int height;
    public int borderWidth;
    public int borderColor;
    public int shadowRadius;
    public int padding;
    public float rotation = 0;
    public int flipType = 0;
    public float skewX = 0, skewY = 0;
    public int zOrder = 0;
    public int id;

    public EditableItem() {
        resetDefaults();
        id = idCounter.getAndIncrement();
        zOrder = 0;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject already restores every non-static field; the explicit reads below then
        // overwrite them with the second copy that writeObject appends.
        in.defaultReadObject();
        offsetX = in.readInt();
        offsetY = in.readInt();
        width = in.readInt();
        opacity = in.readInt();
        height = in.readInt();
        borderWidth = in.readInt();
        borderColor = in.readInt();
        shadowRadius = in.readInt();
        padding = in.readInt();
        zOrder = in.readInt();
        // If the stream ends before these reads, the exception is swallowed and rotation,
        // flipType, skewX, skewY and id keep the values from defaultReadObject.
        try {
            rotation = in.readFloat();
            flipType = in.readInt();
            skewX = in.readFloat();
            skewY = in.readFloat();
            id = in.readInt();
        }catch (Exception ignored){

        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(offsetX);
        out.writeInt(offsetY);
        out.writeInt(width);
        out.writeInt(opacity);
        out.writeInt(height);
        out.writeInt(borderWidth);
        out.writeInt(borderColor);
        out.writeInt(shadowRadius);
        out.writeInt(padding);
        out.writeInt(zOrder);
        out.writeFloat(rotation);
        out.writeInt(flipType);
        out.writeFloat(skewX);
        out.writeFloat(skewY);
        out.writeInt(id);
    }

    /**
     * Leaves zOrder and id untouched, so an item reset in place keeps its stacking and identity;
     * opacity goes back to 50.
     */
    public void resetDefaults() {
        offsetX = 0;
        offsetY = 0;
        width = 0;
        opacity = 50;
        height = 0;
        borderWidth = 0;
        borderColor = 0;
        shadowRadius = 0;
        padding = 0;
        rotation = 0;
        flipType = 0;
        skewX = 0;
        skewY = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(offsetX);
        parcel.writeInt(offsetY);
        parcel.writeInt(width);
        parcel.writeInt(opacity);
        parcel.writeInt(height);
        parcel.writeInt(borderWidth);
        parcel.writeInt(borderColor);
        parcel.writeInt(shadowRadius);
        parcel.writeInt(padding);
        parcel.writeInt(zOrder);
        parcel.writeFloat(rotation);
        parcel.writeInt(flipType);
        parcel.writeFloat(skewX);
        parcel.writeFloat(skewY);
        parcel.writeInt(id);
    }

    public static final Parcelable.Creator<EditableItem> CREATOR = new Parcelable.Creator<EditableItem>() {
        public EditableItem createFromParcel(Parcel in) {
            return new EditableItem(in);
        }

        public EditableItem[] newArray(int size) {
            return new EditableItem[size];
        }
    };

    /**
     * Does not touch idCounter; the id and every other field come from the parcel in exactly
     * writeToParcel's order.
     */
    public EditableItem(Parcel parcel) {
        this.offsetX = parcel.readInt();
        this.offsetY = parcel.readInt();
        this.width = parcel.readInt();
        this.opacity = parcel.readInt();
        this.height = parcel.readInt();
        this.borderWidth = parcel.readInt();
        this.borderColor = parcel.readInt();
        this.shadowRadius = parcel.readInt();
        this.padding = parcel.readInt();
        this.zOrder = parcel.readInt();
        this.rotation = parcel.readFloat();
        this.flipType = parcel.readInt();
        this.skewX = parcel.readFloat();
        this.skewY = parcel.readFloat();
        id = parcel.readInt();
    }


}

/*
 * Checks that EditableItem keeps every field through a Parcel and through Java serialization, by
 * comparing serialized bytes. It also checks that construction takes ids from idCounter but
 * reading back does not. The second test hand-edits a real stream so that it holds fewer values.
 */
package com.bratetia.photocollage.common_lib;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.io.*;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class EditableItemTest {
    private static EditableItem item() {
        EditableItem e = new EditableItem();
        e.offsetX = 1; e.offsetY = 2; e.width = 3; e.height = 4; e.borderWidth = 5; e.borderColor = 6;
        e.shadowRadius = 7; e.padding = 8; e.zOrder = 9; e.rotation = 10.5f; e.flipType = 11;
        e.skewX = 12.5f; e.skewY = 13.5f;
        return e;
    }

    private static Parcel parcel(EditableItem e) {
        Parcel p = Parcel.obtain();
        e.writeToParcel(p, 0);
        p.setDataPosition(0);
        return p;
    }

    private static byte[] serialized(EditableItem e) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(e);
        return out.toByteArray();
    }

    private static EditableItem read(byte[] b) throws Exception {
        return (EditableItem) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
    }

    @Test
    public void roundTripsKeepEveryValueAndId() throws Exception {
        EditableItem e = item();
        assertEquals(e.id + 1, new EditableItem().id);
        int nextId = EditableItem.idCounter.get();
        byte[] b = serialized(e);
        // Equal bytes mean every serialized field, id included, survived the Parcel round trip.
        assertArrayEquals(b, serialized(EditableItem.CREATOR.createFromParcel(parcel(e))));
        assertArrayEquals(b, serialized(read(b)));
        // Neither kind of reading consumed an id.
        assertEquals(nextId, EditableItem.idCounter.get());
    }

    @Test
    public void aStreamThatEndsAfterZOrderStillLoads() throws Exception {
        byte[] b = serialized(item());
        int k = b.length - 63; // the 15 written values: one 60-byte block, then the block end
        byte[] cut = Arrays.copyOf(b, k + 43);
        // At k is a block-data marker whose next byte is its length. Changing 60 to 40 ends the
        // block after ten of the fifteen four-byte values, and 0x78, the stream's
        // end-of-block-data code, goes right after those 40 bytes.
        cut[k + 1] = 40;
        cut[k + 42] = 0x78;
        EditableItem r = read(cut);
        assertEquals(9, r.zOrder);
        assertEquals(10.5f, r.rotation, 0);
    }
}

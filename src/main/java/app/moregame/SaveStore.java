/*
 * Keeps a small save buffer in memory and syncs it with record 1 of the "mjasQQ" record store.
 * loadRecord must run before saveRecord or the packed accessors, because they index recordData
 * directly. On an empty store, loadRecord creates a zeroed 14-byte record. readPacked and
 * writePacked treat the buffer as little-endian fields described by one int, with an index that
 * picks an element of an array field.
 */
package app.moregame;

import javax.microedition.rms.RecordStore;

public class SaveStore {
    /**
     * Null until loadRecord succeeds; afterwards it holds the bytes of record 1.
     */
    private static byte[] recordData;

    public static void saveRecord() {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("mjasQQ", true);
            if (store == null) {
                return;
            }

            // Overwrites the whole of record 1, so loadRecord must already have created it.
            store.setRecord(1, recordData, 0, recordData.length);
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed write the store may still be open, so it is closed here.
            close(store);
        }
    }

    public static void loadRecord() {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("mjasQQ", true);
            if (store == null) {
                return;
            }

            if (store.getNumRecords() == 0) {
                recordData = null;
                // A fresh store gets a zeroed 14-byte record, so later setRecord(1, ...) calls and
                // packed reads have data to work on.
                recordData = new byte[14];
                store.addRecord(recordData, 0, 14);
            } else {
                recordData = null;
                recordData = store.getRecord(1);
            }

            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close(store);
        }
    }

    /** Closes a record store that a failed read or write left open. */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    // the low 4 bits of field hold the value size in bytes, the rest the start offset
    public static int readPacked(int field, int index) {
        int result = 0;
        int size = field & 15;
        // Example: field 0x32 means size 2 and start offset 3, so index 1 reads bytes 5 and 6.
        int offset = (field >> 4) + index * size;
        if (offset >= 14) {
            return 0;
        } else {
            int position = offset;

            for(int byteIndex = 0; position < 14 && byteIndex < size; ++position) {
                // Byte k of the value is shifted left by 8*k bits. Bytes past position 13 are
                // skipped, which leaves the high bytes zero.
                result |= (255 & recordData[position]) << (byteIndex << 3);
                ++byteIndex;
            }

            // One- and two-byte values are sign-extended, so a single byte 0xFF reads back as -1.
            if (size <= 1) {
                return (byte)result;
            } else if (size <= 2) {
                return (short)result;
            } else {
                return result;
            }
        }
    }

    public static void writePacked(int value, int field, int index) {
        int size = field & 15;
        int offset = (field >> 4) + index * size;
        // A write that starts past the buffer is dropped. One that runs past the end keeps only
        // the bytes that fit.
        if (offset < 14) {
            int position = offset;

            for(int byteIndex = 0; position < 14 && byteIndex < size; ++position) {
                recordData[position] = (byte)(255 & value);
                value >>= 8;
                ++byteIndex;
            }

        }
    }
}

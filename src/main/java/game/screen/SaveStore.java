/*
 * Saves and restores game progress as one byte record in the MIDP record store metalslug_data.
 * save writes the LevelSettings arrays and flags plus Player.energy through a DataOutputStream,
 * and load reads them back into the same static fields. The two methods must stay in lockstep
 * because the record carries no field names or version: adding, removing or reordering a field on
 * one side misaligns every value after it. verifyRecord round-trips an int through a separate
 * store to check that record storage works. On failure, each method closes the store through close
 * and does not rethrow.
 */
package game.screen;

import app.game.player.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveStore {
    public static void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("metalslug_data", true);
            // Opening with create=true makes an empty store on first run. With no records there is
            // nothing to restore, so every static keeps its current value.
            if (store.getNumRecords() <= 0) {
                store.closeRecordStore();
                return;
            }
            byte[] data = store.getRecord(1);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);

            // Values come back in save's exact order: the four arrays in turn, then counter,
            // energy and five flags. Loop bounds use the current array lengths, so these must
            // equal the lengths that were in use when the record was written.
            for (int i = 0; i < LevelSettings.enabled.length; i++) {
                LevelSettings.enabled[i] = din.readBoolean();
            }
            for (int i = 0; i < LevelSettings.highlighted.length; i++) {
                LevelSettings.highlighted[i] = din.readBoolean();
            }
            for (int i = 0; i < LevelSettings.startValues.length; i++) {
                LevelSettings.startValues[i] = din.readInt();
            }
            for (int i = 0; i < LevelSettings.unlocked.length; i++) {
                LevelSettings.unlocked[i] = din.readBoolean();
            }
            LevelSettings.counter = din.readInt();
            Player.energy = din.readInt();
            LevelSettings.settingsOpen = din.readBoolean();
            LevelSettings.hintShown = din.readBoolean();
            LevelSettings.soundOn = din.readBoolean();
            LevelSettings.tutorialActive = din.readBoolean();
            LevelSettings.debugMode = din.readBoolean();

            din.close();
            din = null;
            bin.close();
            bin = null;
            store.closeRecordStore();
        } catch (Exception e) {
            close(store);
        }
    }

    public static void save() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("metalslug_data", true);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);

            for (int i = 0; i < LevelSettings.enabled.length; i++) {
                dout.writeBoolean(LevelSettings.enabled[i]);
            }
            for (int i = 0; i < LevelSettings.highlighted.length; i++) {
                dout.writeBoolean(LevelSettings.highlighted[i]);
            }
            for (int i = 0; i < LevelSettings.startValues.length; i++) {
                dout.writeInt(LevelSettings.startValues[i]);
            }
            for (int i = 0; i < LevelSettings.unlocked.length; i++) {
                dout.writeBoolean(LevelSettings.unlocked[i]);
            }
            dout.writeInt(LevelSettings.counter);
            dout.writeInt(Player.energy);
            dout.writeBoolean(LevelSettings.settingsOpen);
            dout.writeBoolean(LevelSettings.hintShown);
            dout.writeBoolean(LevelSettings.soundOn);
            dout.writeBoolean(LevelSettings.tutorialActive);
            dout.writeBoolean(LevelSettings.debugMode);

            // Record 1 is overwritten once it exists. In an empty store addRecord creates it, and
            // MIDP gives the first record in a store id 1, which is the id load reads.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bout.toByteArray(), 0, bout.toByteArray().length);
            } else {
                store.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            dout.close();
            dout = null;
            bout.close();
            bout = null;
            store.closeRecordStore();
        } catch (Exception e) {
            // The failure is only printed with the exception text, and the store is closed. The
            // caller gets no signal that nothing was saved.
            System.out.println(new StringBuffer().append("save\u62a5\u9519").append(e).toString());
            close(store);
        }
    }

    /**
     * Returns true only when both passes succeed. The first pass writes the int 1 as record 1, and
     * the second reopens the store, reads it back and requires exactly 1. An exception in either
     * pass closes the store and returns false.
     */
    public static boolean verifyRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("checkMetaRms", true);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(1);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bout.toByteArray(), 0, bout.toByteArray().length);
            } else {
                store.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            dout.close();
            dout = null;
            bout.close();
            bout = null;
            store.closeRecordStore();
        } catch (Exception e) {
            close(store);
            return false;
        }

        // The store is closed and reopened so that the read goes through a fresh handle rather
        // than the one that just wrote.
        try {
            store = RecordStore.openRecordStore("checkMetaRms", true);
            if (store.getNumRecords() <= 0) {
                store.closeRecordStore();
                return false;
            }
            byte[] data = store.getRecord(1);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            int val = din.readInt();
            din.close();
            din = null;
            bin.close();
            bin = null;
            store.closeRecordStore();
            if (val != 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            close(store);
            return false;
        }
    }

    /** Closes a record store that a failed read or write left open. */
    private static void close(RecordStore store) {
        // A null store is skipped, and close errors are swallowed so this can be called from a
        // catch block without throwing again.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Opens the named store on each call, creating it if absent, and always closes it in finally.
 * write pads the store with empty records until the wanted id exists, then replaces that record.
 * read copies out a byte range or returns null. Record-store errors are printed and swallowed:
 * write then stores nothing and read returns null.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The phone's record stores, one record a slot by its id.
 */
public final class SaveStore {
    /**
     * Writes bytes as the record recordId of store, adding empty records before it as needed.
     */
    public static void write(String store, int recordId, byte[] bytes) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            try {
                // Record ids start at 1 and grow by one. Example: in a new store with next id 1,
                // writing record 4 first adds records 1 to 4.
                while (records.getNextRecordID() <= recordId) {
                    records.addRecord(null, 0, 0);
                }
                records.setRecord(recordId, bytes, 0, bytes.length);
            } finally {
                records.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bytes from to to, both included, of the record recordId; null when it does not hold them.
     */
    public static byte[] read(String store, int recordId, int from, int to) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            try {
                // A record shorter than to + 1 bytes gives null: read(store, 4, 0, 29) needs at
                // least 30 bytes.
                if (recordId >= records.getNextRecordID() || records.getRecordSize(recordId) <= to) {
                    return null;
                }
                byte[] bytes = new byte[to - from + 1];
                System.arraycopy(records.getRecord(recordId), from, bytes, 0, bytes.length);
                return bytes;
            } finally {
                records.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Wraps a MIDP RecordStore opened in the constructor and stores one typed value per record ID.
 * Ints are written as decimal text, strings as their default-encoded bytes, and booleans and bytes
 * as a single byte. Writing to an ID that does not yet exist first pads the store with one-byte
 * records through ensureRecord, so that setRecord has a target. Callers may close the store
 * between uses and call reopen before the next access.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Easy interface to a record store
 */
public class RecordStoreHelper {

    /** Name of the record store. */
    public String name = "default";
    /** Handle to the storage. */
    private RecordStore store = null;
    
    /**
     * Constructor
     * @param recordStoreName The name of the store to use
     * @param create Whether to create the store if it doesn't exist
     */
    public RecordStoreHelper(String recordStoreName, boolean create) 
    throws RecordStoreException {
        // A null or empty name keeps "default" as the store name.
        if (recordStoreName != null && recordStoreName.length() > 0) {
            this.name = recordStoreName;
        }
        this.store = RecordStore.openRecordStore(this.name, create);
    }

    /**
     * Re-open the store
     */
    public void reopen() 
    throws RecordStoreException {
        // Unlike the constructor, this always passes true, so reopen recreates the store if it has
        // been deleted.
        this.store = RecordStore.openRecordStore(this.name, true);
    }

    /**
     * Close the record store
     */
    public void close() {
        try {
            // Any RecordStoreException from closing is caught here, so close never reports a
            // failure.
            this.store.closeRecordStore();
        } 
        catch (RecordStoreException e) {
        }
    }    

    private void writeRecord(int recordNumber, byte[] recordData)
    throws RecordStoreException {
        // setRecord only accepts an existing ID. For example, if the next ID is 3 and record 5 is
        // written, records 3, 4 and 5 are added first.
        if (recordNumber >= this.store.getNextRecordID()) {
            this.ensureRecord(recordNumber);
        }
        this.store.setRecord(recordNumber, recordData, 0, recordData.length);
    }
    
    public void writeByte(int recordNumber, byte value)
    throws RecordStoreException {
        byte[] recordData = new byte[1];
        recordData[0] = value;
        this.writeRecord(recordNumber, recordData);
    }
    
    public void writeInt(int recordNumber, int value) 
    throws RecordStoreException {
        // An int is stored as text, so -42 becomes the three bytes of "-42", and readInt parses
        // them back.
        this.writeString(recordNumber, Integer.toString(value));
    }
    
    public void writeString(int recordNumber, String value) 
    throws RecordStoreException {
        // getBytes uses the platform default encoding, which matches the default decoding in
        // readString.
        this.writeRecord(recordNumber, value.getBytes());
        
    }
    
    public void writeBoolean(int recordNumber, boolean value) 
    throws RecordStoreException {
        byte outByte = 0;
        if (value) {
            outByte = 1;
        }
        this.writeByte(recordNumber, outByte);
    }
    
    private byte[] readRecord(int recordNumber) 
    throws RecordStoreException {
        return this.store.getRecord(recordNumber);
    }
    
    public String readString(int recordNumber) 
    throws RecordStoreException {
        // A padding record created by ensureRecord decodes to a single zero character.
        return new String(this.readRecord(recordNumber));
    }
    
    public int readInt(int recordNumber) 
    throws RecordStoreException {
        // parseInt throws NumberFormatException when the record is not decimal text, such as a
        // padding record.
        return Integer.parseInt(this.readString(recordNumber));
    }
    
    public boolean readBoolean(int recordNumber)
    throws RecordStoreException {
        byte[] recordData = this.readRecord(recordNumber);
        boolean returnValue = false;
        // Only the exact byte 1 counts as true, so a padding record, which holds 0, reads as
        // false.
        if (recordData[0] == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Creates empty slots if necessary to ensure recordNumber exists.
     * @param recordNumber Number of slot that should exist.
     */
    private void ensureRecord(int recordNumber) 
    throws RecordStoreException {
        byte[] emptyRecord = new byte[1];
        int numberNeeded = this.store.getNextRecordID();
        // The comparison runs before the increment. With a next ID of 3 and recordNumber 5, the
        // checks are 5>=3, 5>=4 and 5>=5, which add three records, and then 5>=6 stops the loop.
        while (recordNumber >= numberNeeded++) {
            this.store.addRecord(emptyRecord, 0, emptyRecord.length);
        }
    }

}

/*
 * Checks that a missing store is not opened without create, that ints, booleans and strings read
 * back as written, and that values survive close and reopen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

public class RecordStoreHelperTest {

	@Test
	public void writingPastTheNextIdFillsTheGapAndValuesReadBackAsWritten() throws Exception {
		Emulator.boot();
		try {
			new RecordStoreHelper("test", false);
			fail("a store that does not exist is not opened without create");
		} catch (RecordStoreException expected) {
		}
		RecordStoreHelper store = new RecordStoreHelper("test", true);
		// Writing record 3 into an empty store also creates records 1 and 2, which read false
		// until written.
		store.writeInt(3, -42);
		assertEquals(-42, store.readInt(3));
		assertFalse(store.readBoolean(1));
		assertFalse(store.readBoolean(2));
		store.writeBoolean(2, true);
		assertTrue(store.readBoolean(2));
		store.writeString(1, "Zurück");
		assertEquals("Zurück", store.readString(1));
		store.close();
		store.reopen();
		assertEquals(-42, store.readInt(3));
		store.close();
	}
}

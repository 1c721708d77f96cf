/*
 * Checks an empty SoftkeyCanvas subclass: each key sets its own event bit while held, soft keys
 * set bits 22 and 21 once per press, clearKeys drops held keys, and setSoftKey labels the two soft
 * keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoftkeyCanvasTest {

	@Test
	public void keysSetTheirBitsAndSoftKeysAreReportedOnce() {
		Emulator.boot();
		SoftkeyCanvas canvas = new SoftkeyCanvas() {
		};
		int[][] keys = {{Emulator.UP, 17}, {Emulator.DOWN, 19}, {Emulator.LEFT, 16}, {Emulator.RIGHT, 18},
				{Emulator.FIRE, 20}, {Canvas.KEY_NUM0, 0}, {Canvas.KEY_NUM7, 7}, {Canvas.KEY_POUND, 11}};
		for (int[] key : keys) {
			canvas.keyPressed(key[0]);
			// Other bits may be set too, so only the key's own bit is checked; after release no
			// bit is left.
			assertEquals(1 << key[1], canvas.consumeEvents() & (1 << key[1]));
			canvas.keyReleased(key[0]);
			assertEquals(0, canvas.consumeEvents());
		}

		canvas.keyPressed(Emulator.LEFT_SOFT);
		// A soft key press is reported by one consumeEvents call and then gone, though the key is
		// never released.
		assertEquals(1 << 22, canvas.consumeEvents());
		assertEquals(0, canvas.consumeEvents());
		canvas.keyPressed(Emulator.RIGHT_SOFT);
		assertEquals(1 << 21, canvas.consumeEvents());
		assertEquals(0, canvas.consumeEvents());

		canvas.keyPressed(Emulator.DOWN);
		canvas.clearKeys();
		assertEquals(0, canvas.consumeEvents());
	}

	@Test
	public void setSoftKeyLabelsTheLeftAndRightKeys() {
		Emulator.boot();
		SoftkeyCanvas canvas = new SoftkeyCanvas() {
		};
		// Index 1 labels the left key and 0 the right; index 2 leaves the right label alone, and a
		// null label removes the left command.
		canvas.setSoftKey(1, "Punkte");
		canvas.setSoftKey(0, "Ende");
		assertEquals("Punkte", canvas.leftCommand.getLabel());
		assertEquals("Ende", canvas.rightCommand.getLabel());
		canvas.setSoftKey(2, "OK");
		canvas.setSoftKey(1, null);
		assertNull(canvas.leftCommand);
		assertEquals("Ende", canvas.rightCommand.getLabel());
	}
}

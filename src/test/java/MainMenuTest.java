/*
 * Checks that the main menu cursor, values[15], moves over entries 0 to 4 and wraps at both ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void upAndDownMoveOverFiveEntriesAndWrap() {
		Emulator.bootToMenu();
		assertEquals(0, BowlingCanvas.values[15]);
		// UP from entry 0 wraps to entry 4, and DOWN from 4 wraps back to 0.
		Emulator.pressUntil(Emulator.UP, () -> BowlingCanvas.values[15] != 0);
		assertEquals(4, BowlingCanvas.values[15]);
		Emulator.pressUntil(Emulator.DOWN, () -> BowlingCanvas.values[15] != 4);
		assertEquals(0, BowlingCanvas.values[15]);
		Emulator.pressUntil(Emulator.DOWN, () -> BowlingCanvas.values[15] != 0);
		assertEquals(1, BowlingCanvas.values[15]);
	}
}

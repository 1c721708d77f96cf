/*
 * Boots to the main menu, wraps up from entry 0 to the last entry 4, and checks that selecting it
 * (state 10) ends the running MIDlet.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void theLastMenuEntryEndsTheMidlet() {
		Emulator.bootToMenu();
		Emulator.pressUntil(Emulator.UP, () -> BowlingCanvas.values[15] == 4);
		Emulator.pressUntilState(Emulator.FIRE, 10);
		Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
		assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
	}
}

/*
 * Boots to the splash (state -1), waits until its left soft key reads OK and the strings are
 * loaded, then FIRE opens the main menu (state 0).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenMainMenuAfterAKey() {
		Emulator.boot();
		assertEquals(-1, Emulator.state());
		Emulator.waitUntil(() -> Emulator.game.leftCommand != null);
		assertEquals("OK", Emulator.game.leftCommand.getLabel());
		assertNotNull(Emulator.midlet.strings);
		Emulator.pressUntilState(Emulator.FIRE, 0);
	}
}

/*
 * Changes the three settings flags, checks that back stores them as records 1 to 3, then plays a
 * gutter ball and checks that no sound is current when the popup shows.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void changedFlagsAreKeptAndWithSoundOffNoSoundPlays() throws Exception {
		Emulator.bootToMenu();
		Emulator.openOptions();
		List settings = (List) Emulator.showOption(1);
		settings.setSelectedFlags(new boolean[] {false, true, false});
		Emulator.back(settings);
		RecordStoreHelper store = new RecordStoreHelper("bowling_storage", false);
		assertEquals("false true false", store.readBoolean(1) + " " + store.readBoolean(2) + " " + store.readBoolean(3));
		store.close();

		Emulator.pressUntilState(Emulator.RIGHT_SOFT, 0);
		// Two UP presses take the cursor from the options entry 3 back to entry 1.
		Emulator.pressUntil(Emulator.UP, () -> BowlingCanvas.values[15] != 3);
		Emulator.pressUntil(Emulator.UP, () -> BowlingCanvas.values[15] != 2);
		Emulator.startGame(1);
		Emulator.gutterBall();
		assertEquals(13, Emulator.state());
		assertEquals(-1, BowlingCanvas.currentSound);
	}
}

/*
 * From menu entry 1 the side choice screen (state 15) opens mirrored each time; LEFT or RIGHT
 * flips it, the right soft key returns to the menu, and the left soft key starts the game (state
 * 10, then 1) on the chosen side.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SideChoiceTest {

	@Test
	public void leftAndRightFlipTheSideOkStartsTheGameBackReturns() {
		Emulator.bootToMenu();
		Emulator.moveTo(1);
		Emulator.pressUntilState(Emulator.FIRE, 15);
		assertTrue(Emulator.game.mirrored);
		Emulator.pressUntil(Emulator.RIGHT, () -> !Emulator.game.mirrored);
		Emulator.pressUntilState(Emulator.RIGHT_SOFT, 0);

		Emulator.pressUntilState(Emulator.FIRE, 15);
		assertTrue(Emulator.game.mirrored);
		Emulator.pressUntil(Emulator.LEFT, () -> !Emulator.game.mirrored);
		Emulator.pressUntilState(Emulator.LEFT_SOFT, 10);
		Emulator.waitForState(1);
		assertFalse(Emulator.game.mirrored);
		// menu entry 1, one player, is the game's mode 2
		assertEquals(2, BowlingCanvas.values[15]);
		// In play the soft keys read Punkte and Ende.
		assertEquals("Punkte", Emulator.game.leftCommand.getLabel());
		assertEquals("Ende", Emulator.game.rightCommand.getLabel());
	}
}

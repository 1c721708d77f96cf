/*
 * From a one-player game, the right soft key opens the continue/exit screen (state 12), FIRE on
 * its first entry resumes play, and quitToMenu picks exit to reach the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuitTest {

	@Test
	public void continueResumesAndExitReturnsToTheMainMenu() {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		Emulator.pressUntilState(Emulator.RIGHT_SOFT, 12);
		Emulator.sleep(300);
		Emulator.pressUntil(Emulator.FIRE, () -> Emulator.state() != 12);
		assertEquals(1, Emulator.state());
		assertEquals("Ende", Emulator.game.rightCommand.getLabel());

		Emulator.quitToMenu();
		assertEquals(0, Emulator.state());
		assertEquals("OK", Emulator.game.leftCommand.getLabel());
	}
}

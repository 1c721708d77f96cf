/*
 * Plays two games in one MIDlet, reading the turn from values[18] and the frame from values[9]:
 * first a two-player game from menu entry 2, then a game from entry 0 against the computer, whose
 * turn is numbered 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FramesTest {

	@Test
	public void framesAndTurnsPassBetweenPlayersAndTheComputerThrowsByItself() {
		Emulator.bootToMenu();
		Emulator.startGame(2);
		Emulator.strike();
		Emulator.nextBall();
		// A strike ends the first player's frame, so the turn passes to player 1 while the frame
		// is still 0.
		assertEquals(1, BowlingCanvas.values[18]);
		assertEquals(0, BowlingCanvas.values[9]);
		Emulator.gutterBall();
		Emulator.nextBall();
		assertEquals(1, BowlingCanvas.values[18]);
		Emulator.gutterBall();
		Emulator.nextBall();
		assertEquals(0, BowlingCanvas.values[18]);
		assertEquals(1, BowlingCanvas.values[9]);

		Emulator.quitToMenu();
		Emulator.pressUntil(Emulator.UP, () -> BowlingCanvas.values[15] == 0);
		Emulator.startGame(0);
		Emulator.strike();
		Emulator.closePopup();
		Emulator.waitUntil(() -> BowlingCanvas.values[18] == 2);
		// no key is pressed: the computer aims and throws by itself
		Emulator.waitUntil(() -> BowlingCanvas.gameState[1] == 5);
		// Each computer ball may bring a popup (state 13), which must be closed before its turn
		// can go on.
		while (BowlingCanvas.values[18] == 2) {
			Emulator.waitUntil(() -> BowlingCanvas.values[18] != 2 || Emulator.state() == 13);
			if (Emulator.state() == 13) {
				Emulator.closePopup();
			}
		}
		assertEquals(0, BowlingCanvas.values[18]);
		assertEquals(1, BowlingCanvas.values[9]);
	}
}

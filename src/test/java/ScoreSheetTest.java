/*
 * After eight pins and a gutter ball, the left soft key opens the score sheet (state 11), and FIRE
 * returns to play in frame 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreSheetTest {

	@Test
	public void theLeftSoftKeyShowsTheRunningTotalAndAKeyReturnsToPlay() {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		Emulator.eightPins();
		Emulator.nextBall();
		Emulator.gutterBall();
		// The low ten bits of values[3] are the standing pins, so two set bits mean eight fell.
		int fallen = 10 - Integer.bitCount(BowlingCanvas.values[3] & 1023);
		assertEquals(8, fallen);
		Emulator.nextBall();

		Emulator.pressUntilState(Emulator.LEFT_SOFT, 11);
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != 0);
		assertEquals(fallen, BowlingCanvas.values[10]);
		Emulator.sleep(600);
		Emulator.pressUntilState(Emulator.FIRE, 1);
		assertEquals(1, BowlingCanvas.values[9]);
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameEndComputerTest {

	@Test
	public void theOverallBestAgainstTheComputerIsKeptInRecordFive() throws Exception {
		Emulator.bootToMenu();
		Emulator.startGame(0);
		Emulator.strikesFromTheNinthFrame();
		// FIRE on the player's final sheet shows the computer's sheet, turn 2.
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.values[18] == 2);
		Emulator.sleep(600);
		// the computer's sheet: it made fewer points, so the player won
		assertTrue(BowlingCanvas.values[10] < 60);
		// Presses until the soft keys change; a left key reading Weiter marks a won round.
		Emulator.pressUntil(Emulator.FIRE, () -> Emulator.game.rightCommand != null
				|| "Weiter".equals(Emulator.game.leftCommand.getLabel()));
		assertEquals("Weiter", Emulator.game.leftCommand.getLabel());
		// Record 5 holds the player's 60.
		assertEquals(60, Emulator.readRecord(5));

		// the next round keeps the points won so far
		Emulator.sleep(600);
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.values[24] == 2);
		Emulator.waitForState(1);
		assertEquals(60, BowlingCanvas.values[21]);

		// and starts on an empty sheet: the ninth frame shows nothing of the round before
		BowlingCanvas.values[9] = 8;
		BowlingCanvas.values[10] = -1;
		Emulator.pressUntilState(Emulator.LEFT_SOFT, 11);
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		// A total of 0 shows that the sheet of the last round was cleared.
		assertEquals(0, BowlingCanvas.values[10]);
	}
}

/*
 * Plays a one-player game from the ninth frame to a 60-point finish, returns to the menu and
 * checks that record 4 holds 60.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameEndTest {

	@Test
	public void aNewBestScoreOfOnePlayerIsKeptInRecordFour() throws Exception {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		Emulator.strikesFromTheNinthFrame();
		Emulator.pressUntilState(Emulator.FIRE, 0);
		assertEquals(60, Emulator.readRecord(4));
	}
}

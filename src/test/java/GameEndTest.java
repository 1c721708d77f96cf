import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameEndTest {

	@Test
	public void aNewBestScoreOfOnePlayerIsKeptInRecordFour() throws Exception {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		Emulator.strikesFromTheNinthFrame();
		// X in the ninth frame, X X X in the tenth
		Emulator.waitUntil(() -> BowlingCanvas.values[10] == 60);
		Emulator.sleep(600);
		Emulator.pressUntilState(Emulator.FIRE, 0);
		assertEquals(60, Emulator.readRecord(4));
	}
}

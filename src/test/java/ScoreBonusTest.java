import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class ScoreBonusTest {

	@Test
	public void aSpareAddsTheNextBallAndAStrikeTheNextTwo() {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		// 0 / 10, X, 8 0
		Emulator.gutterBall();
		Emulator.nextBall();
		Emulator.strike();
		Emulator.nextBall();
		Emulator.strike();
		Emulator.nextBall();
		BowlingCanvas.random = new Random(1);
		Emulator.throwBall(-12, 0, -29, 40);
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();

		Emulator.pressUntilState(Emulator.LEFT_SOFT, 11);
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != 0);
		// 10 + 10, then 10 + 8, then 8
		assertEquals(46, BowlingCanvas.values[10]);
	}
}

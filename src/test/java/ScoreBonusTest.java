import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The games run in one MIDlet; each ends back in the main menu. */
public class ScoreBonusTest {

	@BeforeClass
	public static void boot() {
		Emulator.bootToMenu();
	}

	@Test
	public void aSpareAddsTheNextBallAndAStrikeTheNextTwo() {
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

		BowlingCanvas.values[10] = -1;
		Emulator.pressUntilState(Emulator.LEFT_SOFT, 11);
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		int total = BowlingCanvas.values[10];
		Emulator.pressUntilState(Emulator.FIRE, 1);
		Emulator.quitToMenu();
		// 10 + 10, then 10 + 8, then 8
		assertEquals(46, total);
	}

	@Test
	public void aStrikeInTheNinthFrameAddsTheFirstTwoBallsOfTheTenth() {
		Emulator.startGame(1);
		BowlingCanvas.values[9] = 8;
		BowlingCanvas.values[10] = -1;
		// X in the ninth frame, X - 8 in the tenth
		Emulator.strike();
		Emulator.nextBall();
		Emulator.strike();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();
		BowlingCanvas.random = new Random(1);
		Emulator.throwBall(-12, 0, -29, 40);
		Emulator.nextBall();

		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		int total = BowlingCanvas.values[10];
		Emulator.pressUntilState(Emulator.FIRE, 0);
		// 10 + 10 + 0, then 10 + 0 + 8
		assertEquals(38, total);
	}

	@Test
	public void aMissInTheLastFrameAddsNothing() {
		Emulator.startGame(1);
		BowlingCanvas.values[9] = 8;
		BowlingCanvas.values[10] = -1;
		// - - in the ninth frame, X - - in the tenth
		Emulator.gutterBall();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();
		Emulator.strike();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();

		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		int total = BowlingCanvas.values[10];
		Emulator.pressUntilState(Emulator.FIRE, 0);
		assertEquals(10, total);
	}
}

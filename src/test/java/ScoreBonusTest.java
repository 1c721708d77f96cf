import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The games run in one MIDlet; each ends back in the main menu. */
public class ScoreBonusTest {

	/**
	 * Booted once for all the tests, so each test must end in the main menu.
	 */
	@BeforeClass
	public static void boot() {
		Emulator.bootToMenu();
	}

	/** Starts a one-player game in the ninth frame. */
	static void startInTheNinthFrame() {
		Emulator.startGame(1);
		BowlingCanvas.values[9] = 8;
		// Total set to the sentinel -1, so finalTotal waits for the sheet to write the real total.
		BowlingCanvas.values[10] = -1;
	}

	/** Reads the total from the final sheet, then leaves it for the main menu. */
	static int finalTotal() {
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		int total = BowlingCanvas.values[10];
		Emulator.pressUntilState(Emulator.FIRE, 0);
		return total;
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
		Emulator.eightPins();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();

		// The same sentinel, here for the running sheet in the middle of the game.
		BowlingCanvas.values[10] = -1;
		Emulator.pressUntilState(Emulator.LEFT_SOFT, 11);
		Emulator.waitUntil(() -> BowlingCanvas.values[10] != -1);
		Emulator.sleep(600);
		int total = BowlingCanvas.values[10];
		// FIRE closes the sheet back into play (state 1), where quitToMenu expects it.
		Emulator.pressUntilState(Emulator.FIRE, 1);
		Emulator.quitToMenu();
		// 10 + 10, then 10 + 8, then 8
		assertEquals(46, total);
	}

	@Test
	public void aStrikeInTheNinthFrameAddsTheFirstTwoBallsOfTheTenth() {
		startInTheNinthFrame();
		// X in the ninth frame, X - 8 in the tenth
		Emulator.strike();
		Emulator.nextBall();
		Emulator.strike();
		Emulator.nextBall();
		Emulator.gutterBall();
		Emulator.nextBall();
		// Eight of the ten pins the gutter ball left standing.
		Emulator.eightPins();
		Emulator.nextBall();

		int total = finalTotal();
		// 10 + 10 + 0, then 10 + 0 + 8
		assertEquals(38, total);
	}

	@Test
	public void aMissInTheLastFrameAddsNothing() {
		startInTheNinthFrame();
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

		int total = finalTotal();
		// The tenth-frame strike gets two bonus balls, both gutter: 10 + 0 + 0.
		assertEquals(10, total);
	}
}

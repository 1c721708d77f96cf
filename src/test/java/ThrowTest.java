/*
 * Throws once with a fixed seed, setting aim, swing end and power directly between key presses,
 * and checks that pins 5 and 9 stand with the second ball next; then a gutter ball leaves them,
 * opens the taunt popup and plays sound 2.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class ThrowTest {

	@Test
	public void theBallKnocksPinsOverAndAGutterBallBringsATaunt() {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		BowlingCanvas.random = new Random(1);
		Emulator.pressUntil(Emulator.LEFT, () -> BowlingCanvas.gameState[2] < 0);
		BowlingCanvas.gameState[2] = -12;
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.gameState[1] == 1);
		Emulator.pressUntil(Emulator.RIGHT, () -> BowlingCanvas.gameState[6] == 1);
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.gameState[1] == 2);
		int swing = BowlingCanvas.gameState[3];
		// Waits until the aim line moves, so its swing has begun before its values are
		// overwritten.
		Emulator.waitUntil(() -> BowlingCanvas.gameState[3] != swing);
		BowlingCanvas.gameState[4] = 0;
		BowlingCanvas.gameState[3] = -29;
		Emulator.sleep(50);
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.gameState[1] == 3);
		// Waits until the power meter rises before FIRE stops it.
		Emulator.waitUntil(() -> BowlingCanvas.gameState[5] > 0);
		Emulator.pressUntil(Emulator.FIRE, () -> BowlingCanvas.gameState[1] == 4);
		BowlingCanvas.gameState[5] = 98;
		Emulator.waitUntil(() -> BowlingCanvas.gameState[1] == 5);
		Emulator.waitUntil(() -> BowlingCanvas.gameState[1] != 5);

		// pins 5 and 9 still stand, and the second ball of the frame is next
		assertEquals(0x220, BowlingCanvas.values[3] & 1023);
		assertEquals(1, BowlingCanvas.values[11]);
		assertEquals(1, Emulator.state());

		Emulator.throwBall(-20, 0, 20, 98);
		assertEquals(0x220, BowlingCanvas.values[3] & 1023);
		assertEquals(13, Emulator.state());
		assertEquals(2, BowlingCanvas.currentSound);
	}
}

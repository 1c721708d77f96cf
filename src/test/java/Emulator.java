import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet in MicroEmulator's headless mode and presses keys on its canvas with the codes
 * the emulator sends. One MIDlet runs per JVM.
 */
public class Emulator {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static bowling midlet;

	public static BowlingCanvas game;

	/** Starts the MIDlet and waits for the splash. */
	public static void boot() {
		Headless.main(new String[] {"--usesystemclassloader", "bowling"});
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof bowling);
		midlet = (bowling) MIDletBridge.getCurrentMIDlet();
		game = midlet.game;
		waitForState(-1);
	}

	/** Boots and goes from the splash to the main menu. */
	public static void bootToMenu() {
		boot();
		pressUntil(FIRE, () -> state() == 0 && BowlingCanvas.values[2] == 0);
		sleep(300);
	}

	public static int state() {
		return BowlingCanvas.gameState[0];
	}

	/** Holds a key long enough for one poll of the game loop. */
	public static void press(int keyCode) {
		game.keyPressed(keyCode);
		sleep(40);
		game.keyReleased(keyCode);
	}

	/** Presses the key, again and again, until the condition holds. */
	public static void pressUntil(int keyCode, BooleanSupplier condition) {
		for (int tries = 0; tries < 20; tries++) {
			press(keyCode);
			if (waitUntil(condition, 600)) {
				return;
			}
		}
		assertTrue("condition not reached by pressing " + keyCode, condition.getAsBoolean());
	}

	public static void pressUntilState(int keyCode, int state) {
		pressUntil(keyCode, () -> state() == state);
	}

	public static void waitForState(int state) {
		waitUntil(() -> state() == state);
	}

	public static void waitUntil(BooleanSupplier condition) {
		assertTrue("condition not reached", waitUntil(condition, 20000));
	}

	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(5);
		}
		return true;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

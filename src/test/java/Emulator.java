import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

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
		// With the system class loader, the game's classes are the ones the tests reach, so
		// BowlingCanvas's static fields read and written here are the game's own.
		Headless.main(new String[] {"--usesystemclassloader", "bowling"});
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof bowling);
		midlet = (bowling) MIDletBridge.getCurrentMIDlet();
		game = midlet.game;
		// State -1 is the splash.
		waitForState(-1);
	}

	/** Boots and goes from the splash to the main menu. */
	public static void bootToMenu() {
		boot();
		pressUntil(FIRE, () -> state() == 0 && BowlingCanvas.values[2] == 0);
		sleep(300);
	}

	/** From the main menu at entry 0, moves to the entry and starts that game on the default side. */
	public static void startGame(int entry) {
		moveTo(entry);
		// FIRE on a menu entry opens the side choice, state 15; FIRE there keeps the default side.
		pressUntilState(FIRE, 15);
		pressUntil(FIRE, () -> state() == 1 && BowlingCanvas.gameState[1] == 0);
	}

	/**
	 * Throws one ball from where the player stands (aim) with the spin, fixing the far end of the
	 * swinging aim line and the power as well-timed presses would.
	 */
	public static void throwBall(int aim, int spin, int line, int power) {
		waitUntil(() -> state() == 1 && BowlingCanvas.gameState[1] == 0);
		BowlingCanvas.gameState[2] = aim;
		pressUntil(FIRE, () -> BowlingCanvas.gameState[1] == 1);
		BowlingCanvas.gameState[6] = spin;
		BowlingCanvas.gameState[4] = 0;
		BowlingCanvas.gameState[3] = line;
		pressUntil(FIRE, () -> BowlingCanvas.gameState[1] == 2);
		pressUntil(FIRE, () -> BowlingCanvas.gameState[1] == 3);
		BowlingCanvas.gameState[4] = 10;
		pressUntil(FIRE, () -> BowlingCanvas.gameState[1] == 4);
		BowlingCanvas.gameState[5] = power;
		// Phases 4 and 5 cover the power and the ball's run; any other phase means the throw is
		// over.
		waitUntil(() -> BowlingCanvas.gameState[1] != 4 && BowlingCanvas.gameState[1] != 5);
	}

	/** With this seed the ball takes all ten pins. */
	public static void strike() {
		// A fixed seed for the game's Random makes the same throw fall the same way on every run.
		BowlingCanvas.random = new Random(2);
		throwBall(-12, -1, -29, 98);
	}

	/** With this seed the ball takes eight pins of a full rack. */
	public static void eightPins() {
		BowlingCanvas.random = new Random(1);
		throwBall(-12, 0, -29, 40);
	}

	/** Goes to the ninth frame and throws strikes until the final sheet shows X | X X X, 60. */
	public static void strikesFromTheNinthFrame() {
		// values[9] counts frames from 0, so 8 is the ninth. Four strikes give 30 for the ninth
		// frame and 30 for the tenth: 60.
		BowlingCanvas.values[9] = 8;
		while (state() != 11) {
			strike();
			nextBall();
		}
		waitUntil(() -> BowlingCanvas.values[10] == 60);
		sleep(600);
	}

	public static void gutterBall() {
		throwBall(-20, 0, 20, 98);
	}

	/** Closes a popup, if one comes, and waits until the next ball can be aimed or the game ends. */
	public static void nextBall() {
		// Values[13] must also have run down to 0 or below.
		waitUntil(() -> state() == 13 || state() == 11
				|| (state() == 1 && BowlingCanvas.gameState[1] == 0 && BowlingCanvas.values[13] <= 0));
		if (state() == 13) {
			closePopup();
			// Another popup may follow the one just closed, so this waits again.
			nextBall();
		}
	}

	/** Waits for the popup and closes it with a key. */
	public static void closePopup() {
		waitForState(13);
		sleep(300);
		pressUntilState(FIRE, 1);
	}

	/** Opens continue/exit during play, moves to exit and selects it. */
	public static void quitToMenu() {
		// A lost key press leaves the game in play. The loop tries again, at most five times,
		// until the main menu shows.
		for (int tries = 0; tries < 5 && state() != 0; tries++) {
			pressUntilState(RIGHT_SOFT, 12);
			sleep(600);
			// Held for 140 ms so the cursor moves from continue to exit.
			press(DOWN, 140);
			sleep(100);
			pressUntil(FIRE, () -> state() != 12);
			waitUntil(() -> state() == 0 || (state() == 1 && BowlingCanvas.values[2] == 0), 3000);
		}
		waitUntil(() -> state() == 0 && BowlingCanvas.values[2] == 0, 3000);
		sleep(300);
	}

	/** From the main menu at entry 0, opens the options menu. */
	public static void openOptions() {
		// UP from entry 0 wraps to 4, and again reaches 3, the options.
		pressUntil(UP, () -> BowlingCanvas.values[15] == 4);
		pressUntil(UP, () -> BowlingCanvas.values[15] == 3);
		pressUntilState(FIRE, 14);
		sleep(600);
	}

	/** In the options menu, moves to the entry and selects it; returns the screen it shows. */
	public static Displayable showOption(int entry) {
		moveTo(entry);
		pressUntilState(FIRE, 3);
		// The options screens replace the canvas on the display, so this waits until the canvas is
		// no longer current.
		waitUntil(() -> Display.getDisplay(midlet).getCurrent() != game);
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Moves down the menu one entry at a time to the entry. */
	public static void moveTo(int entry) {
		while (BowlingCanvas.values[15] != entry) {
			int from = BowlingCanvas.values[15];
			pressUntil(DOWN, () -> BowlingCanvas.values[15] != from);
		}
	}

	/** Gives the command with the text of that key to the MIDlet, as its soft key would. */
	public static void command(String key, Displayable shown) {
		midlet.commandAction(new Command(midlet.strings.lookup(key), Command.OK, 1), shown);
	}

	/** The back command: returns to the options menu. */
	public static void back(Displayable shown) {
		command("softkey.back", shown);
		waitForState(14);
		waitUntil(() -> Display.getDisplay(midlet).getCurrent() == game);
		sleep(600);
	}

	/** Reads a record of the game's record store as an int. */
	public static int readRecord(int id) throws Exception {
		// Opened without create, so a missing store throws RecordStoreException.
		RecordStoreHelper store = new RecordStoreHelper("bowling_storage", false);
		try {
			return store.readInt(id);
		} finally {
			// Closed even when the read throws.
			store.close();
		}
	}

	public static int state() {
		return BowlingCanvas.gameState[0];
	}

	/** Holds a key long enough for one poll of the game loop. */
	public static void press(int keyCode) {
		press(keyCode, 40);
	}

	public static void press(int keyCode, long holdMillis) {
		game.keyPressed(keyCode);
		sleep(holdMillis);
		game.keyReleased(keyCode);
	}

	/** Presses the key, again and again, until the condition holds. */
	public static void pressUntil(int keyCode, BooleanSupplier condition) {
		// At most 20 presses, each held 40 ms and followed by up to 600 ms of waiting: about 13 s
		// before the test fails.
		for (int tries = 0; tries < 20; tries++) {
			press(keyCode);
			if (waitUntil(condition, 600)) {
				return;
			}
		}
		// Checked once more, so a condition that came true after the last wait still passes.
		assertTrue("condition not reached by pressing " + keyCode, condition.getAsBoolean());
	}

	public static void pressUntilState(int keyCode, int state) {
		pressUntil(keyCode, () -> state() == state);
	}

	public static void waitForState(int state) {
		waitUntil(() -> state() == state);
	}

	public static void waitUntil(BooleanSupplier condition) {
		// Fails after 60 s.
		assertTrue("condition not reached", waitUntil(condition, 60000));
	}

	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so a condition that already holds returns
		// true even with 0 ms.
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
			// Rethrown unchecked so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}

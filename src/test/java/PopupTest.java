/*
 * Swaps in a text font that records each string instead of drawing it, throws a gutter ball, and
 * checks that the popup drew one of the eight taunts first.
 */
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class PopupTest {

	@Test
	public void aGutterBallShowsATauntFromTheTextsAndAKeyClosesIt() {
		Emulator.bootToMenu();
		Emulator.startGame(1);
		// The game's drawing thread adds to this list while the test thread reads it, so a
		// copy-on-write list is used.
		List<String> shown = new CopyOnWriteArrayList<>();
		BowlingCanvas.textFont = new BitmapFont() {
			public void drawString(Graphics g, String str, int x, int y, int anchor) {
				shown.add(str);
			}
		};
		Emulator.gutterBall();
		Emulator.waitForState(13);
		Emulator.waitUntil(() -> shown.size() >= 4);
		boolean taunt = false;
		for (int n = 0; n < 8; n++) {
			// A taunt's lines are split at each |, and they must be the first strings drawn, in
			// order.
			List<String> lines = Arrays.asList(Emulator.midlet.strings.lookup("insults." + n).split("\\|"));
			taunt |= shown.subList(0, lines.size()).equals(lines);
		}
		assertTrue(shown.toString(), taunt);
		Emulator.sleep(300);
		Emulator.pressUntilState(Emulator.FIRE, 1);
	}
}

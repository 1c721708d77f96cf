import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's own bitmap font, as BowlingCanvas loads it. */
public class BitmapFontTest {

	static BitmapFont font;

	@BeforeClass
	public static void load() {
		Emulator.boot();
		Emulator.game.loadFont();
		font = BowlingCanvas.textFont;
	}

	@Test
	public void stringWidthMeasuresTheGlyphsDrawnAndHalfTheFontHeightForAMissingOne() {
		// A is 7 wide and I 3, one pixel apart
		assertEquals(11, font.stringWidth("AI"));
		// the font is 14 high: the umlauts reach 7 above the baseline, the comma 7 below it
		assertEquals(7, font.stringWidth("#"));
	}

	@Test
	public void textAnchoredAtTheBottomEndsAboveTheAnchorWhateverItsHorizontalAnchor() {
		Image image = Image.createImage(120, 60);
		Graphics g = image.getGraphics();
		font.drawString(g, "A", 10, 40, Graphics.LEFT | Graphics.BOTTOM);
		font.drawString(g, "A", 60, 40, Graphics.HCENTER | Graphics.BOTTOM);
		font.drawString(g, "A", 110, 40, Graphics.RIGHT | Graphics.BOTTOM);
		// Each column lies inside the 7-wide A: from 10 when left-anchored, from 57 when centred
		// on 60, from 103 when right-anchored at 110. Bottom at 40 puts the last inked row at 39.
		assertEquals(39, lowestInkedRow(image, 10));
		assertEquals(39, lowestInkedRow(image, 57));
		assertEquals(39, lowestInkedRow(image, 105));
	}

	/**
	 * Reads one pixel column; a mutable image starts all white, so any pixel not white in its RGB
	 * counts as ink, with alpha masked off. A column without ink gives -1.
	 */
	static int lowestInkedRow(Image image, int x) {
		int[] column = new int[image.getHeight()];
		image.getRGB(column, 0, 1, x, 0, 1, column.length);
		int lowest = -1;
		for (int y = 0; y < column.length; y++) {
			if ((column[y] & 0xffffff) != 0xffffff) {
				lowest = y;
			}
		}
		return lowest;
	}
}

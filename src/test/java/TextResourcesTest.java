/*
 * Loads a sample text file once for the class and checks section lines, key lookup, the marker
 * strings given for misses, placeholder handling and line wrapping.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextResourcesTest {

	static TextResources texts = new TextResources();

	@BeforeClass
	public static void load() throws Exception {
		texts.load(null, "/text/sample.txt");
	}

	@Test
	public void sectionsHoldTheirLinesWithoutLineEnds() {
		assertEquals("one", texts.getLine("a", 0));
		assertEquals("one", texts.lookup("a"));
		assertEquals("y", texts.getLine("last", 1));
		// A section named version and an empty section both give null.
		assertNull(texts.getSection("version"));
		assertNull(texts.getSection("empty"));
	}

	@Test
	public void lookupTakesTheFirstMatchingKeyTrimmed() {
		assertEquals("value", texts.lookup("a.key"));
		assertEquals("1", texts.lookup("last.x"));
	}

	@Test
	public void missingSectionsKeysAndIndexesAreReported() {
		// Misses return a marker string instead of throwing: null for an unknown section or key,
		// out for an index past the end, error for a negative one.
		assertEquals("null: a.missing", texts.lookup("a.missing"));
		assertEquals("null: empty.x", texts.lookup("empty.x"));
		assertEquals("null: zz[0]", texts.getLine("zz", 0));
		assertEquals("out: a[9]", texts.getLine("a", 9));
		assertEquals("error: a[-1]", texts.getLine("a", -1));
	}

	@Test
	public void placeholdersTakeTheLocaleDropUnknownOnesAndKeepAnUnclosedOne() {
		// In a.p the known placeholder takes the locale, unknown ones vanish and an unclosed ${
		// stays as text.
		assertEquals("sample--${open", texts.lookup("a.p"));
	}

	@Test
	public void wrapTextSplitsAtBackslashNAndAtTheWidth() {
		// wrapText measures with a Font, which needs the emulator booted.
		Emulator.boot();
		Font font = Font.getDefaultFont();
		assertArrayEquals(new String[] {"aa bb", "cc dd"}, texts.wrapText("aa bb\\ncc dd", font, 500));
		// The two-character sequences backslash n and backslash r each break a line, and a word
		// wider than the width stays whole on its own line.
		assertArrayEquals(new String[] {"aa", "bb", "cc"}, texts.wrapText("aa\\nbb\\rcc", font, 500));
		assertArrayEquals(new String[] {"aaa bbb", "ccc"}, texts.wrapText("aaa bbb ccc", font, font.stringWidth("aaa bbb")));
		assertArrayEquals(new String[] {"aaaaaaaaaa", "b"}, texts.wrapText("aaaaaaaaaa b", font, font.stringWidth("aaa")));
	}
}

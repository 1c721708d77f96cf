/*
 * Opens the options menu and shows each of its four entries in turn, using back after each: the
 * scores form with both best scores at 0, the settings list with three flags, the instruction
 * pages paged with the more command, and the about form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OptionsTest {

	/**
	 * Joins the text of every item, so each item must be a StringItem or the cast fails.
	 */
	static String text(Form form) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < form.size(); i++) {
			text.append(((StringItem) form.get(i)).getText());
		}
		return text.toString();
	}

	@Test
	public void eachEntryShowsItsFormAndBackReturnsToTheOptionsMenu() {
		Emulator.bootToMenu();
		Emulator.openOptions();

		Form scores = (Form) Emulator.showOption(0);
		assertEquals("Bestenliste", scores.getTitle());
		assertEquals("Ein Spieler\n0\nGesamt gegen den Computer\n0\n", text(scores));
		Emulator.back(scores);

		List settings = (List) Emulator.showOption(1);
		assertEquals("Einstellungen", settings.getTitle());
		assertEquals(3, settings.size());
		assertEquals("Vibration", settings.getString(1));
		assertTrue(settings.isSelected(0) && !settings.isSelected(1) && settings.isSelected(2));
		Emulator.back(settings);

		Form page = (Form) Emulator.showOption(2);
		assertEquals("Anleitung", page.getTitle());
		assertTrue(text(page).startsWith("Links und rechts"));
		// Each more command puts a new form on the display, so the loop waits until the shown
		// screen changes before reading it.
		for (String next : new String[] {"Die Ziellinie", "Zehn Runden"}) {
			Emulator.command("frmInstructions.more", page);
			Displayable shown = page;
			Emulator.waitUntil(() -> Display.getDisplay(Emulator.midlet).getCurrent() != shown);
			page = (Form) Display.getDisplay(Emulator.midlet).getCurrent();
			assertTrue(text(page).startsWith(next));
		}
		// Once the third page shows, the page counter reads 0 again.
		assertEquals(0, Emulator.midlet.instructionPage);
		Emulator.back(page);

		Form about = (Form) Emulator.showOption(3);
		assertEquals("Über", about.getTitle());
		assertTrue(text(about).contains("Nokia"));
		Emulator.back(about);
	}
}

/*
 * MIDlet entry point for a bowling game. startApp shows the BowlingCanvas once and starts a thread
 * that runs startGame for the life of the game, then destroys the MIDlet when startGame returns or
 * throws. showScreen builds the menu forms and the settings list from TextResources sections.
 * commandAction recognises commands by label. A Back command restores the canvas through the
 * canvas's static timer and state arrays, after saving the settings flags to the record store when
 * leaving the settings list. The instruction pages chain through instructionPage.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class. Shows the game canvas and the menu forms.
 */
public class bowling extends MIDlet implements CommandListener, Runnable {
	
	/**
	 * The canvas exists from construction, and its soundOptions and storage are read and written
	 * directly by the menu code.
	 */
	public BowlingCanvas game=new BowlingCanvas();
	public String language;
	
	/**
	 * Set by BowlingCanvas.startGame; every showScreen case and commandAction dereference it, so
	 * it must be set before any menu form or command appears.
	 */
	public TextResources strings;
	
	public boolean started = false;
	public int instructionPage = 0;
	public static String tryAgainMessage="Try again. ";
	
	/**
	 * Called to start the application. Shows the game canvas and starts
	 * the game thread once.
	 */
	public void startApp() {
		// startApp can run again after a pause, so this guard stops a second game thread and the
		// display from being reset.
		if(!started) {
			started = true;
			Display.getDisplay(this).setCurrent(game);
			// The game loop runs on its own thread so that the startApp callback returns at once.
			new Thread(this).start();
		}
	}
	
	
	/** Called to run the application */
	public void run() {
		try {
			// This call blocks until the game ends.
			game.startGame(this);
		} catch (Exception ex) {
			System.out.println("Exception thrown:");
			ex.printStackTrace();
		}
		// Reached after both a normal return and an exception, so any end of startGame ends the
		// MIDlet.
		exit();
	}

	/** Called to pause the application. */
	public void pauseApp() {
		
	}

	/** Called to destroy the application. */
	public void destroyApp(boolean cond) {
		exit();
	}
	
	/** Called to exit the application. */
	public void exit() {
		super.notifyDestroyed();
	}
	
	/**
	 * Shows a form: 0 highscores, 1 settings, 2, 4 and 5 the instruction
	 * pages, 3 about.
	 */
	public void showScreen(int screenNumber) {
		
		Form form=null;
		String c[]=null;
		List selectFlags=null;
		switch(screenNumber) {
		case 0:
			// The first entry of the section is the form title, and entries 2 and 1 label
			// values[22] and values[23] of BowlingCanvas.
			c=strings.getSection("frmHighscores");
			form=new Form(c[0]);
			form.append(c[2]+'\n');
			form.append(""+BowlingCanvas.values[22]+'\n');
			form.append(c[1]+'\n');
			form.append(""+BowlingCanvas.values[23]+'\n');
			
			form.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			form.setCommandListener(this);
			Display.getDisplay(this).setCurrent(form);
			break;
			
		case 1:
			c=strings.getSection("frmSettings");
			// Each entry after the title becomes one independently checkable option.
			selectFlags=new List(c[0], List.MULTIPLE);
			for(int loop=1; loop<c.length; ++loop) {
				selectFlags.append(c[loop], null);
			}
			// MIDP requires this array to have one flag per list element, so soundOptions must be
			// exactly c.length-1 long.
			selectFlags.setSelectedFlags(game.soundOptions);
			selectFlags.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			selectFlags.setCommandListener(this);
			Display.getDisplay(this).setCurrent(selectFlags);
			
			break;
			
		case 2:
			String content=strings.lookup("frmInstructions.content1");
			// Text is wrapped 5 pixels narrower than the canvas, using the default font.
			c=strings.wrapText(content, Font.getDefaultFont(),
					game.getWidth()-5);			
			form=new Form(strings.lookup("frmInstructions.title"));
			for(int loop=0; loop<c.length; ++loop) {
				form.append(c[loop]+"\n");
			}
			form.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			form.addCommand(new Command(strings.lookup("frmInstructions.more"),
					Command.OK, 1));
			// The value 0 makes the next More command open page 4. Case 4 sets 1, which leads to
			// page 5. Case 5 resets it to 0 and adds no More command.
			instructionPage = 0;
			form.setCommandListener(this);
			Display.getDisplay(this).setCurrent(form);
			break;
			
		case 3:
			c=strings.getWrappedLines("frmAbout", 1,
					Font.getDefaultFont(), game.getWidth()-5);
			form=new Form(strings.lookup("frmAbout.title"));
			for(int loop=0; loop<c.length; ++loop) {
				form.append(c[loop]+"\n");
			}
			form.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			form.setCommandListener(this);
			Display.getDisplay(this).setCurrent(form);
			break;
			
		case 4:
			c=strings.wrapText(strings.lookup("frmInstructions.content2"),
					Font.getDefaultFont(), game.getWidth()-5);
			form=new Form(strings.lookup("frmInstructions.title"));
			for(int loop=0; loop<c.length; ++loop) {
				form.append(c[loop]+"\n");
			}
			form.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			form.addCommand(new Command(strings.lookup("frmInstructions.more"),
					Command.OK, 1));
			instructionPage = 1;
			form.setCommandListener(this);
			Display.getDisplay(this).setCurrent(form);
			break;
		case 5:
			c=strings.wrapText(strings.lookup("frmInstructions.content3"),
					Font.getDefaultFont(), game.getWidth()-5);
			form=new Form(strings.lookup("frmInstructions.title"));
			for(int loop=0; loop<c.length; ++loop) {
				form.append(c[loop]+"\n");
			}
			form.addCommand(new Command(strings.lookup("softkey.back"),
					Command.BACK, 2));
			instructionPage = 0;
			form.setCommandListener(this);
			Display.getDisplay(this).setCurrent(form);
			break;
		default:
			break;
		}
	}
	
	public void commandAction(Command c, Displayable d) {
		// Matching by label means any command carrying the localised back text takes the Back
		// path.
		String label = c.getLabel();
		if(label.equals(strings.lookup("softkey.back"))) {
			// Only the settings screen is a List, so only leaving it saves anything.
			if(d instanceof List) {
				((List) d).getSelectedFlags(game.soundOptions);
				try {
					// Option i goes to record i+1, so three options fill records 1 to 3. If a
					// write fails, the flags stay only in memory.
					game.storage.reopen();
					for(int loop=0; loop<game.soundOptions.length; ++loop)
						game.storage.writeBoolean(1+loop, game.soundOptions[loop]);
					game.storage.close();
				} catch(Exception exc) {
					try {game.storage.close();}
					catch(Exception e) {}
				}
			}
			// Every Back path, from any screen, sets timers[1] to 500 more than timers[0] and
			// gameState[0] to 14 before the canvas is shown again.
			BowlingCanvas.timers[1]=BowlingCanvas.timers[0]+500;
			BowlingCanvas.gameState[0]=14;
			Display.getDisplay(this).setCurrent(game);
		} else if(label.equals(strings.lookup("frmInstructions.more"))) {
			if(instructionPage == 0)
				showScreen(4);
			else if(instructionPage == 1)
				showScreen(5);
		}
	}
}

// Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas in full-screen
// mode, so the whole screen is the game's and the soft keys reach keyPressed as raw codes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}

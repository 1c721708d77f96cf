import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Simple low level canvas class that shows a colored soft key bar with
 * text on it.
 */
public abstract class SoftkeyCanvas extends FullCanvas {
    /** Softkey font */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                            Font.STYLE_PLAIN,
                                            Font.SIZE_SMALL);

    /** Height of soft keys */
    public static int barHeight = 15;

    /** Color of soft key separator line */
    public static int lineColor = SoftkeyCanvas.rgb(0, 0, 0);

    /** Background color of soft key bar */
    public static int barColor = SoftkeyCanvas.rgb(255, 255, 255);

    /** Text color on soft key bar */
    public static int textColor = SoftkeyCanvas.rgb(0, 0, 0);

    /** Background color behind the soft key labels */
    public static int highlightColor = SoftkeyCanvas.barColor;

    /** Milliseconds before the bar slides out after a soft key is set */
    public static int flashDuration = 1500;

    /** Whether setting a soft key starts the flash */
    public static boolean flashEnabled = true;

    /** Number of steps of the slide out */
    public static int flashSteps = barHeight;

    /** Left/Right soft key commands */
    public Command leftCommand = null;
    public Command rightCommand = null;


    /** keyboard state. */
    private int keyState;
    private CommandListener commandListener = null;
    private boolean sendEvents = true;   

    public boolean dirty = false;

    /** Offscreen buffer. ALL drawing should be done on this buffer. Be sure to
        update the window by canvas.repaint() after drawing to buffer */
    public static Image buffer = null;

    /** Number of presses held per key slot */
    private int[] keyCounts = new int[20];


    /** Fields for flashing the bar */
    private long flashEnd = 0;
    /**
     * Starts at 1, not 0, because paintBar divides by it.
     */
    private int flashTotal = 1;
    private int flashIndex = 0;


    /** Text padding on soft key bar */
    private int leftPadding = 5;
    private int rightPadding = 5;

    /**
     * Constructor.
     */
    public SoftkeyCanvas() {
        // The buffer is static and shared by every instance; only the first constructed canvas
        // sizes it.
        if (SoftkeyCanvas.buffer == null) {
            SoftkeyCanvas.buffer =
                Image.createImage(super.getWidth(),
                                  super.getHeight());
        }
    }

    /**
     * Sets a soft key command label
     *
     * @param key    Which softkey to set (1 for left, 0 for right).
     * @param text   Label of the soft key, use null to have no soft
     *               key assigned
     */
    public final void setSoftKey(int key, String text) {
        setSoftKey(key, text, true);
    }

    /**
     * Sets a soft key command label
     *
     * @param key     Which softkey to set (1 for left, 0 for right).
     * @param text    Label of the soft key, use null to have no soft
     *                key assigned
     * @param animate Whether to run the animation during the command
     *                is set or not.
     */
    public final void setSoftKey(int key, String text, boolean animate) {
        // Key 1 is the left soft key and 0 the right; any other value changes nothing but still
        // repaints.
        if (key == 1) {
            if (text == null) {
                this.leftCommand = null;
            }
            else if (this.leftCommand == null) {
                this.leftCommand =
                    new Command(text, Command.SCREEN, 1);
                if (SoftkeyCanvas.flashEnabled && animate) {
                    this.flash(SoftkeyCanvas.flashDuration,
                               SoftkeyCanvas.flashSteps);
                }
            }
            else if (!leftCommand.getLabel().equals(text)) {
                this.leftCommand =
                    new Command(text, Command.SCREEN, 1);
                if (SoftkeyCanvas.flashEnabled && animate) {
                    this.flash(SoftkeyCanvas.flashDuration,
                               SoftkeyCanvas.flashSteps);
                }
            }
        }
        else if (key == 0) {
            if (text == null) {
                this.rightCommand = null;
            }
            else if (this.rightCommand == null) {
                this.rightCommand =
                    new Command(text, Command.SCREEN, 2);
                if (SoftkeyCanvas.flashEnabled && animate) {
                    this.flash(SoftkeyCanvas.flashDuration,
                               SoftkeyCanvas.flashSteps);
                }
            }
            else if (!rightCommand.getLabel().equals(text)) {
                this.rightCommand =
                    new Command(text, Command.SCREEN, 2);
                if (SoftkeyCanvas.flashEnabled && animate) {
                    this.flash(SoftkeyCanvas.flashDuration,
                               SoftkeyCanvas.flashSteps);
                }
            }
        }


        this.repaint();
    }

    /**
     * Returns the current key state and releases the soft key events,
     * which are only reported once.
     *
     * @return keyState The key state before the soft keys were cleared.
     */
    public final int consumeEvents() {
        int temp = this.keyState;

        /* First clear unconsumed left event */
        if ((this.keyState & (1 << 21)) != 0) {
            this.keyState &= ~(1 << 21);
            // The release event is sent here because the soft key press was taken as a one-shot
            // action.
            this.onKeyEvent(1, 21);
        }

        /* Then clear unconsumed right event */
        if ((this.keyState & (1 << 22)) != 0) {
            this.keyState &= ~(1 << 22);
            this.onKeyEvent(1, 22);
        }

        return temp;
    }

    /**
     * Clear all pending key events and the key state.
     */
    public final void clearKeys() {
        this.keyState = 0;
        for (int loop = 0; loop < this.keyCounts.length; ++loop) {
            this.keyCounts[loop] = 0;
        }
    }

    /**
     * Begins a draw operation
     *
     * @return A graphics context that is used to draw
     */
    public final Graphics beginDraw() {
        // Recreated here in case the static buffer was set to null since construction.
        if (SoftkeyCanvas.buffer == null) {
            SoftkeyCanvas.buffer =
                Image.createImage(super.getWidth(),
                                  super.getHeight());
        }

        Graphics g = SoftkeyCanvas.buffer.getGraphics();
        g.setFont(SoftkeyCanvas.font);
        return g;
    }

    public void paint(Graphics g) {
        g.drawImage(SoftkeyCanvas.buffer, 0, 0, Graphics.LEFT | Graphics.TOP);

        /* Return if we aren't using soft keys */
        if ((this.leftCommand == null
                 || this.leftCommand.getLabel() == null
            || this.leftCommand.getLabel().length() == 0)
            && (this.rightCommand == null
                || this.rightCommand.getLabel() == null
                || this.rightCommand.getLabel().length() == 0)) {
            return;
        }

        paintBar(g);
    }


    /**
     * Paints the soft key bar, sliding it out step by step once the
     * flash time has passed.
     */
    public void paintBar(Graphics g) {
        // Each repaint after flashEnd moves the bar down one step; once flashIndex passes
        // flashTotal it is no longer drawn. Nothing here schedules those repaints.
        if (this.flashEnd != 0
            && System.currentTimeMillis() > this.flashEnd) {
            this.flashIndex += 1;
            if (this.flashIndex > this.flashTotal) {
                return;
            }
        }

        // Offset grows from 0 to barHeight. With barHeight 15 and flashTotal 15, step 5 puts the
        // top 5 pixels below its resting place.
        int top = super.getHeight()-SoftkeyCanvas.barHeight
            + (this.flashIndex * SoftkeyCanvas.barHeight) / this.flashTotal;

        // Draw background color
        g.setColor(SoftkeyCanvas.barColor);
        // One pixel taller than the bar, so the bottom row is covered whatever the rounding.
        g.fillRect(0, top, super.getWidth(), SoftkeyCanvas.barHeight+1);

        // Draw selection (highlight)
        g.setColor(SoftkeyCanvas.highlightColor);
        if (this.leftCommand != null) {
            g.fillRect(0, top,
                       SoftkeyCanvas.font.stringWidth(this.leftCommand.getLabel())
                       + this.leftPadding * 2,
                       SoftkeyCanvas.barHeight+1);
        }
        if (this.rightCommand != null) {
            int width =
                SoftkeyCanvas.font.stringWidth(this.rightCommand.getLabel());
            // The right highlight is aligned to the right edge, mirroring the left one with the
            // same padding on both sides of the text.
            g.fillRect(super.getWidth() - width - this.rightPadding*2,
                       top,
                       width + this.rightPadding*2,
                       SoftkeyCanvas.barHeight+1);
        }

        // Draw line separator
        g.setColor(SoftkeyCanvas.lineColor);
        g.drawLine(0, top, super.getWidth(), top);

        paintLabels(g, top);
    }


    public void paintLabels(Graphics g, int top) {
        g.setFont(SoftkeyCanvas.font);
        g.setColor(SoftkeyCanvas.textColor);
        if (this.leftCommand != null) {
            g.drawString(this.leftCommand.getLabel(),
                         this.leftPadding,
                         top+4,
                         Graphics.LEFT | Graphics.TOP);
        }
        if (this.rightCommand != null) {
            g.drawString(this.rightCommand.getLabel(),
                         super.getWidth() - this.rightPadding,
                         top+4,
                         Graphics.RIGHT | Graphics.TOP);
        }
    }

    
    /**
     * Shows the soft key bar for time msecs, after which it slides out
     * in the given number of steps.
     */
    public void flash(long time, int steps) {
        this.flashEnd = System.currentTimeMillis() + time;
        // A zero or negative step count keeps the previous total, so the divisor in paintBar stays
        // positive.
        if (steps > 0) {
            this.flashTotal = steps;
        }
        this.flashIndex = 0;
        this.repaint();

    }

    /**
     * Called when a key is pressed. In the process, this sets up the
     * event flag for the particular key that was pressed.
     *
     * @param keyCode The code of the key being pressed.
     */
    public final void keyPressed(int keyCode) {
        // Reset on every press; any game-action match below clears it, so a key that is also a
        // direction or fire does not send a number key event as well.
        this.sendEvents = true;

        /* First increment pressed key count for the game action
           AND the key code */
        this.keyCounts[this.mapKeyIndex(keyCode, true)] += 1;
        this.keyCounts[this.mapKeyIndex(keyCode, false)] += 1;

        /* Map the soft key codes to the soft key events */
        if (keyCode == -6) {
            keyCode = 22;
        }
        else if (keyCode == -7) {
            keyCode = 21;
        }

        /* Dispatch the key as game action as well as key code */
        this.dispatchKey(keyCode, true, true);
        this.dispatchKey(keyCode, true, false);
    }

    /**
     * Called when a key is released. In the process, this sets up the
     * event flag for the particular key that was released.
     *
     * @param keyCode The code of the key being released.
     */
    public final void keyReleased(int keyCode) {
        this.sendEvents = true;

        /* Process the key released, note that they must reach
           zero before events are reported as released */
        int index = this.mapKeyIndex(keyCode, true);
        int otherIndex = this.mapKeyIndex(keyCode, false);

        /* Decrement the counts since we released them */
        this.keyCounts[index] -= 1;
        this.keyCounts[otherIndex] -= 1;

        /* Ensure interleaved key events are processed, if no more to
           process, then release them */
        if (this.keyCounts[index] <= 0) {
            this.dispatchKey(keyCode, false, true);
            // Clamped so an unmatched release cannot leave a negative count behind.
            this.keyCounts[index] = 0;
        }
        if (this.keyCounts[otherIndex] <= 0) {
            this.dispatchKey(keyCode, false, false);
            this.keyCounts[otherIndex] = 0;
        }

        /* Handle Left/Right soft keys */
        if (keyCode == -6) {
            this.dispatchKey(21, false, false);
        }
        else if (keyCode == -7) {
            this.dispatchKey(22, false, false);
        }
    }

    /**
     * Dispatch a key event.
     */
    private void dispatchKey(int keyCode, boolean isPressed,
                             boolean isGameAction) {
        int mask = 0;

        if (isGameAction) {
            try {
                // getGameAction may throw for codes the device does not know; such keys are then
                // treated as having no game action.
                switch (this.getGameAction(keyCode)) {
                    case Canvas.UP:
                        mask = 1 << 17;
                        if (isPressed) {
                            this.keyState |= mask;
                            this.onKeyEvent(0, 17);
                        }
                        else {
                            this.keyState &= ~mask;
                            this.onKeyEvent(1, 17);
                        }
                        // Stops the key code pass that follows from reporting the same key as a
                        // number key.
                        this.sendEvents = false;
                        break;
                    case Canvas.DOWN:
                        mask = 1 << 19;
                        if (isPressed) {
                            this.keyState |= mask;
                            this.onKeyEvent(0, 19);
                        }
                        else {
                            this.keyState &= ~mask;
                            this.onKeyEvent(1, 19);
                        }
                        this.sendEvents = false;
                        break;
                    case Canvas.LEFT:
                        mask = 1 << 16;
                        if (isPressed) {
                            this.keyState |= mask;
                            this.onKeyEvent(0, 16);
                        }
                        else {
                            this.keyState &= ~mask;
                            this.onKeyEvent(1, 16);
                        }
                        this.sendEvents = false;
                        break;
                    case Canvas.RIGHT:
                        mask = 1 << 18;
                        if (isPressed) {
                            this.keyState |= mask;
                            this.onKeyEvent(0, 18);
                        }
                        else {
                            this.keyState &= ~mask;
                            this.onKeyEvent(1, 18);
                        }
                        this.sendEvents = false;
                        break;
                    case Canvas.FIRE:
                        mask = 1 << 20;
                        if (isPressed) {
                            this.keyState |= mask;
                            this.onKeyEvent(0, 20);
                        }
                        else {
                            this.keyState &= ~mask;
                            this.onKeyEvent(1, 20);
                        }
                        this.sendEvents = false;
                        break;
                }
            }
            catch (Exception e) {
            }
        }
        else {
            switch (keyCode) {
                /* Soft key events, which also fire the left or right command */
                case 21:
                    mask = 1 << 21;
                    if (isPressed) {
                        this.keyState |= mask;
                        this.onKeyEvent(0, 21);

                        // The left soft key fires leftCommand even when it is null, so the
                        // listener must accept a null command.
                        if (this.commandListener != null) {
                            this.commandListener.commandAction(this.leftCommand,
                                                               this);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        this.onKeyEvent(1, 21);
                    }

                    break;
                case 22:
                    mask = 1 << 22;
                    if (isPressed) {
                        this.keyState |= mask;
                        this.onKeyEvent(0, 22);

                        if (this.commandListener != null) {
                            this.commandListener.commandAction(this.rightCommand,
                                                               this);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        this.onKeyEvent(1, 22);
                    }

                    break;
                case Canvas.KEY_NUM0:
                    mask = 1 << 0;
                    if (isPressed) {
                        this.keyState |= mask;
                        // Number key events are sent only when no game action took the key; the
                        // key state bit is set either way.
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 0);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 0);
                        }
                    }

                    break;
                case Canvas.KEY_NUM1:
                    mask = 1 << 1;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 1);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 1);
                        }
                    }

                    break;
                case Canvas.KEY_NUM2:
                    mask = 1 << 2;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 2);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 2);
                        }
                    }

                    break;
                case Canvas.KEY_NUM3:
                    mask = 1 << 3;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 3);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 3);
                        }
                    }

                    break;
                case Canvas.KEY_NUM4:
                    mask = 1 << 4;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 4);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 4);
                        }
                    }

                    break;
                case Canvas.KEY_NUM5:
                    mask = 1 << 5;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 5);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 5);
                        }
                    }

                    break;
                case Canvas.KEY_NUM6:
                    mask = 1 << 6;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 6);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 6);
                        }
                    }

                    break;
                case Canvas.KEY_NUM7:
                    mask = 1 << 7;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 7);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 7);
                        }
                    }

                    break;
                case Canvas.KEY_NUM8:
                    mask = 1 << 8;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 8);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 8);
                        }
                    }

                    break;
                case Canvas.KEY_NUM9:
                    mask = 1 << 9;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 9);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 9);
                        }
                    }

                    break;
                case Canvas.KEY_STAR:
                    mask = 1 << 10;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 10);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 10);
                        }
                    }

                    break;
                case Canvas.KEY_POUND:
                    mask = 1 << 11;
                    if (isPressed) {
                        this.keyState |= mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(0, 11);
                        }
                    }
                    else {
                        this.keyState &= ~mask;
                        if (this.sendEvents) {
                            this.onKeyEvent(1, 11);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Handles a key event
     *
     * @param keyStatus Whether the key was pressed (0) or released (1)
     * @param keyCode   The number of the key event.
     */
    public void onKeyEvent(int keyStatus, int keyCode) {
        // Override to handle key events
    }

    /**
     * Soft key commands go to this listener rather than the platform one, because FullCanvas draws
     * its own bar.
     */
    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * Assigns a command to the left or right soft key according to
     * its type.
     *
     * @param c The command that is to be set
     */
    public void addCommand(Command c) {
        // Command types not listed here are ignored. A new command replaces the one on its side
        // without flashing the bar.
        if (c != null) {
            switch (c.getCommandType()) {
                case Command.SCREEN:
                case Command.OK:
                case Command.HELP:
                case Command.ITEM:
                    this.rightCommand = c;
                    break;
                case Command.BACK:
                case Command.CANCEL:
                case Command.EXIT:
                    this.leftCommand = c;
                    break;
            }
        }
    }

    /**
     * Removes a command from the soft keys.
     *
     * @param c Command to be removed.
     */
    public void removeCommand(Command c) {
        if (c != null) {
            // Matched with equals on the current objects, so a command rebuilt by setSoftKey is no
            // longer the one that was added.
            if (this.rightCommand != null
                && c.equals(this.rightCommand)) {
                this.rightCommand = null;
            }
            if (this.leftCommand != null && c.equals(this.leftCommand)) {
                this.leftCommand = null;
            }
        }
    }


    /**
     * Maps a key to a slot in the key count array, either by its game
     * action or by its key code.
     *
     * @param keyCode      The key code to query
     * @param gameAction   Whether to use the game action or the key code
     *                     to query the slot
     */
    private int mapKeyIndex(int keyCode, boolean gameAction) {
        // Slot 0 is shared by every key that has no mapping; slots reach 19, within the 20-entry
        // count array.
        int toReturn = 0;

        if (gameAction) {
            try {
                switch (this.getGameAction(keyCode)) {
                    case Canvas.UP:
                        toReturn = 1;
                        break;
                    case Canvas.DOWN:
                        toReturn = 2;
                        break;
                    case Canvas.LEFT:
                        toReturn = 3;
                        break;
                    case Canvas.RIGHT:
                        toReturn = 4;
                        break;
                    case Canvas.FIRE:
                        toReturn = 5;
                        break;
                }
            }
            catch (Exception e) {
                toReturn = 0;
            }
        }
        else {
            switch (keyCode) {
                case Canvas.KEY_POUND:
                    toReturn = 17;
                    break;
                case 21:
                    toReturn = 18;
                    break;
                case 22:
                    toReturn = 19;
                    break;
                case Canvas.KEY_STAR:
                    toReturn = 16;
                    break;
                case Canvas.KEY_NUM0:
                    toReturn = 6;
                    break;
                case Canvas.KEY_NUM1:
                    toReturn = 7;
                    break;
                case Canvas.KEY_NUM2:
                    toReturn = 8;
                    break;
                case Canvas.KEY_NUM3:
                    toReturn = 9;
                    break;
                case Canvas.KEY_NUM4:
                    toReturn = 10;
                    break;
                case Canvas.KEY_NUM5:
                    toReturn = 11;
                    break;
                case Canvas.KEY_NUM6:
                    toReturn = 12;
                    break;
                case Canvas.KEY_NUM7:
                    toReturn = 13;
                    break;
                case Canvas.KEY_NUM8:
                    toReturn = 14;
                    break;
                case Canvas.KEY_NUM9:
                    toReturn = 15;
                    break;
            }
        }

        return toReturn;
    }

    /**
     * Returns the RGB value for a color
     *
     * @param red    The red component
     * @param green  The green component
     * @param blue   The blue component
     */
    public static int rgb(int red, int green, int blue) {
        // Each part is masked to 8 bits, so rgb(256,0,0) gives 0 rather than carrying into the
        // next byte.
        return ((red & 0xff) << 16) + ((green & 0xff) << 8) + (blue & 0xff);
    }


}

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BowlingCanvas extends SoftkeyCanvas {

	public Image pointerImage;

	public Image buttonImage;

	public boolean mirrored = true;

	/**
	 * Set while painting and cleared when painting finished. Notification
	 * repaints are ignored while this flag is set.
	 */
	public boolean painting = false;

	public final int offsetX;

	public final int offsetY;

	public static Random random = new Random();

	public static Image[][] sprites = new Image[4][];

	public static Image laneUpperImage;

	public static Image laneLowerImage;

	public static Image splashImage;

	public static Image logoImage;

	public static Image menuImage;

	public static Image optionsImage;

	public static Image coverImage;

	public static Image dieterImage;

	public static Image continueImage;

	public static Image exitImage;

	public static Image player1Image;

	public static Image player2Image;

	public static Image wonImage;

	public static Image lostImage;

	public static Image tieImage;

	public static Image bubbleImage;

	public static BitmapFont textFont;

	public static int[][] glyphMetrics = null;

	public static String[] strings = new String[27];

	public static int[] gameState = new int[10];

	private long futureOutTime;

	public static int[] values = new int[25];

	public static int[] curveState = new int[6];

	public static int[] curvePoints = new int[6];

	public static int[] pinPositions = {37, 24, 40, 22, 34, 22, 43, 21, 37, 21, 31, 21, 46, 20, 40, 20, 34, 20, 28, 20};

	public static int[] scoreThresholds = {6165, 6999, 7538};

	public static int[] rotation = {0, 20, -10, -20, 30, -10, -30, 20, 0, -50, 20, 0, -50, 10, 0};

	public static long[] timers = new long[2];

	public static Font uiFont;

	private int fontBaseline;

	private int fontDescent;

	private Sound[] sounds;

	public static int currentSound = -1;

	public RecordStoreHelper storage;

	public boolean[] soundOptions;

	public bowling midlet;

	public int keyState2;

	public boolean aimHidden;

	public TextResources texts;

	public boolean paused;

	private long lastSoundTime;

	public BowlingCanvas() {
		offsetX = 8;
		offsetY = 5;
		soundOptions = new boolean[3];
		midlet = null;
		keyState2 = 0;
		aimHidden = false;
		texts = null;
		paused = false;
	}

	public void loadImages(int level) {
		System.out.println("loadImages = " + level);

		try {
			int t = 0;
			int i = 0;

			if (level == 0) {
				t = 15;
			} else if (level == 1) {
				t = 55;
			}

			// upper lane
			drawScaledProgress(0, i++, t);
			if (laneUpperImage == null) {
				laneUpperImage = Image.createImage("/images/lane_upper.png");
			}
			drawScaledProgress(0, i++, t);

			// lower lane
			if (laneLowerImage == null) {
				laneLowerImage = Image.createImage("/images/lane_lower.png");
			}
			drawScaledProgress(0, i++, t);

			// cover
			if (coverImage == null) {
				coverImage = Image.createImage("/images/cover.png");
			}
			drawScaledProgress(0, i++, t);

			// Each level frees the other level's images before loading its own, so both sets are
			// never held at once.
			if (level == 0) {
				drawScaledProgress(0, i++, t);

				// unload game images
				glyphMetrics = null;
				textFont = null;
				if (sprites != null) {
					for (int m = 0; m < sprites.length; m++) {
						sprites[m] = null;
					}
				}
				bubbleImage = null;
				dieterImage = null;
				continueImage = null;
				exitImage = null;
				wonImage = null;
				lostImage = null;
				tieImage = null;
				System.gc();
				drawScaledProgress(0, i++, t);

				// splash
				if (splashImage == null) {
					splashImage = Image.createImage("/images/splash.png");
				}
				drawScaledProgress(0, i++, t);

				// logo
				if (logoImage == null) {
					logoImage = Image.createImage("/images/logo.png");
				}
				drawScaledProgress(0, i++, t);

				// menu
				if (menuImage == null) {
					menuImage = Image.createImage("/images/menu.png");
				}
				drawScaledProgress(0, i++, t);

				// options title
				if (optionsImage == null) {
					optionsImage = Image.createImage("/images/options.png");
				}
				drawScaledProgress(0, i++, t);

				// pointer icon
				if (pointerImage == null) {
					pointerImage = Image.createImage("/images/26.png");
				}
				drawScaledProgress(0, i++, t);

				// button icon
				if (buttonImage == null) {
					buttonImage = Image.createImage("/images/25.png");
				}
				drawScaledProgress(0, i++, t);

				// p1 image
				if (player1Image == null) {
					player1Image = Image.createImage("/images/p1.png");
				}
				drawScaledProgress(0, i++, t);

				// p2 image
				if (player2Image == null) {
					player2Image = Image.createImage("/images/p2.png");
				}
				drawScaledProgress(0, i++, t);
			} else if (level == 1) {
				drawScaledProgress(0, i++, t);

				// unload main menu images
				splashImage = null;
				logoImage = null;
				menuImage = null;
				optionsImage = null;
				pointerImage = null;
				buttonImage = null;
				player1Image = null;
				player2Image = null;
				System.gc();
				drawScaledProgress(0, i++, t);

				// load game font
				loadFont();

				// load sprites
				if (sprites == null) {
					sprites = new Image[4][];
				}
				if (sprites[0] == null) {
					sprites[0] = new Image[37];
				}
				if (sprites[1] == null) {
					sprites[1] = new Image[8];
				}
				if (sprites[2] == null) {
					sprites[2] = new Image[11];
				}
				if (sprites[3] == null) {
					sprites[3] = new Image[2];
				}
				// Indices 0..36 fill sprites[0]. 37..39 fill sprites[1..3] as m_n images through 1
				// + m - 37.
				for (int m = 0; m < 40; m++) {
					drawScaledProgress(0, i++, t);
					if (m < sprites[0].length) {
						// some sprite numbers are not loaded
						if ((m != 17) && (m != 23) && (m != 24) && (m != 27) && (m != 28) && (m != 29) && (m != 34)) {
							if (sprites[0][m] == null) {
								sprites[0][m] = Image.createImage("/images/" + m + ".png");
							}
						}
					} else {
						for (int n = 0; n < sprites[1 + m - 37].length; n++) {
							// For sprites[2], only the frames the current mirror setting and mode
							// use are loaded. 0..3, 4..7 and 8..10 depend on mirrored and
							// values[15] == 2.
							if (m != 38 || ((n > 3 || mirrored || values[15] == 2) && (n < 4 || n > 7 || !mirrored || values[15] == 2) && (n < 8 || n > 10 || values[15] != 2))) {
								if (sprites[1 + m - 37][n] == null) {
									sprites[1 + m - 37][n] = Image.createImage("/images/" + m + "_" + n + ".png");
								}
							}
						}
					}
				}

				// speech bubble image
				if (bubbleImage == null) {
					bubbleImage = Image.createImage("/images/bubble.png");
				}
				drawScaledProgress(0, i++, t);

				// dieter image
				if (dieterImage == null) {
					dieterImage = Image.createImage("/images/dieter.png");
				}
				drawScaledProgress(0, i++, t);

				// continue image
				if (continueImage == null) {
					continueImage = Image.createImage("/images/continue.png");
				}
				drawScaledProgress(0, i++, t);

				// exit image
				if (exitImage == null) {
					exitImage = Image.createImage("/images/exit.png");
				}
				drawScaledProgress(0, i++, t);

				// highscore won image
				if (wonImage == null) {
					wonImage = Image.createImage("/images/won.png");
				}
				drawScaledProgress(0, i++, t);

				// highscore lost image
				if (lostImage == null) {
					lostImage = Image.createImage("/images/lost.png");
				}
				drawScaledProgress(0, i++, t);

				// highscore tie image
				if (tieImage == null) {
					tieImage = Image.createImage("/images/draw.png");
				}
				drawScaledProgress(0, i++, t);
			}
		} catch (Exception ee) {
		}
	}

	/**
	 * Builds the glyph table for the bitmap font. Each entry is {character, x offset in the font
	 * strip, y offset, width, height, baseline}. The letter offsets are the running sum of the
	 * widths. For example, B starts at 7 because A is 7 wide.
	 */
	public void loadFont() {

		glyphMetrics = new int[35][6];

		// standard chars
		for (int i = 0; i < 26; i++) {
			glyphMetrics[i][0] = 'A' + i;
			if (i == 0) {
				glyphMetrics[i][1] = 0;
			} else {
				glyphMetrics[i][1] = glyphMetrics[i - 1][1] + glyphMetrics[i - 1][3];
			}
			glyphMetrics[i][2] = 0;
			if (i == 8) {
				glyphMetrics[i][3] = 3;
			} else if ((i == 12) || (i == 22)) {
				glyphMetrics[i][3] = 8;
			} else {
				glyphMetrics[i][3] = 7;
			}
			glyphMetrics[i][4] = 7;
			glyphMetrics[i][5] = 5;
		}

		// Ä
		glyphMetrics[26][0] = 'Ä';
		// The fixed offsets continue the chain: 180, 187, 194, then '.' at 201 (width 1), ',' at
		// 202, '!' at 203 (width 3), '?' at 206 (width 7), '-' at 213 (width 4), space at 217.
		// Changing any width means recomputing every offset after it.
		glyphMetrics[26][1] = 180;
		glyphMetrics[26][2] = 0;
		glyphMetrics[26][5] = glyphMetrics[26][4] = glyphMetrics[26][3] = 7;

		// Ö
		glyphMetrics[27][0] = 'Ö';
		glyphMetrics[27][1] = 187;
		glyphMetrics[27][2] = 0;
		glyphMetrics[27][5] = glyphMetrics[27][4] = glyphMetrics[27][3] = 7;

		// Ü
		glyphMetrics[28][0] = 'Ü';
		glyphMetrics[28][1] = 194;
		glyphMetrics[28][2] = 0;
		glyphMetrics[28][5] = glyphMetrics[28][4] = glyphMetrics[28][3] = 7;

		// .
		glyphMetrics[29][0] = '.';
		glyphMetrics[29][1] = 201;
		glyphMetrics[29][2] = 0;
		glyphMetrics[29][3] = 1;
		glyphMetrics[29][4] = 7;
		glyphMetrics[29][5] = 1;

		// ,
		glyphMetrics[30][0] = ',';
		glyphMetrics[30][1] = 202;
		glyphMetrics[30][2] = -1;
		glyphMetrics[30][3] = 1;
		glyphMetrics[30][4] = 8;
		glyphMetrics[30][5] = 1;

		// !
		glyphMetrics[31][0] = '!';
		glyphMetrics[31][1] = 203;
		glyphMetrics[31][2] = 0;
		glyphMetrics[31][3] = 3;
		glyphMetrics[31][4] = 7;
		glyphMetrics[31][5] = 5;

		// ?
		glyphMetrics[32][0] = '?';
		glyphMetrics[32][1] = 206;
		glyphMetrics[32][2] = 0;
		glyphMetrics[32][3] = 7;
		glyphMetrics[32][4] = 7;
		glyphMetrics[32][5] = 5;

		// -
		glyphMetrics[33][0] = '-';
		glyphMetrics[33][1] = 213;
		glyphMetrics[33][2] = 0;
		glyphMetrics[33][3] = 4;
		glyphMetrics[33][4] = 7;
		glyphMetrics[33][5] = 5;

		// space
		glyphMetrics[34][0] = ' ';
		glyphMetrics[34][1] = 217;
		glyphMetrics[34][2] = 2;
		glyphMetrics[34][3] = 3;
		glyphMetrics[34][4] = glyphMetrics[34][5] = 5;

		textFont = new BitmapFont("/images/fnt.png", glyphMetrics);
		glyphMetrics = null;
	}

	public void drawPanel(Graphics g, int g_xpos, int g_ypos) {
		g_xpos--;
		try {
			g.setColor(0);
			g.drawRect(g_xpos + 0, g_ypos + 10, 110, 84);
			g.setColor(255, 255, 255);
			g.drawRect(g_xpos + 0 + 1, g_ypos + 10 + 1, 108, 82);
			g.setColor(96, 96, 96);
			g.fillRect(g_xpos + 0 + 2, g_ypos + 10 + 2, 107, 81);
			g.setColor(255, 255, 255);
			g.drawRect(g_xpos + 7 - 2, g_ypos + 17 - 2, 99, 70);
			g.setColor(0);

			// inner frame
			g.drawRect(g_xpos + 7 - 2, g_ypos + 17 - 2, 98, 69);
			g.drawRect(g_xpos + 7 - 1, g_ypos + 17 - 1, 97, 68);
			g.setColor(255, 170, 85);
			g.fillRect(g_xpos + 7, g_ypos + 17, 96, 67);
		} catch (Exception ee) {
		}
	}

	public void drawLaneGrid(Graphics g, int g_xpos, int g_ypos) {
		g_xpos += 3;
		try {

			// grid
			g.setColor(255, 255, 255);
			for (int i = 0; i < 6; i++) {
				g.drawLine(g_xpos + 0, g_ypos + 13 + i * 2, g_xpos + 86, g_ypos + 13 + i * 2);
			}

			// roller
			g.setColor(0);
			g.drawRect(g_xpos + 25, g_ypos, 36, 36);
			g.setColor(255, 255, 255);
			g.drawRect(g_xpos + 25 + 1, g_ypos + 1, 34, 34);
			g.setColor(128, 128, 128);
			g.drawRect(g_xpos + 25 + 2, g_ypos + 2, 32, 32);
			g.setColor(0);
			g.drawRect(g_xpos + 25 + 3, g_ypos + 3, 30, 30);
		} catch (Exception ee) {
		}

	}

	/**
	 * Startet den Spielablauf.
	 */
	public void startGame(bowling midlet) throws Exception {
		this.midlet = midlet;

		String deviceName;
		// Per player there are 22 slots. Indices 0..17 hold two throws for each of frames 0..8,
		// and 18..20 hold the last frame. Index 21 holds the total. -1 means not thrown yet.
		int[][] Result = new int[2][22];
		int oldAim = 0;
		int insult = -1;
		int message = -1;
		int transition = 0;
		int optionsMenu = 0;
		boolean viewScore = false;
		int panelSpeed = -10;
		int y;
		mirrored = true;

		// faster panel movement for these platforms
		deviceName = System.getProperty("microedition.platform");
		if (deviceName == null) {
			panelSpeed = -100;
		} else if (deviceName.startsWith("Sony-Ericsson T630")) {
			panelSpeed = -100;
		}

		// center the playfield
		values[0] = (getScreenWidth() - 120) / 2;
		values[1] = (getScreenHeight() - 120) / 2;
		// y is the panel offset. The slide-outs stop once -y reaches 94. The slide-ins stop when y
		// catches up with -values[1].
		y = -values[1];

		// load FONT
		uiFont = Font.getDefaultFont();
		// Any default font not 12 px high is replaced by small monospace. The baseline and descent
		// below follow whichever font is kept.
		if (uiFont.getHeight() != 12) {
			uiFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		fontBaseline = uiFont.getBaselinePosition();
		fontDescent = uiFont.getHeight() - fontBaseline;

		// open the storage
		try {
			// open for reading
			storage = new RecordStoreHelper("bowling_storage", false);
		} catch (Exception e4) {
			try {
				// create the storage
				storage = new RecordStoreHelper("bowling_storage", true);

				// write default values
				for (int m = 0; m < soundOptions.length; m++) {
					// On first run, options 0 and 2 default on and option 1 defaults off. Records
					// 4 and 5 hold the two high scores and start at 0.
					soundOptions[m] = !(m == 1);
					storage.writeBoolean(m + 1, soundOptions[m]);
				}
				storage.writeInt(4, 0);
				storage.writeInt(5, 0);
			} catch (Exception e5) {
			}
		}

		// read storage
		try {
			// read the values
			for (int m = 0; m < soundOptions.length; m++) {
				// If any read fails, all options fall back to on and both scores to 0.
				soundOptions[m] = storage.readBoolean(m + 1);
			}
			values[22] = storage.readInt(4);
			values[23] = storage.readInt(5);
			storage.close();
		} catch (Exception e5) {
			e5.printStackTrace();

			// reset the values
			for (int m = 0; m < soundOptions.length; m++) {
				soundOptions[m] = true;
			}
			values[23] = values[22] = 0;

			// close the storage
			try {
				storage.close();
			} catch (Exception e6) {
			}
		}

		// load language
		texts = new TextResources();
		String language = "de";
		try {
			texts.load(midlet, "/text/" + language + ".txt");
		} catch (Exception e3) {
		}

		// load images
		loadImages(0);

		// load sounds
		sounds = new Sound[3];
		for (int m = 0; m < sounds.length; m++) {
			try {
				sounds[m] = loadSound(m);
			} catch (Exception e4) {
			}
		}

		// assign the labels to application
		midlet.strings = texts;
		midlet.language = language;
		System.gc();

		// set initial gamestate
		values[2] = 1;
		values[16] = -1;
		values[14] = -1;
		gameState[4] = 10;
		gameState[0] = -1;

		// open the intro screen
		timers[1] = 0;
		// All ten pins start standing.
		values[3] = 1023;
		timers[0] = System.currentTimeMillis();

		// play the launch sound
		playSound(0);

		// -----------------------------------------------------LOOOP-----------------------------------------------------
		for (;;) {
			try {

				// waiting for the application or paused?
				if ((gameState[0] == 3) || paused) {

					// sleep
					try {
						Thread.sleep(10);
					} catch (Exception e2) {
					}
					continue;
				}

				// values[2] is the dirty mask. Any nonzero value triggers a full frame paint and
				// is cleared after flushing. Bit 1 alone forces a redraw.
				if (values[2] != 0) {

					// start painting
					painting = true;
					Graphics g = beginDraw();

					// move canvas
					g.translate(values[0], values[1]);

					// draw game section
					if (gameState[0] == 1) {

						// draw lane
						g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);

						// draw power
						if (values[18] < 2) {
							int x = 3 + 96;
							int barY = 86 - values[1];
							// Power 0..100 maps to a bar 0..25 px wide. For example, 60 gives 15.
							int width = gameState[5] * 25 / 100;
							if (width > 0) {
								g.setColor(rgb(255, 0, 0));
								g.fillRect(x, barY + 1, width, 3);
							} else {
								width = 25;
							}
						}

						// draw rotation
						if (values[18] < 2) {
							int rotY = 73;
							int z = gameState[6] + 2;
							int[] x = {86, 93, 95, 97, 97};
							// gameState[6] + 2 maps spin -2..2 onto sprites 18..22 and onto
							// indices 0..4 of x.
							g.drawImage(sprites[0][18 + z], 8 + x[z] - 3, rotY - 21, Graphics.LEFT | Graphics.TOP);
							if (gameState[1] == 1) {

								// draw left rotation arrow
								if (gameState[6] != -2) {
									g.drawImage(sprites[0][25], 91, 62, Graphics.LEFT | Graphics.TOP);
								}

								// draw right rotation arrow
								if (gameState[6] != 2) {
									g.drawImage(sprites[0][26], 110, 62, Graphics.LEFT | Graphics.TOP);
								}
							}
						}

						// draw ninepins
						int n = 9;
						do {
							// The low 10 bits of values[3] mark standing pins, so 1023 means all
							// ten are up. Pins are drawn from 9 down to 0.
							if ((values[3] & 1 << n) != 0) {
								g.drawImage(sprites[0][16 - (pinPositions[n * 2 + 1] / 22)], 8
										+ pinPositions[n * 2] - 1, pinPositions[n * 2 + 1] - values[13], Graphics.LEFT | Graphics.TOP);
							}
						} while (--n >= 0);

						// draw lane
						g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);

						// draw aim
						if ((values[18] < 2) && ((values[2] & 0x100) != 0) && (!aimHidden)) {
							g.setColor(rgb(255, 255, 255));
							// Aim values of -50..50 map to ±17 px at the far end and ±30 px at the
							// near end of the dashed line.
							drawDashedLine(g, 48 + gameState[3] * 17 / 50 - 2, 39 - 1, 48 + gameState[2] * 30 / 50 - 2, 114, 1, 1);
						}

						// draw bowl
						if ((values[2] & 0x10000) != 0) {
							int frame = values[5];
							// Which of the two four-frame ball sets is used depends on the player
							// and the mirror choice.
							int ud = (values[18] == 0 && mirrored) || (values[18] == 1 && !mirrored) ? 0 : 1;
							g.drawImage(sprites[1][frame + ud * 4], 3 + 5 + values[6], values[7], Graphics.LEFT | Graphics.TOP);
						}

						// hide ninepins after drop
						if ((values[2] & 0x40000) != 0) {
							n = 0;
							do {
								// values[12] holds pins falling this frame. Each bit is cleared
								// right after it is drawn, so the effect appears for one paint
								// only.
								if ((values[12] & 1 << n) != 0) {
									g.drawImage(sprites[0][13], 3 + 5 + pinPositions[n * 2] - 5,
											pinPositions[n * 2 + 1], Graphics.LEFT | Graphics.TOP);
									values[12] -= 1 << n;
								}
							} while (++n < 10);
						}

						// switch to dieter popup without moving the bowl
						if ((transition == 0) && ((values[2] & 0x80000) != 0) && (values[14] >= 0)) {
							gameState[0] = 13;
							transition = 1;
							panelSpeed *= -1;
							continue;
						}

						// move bowl
						boolean aimMoved = (gameState[2] != oldAim) && (values[18] != 2);
						// Player sprite index = animation frame + 4 per player slot. 3 is added
						// while the aim is moving. This must stay within the 11 entries of
						// sprites[2].
						int m = values[4];
						if ((mirrored) || (values[18] == 2)) {
							m += values[18] * 4;
						} else {
							m += (values[18] - 1) * -4;
						}
						if (aimMoved) {
							m += 3;
						}
						if (sprites[2][m] == null) {
							System.out.println("out! " + m);
						}
						int v = 48 - sprites[2][m].getWidth() / 2 + (aimMoved ? oldAim : gameState[2]) * 30 / 50;
						int w = 125 - sprites[2][m].getHeight();
						g.drawImage(sprites[2][m], v, w, Graphics.LEFT | Graphics.TOP);

						// draw arrows beside the player
						if (gameState[1] == 0) {
							g.drawImage(sprites[0][25], v - 1 - 3, w + 16 + 4, Graphics.LEFT | Graphics.TOP);
							g.drawImage(sprites[0][26], v + 22 - 3, w + 16 + 4, Graphics.LEFT | Graphics.TOP);
						}

						// remember old aim
						oldAim = gameState[2];

						// draw cover
						if (values[18] == 2) {
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);
						}

						// draw dieter pic
						if (values[15] > 0) {
							g.drawImage(dieterImage, 3 + 5 - values[0] + 101, -values[1] + 8, Graphics.LEFT | Graphics.TOP);
						}

						// draw splash screen
					} else if (gameState[0] == -1) {

						// lane, cover
						g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
						g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
						g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

						drawPanel(g, 3 + 7, y);
						g.drawImage(splashImage, -values[0] + 18 + 3, y + 18, Graphics.LEFT | Graphics.TOP);
						g.drawImage(logoImage, 4 - values[0] + 2, -values[1] + 97, Graphics.LEFT | Graphics.TOP);
					} else if ((gameState[0] == 0) || ((gameState[0] == 10) && (values[15] > 2))) {

						// lane, cover
						g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
						g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
						g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

						drawPanel(g, 3 + 7, y);
						g.drawImage(menuImage, -values[0] + 39, y + 25, Graphics.LEFT | Graphics.TOP);
						g.drawImage(logoImage, 4 - values[0] + 2, -values[1] + 97, Graphics.LEFT | Graphics.TOP);
						if (transition == 0) {
							g.drawImage(pointerImage, -values[0] + 27, y + 24 + 10 * values[15], Graphics.LEFT | Graphics.TOP);
						}
					} else if (gameState[0] != 3) {

						// game over screen
						if (gameState[0] == 11) {
							int k = (values[18] == 0) ? 0 : 1;

							// lane, cover
							g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
							g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

							drawPanel(g, 3 + 7, y);

							// draw points
							g.translate(5, 0);
							if (!viewScore) {

								// name of the player
								g.drawImage(sprites[0][32 + k], -values[0] + 18 + 1, y + 18 + 1, Graphics.LEFT | Graphics.TOP);

								// throws and result
								for (int c = 0; c < 5; c++) {
									g.drawImage(sprites[0][30], -values[0] + 18 + 1 + c * 16,
											y + 27 + 1, Graphics.LEFT | Graphics.TOP);
									g.drawImage(sprites[0][c + 1], -values[0] + 25 + 1 + c * 16,
											y + 29 + 1, Graphics.LEFT | Graphics.TOP);
									if (c < 4) {
										g.drawImage(sprites[0][30], -values[0] + 17 + 1 + c * 16,
												y + 55 + 1, Graphics.LEFT | Graphics.TOP);
										g.drawImage(sprites[0][5 + c + 1], -values[0] + 24 + 1 + c
												* 16, y + 57 + 1, Graphics.LEFT | Graphics.TOP);
									} else {
										g.drawImage(sprites[0][31], -values[0] + 17 + 1 + c * 16,
												y + 55 + 1, Graphics.LEFT | Graphics.TOP);
										g.drawImage(sprites[0][1], -values[0] + 88,
												y + 57 + 1, Graphics.LEFT | Graphics.TOP);
										g.drawImage(sprites[0][0], -values[0] + 91,
												y + 57 + 1, Graphics.LEFT | Graphics.TOP);
									}
								}

								// throws of the player
								int c = (values[9] > 9) ? (9) : (values[9]);
								int n = 0;
								int x = -values[0] + 22;
								int overallScore = 0;
								int rowY = y + 46;
								do {

									// add needed columnbreaks
									if (n == 10) {
										x -= 9 * 9;
										rowY += 28;
									}

									// get points from base result
									int points = Result[k][n];
									if (points >= 0) {

										// set default font
										int ix = 0;
										int iy = 0;

										// ten ?
										if (points == 10) {

											// use small char
											ix = 2;
											iy = 1;

											// second throw ?
											if (n % 2 == 1) {
												points = 11;
											}
										}

										// miss ?
										if (points == 0) {

											// draw miss
											ix = 2;
											iy = 1;
											points = 12;
										}

										// last frame ?
										if (n >= 18) {

											// calculate the total sum
											if (points == 10) {
												overallScore += 10;
											} else {
												// A second ball of 10 (shown as 11) counts after a strike too.
												if (((n == 19) && ((Result[k][18] != 10) || (points == 11))) || (n == 20)) {
													overallScore += Result[k][n];
												}
											}

											// draw small letter for normal figure
											if ((points == 10) || (points == 11)) {
												ix = 1;
												iy = 1;
												points = (points == 10) ? 35 : 36;
											}
										}

										// draw the points
										g.drawImage(sprites[0][points], x - ix, rowY - iy, Graphics.LEFT | Graphics.TOP);
									}

									// jump to next point
									if (++n < 18) {
										x += 8;
									} else {
										if (n == 18) {
											x += 7;
										} else if (n > 18) {
											x += 6;
										}
									}
								} while (n < ((c == 9) ? (21) : (((c + 1) * 2))));

								// calculate points of the player
								// print the resultbar
								values[10] = 0;
								int px = -values[0] + 27;
								int py = y + 38;
								// Bonus lookups read up to two frames ahead. After a strike in frame
								// 9 the second ball of the last frame (slot 19) is the next but one.
								for (n = 0; n <= c; n++) {
									int frameScore = 0;
									if (Result[k][n * 2] == 10) {
										frameScore += 10;
										if (Result[k][(n + 1) * 2] == 10) {
											frameScore += 10;
											int nextButOne = Result[k][(n < 8) ? ((n + 2) * 2) : (19)];
											if (nextButOne == 10) {
												frameScore += 10;
											} else if (nextButOne > 0) {
												frameScore += nextButOne;
											}
										} else if (Result[k][(n + 1) * 2 + 1] > 0) {
											frameScore += Result[k][(n + 1) * 2 + 1];
										}
									} else if (Result[k][n * 2 + 1] == 10) {
										frameScore += 10;
										if (Result[k][(n + 1) * 2] > 0) {
											frameScore += Result[k][(n + 1) * 2];
										}
									} else {

										// normal throws
										if (Result[k][n * 2 + 1] > 0) {
											frameScore += Result[k][n * 2 + 1];
										}
									}

									// overall score for last frame
									if (c == 9) {
										if (n == c) {
											frameScore = overallScore;
										}
									}

									// increase overall points
									values[10] += frameScore;

									// is this frame complete?
									boolean finished = false;
									if (Result[k][n * 2] != -1) {
										if ((Result[k][n * 2 + 1] != -1) || ((Result[k][n * 2] == 10))) {
											if ((Result[k][n * 2] < 10) && (Result[k][n * 2 + 1] < 10)) {

												// normal throw
												finished = true;
											} else {

												// frames 1...9
												if (n < 9) {

													// because of bonus frames we need the remaining points from next frame
													if ((Result[k][n * 2 + 1] == 10) && (Result[k][(n + 1) * 2] != -1)) {
														finished = true;
													} else {

														// strike
														if (Result[k][n * 2] == 10) {
															if ((n < 8) && (Result[k][(n + 1) * 2] != -1) && ((Result[k][(n + 1) * 2 + 1] != -1) || (Result[k][(n + 2) * 2] != -1))) {
																finished = true;
															} else if ((n == 8) && (Result[k][(n + 1) * 2] != -1)) {

																// for last frame
																if (Result[k][(n + 1) * 2 + 1] != -1) {
																	finished = true;
																}
															}
														}
													}
												} else {

													// last frame
													if (n == 9) {

														// additional throw done?
														if (Result[k][n * 2 + 2] != -1) {
															finished = true;
														}
													}
												}
											}
										}
									}

									// print the result
									if (finished) {
										if (values[10] < 10) {
											g.drawImage(sprites[0][values[10]], px, py, Graphics.HCENTER | Graphics.TOP);
										} else {
											// The running total is split into digit sprites. For
											// example, 147 gives 1, 4 and 7, and narrow 1s are
											// nudged closer.
											int hundreds = values[10] / 100;
											int tens = values[10] / 10 - hundreds * 10;
											int ones = values[10] - 100 * hundreds - tens * 10;
											if (hundreds == 0) {
												g.drawImage(sprites[0][tens], px - (tens == 1 ? 0 : 1), py, Graphics.RIGHT | Graphics.TOP);
												g.drawImage(sprites[0][ones], px + (ones == 1 ? 0 : 1), py, Graphics.LEFT | Graphics.TOP);
											} else {
												g.drawImage(sprites[0][hundreds], px - (hundreds == 1 ? 2 : 3), py, Graphics.RIGHT | Graphics.TOP);
												g.drawImage(sprites[0][tens], px, py, Graphics.HCENTER | Graphics.TOP);
												g.drawImage(sprites[0][ones], px + (ones == 1 ? 2 : 3), py, Graphics.LEFT | Graphics.TOP);
											}
										}
									}

									// set starting position for next row
									if (n == 4) {
										px -= 9 * 9;
										py += 28;
									} else if (n == 8) {
										px += 1;
									}
									px += 16;
								}

								// store that as thrown points of the player for final results
								Result[k][21] = values[10];
							} else {

								// players has score
								if (Result[0][21] == Result[1][21]) {

									// tie
									g.drawImage(tieImage, -values[0] + 18 + 1, -values[1] + 45 + 1 + y, Graphics.LEFT | Graphics.TOP);
								} else {

									// combine the dialog parts in the desired way
									g.drawImage(sprites[0][32], -values[0] + 18 + 1, -values[1] + 27 + y, Graphics.LEFT | Graphics.TOP);
									g.drawImage(sprites[0][33], -values[0] + 18 + 1, -values[1] + 54 + y, Graphics.LEFT | Graphics.TOP);
									g.drawImage((Result[0][21] > Result[1][21]) ? (wonImage) : (lostImage), -values[0] + 18 + 1 + 22, -values[1] + 38 + y, Graphics.LEFT | Graphics.TOP);
									g.drawImage((Result[0][21] < Result[1][21]) ? (wonImage) : (lostImage), -values[0] + 18 + 1 + 22, -values[1] + 65 + y, Graphics.LEFT | Graphics.TOP);
								}
							}

							g.translate(-5, 0);

							// continue after game
						} else if (gameState[0] == 12) {

							// lane, cover
							g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
							g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

							drawPanel(g, 3 + 7, y);

							// draw continue
							g.drawImage(continueImage, -values[0] + 27, y + 34 + 8, Graphics.LEFT | Graphics.TOP);
							g.drawImage(exitImage, -values[0] + 27, y + 40 + 12, Graphics.LEFT | Graphics.TOP);
							if (transition == 0) {
								g.drawImage(sprites[0][26], -values[0] + 17, y + 31 + 10
										+ (optionsMenu != 0 ? 10 : 0), Graphics.LEFT | Graphics.TOP);
							}
						} else if (gameState[0] == 13) {

							// lane, cover
							g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
							g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

							drawPanel(g, 3 + 7, y);

							// bubble
							g.drawImage(bubbleImage, 45 + 10 + 5, y + 17, Graphics.HCENTER | Graphics.TOP);

							// draw insult
							String str[] = null;
							if (insult > -1) {
								str = splitText(texts.lookup("insults." + insult), '|');
							} else {

								// draw dieter
								g.drawImage(sprites[3][values[14]], -values[0] + 105, y + 17, Graphics.RIGHT | Graphics.TOP);

								// get body
								if (values[18] != 2) {
									str = splitText(texts.lookup("msg." + message), '|');
								} else {
									str = splitText(texts.lookup("dietermsg." + message).toUpperCase(), '|');
								}
							}

							// draw it
							for (int n = 0; n < str.length; n++) {
								textFont.drawString(g, str[n], -values[0] + 18 + 1, y + 20 + 1 + 1 + n * 10, Graphics.LEFT | Graphics.TOP);
							}
						} else if (gameState[0] == 14) {

							// lane, cover
							g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
							g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

							drawPanel(g, 3 + 7, y);

							// title
							g.drawImage(optionsImage, -values[0] + 26, y + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(logoImage, 4 - values[0] + 2, -values[1] + 97, Graphics.LEFT | Graphics.TOP);

							// menu pointer
							if (transition == 0) {
								g.drawImage(pointerImage, -values[0] + 16, y + 24 + 10 * values[15], Graphics.LEFT | Graphics.TOP);
							}
						} else if ((gameState[0] == 15) || ((gameState[0] == 10) && (values[15] <= 2))) {

							// lane, cover
							g.drawImage(laneUpperImage, -values[0], -values[1], Graphics.LEFT | Graphics.TOP);
							g.drawImage(laneLowerImage, -values[0], -values[1] + 25, Graphics.LEFT | Graphics.TOP);
							g.drawImage(coverImage, 3 + 5 - values[0] + 71 + 3, -values[1] + 51, Graphics.LEFT | Graphics.TOP);

							drawPanel(g, 3 + 7, y);

							// draw grid
							drawLaneGrid(g, -values[0] + 17, y + 31);

							// avatar image
							g.drawImage(mirrored ? (player1Image) : (player2Image), -values[0] + 46 + 3, y + 35, Graphics.LEFT | Graphics.TOP);

							// mirror button
							if (transition == 0) {
								g.drawImage(buttonImage, -values[0] + 32 + 3, y + 45, Graphics.LEFT | Graphics.TOP);
								g.drawImage(pointerImage, -values[0] + 81 + 3, y + 45, Graphics.LEFT | Graphics.TOP);
							}
						}
					}

					// end painting
					painting = false;

					// flush
					repaint();
					serviceRepaints();
					values[2] = 0;
				} else if (gameState[1] == 5) {
				} else {
					repaint();
					serviceRepaints();
				}

				// store key event
				values[17] = keyState2;

				// get key states
				keyState2 = consumeEvents();

				// clean up
				System.gc();

				// short pause
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}

				// get the current tick for timer
				timers[0] = System.currentTimeMillis();

				// branch to current gamestate
				if (gameState[0] == 1) {

					// main menu ?
					if ((transition == 0) && (values[16] < 0) && ((keyState2 & 0x00080100) != 0)) {
						transition = 1;
						panelSpeed *= -1;
						gameState[0] = 11;
						continue;
					}

					// skip ?
					if (values[16] < 0) {

						// set aim
						if (gameState[1] == 0) {

							// no delay active ?
							if (futureOutTime > timers[0]) {
								continue;
							}

							// look for fire
							values[2] = 1;
							// Fire reacts only on the press edge, when it is down now but was not
							// in the previous poll (values[17]).
							if (((keyState2 & 0x00100020) != 0) && (((values[17] & 0x00100020) == 0))) {

								// go to next state
								gameState[1]++;

								// set time to avoid fast switching
								futureOutTime = timers[0] + 500;

								// redraw
								values[2] = 1;
							} else {

								// aim
								int m = gameState[2];

								// left and right
								if ((keyState2 & 0x00010010) != 0) {
									m -= 2;
								}
								if ((keyState2 & 0x00040040) != 0) {
									m += 2;
								}

								// set limits (canal bounds)
								if (m < -50) {
									m = -50;
								} else if (m > 44) {
									m = 44;
								}

								// has it changed ?
								if (m != gameState[2]) {

									// set the new absolute
									gameState[2] = m;

									// set the minimum delay
									futureOutTime = timers[0] + 15;

									// set the needed redraw
									values[2] |= 0x8090;
									// Wider aims also mark extra screen regions as dirty, since
									// the player sprite then overlaps them.
									if ((m < -24) || (24 < m)) {
										values[2] |= 0x00000004;
									}
									if ((m < -20) || (20 < m)) {
										values[2] |= 0x00000068;
									}
								}
							}

							// rotation
						} else if (gameState[1] == 1) {

							// no delay active ?
							if (futureOutTime > timers[0]) {
								continue;
							}

							// look for fire
							if (((keyState2 & 0x00100020) != 0) && (((values[17] & 0x00100020) == 0))) {

								// go to next state
								gameState[1]++;

								// set time to avoid fast switching
								futureOutTime = timers[0] + 500;

								// draw the ray
								values[2] |= 0x1000;

								aimHidden = false;
							} else {

								// rotation
								int m = gameState[6];

								// left and right
								if ((keyState2 & 0x00010010) != 0) {
									m -= 1;
								}
								if ((keyState2 & 0x00040040) != 0) {
									m += 1;
								}

								// set limits
								if (m < -2) {
									m = -2;
								} else if (m > 2) {
									m = 2;
								}

								// has it changed ?
								if (m != gameState[6]) {

									// set the new absolute
									gameState[6] = m;

									// set the minimum delay
									futureOutTime = timers[0] + 300;

									// set the needed redraw
									values[2] |= 0x1000;
								}
							}

							// move aim line
						} else if (gameState[1] == 2) {

							// no delay active ?
							if (futureOutTime < timers[0]) {

								// look for fire
								if (((keyState2 & 0x00100020) != 0) && (((values[17] & 0x00100020) == 0))) {

									// go to next state
									gameState[1]++;

									// set time to avoid fast switching
									futureOutTime = timers[0] + 500;
									continue;
								}
							}

							if (timers[1] < timers[0]) {

								// move the aim line end
								gameState[3] += gameState[4];

								// limit it to +50 or -50
								if (gameState[3] >= 50) {
									gameState[3] = 50;
									gameState[4] *= -1;
								}
								if (gameState[3] <= -50) {
									gameState[3] = -50;
									gameState[4] *= -1;
								}

								// redraw
								values[2] |= 0x81e0;

								// set draw alternative
								if ((gameState[3] < -32) || (23 < gameState[3])) {
									values[2] |= 0x18;
								}

								// init the next change
								timers[1] = timers[0] + 1;
							}

							// set power
						} else if (gameState[1] == 3) {

							// no delay active ?
							if (futureOutTime < timers[0]) {

								// look for fire
								if (((keyState2 & 0x00100020) != 0) && (((values[17] & 0x00100020) == 0))) {

									// go to next state
									gameState[1]++;

									// set time to avoid fast switching
									futureOutTime = timers[0] + 500;

									// redraw
									values[2] |= 1;
									continue;
								}
							}

							if (timers[1] < timers[0]) {

								// calculate the size
								gameState[5] += 7;

								// power bar
								if (gameState[5] > 100) {
									gameState[5] = 0;
								}
								values[2] |= 0x800;

								// init the next change
								timers[1] = timers[0] + 1;
							}

							// throw animation
						} else if (gameState[1] == 4) {

							if (timers[1] < timers[0]) {

								// change frame
								if (values[4] == 0) {
									values[2] |= 0x00000060;
								}
								values[4]++;

								// reached max ?
								if (values[4] >= 2) {

									// set initial ball position
									values[6] = 40 + gameState[2] * 30 / 50 + 3;
									values[7] = 98;
									values[5] = 3;
									values[2] |= 0x00010001;
									gameState[1]++;
								}

								// redraw
								values[2] |= 0x8090;

								// set draw alternative
								int m = gameState[2];
								if ((m < -24) || (20 < m)) {
									values[2] |= 0x6c;
								}

								// next change
								timers[1] = timers[0] + 400;
							}

							// move ball
						} else if (gameState[1] == 5) {

							// timer
							if (timers[1] < timers[0]) {

								// accelerate
								int speed = 5 + (gameState[5] / 19);

								// move the ball forward
								if ((gameState[6] == 0) || (gameState[7] == 1)) {
									// The step shrinks as the ball moves up the lane. At y 98 with
									// speed 10, it is 10 * 5 / 4 = 12. At y 35 it is 10 * 1 / 4 =
									// 2.
									int step = speed * (values[7] / 18) / 4;
									values[7] -= step;
								}

								// set ball size
								if (values[7] > 84) {
									values[5] = 3;
								} else if (values[7] > 65) {
									values[5] = 2;
								} else if (values[7] > 46) {
									values[5] = 1;
								} else {
									// At y 28 or less the throw ends. The following code scores it
									// and picks the next step, then always restarts the loop.
									if (values[7] <= 28) {

										// set the needed draw parts
										values[2] = 1;

										// reset collision
										gameState[7] = 0;

										// clear curve
										curvePoints[0] = 0;

										// count number of fallen pins
										int m = 0;
										// fallen starts at 10 and drops by one for each pin still
										// standing. For example, 7 standing pins gives 3.
										int fallen = 10;
										do {
											if ((values[3] & 1 << m) != 0) {
												fallen--;
											}
										} while (++m < 10);

										// all pins down
										if (fallen == 10) {

											// play sound
											playSound(values[11]);

											if ((values[11] == 0) && (values[18] != 2)) {
												// The range is 0..2 then shifted by 4, giving
												// messages 4..6. These are used only when the first
												// ball of a turn is a strike by a human player.
												message = Math.abs(random.nextInt() % 3);
												message += 4;
											} else {

												// random phrase
												message = Math.abs(random.nextInt() % 7);
											}
											values[14] = values[11];
										}

										// increase current throw
										values[11]++;

										// calculate the strike column
										m = values[20];

										// in last frame we got three additional throws
										if (m == 3) {
											m = 0;
										}

										// set result for throw
										Result[(values[18] == 0) ? (0) : (1)][values[9] * 2 + values[11] - 1 + m] = fallen;

										// count strikes in last frame
										if (values[9] == 9) {
											if (values[20] == 2) {
												values[20] = 3;
											} else {

												// handle all frame 10 results
												if ((fallen == 10) && (values[11] == 1)) {
													values[20]++;
												} else {
													if ((fallen == 10) && (values[20] == 1)) {
														values[20]++;
														if (values[11] == 2) {
															values[20] = 3;
														}
													} else {
														if ((fallen == 10) && (values[11] == 2) && (values[20] == 0)) {
															values[20] = 2;
														} else {
															if (values[11] == 2) {
																values[20] = 3;
															}
														}
													}
												}
											}
										}

										// throw again in this frame ?
										if ((values[11] != 2) && (fallen != 10) && ((values[20] != 3) || (values[9] != 9))) {

											// set to new aim and power
											gameState[1] = 0;
											values[4] = 0;

											// computer player throws a new ball
											if (values[18] == 2) {
												int aimRandom = random.nextInt();
												if (aimRandom < 0) {
													aimRandom *= -1;
												}
												// The aim lands on one of -28, 0 or 28.
												gameState[2] = aimRandom % 3 * 28 - 28;
												int spinRandom = random.nextInt();
												if (spinRandom < 0) {
													spinRandom *= -1;
												}
												int pc_drehsinn = spinRandom % 2;
												int favour = 1;

												// find the first standing pin
												int firstPin = 0;
												while ((values[3] & 1 << firstPin) == 0 && ++firstPin < 10) {
												}
												// When the first standing pin is 5 or 9, favour
												// drops to 0. When it is 3 or 6, favour rises to 2.
												// This scales the second rotation term below.
												if (firstPin != 3 && firstPin != 6) {
													if (firstPin == 5 || firstPin == 9) {
														favour = 0;
														if ((aimRandom % 3 == 2) && (pc_drehsinn == 0)) {
															pc_drehsinn = 1;
														}
													}
												} else {
													favour = 2;
													if ((aimRandom % 3 == 0) && (pc_drehsinn == 1)) {
														pc_drehsinn = 0;
													}
												}

												// rotation and power
												gameState[6] = spinRandom % 3 * (1 - 2 * pc_drehsinn);
												gameState[5] = 98;
												// gameState[6] is in -2..2, so r is in 0..12. r + 2
												// stays within the 15 entries of rotation.
												int r = (gameState[6] + 2) * 3;
												gameState[3] = rotation[r] + rotation[r + 1] * favour + rotation[r + 2] * (aimRandom % 3);

												// points up to 300
												if (values[21] <= 300) {
													gameState[5] -= spinRandom % 35;
													if (gameState[3] < 0) {
														gameState[3] += aimRandom % 30;
													} else {
														gameState[3] -= aimRandom % 30;
													}
												}

												// draw aim
												values[2] |= 0x100;
												gameState[1] = 4;
											}
										} else {

											// go to next state
											gameState[1]++;

											// set minimum time till next bowl
											int delay = 2000;
											// After a strike, the pause before the next bowl is
											// 2000 ms. Otherwise it is 1000 ms.
											if (fallen != 10) {
												delay = 1000;
											}
											timers[1] = timers[0] + delay;

											// draw new frame
											values[2] |= 0xc4000;

											// dialog for fallen number
											if (insult > -1) {
												gameState[0] = 13;
												transition = 1;
												panelSpeed *= -1;
												continue;
											}
										}

										// dialog for fallen number
										if (insult > -1) {
											gameState[0] = 13;
											transition = 1;
											panelSpeed *= -1;
										}
										continue;
									}
									values[5] = 0;
								}

								int aim = gameState[2];
								int dx = aim * 30 / 50 + 40 + 3 - values[8];

								// set up the curve for a rotated ball
								if ((gameState[6] != 0) && (curvePoints[0] == 0)) {
									int turnY;
									// This loop only finds the y where the curve turns. It repeats
									// the straight-line step pattern until y passes 78 - power /
									// 3. At power 98 that is 46.
									for (turnY = values[7]; turnY > 78 - gameState[5] / 3; turnY -= speed * (turnY / 12) / 4) {
									}
									curvePoints[0] = aim * 30 / 50 + 40 + 3;
									curvePoints[1] = 98;
									curvePoints[2] = values[8] + (turnY - 27) * dx / 70;
									curvePoints[3] = turnY;
									// The bend grows with spin and shrinks with speed. At spin 2
									// and speed 10 it is 2 * 4 * 3 / 2 = 12 px.
									curvePoints[4] = gameState[6] * (14 - speed) * 3 / 2 + curvePoints[2];
									curvePoints[5] = 27;
									curveState[2] = 0;
									curveState[3] = 1;
									curveState[4] = 2;
									curveState[5] = 0;
								}
								int size = values[5];
								if (size == 0) {
									size = 1;
								}
								if ((curvePoints[0] != 0) && (gameState[7] == 0)) {
									stepCurve(curvePoints, 8, 13 - size, curveState);
									values[6] = curveState[0];
									values[7] = curveState[1];
								} else if (gameState[7] == 0) {
									values[6] = values[8] + (values[7] - 27) * dx / 70 + (size - 3);
								}

								// left gutter
								if (values[6] < 40 && ((98 - values[7]) * 19 / 76 + 11 > values[6] + 3 || gameState[7] == 1)) {
									values[6] = (98 - values[7]) * 19 / 76 + 12 - 6 + (size - 3);
									gameState[7] = 1;
									playSound(2);
									if (values[18] < 2) {
										insult = Math.abs(random.nextInt() % 8);
									}
								}

								// right gutter
								if (values[6] >= 40 && (68 - (98 - values[7]) * 19 / 76 < values[6] + 5 || gameState[7] == 1)) {
									values[6] = 68 - (98 - values[7]) * 19 / 76 + (size - 3);
									gameState[7] = 1;
									playSound(2);
									if (values[18] < 2) {
										insult = Math.abs(random.nextInt() % 8);
									}
								}
								values[2] |= 0x6c;

								if (values[7] < 38 && gameState[7] == 0) {

									// mark crash down
									int m = 0;
									do {
										if ((pinPositions[m * 2] < (values[6] + 8)) && ((pinPositions[m * 2] + 6) > (values[6] + 2)) && ((pinPositions[m * 2 + 1] + 14) > (values[7])) && ((values[3] & 1 << m) != 0)) {
											// Bits 16 to 25 of values[3] mark pins hit this frame.
											// They sit apart from the standing bits so both can be
											// kept in one int. Since + binds tighter than <<, this
											// shifts by m + 16.
											values[3] |= 1 << m + 16;
										}
									} while (++m < 10);

									// let hit pins knock over the pins behind them
									int rowStart = 0;
									int rowLength = 1;
									int chain = 1;

									// give robot more chances to hit
									if ((values[18] == 2) && (values[21] > 800)) {
										int temp = random.nextInt();
										if (temp < 0) {
											temp *= -1;
										}
										// chain == 0 makes every hit pin knock over both pins
										// behind it. Here that happens with roughly one chance in
										// six, only for the computer player once values[21] is
										// above 800.
										chain = temp % 6;
									}
									do {
										int pin = rowStart;
										do {
											if (((values[3] & 1 << pin + 16) != 0) && (rowLength <= 3)) {
												int temp = random.nextInt();
												if (temp < 0) {
													temp *= -1;
												}
												int spread = temp % 4;

												// set new hitbits
												if ((spread == 0) || (spread == 3) || (chain == 0)) {
													values[3] |= 1 << pin + rowLength + 16;
												}
												if ((spread == 1) || (spread == 3) || (chain == 0)) {
													values[3] |= 1 << pin + rowLength + 1 + 16;
												}
												// spread 2 skips a row and only applies up to the
												// third row. For example, pin 0 can reach pin 0 + 2
												// * 2 = 4.
												if ((spread == 2) && (rowLength <= 2)) {
													values[3] |= 1 << pin + (rowLength + 1) * 2 + 16;
												}
											}
											pin++;
										} while (pin < rowLength + rowStart);
										rowStart += rowLength;
										rowLength++;
									} while (rowStart < 10);

									// loop trough all the drawn down
									m = 0;
									do {
										if ((values[3] & 1 << m + 16) != 0) {
											vibrate(750);

											// remove out items
											values[3] -= 1 << m + 16;

											// make a visual fly by for the ones not yet fallen
											if ((values[3] & 1 << m) != 0) {
												values[3] -= 1 << m;
												values[12] |= 1 << m;
											}
										}
									} while (++m < 10);
								}

								values[2] |= 0x5c090;

								// set next animation
								timers[1] = timers[0] + 120;

								// increase framerate on curve
								if ((gameState[6] != 0) && (gameState[7] == 0)) {
									timers[1] = timers[0] + 80;
								}
							}

							// finish - go to next player
						} else if (gameState[1] == 6) {

							// remove ball
							values[2] |= 0x000a0000;

							// next change
							if (timers[1] < timers[0]) {
								values[11] = 0;
								values[13] = 9;
								gameState[6] = 0;
								gameState[5] = 0;

								// new screen
								values[2] = 1;

								// restart on the next side
								gameState[2] = 0;
								oldAim = 0;

								// check for next player on next frame
								if (values[20] == 3) {
									if (values[18] == 0) {
										if (values[15] == 0) {
											values[18] = 2;
										} else {
											if (values[15] == 1) {
												values[18] = 1;
											} else if (values[15] == 2) {

												// new frame
												values[9]++;
											}
										}
									} else {
										if (values[18] == 1) {
											values[18] = 0;

											// new frame
											values[9]++;
										} else if (values[18] == 2) {
											values[18] = 0;

											// new frame
											values[9]++;
										}
									}

									// On entering the last frame, the strike counter is reset so
									// extra balls can be earned.
									if (values[9] == 9) {
										values[20] = 0;
									}
								}

								// all frames played?
								if (values[9] > 9) {
									transition = 1;
									panelSpeed *= -1;
									gameState[0] = 11;
								}

								// prepare the throw of the computer player
								if (values[18] == 2) {
									int aimRandom = random.nextInt();
									if (aimRandom < 0) {
										aimRandom *= -1;
									}
									gameState[2] = aimRandom % 3 * 28 - 28;
									int spinRandom = random.nextInt();
									if (spinRandom < 0) {
										spinRandom *= -1;
									}

									// rotation and power
									gameState[6] = spinRandom % 3 * (1 - 2 * (spinRandom % 2));
									gameState[5] = 98;
									int r = (gameState[6] + 2) * 3;
									// Unlike the in-frame computer throw, this one always uses a
									// favour of 1.
									gameState[3] = rotation[r] + rotation[r + 1] + rotation[r + 2] * (aimRandom % 3);

									// points up to 300
									if (values[21] <= 300) {
										gameState[5] -= spinRandom % 35;
										if (gameState[3] < 0) {
											gameState[3] += aimRandom % 30;
										} else {
											gameState[3] -= aimRandom % 30;
										}
									}

									// draw aim
									values[2] |= 0x100;
								}

								// show all ninepins
								values[3] = 1023;

								// go to next state
								gameState[1]++;

								// restart animation
								values[4] = 0;
								timers[1] = timers[0] + 80;
							}

							// lower ninepins
						} else if (gameState[1] == 7) {

							// end of row
							if (values[13] <= 0) {
								gameState[1] = 0;

								// clear dialog
								values[14] = -1;

								// instant redraw
								values[2] = 1;

								// computer player throws directly
								if (values[18] == 2) {
									gameState[1] = 4;
								}
								continue;
							}

							// lower ninepins
							if (timers[1] < timers[0]) {
								values[13]--;

								// redraw ninepins
								values[2] |= 0x6000;

								// set to next bottom limit
								timers[1] = timers[0] + 80;
							}
						}
					}

					// game over?
					if (((keyState2 & 0x00200000) != 0) && (values[16] < 0) && (((values[17] & 0x00200000) == 0))) {
						transition = 1;
						panelSpeed *= -1;
						gameState[0] = 12;

						// set time to avoid fast switching
						futureOutTime = timers[0] + 500;
						continue;
					}

					// show score?
					if (((keyState2 & 0x00400000) != 0) && (values[16] < 0) && (((values[17] & 0x00400000) == 0))) {
						transition = 1;
						panelSpeed *= -1;
						gameState[0] = 11;

						// set time to avoid fast switching
						futureOutTime = timers[0] + 500;
					}
				} else if (gameState[0] == -1) {

					// show logo
					if (transition == 0) {
						setSoftKey(1, texts.lookup("softkey.ok"));

						// any key pressed
						if (keyState2 != 0) {
							setSoftKey(1, null);
							setSoftKey(0, null);
							transition = 1;
						}
						values[2] = 1;
					} else {

						// move down
						if ((-y) < 94) {
							y += panelSpeed;
						} else {

							// next screen
							panelSpeed *= -1;
							gameState[0] = 0;
						}
						values[2] = 1;
					}
				} else if (gameState[0] == 0) {

					// current selection
					if (transition != 0) {
						setSoftKey(1, "");
						setSoftKey(0, "");

						// move up
						if (y < (-values[1])) {
							y += panelSpeed;
						} else {

							// end transition
							y = -values[1];
							transition = 0;
						}

						// redraw panel
						values[2] = 1;
					} else {
						setSoftKey(1, texts.lookup("softkey.ok"));
						setSoftKey(0, null);
						if (timers[1] < timers[0]) {
							if (values[16] < 0) {

								// no delay active ?
								if (futureOutTime > timers[0]) {
									continue;
								}

								// set next interval
								timers[1] = timers[0] + 100;
								futureOutTime = timers[0] + 150;

								if ((keyState2 & 0x00080100) != 0) {
									values[15]++;
								}
								if ((keyState2 & 0x00020004) != 0) {
									values[15]--;
								}

								// loop
								if (values[15] < 0) {
									values[15] = 4;
								}
								if (values[15] > 4) {
									values[15] = 0;
								}

								// redraw
								values[2] = 1;
							}
						}

						// select ?
						if (((keyState2 & 0x00200000) != 0) || ((keyState2 & 0x00400000) != 0) || (((keyState2 & 0x00100020) != 0) && ((values[16] < 0) && (((values[17] & 0x00100020) == 0))))) {
							futureOutTime = timers[0] + 150;

							// options ?
							if ((values[15] == 3) && ((keyState2 & 0x00200000) == 0)) {
								System.out.println("1!!");
								gameState[0] = 14;
								values[15] = 0;

								// reset pressed keys
								clearKeys();
								timers[1] = timers[0] + 500;
							} else {

								// game selected ?
								if ((values[15] != 4) && ((keyState2 & 0x00200000) == 0)) {
									System.out.println("3!!");

									// go to player/mirror menu
									mirrored = true;
									gameState[0] = 15;

									// reset pressed keys
									clearKeys();
								} else {

									// close down screen
									transition = 1;
									panelSpeed *= -1;
									gameState[0] = 10;
									values[15] = 4;
								}
							}
						}
					}
				} else if (gameState[0] == 3) {
				} else if (gameState[0] == 10) {

					// menu slide out
					if ((-y) < 94) {
						setSoftKey(0, null);
						setSoftKey(1, null);

						// move down
						y += panelSpeed;

						// redraw panel
						values[2] = 1;
					} else {

						// end transition
						transition = 0;

						// start a game ?
						if (values[15] <= 2) {
							loadImages(1);
							// Menu items 1 and 2 swap meaning here. The same swap is applied when
							// going back to the menu, which restores the original index.
							values[15] = (values[15] == 1) ? (2) : (values[15] == 2) ? (1) : (values[15]);

							// colorize the letters
							if (values[15] == 1) {
								sprites[0][32] = Image.createImage("/images/32b.png");
								sprites[0][33] = Image.createImage("/images/33b.png");
							} else {
								sprites[0][32] = Image.createImage("/images/32.png");
								sprites[0][33] = Image.createImage("/images/33.png");
							}

							// start game
							gameState[0] = 1;
							values[24] = 1;

							// reset game values
							values[11] = 0;
							gameState[2] = 0;
							oldAim = 0;
							values[9] = 0;
							gameState[7] = 0;
							gameState[5] = 0;
							gameState[3] = 0;
							values[3] = 1023;
							values[4] = 0;
							curvePoints[0] = 0;

							// reset current sound
							currentSound = -1;

							// start with aiming
							gameState[1] = 0;

							// clear dialog
							values[14] = -1;

							// remove the flying ninepins
							values[13] = 0;

							// initial redraw
							values[5] = 0;
							values[2] = 1;
							// This marks fire as already held, so the press that started the game
							// does not also count as the first aim press.
							values[17] |= 0x00100020;

							// reset gamestate
							values[18] = 0;

							// strikes in last frame
							values[20] = 3;

							// reset position
							gameState[6] = 0;

							// set player and pc points
							values[21] = 0;

							// clear map
							for (int n = 0; n < 22; n++) {
								Result[0][n] = -1;
								Result[1][n] = -1;
							}

							// fit softkey labels
							setSoftKey(0, texts.lookup("softkey.quit"));
							setSoftKey(1, texts.lookup("softkey.points"));
						} else if (values[15] == 3) {
							gameState[0] = 14;

							// set time to avoid fast switching
							futureOutTime = timers[0] + 500;
						} else if (values[15] == 4) {

							// end the game
							return;
						}
					}
				} else if (gameState[0] == 11) {

					// game over
					if (transition != 0) {

						// hide softkey labels
						setSoftKey(1, "");
						setSoftKey(0, "");

						// panel in ?
						if (panelSpeed < 0) {

							// not yet finished
							if ((-y) < 94) {
								y += panelSpeed;
							} else {
								transition = 0;
								viewScore = false;

								// was it the last frame ?
								if (values[9] > 9) {

									// back to menu ?
									if (optionsMenu != 0) {
										loadImages(0);
										values[15] = (values[15] == 1) ? (2) : (values[15] == 2) ? (1) : (values[15]);

										// back to menu
										gameState[0] = 0;
										transition = 1;
										panelSpeed *= -1;
									} else {

										// restart
										values[21] += Result[0][21];

										// clear map
										for (int n = 0; n < 22; n++) {
											Result[0][n] = -1;
											Result[1][n] = -1;
										}

										// next round
										values[24]++;

										// refresh screen
										gameState[0] = 1;
										values[2] = 1;

										// reset current sound
										currentSound = -1;

										// start the game
										gameState[1] = 0;

										// reset session
										values[9] = 0;
										values[11] = 0;
										values[13] = 0;
										values[18] = 0;

										setSoftKey(0, texts.lookup("softkey.quit"));
										setSoftKey(1, texts.lookup("softkey.points"));
									}
								} else {

									// display softkey labels
									setSoftKey(0, texts.lookup("softkey.quit"));
									setSoftKey(1, texts.lookup("softkey.points"));
									gameState[0] = 1;
								}
							}

							// redraw
							values[2] = 1;
						} else {

							// panel out
							if (y < (-values[1])) {
								y += panelSpeed;
							} else {

								// end transition
								y = -values[1];
								transition = 0;

								// set new softkey label
								if ((values[9] > 9) && (values[15] == 2)) {
									setSoftKey(0, texts.lookup("softkey.ok"));
									setSoftKey(1, null);
								}
							}

							// end ?
							if (values[9] <= 9) {

								// back to movement
								if ((keyState2 != 0) && ((keyState2 & 0x00080100) == 0)) {
									panelSpeed *= -1;
								}
							}

							// redraw
							values[2] = 1;
						}
					} else {

						// view score
						if (!viewScore) {

							// store softkey label
							setSoftKey(1, texts.lookup("softkey.ok"));
							setSoftKey(0, null);
						}

						// no delay active ?
						if (futureOutTime <= timers[0]) {
							if (keyState2 != 0) {

								// game still running?
								if (values[9] <= 9) {

									// remove the panel
									transition = 1;
									panelSpeed *= -1;
								} else {

									// check for continue
									if (values[18] == 0) {

										// one player?
										if (values[15] == 2) {

											// beat highscore?
											if (values[22] < Result[0][21]) {

												// store highscore
												values[22] = Result[0][21];
												try {
													// The store is closed after reading at startup, so
													// it is reopened for each write. A failed write is
													// ignored.
													storage.reopen();
													storage.writeInt(4, values[22]);
													storage.close();
												} catch (Exception ee) {
												}
											}

											// back to menu
											transition = 1;
											panelSpeed *= -1;
											optionsMenu = 1;
											continue;
										}

										// show the score of the second player
										if (values[15] != 2) {
											values[18] = 2 - values[15];
											values[2] = 1;

											// set time to avoid fast switching
											futureOutTime = timers[0] + 500;

											// clear again
											keyState2 = 0;
										}
									} else {
										if (values[18] != 0) {

											if (!viewScore) {

												// beat highscore?
												if (values[22] < Result[0][21]) {

													// store highscore
													values[22] = Result[0][21];
													try {
														storage.reopen();
														storage.writeInt(4, values[22]);
														storage.close();
													} catch (Exception ee) {
													}
												}

												// beat overall highscore?
												if ((values[15] == 0) && (values[23] < values[21] + Result[0][21])) {

													// store highscore
													values[23] = values[21] + Result[0][21];
													try {
														storage.reopen();
														storage.writeInt(5, values[23]);
														storage.close();
													} catch (Exception ee) {
													}
												}

												// go to menu or continue
												if ((values[15] == 0) && (Result[0][21] > Result[1][21])) {
													setSoftKey(0, null);
													setSoftKey(1, texts.lookup("softkey.next"));
												} else {
													setSoftKey(0, texts.lookup("softkey.ok"));
													setSoftKey(1, null);
												}

												// store the current view status
												viewScore = true;

												// direct repaint
												values[2] = 1;

												// clear pressed keys
												clearKeys();
											} else {

												// fire key
												if ((keyState2 & 0x00100020) != 0) {

													// translate key to the softkey
													if ((values[15] == 0) && (Result[0][21] > Result[1][21])) {
														keyState2 |= 0x400000;
													} else {
														keyState2 |= 0x200000;
													}
												}

												if ((keyState2 & 0x00200000) != 0) {
													transition = 1;
													panelSpeed *= -1;
													optionsMenu = 1;
												} else if ((keyState2 & 0x00400000) != 0) {

													// continue
													transition = 1;
													panelSpeed *= -1;
													optionsMenu = 0;
												}
											}
										}
									}
								}
							}
						}
					}
				} else if (gameState[0] == 12) {

					// continue game
					if (transition != 0) {

						// hide softkey labels
						setSoftKey(1, "");
						setSoftKey(0, "");

						// panel in ?
						if (panelSpeed < 0) {

							// not yet finished
							if ((-y) < 94) {
								y += panelSpeed;
							} else {
								transition = 0;
							}

							// redraw
							values[2] = 1;
						} else {

							// panel out
							if (y < (-values[1])) {
								y += panelSpeed;
							} else {

								// end transition
								y = -values[1];
								transition = 0;
								optionsMenu = 0;
							}

							// redraw
							values[2] = 1;
						}
					} else if (panelSpeed <= 0) {

						// exit
						if (optionsMenu != 0) {
							loadImages(0);
							values[15] = (values[15] == 1) ? (2) : (values[15] == 2) ? (1) : (values[15]);

							// reset pressed keys
							values[17] = 0;
							keyState2 = 0;

							// back to menu
							transition = 1;
							panelSpeed *= -1;

							gameState[0] = 0;

							// no message
							values[16] = -1;

							// instant repaint
							values[2] = 1;

							// adjust softkey labels
							setSoftKey(0, null);
							setSoftKey(1, texts.lookup("softkey.ok"));
						} else {

							// reset pressed keys
							values[17] = 0;
							keyState2 = 0;

							// refresh screen
							gameState[0] = 1;
							values[2] = 1;

							// no message
							values[16] = -1;

							// set time to avoid fast switching
							futureOutTime = timers[0] + 500;

							setSoftKey(0, texts.lookup("softkey.quit"));
							setSoftKey(1, texts.lookup("softkey.points"));
						}
					} else {

						// set current softkey
						setSoftKey(1, texts.lookup("softkey.ok"));
						setSoftKey(0, null);

						// current selection
						if (timers[1] < timers[0]) {

							// no delay active ?
							if (futureOutTime > timers[0]) {
								continue;
							}

							// set next interval
							timers[1] = timers[0] + 150;
							futureOutTime = timers[0] + 150;

							// up: down
							if ((keyState2 & 0x000a0104) != 0) {
								optionsMenu = (optionsMenu == 0) ? (1) : (0);

								// redraw
								values[2] = 1;
							}
						}

						// select ?
						if ((keyState2 & 0x00500020) != 0) {
							futureOutTime = timers[0] + 150;

							// hide panel
							panelSpeed *= -1;
							transition = 1;
						}
					}
				} else if (gameState[0] == 13) {

					// popup dialog
					if (transition != 0) {

						// set new softkey label
						setSoftKey(1, texts.lookup("softkey.ok"));
						setSoftKey(0, "");

						// panel in ?
						if (panelSpeed < 0) {

							// not yet finished
							if ((-y) < 94) {
								y += panelSpeed;
							} else {
								transition = 0;
							}
							values[2] = 1;
						} else {

							// panel out
							if (y < (-values[1])) {
								y += panelSpeed;
							} else {

								// end transition
								y = -values[1];
								transition = 0;
							}

							// go to movement
							if ((keyState2 != 0) && ((keyState2 & 0x00080100) == 0)) {
								panelSpeed *= -1;
							}

							// redraw
							values[2] = 1;
						}
					} else {

						// dieter going out?
						if (panelSpeed > 0) {

							// back to movement
							if (keyState2 != 0) {
								panelSpeed *= -1;
								transition = 1;
							}
						} else {

							// back to the game
							values[14] = -1;
							gameState[0] = 1;
							insult = -1;

							// set new softkey label
							setSoftKey(0, texts.lookup("softkey.quit"));
							setSoftKey(1, texts.lookup("softkey.points"));
						}
					}
				} else if (gameState[0] == 14) {

					// options menu
					setSoftKey(1, texts.lookup("softkey.ok"));
					setSoftKey(0, texts.lookup("softkey.back"));

					// redraw
					values[2] = 1;

					// current selection
					if (timers[1] < timers[0]) {

						// no delay active ?
						if (futureOutTime > timers[0]) {
							continue;
						}

						// set next interval
						timers[1] = timers[0] + 150;
						futureOutTime = timers[0] + 150;

						if ((keyState2 & 0x00020004) != 0) {
							values[15]--;
							if (values[15] < 0) {
								values[15] = 3;
							}
						} else if ((keyState2 & 0x00080100) != 0) {
							values[15]++;
							if (values[15] > 3) {
								values[15] = 0;
							}
						}
					}

					// select
					if ((keyState2 & 0x00500020) != 0) {
						futureOutTime = timers[0] + 150;

						// hand the selected option to the application
						gameState[0] = 3;
						// State 3 makes the loop just sleep until the application changes
						// gameState[0] again.
						midlet.showScreen(values[15]);

						// reset pressed keys
						clearKeys();
					} else if ((keyState2 & 0x00200000) != 0) {
						futureOutTime = timers[0] + 150;

						// back to menu
						values[15] = 3;
						gameState[0] = 0;
					}
				} else if (gameState[0] == 15) {

					// mirror
					setSoftKey(1, texts.lookup("softkey.ok"));
					setSoftKey(0, texts.lookup("softkey.back"));

					// redraw
					values[2] = 1;

					// current selection
					if (timers[1] < timers[0]) {

						// no delay active ?
						if (futureOutTime > timers[0]) {
							continue;
						}

						// set next interval
						timers[1] = timers[0] + 150;
						futureOutTime = timers[0] + 150;

						// toggle mirror
						if (((keyState2 & 0x00050050) != 0)) {
							mirrored = !mirrored;
						}
					}

					// select
					if ((keyState2 & 0x00500020) != 0) {
						futureOutTime = timers[0] + 150;

						// start the game
						transition = 1;
						panelSpeed *= -1;
						gameState[0] = 10;

						// clear pressed keys
						clearKeys();
					} else if ((keyState2 & 0x00200000) != 0) {

						// back
						gameState[0] = 0;
					}
				}
			} catch (Exception ee) {
			}
		}
	}

	public void drawUnloadProgress(int current, int max) {
		if (texts != null) {
			// current is clamped so the filled bar never exceeds its frame.
			if (current > max) {
				current = max;
			}
			Graphics g = beginDraw();
			g.setColor(0);
			g.fillRect(0, 0, super.getWidth(), super.getHeight());
			g.setColor(255, 255, 255);
			g.drawString(texts.lookup("unload.msg"), super.getWidth() / 2, super.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRect(super.getWidth() / 2 - max / 2, super.getHeight() / 2 + 10, max, 10);
			g.fillRect(super.getWidth() / 2 - max / 2, super.getHeight() / 2 + 10, current, 10);
			repaint();
			serviceRepaints();
		}
	}

	public void paint(Graphics g) {

		// ignore all repaints while paused or painting
		try {
			if (paused) {
				return;
			}

			if (painting) {
				return;
			}
			super.paint(g);

			if (values != null) {
				values[2] = 1;
			}
		} catch (Exception ee) {
		}
	}

	public void hideNotify() {
		// Keys are cleared on hide, so a press from before the pause does not act after resume.
		clearKeys();
		paused = true;
	}

	public void showNotify() {
		paused = false;
	}

	public void drawScaledProgress(int depth, int step, int myLength) {
		beginDraw();
		// Short totals are stretched six times so the bar is still visible. Level 0 uses t 15, so
		// the bar is 90 px wide.
		if (myLength < 20) {
			drawUnloadProgress(step * 6, 6 * myLength);
		} else {
			drawUnloadProgress(step, myLength);
		}

		try {
			Thread.sleep(1);
		} catch (Exception e) {
		}
	}

	/**
	 * Bresenham line that only plots pixels whose position in the dash cycle is below dash. With
	 * space 1 and dash 1, every other pixel is drawn. The loop always runs at least once, so a
	 * zero-length line still plots its start point.
	 */
	public void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int space, int dash) {
		int e;
		int dx;
		int dy;
		int dx2;
		int xi;
		int yi;
		int count;

		x2 = x2 - x1;
		if (x2 < 0) {
			xi = -1;
			x2 *= -1;
		} else {
			xi = 1;
		}
		y2 = y2 - y1;
		if (y2 < 0) {
			yi = -1;
			y2 *= -1;
		} else {
			yi = 1;
		}
		e = 0;
		dx2 = 0;
		dx = x1;
		dy = y1;
		count = 0;

		// remember the start of the aim line
		if ((values[2] & 0x00000100) != 0) {
			values[8] = dx;
		}

		if (x2 > y2) {
			do {
				if (dx2 < dash) {
					g.drawLine(dx, dy, dx, dy);
				}
				e += y2;
				if (e >= x2) {
					e -= x2;
					dy += yi;
				}
				dx += xi;

				// increase the count of pixels over the dash
				dx2++;

				// look for the end
				if (dx2 == space + dash) {
					dx2 = 0;
				}
			} while (++count < x2);
		} else {
			do {
				if (dx2 < dash) {
					g.drawLine(dx, dy, dx, dy);
				}
				e += x2;
				if (e >= y2) {
					e -= y2;
					dx += xi;
				}
				dy += yi;

				// increase the count of pixels over the dash
				dx2++;

				// look for the end
				if (dx2 == space + dash) {
					dx2 = 0;
				}
			} while (++count < y2);
		}
	}

	/**
	 * Steps along the curve through the given control points.
	 */
	public void stepCurve(int[] p, int length, int size, int[] c) {

		// switch to next curve vertex
		if (c[5] > (1 << length)) {
			// Once the parameter passes 1 << length, the point window moves up by one. All three
			// indices stay clamped to the last point index, (p.length - 1) / 2. For the six-entry
			// curve used here that index is 2.
			c[2]++;

			// next time on second spot
			c[5] = 0;

			// max reached? on last
			if (c[2] > ((p.length - 1) / 2)) {
				c[2] = (p.length - 1) / 2;
			}

			// select next point
			c[3] = c[2] + 1;

			// max reached? on last
			if (c[3] > ((p.length - 1) / 2)) {
				c[3] = (p.length - 1) / 2;
			}

			// select next point
			c[4] = c[3] + 1;

			// max reached? on last
			if (c[4] > ((p.length - 1) / 2)) {
				c[4] = (p.length - 1) / 2;
			}
		}

		// calculate the next point
		int u2 = c[5] * c[5];
		int u3 = u2 * c[5];
		// All terms are scaled to length * 3 bits before the final shift. With length 8 that is a
		// shift by 24. Because u3 alone reaches 256^3, about 16.7 million, the coordinate
		// differences must stay small to fit in an int.
		c[0] = (p[c[2] * 2] - 2 * p[c[3] * 2] + p[c[4] * 2]) * u3
				+ ((-p[c[2] * 2] + 2 * p[c[3] * 2] - p[c[4] * 2]) * u2 << length)
				+ ((p[c[3] * 2] - p[c[2] * 2]) * c[5] << length * 2) + (p[c[2] * 2] << length * 3) >> length * 3;
		c[1] = (p[c[2] * 2 + 1] - 2 * p[c[3] * 2 + 1] + p[c[4] * 2 + 1]) * u3
				+ ((-p[c[2] * 2 + 1] + 2 * p[c[3] * 2 + 1] - p[c[4] * 2 + 1]) * u2 << length)
				+ ((p[c[3] * 2 + 1] - p[c[2] * 2 + 1]) * c[5] << length * 2) + (p[c[2] * 2 + 1] << length * 3)
				>> length * 3;

		// increase size
		c[5] += (1 << length) / size;
	}

	//---------------------------------------------------------------------------------------------------------------
	// Soundutils
	//---------------------------------------------------------------------------------------------------------------

	private void playSound(int id) {
		try {
			if (!soundOptions[0]) {
				return;
			}
			// Sounds other than 2 always restart. Sound 2 repeats only after 1200 ms, so a ball
			// rolling in the gutter does not retrigger it every tick.
			if ((currentSound != id) || (id != 2) || ((id == 2) && (currentSound == id) && (lastSoundTime < System.currentTimeMillis() - 1200))) {
				currentSound = id;
				lastSoundTime = System.currentTimeMillis();
				for (int m = 0; m < sounds.length; m++) {

					// stop the sound
					try {
						sounds[m].stop();
					} catch (Exception e2) {
					}
				}

				// start sound
				try {
					sounds[id].play(1);
				} catch (Exception e3) {
				}
			}
		} catch (RuntimeException ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Splits on the delimiter. A trailing delimiter adds no empty last element, and an empty
	 * string gives an empty array. Example: "a|b|" gives {"a", "b"}.
	 */
	private String[] splitText(String text, char delimiter) {
		Vector v = new Vector();
		int pos = -1;
		int newPos = 0;
		while ((newPos = text.indexOf(delimiter, pos + 1)) != -1) {
			String s = text.substring(pos + 1, newPos);
			v.addElement(s);
			pos = newPos;
		}
		if (pos < text.length() - 1) {
			v.addElement(text.substring(pos + 1));
		}
		String strings[] = new String[v.size()];
		v.copyInto(strings);
		return strings;
	}

	private void vibrate(int time) {
		if (!soundOptions[1]) {
			return;
		}

		try {
			DeviceControl.startVibra(1, time);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the height of the visible screen.
	 */
	public int getScreenHeight() {
		return 130;
	}

	/**
	 * Returns the width of the visible screen.
	 */
	public int getScreenWidth() {
		return 120;
	}

	/**
	 * Loads the tone sound with the given number.
	 */
	private Sound loadSound(int number) {
		try {
			byte tone[] = readResource("/sounds/" + number + ".ott");
			// Returns null on failure. playSound then skips the sound, because its exception is
			// caught.
			return new Sound(tone, Sound.FORMAT_TONE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Read the content of the given resource file.
	 */
	public byte[] readResource(String url) {
		// Returns null if the resource cannot be read. The byte-by-byte read copies everything up
		// to the end of the stream.
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		byte bytemap[] = null;
		try {
			is = getClass().getResourceAsStream(url);
			baos = new ByteArrayOutputStream();
			int data = is.read();
			while (data >= 0) {
				baos.write(data);
				data = is.read();
			}
			bytemap = baos.toByteArray();
		} catch (Exception e) {
		} finally {

			// close the streams
			try {
				is.close();
			} catch (Exception e2) {
			}
			try {
				baos.close();
			} catch (Exception e2) {
			}
		}
		return bytemap;
	}
}

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * Implements fonts defined using images like a MIDP
 * <code>Font</code> object.
 * </p>
 */
public class BitmapFont {
    /**
     * Glyph rows are {char, x, y, width, height, baseline}, as the constructor documents.
     */
    private int height = 0;
    private int ascent = 0;
    private int spacing = 1;
    private int[][] glyphs = null;
    private Image image = null;
    private byte[] imageData;
    private int red;
    private int green;
    private int blue;

    /* The settings from the MIDP standard bitmap font. */
    public Font font;
    public int offset = 0;
    private int[] charMap = new int[256];
    private boolean initialized = false;

    /**
     * <p>
     * Constructs a new bitmap font from a full image and an array describing
     * the location of each character in the image file.
     * </p>
     * 
     * <p>
     * Each entry in the layout array must contain the following information:
     * </p>
     * 
     * <ol>
     * <li> The character being represented</li>
     * <li> The x position of the character in the image</li>
     * <li> The y position of the character int he image</li>
     * <li> The width of the character</li>
     * <li> The height of the character</li>
     * <li> The baseline of the character</li>
     * </ol>
     * <br />
     * Example:
     * 
     * <pre>
     * new int[][] { new int [] { 'a', 0, 0, 16, 16, 0 } }
     * </pre>
     * 
     * @param fullImage
     *            URL pointing to the file containing image data.
     * @param layout
     *            An array of character layout information (see above).
     * @throws IllegalArgumentException
     *             If the image URL is invalid or the layout information is not
     *             provided.
     */
    public BitmapFont(String fullImage, int[][] layout) {
        final String error = "Must specify char, x, y, w, h and baseline for each character";

        // Only the first layout row is checked for null and length; other rows are used as given.
        if ((fullImage == null) || (layout == null) || (layout[0] == null)) {
            throw new NullPointerException("BitmapFont constructor: null argument");
        }

        if (layout[0].length != 6) {
            throw new IllegalArgumentException(error);
        }

        try {
            imageData = readResource(fullImage);
            image = Image.createImage(imageData, 0, imageData.length);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid image URL");
        }

        try {
            int maxTop = -layout[0][5];
            int maxBottom = (layout[0][4] - layout[0][5]);

            for (int i = 1; i < layout.length; i++) {
                if ((-layout[i][5]) < maxTop) {
                    maxTop = -layout[i][5];
                }

                if ((layout[i][4] - layout[i][5]) > maxBottom) {
                    maxBottom = (layout[i][4] - layout[i][5]);
                }
            }

            this.height = (maxBottom - maxTop);
            this.ascent = -maxTop;
            this.glyphs = layout;
        } catch (Exception e) {
            throw new IllegalArgumentException(error);
        }
    }

    /**
     * This form has no image, so drawString uses the Graphics font. Its glyphs stay null, so
     * stringWidth must not be called with a non-empty string.
     */
    public BitmapFont() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        height = font.getHeight();
    }

    /**
     * <p>
     * Draws the specified <code>String</code>, using this font, at the
     * specified position in the graphics context. Without a font image the
     * string is drawn with the graphics context's own font.
     * </p>
     * 
     * <p>
     * The <code>x</code> and <code>y</code> parameters are the coordinates of
     * the anchor point.
     * </p>
     * 
     * @param g
     *            the graphics context
     * @param str
     *            the <code>String</code> to be drawn
     * @param x
     *            the x coordinate of the anchor point
     * @param y
     *            the y coordinate of the anchor point
     * @param anchor
     *            the anchor point that defines the positioning of the text with
     *            respect to the (x,y) position
     */
    public void drawString(Graphics g, String str, int x, int y, int anchor) {
        if (image == null) {
            g.drawString(str, x, y, anchor);

            return;
        }

        if ((anchor & Graphics.LEFT) == 0) {
            /* Horizontal anchor point. */
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= (stringWidth(str) / 2);
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= stringWidth(str);
            }
        }

        if ((anchor & Graphics.BASELINE) == 0) {
            /* Vertical anchor point. */
            if ((anchor & Graphics.TOP) != 0) {
                y = y + ascent;
            }

            if ((anchor & Graphics.BOTTOM) != 0) {
                y = y - (height - ascent);
            }
        }

        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int index = 0;

            // Linear search per character; the index equals glyphs.length when the character has
            // no glyph.
            while (glyphs[index][0] != chars[i]) {
                index++;

                if (index == glyphs.length) {
                    break;
                }
            }

            int w;
            int h;

            if (index < glyphs.length) {
                w = glyphs[index][3];
                h = glyphs[index][4];
            } else {
                // Characters with no glyph take a square cell about half the font height wide.
                w = (height / 2) + 1;
                h = (height / 2) + 1;
            }

            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            if (ch == 144) {
                ch = 208;
            }

            // The clip is narrowed to the glyph cell intersected with the caller's clip, so only
            // one glyph of the shared atlas image shows.
            int x1 = (x < cx) ? cx : x;
            int y1 = (y < cy) ? cy : y;
            int x2 = ((x + w) > (cx + cw)) ? (cx + cw) : (x + w);
            int y2 = ((y + h) > (cy + ch)) ? (cy + ch) : (y + h);

            g.setClip(x1, y1, x2 - x1, y2 - y1);

            if (index < glyphs.length) {
                // Shifting the atlas by the glyph's x and y puts that glyph's cell at (x, y).
                g.drawImage(image, x - glyphs[index][1], y - glyphs[index][2], Graphics.LEFT | Graphics.TOP);
                x += (glyphs[index][3] + spacing);
            } else {
                int color = g.getColor();

                // Missing glyphs are drawn as an outlined square in this font's colour; the
                // caller's colour is restored after.
                g.setColor(red, green, blue);
                g.drawRect(x, y, (height / 2), (height / 2));
                x = x + (height / 2) + spacing;
                g.setColor(color);
            }

            // The caller's clip is restored after every glyph so the next glyph intersects against
            // it again.
            g.setClip(cx, cy, cw, ch);
        }
    }

    /**
     * <p>
     * Returns the width, in pixels, of the specified string in this font.
     * </p>
     * 
     * @param str
     *            the <code>String</code> to be examined
     * @return the total advance widths, in pixels, for all characters in the
     *         specified <code>String</code> in this font
     */
    public int stringWidth(String str) {
        int w = 0;
        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int index = 0;

            while (glyphs[index][0] != chars[i]) {
                index++;

                if (index == glyphs.length) {
                    break;
                }
            }

            if (index == glyphs.length) {
                w = w + (height / 2) + spacing;
            } else {
                w = w + glyphs[index][3] + spacing;
            }
        }

        // The last character has no spacing after it; an empty string yields -spacing.
        w = w - spacing;

        return w;
    }

    /*
     * Helper method to open an image resource, gets it's data, and returns a
     * buffer containing the data.
     */
    private byte[] readResource(String url) throws IOException {
        // The stream is closed only when reading completes without an exception.
        InputStream in = getClass().getResourceAsStream(url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;

        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }

        in.close();

        return out.toByteArray();
    }
}

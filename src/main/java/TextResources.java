/*
 * Loads a text resource organized into bracketed sections and answers lookups against it. load
 * reads the bytes through readResource and decodes them in readText. It then splits the text into
 * lines, expands ${...} placeholders and stores each section's lines as a String array in
 * sections, so it must run before the lookup methods find anything. lookup and getLine read
 * key=value entries or lines by position, and getWrappedLines passes a line through wrapText to
 * fit a pixel width in a Font. lookup, getLine and getWrappedLines report failures as strings
 * starting with null:, out: or error: rather than returning null or throwing.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Resource class allows for simple key/value lookup
 */
public class TextResources {
    /**
     * Maps a section name to its nonblank, placeholder-expanded lines in file order; a repeated
     * section name replaces the earlier array.
     */
    public Hashtable sections = new Hashtable();
    /**
     * Scratch buffer that substitutePlaceholders clears and reuses on every call.
     */
    public StringBuffer buffer = new StringBuffer();
    public String locale = null; // base name of the loaded resource, used for ${app.locale}

    public void load(MIDlet midlet, String url) throws IOException {
        int index = 0;
        int eol = -1;
        String line = null;
        String section = null;
        Vector entries = new Vector();
        String properties = readText(url);
        locale = baseName(url);

        while (true) {
            index = properties.indexOf("\n", index);
            // The end bound index - 1 leaves out the character just before each newline, which is
            // the carriage return for CR LF line endings; the last line, with no newline after it,
            // runs to the end of the text.
            line = properties.substring(eol + 1, (index == -1) ? properties.length() : index - 1);

            // The final line never reaches the else branch below because index is -1, so it is
            // added here before the section is stored.
            if ((index == -1) && (section != null) && (line != null) && (line.trim().length() > 0)) {
                entries.addElement(substitutePlaceholders(line, midlet));
            }

            if ((line.startsWith("[") && line.endsWith("]")) || (index == -1)) {
                // Sections with no nonblank lines are never put into sections.
                if ((section != null) && (entries.size() > 0)) {
                    String[] content = new String[entries.size()];
                    entries.copyInto(content);
                    sections.put(section, content);
                    entries = new Vector();
                }

                if (index == -1) {
                    break;
                }

                // Lines under [version] and [ignore] are dropped because section stays null until
                // the next header.
                if (line.equals("[version]") || line.equals("[ignore]")) {
                    section = null;
                } else {
                    section = line.substring(1, line.length() - 1);
                    entries = new Vector();
                }
            } else if ((section != null) && (line != null) && (line.trim().length() > 0)) {
                entries.addElement(substitutePlaceholders(line, midlet));
            }

            // Starting the next search one past the newline finds the following line; eol marks
            // where that line begins.
            eol = index;
            index++;
        }
    }

    /**
     * Strips everything up to the last slash, then everything from the first dot, so
     * "/res/en.lang.txt" gives "en".
     */
    public String baseName(String url) {
        String text = url;

        if (text.indexOf('/') != -1) {
            text = text.substring(text.lastIndexOf('/') + 1, text.length());
        }

        if (text.indexOf('.') != -1) {
            text = text.substring(0, text.indexOf('.'));
        }

        return text;
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences by hand; a truncated sequence, a bad
     * continuation byte or a four-byte lead makes it return all the bytes through the platform
     * default encoding, without the skip to the first bracket.
     */
    public String readText(String url) throws IOException {
        int count = 0;
        int index = 0;
        byte[] bytes = readResource(url);

        if (bytes == null) {
            throw new IOException("Cannot read " + url);
        }

        int length = bytes.length;
        // Each decoded char uses at least one byte, so an array as long as the byte count is
        // always large enough.
        char[] chars = new char[length];

        while (index < length) {
            int i = 0xFF & bytes[index];

            // zero to seven? 0x00 to 0x7F?
            switch (i >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                index++;
                chars[count++] = (char) i;

                break;

            case 12:
            case 13:

                // 110x xxxx 10xx xxxx
                index += 2;

                if (index > length) {
                    return new String(bytes, 0, length);
                }

                int b2 = bytes[index - 1];

                if ((b2 & 0xC0) != 0x80) {
                    return new String(bytes, 0, length);
                }

                // For bytes C3 A9: i is 0xC3, (0x03 << 6) | 0x29 gives 0xE9, which is é.
                chars[count++] = (char) (((i & 0x1F) << 6) | ((b2 & 0x3F) << 0));

                break;

            case 14:

                // 1110 xxxx 10xx xxxx 10xx xxxx
                index += 3;

                if (index > length) {
                    return new String(bytes, 0, length);
                }

                b2 = bytes[index - 2];
                int b3 = bytes[index - 1];

                if (((b2 & 0xC0) != 0x80) || ((b3 & 0xC0) != 0x80)) {
                    return new String(bytes, 0, length);
                }

                chars[count++] = (char) (((i & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));

                break;

            default:

                // 10xx xxxx, 1111 xxxx
                return new String(bytes, 0, length);
            }
        }

        // skip to the first opening brackets
        int start = 0;

        // Drops anything before the first '[', such as a byte order mark decoded as U+FEFF; with
        // no bracket the result is empty.
        for (; (start < count) && (chars[start] != '['); start++) {
        }

        return new String(chars, start, count - start);
    }

    /**
     * A missing resource makes getResourceAsStream return null and in.read() throw, which is
     * caught, so the method returns null; readText turns that null into an IOException.
     */
    public byte[] readResource(String url) {
        byte[] bytes = null;

        try {
            InputStream in = getClass().getResourceAsStream(url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b = in.read();

            while (b >= 0) {
                out.write(b);
                b = in.read();
            }

            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
        }

        return bytes;
    }

    /**
     * Each ${name} is replaced by the MIDlet's application property of that name, or else by
     * locale when name is app.locale; other names are removed. Loaded from "/en.txt",
     * "lang=${app.locale}" becomes "lang=en" unless the MIDlet defines app.locale.
     */
    public String substitutePlaceholders(String value, MIDlet midlet) {
        int index = 0;
        int start = -1;
        int end = -1;
        String placeholder = null;

        buffer.setLength(0);

        while ((start = value.indexOf("${", index)) != -1) {
            buffer.append(value.substring(index, start));

            if ((end = value.indexOf("}", start)) == -1) {
                // An unclosed "${" ends the scan, and the text from it onward is copied as it
                // stands.
                index = start;

                break;
            }

            placeholder = value.substring(start + 2, end);

            if ((midlet != null) && (midlet.getAppProperty(placeholder) != null)) {
                buffer.append(midlet.getAppProperty(placeholder));
            } else if (placeholder.equals("app.locale")) {
                buffer.append(locale);
            }

            index = end + 1;
        }

        buffer.append(value.substring(index));

        return buffer.toString();
    }

    /**
     *    key can be key for getLine(key, 0)
     *    or section.key for that value
     */
    public String lookup(String key) {
        try {
            if (key == null) {
                throw new NullPointerException("key is null");
            }

            // A key without a dot returns the first line of the section it names.
            if (key.indexOf(".") == -1) {
                return getLine(key, 0);
            }

            String name = key.substring(0, key.indexOf("."));
            String value = key.substring(key.indexOf(".") + 1, key.length());
            String[] content = null;

            if (sections.get(name) == null) {
                return "null: " + key;
            }
            content = (String[]) sections.get(name);

            // Splitting at the first '=' lets values contain '='; both sides are trimmed and the
            // first matching entry wins.
            for (int i = 0; i < content.length; i++) {
                if (content[i].indexOf("=") == -1) {
                    continue;
                }

                if (content[i].substring(0, content[i].indexOf("=")).trim().equals(value)) {
                    return content[i].substring(content[i].indexOf("=") + 1, content[i].length()).trim();
                }
            }

            return "null: " + key;
        } catch (Exception e) {
            // The deliberate NullPointerException for a null key also ends up here.
            return "error: " + key;
        }
    }

    /**
     *    get line from section <key> index [index]
     *    e.g. index=4:
     *    [key]
     *    line1
     *    line2
     *    line3
     *    line4
     *    line5 <- return this line
     */
    public String getLine(String key, int index) {
        try {
            if (key == null) {
                throw new NullPointerException("key is null");
            }

            if (sections.get(key) == null) {
                return "null: " + key + "[" + index + "]";
            }

            String[] content = (String[]) sections.get(key);

            // The index counts every stored line in the section, keyed or not; a negative index
            // throws and yields the error: text.
            if (index >= content.length) {
                return "out: " + key + "[" + index + "]";
            }

            if (content[index].indexOf("=") == -1) {   // no key
                return content[index];
            }

            return content[index].substring(content[index].indexOf("=") + 1, content[index].length()).trim();
        } catch (Exception e) {
            return "error: " + key + "[" + index + "]";
        }
    }

    /**
     *    get and split wrapped line from section <key> index [index]
     */
    public String[] getWrappedLines(String key, int index, Font font, int w) {
        try {
            if (key == null) {
                throw new NullPointerException("key is null");
            }

            String[] content = wrapText(getLine(key, index), font, w);

            if (content != null) {
                return content;
            }

            return new String[] { "null: " + key };
        } catch (Exception e) {
            return new String[] { "error: " + key };
        }
    }

    /**
     * First splits at the literal two-character escapes backslash-n and backslash-r, then wraps
     * each piece greedily at single spaces. A word wider than w alone still gets a line to itself,
     * and an empty piece gives an empty line when a single space fits in w.
     */
    public String[] wrapText(String mixed, Font font, int w) {
        int j = 0;
        int l = 0;
        int m = 0;
        int n = 0;
        int currIndex = 0;
        int nextIndex = 0;
        int nl = -1;
        int r = -1;
        Vector vString = null;
        String line = "";
        String text = "";

        l = mixed.length();
        vString = new Vector();

        while (true) {
            nl = mixed.indexOf("\\n", currIndex);
            r = mixed.indexOf("\\r", currIndex);

            // When both sequences occur, the earlier one is used as the split, and the text up to
            // it becomes one piece.
            if ((r != -1) && ((nl == -1) || (r < nl))) {
                nl = r;
            }

            if (nl != -1) {
                vString.addElement(mixed.substring(currIndex, nl));
                currIndex = nl + 2;
            } else {
                break;
            }
        }

        vString.addElement(mixed.substring(currIndex, l));

        String[] result = new String[vString.size()];

        vString.copyInto(result);
        vString = new Vector();

        for (j = 0; j < result.length; j++) {
            currIndex = 0;
            nextIndex = 0;
            line = "";
            text = "";
            m = result[j].length();

            while (true) {
                // get next space
                nextIndex = result[j].indexOf(" ", currIndex);

                if (nextIndex == -1) {
                    break;
                }

                text = result[j].substring(currIndex, nextIndex);     // get word
                // The width is measured with a leading space even when line is empty. With 5-pixel
                // characters and w 50, "aa bb cccc dd" becomes "aa bb cccc" (50 px) and "dd",
                // since adding " dd" would reach 65.
                n = font.stringWidth(line + " " + text);

                if (n > w) {
                    if (!line.equals("")) {
                        vString.addElement(line);
                    }

                    line = text;
                } else {
                    line = line + ((currIndex == 0) ? "" : " ") + text;
                }

                currIndex = nextIndex + 1;
            }

            // The text after the last space is the final word, handled outside the loop because
            // indexOf finds no further space.
            text = result[j].substring(currIndex, m);
            n = font.stringWidth(line + " " + text);

            if (n > w) {    // long line
                if (!line.equals("")) {
                    vString.addElement(line);
                }

                if ((text != null) && (text.trim().length() != 0)) {
                    vString.addElement(text);
                }
            } else {
                vString.addElement(line + (line.equals("") ? "" : " ") + text);
            }
        }

        result = new String[vString.size()];
        vString.copyInto(result);

        return result;
    }

    public String[] getSection(String key) {
        // Returns the stored array itself, so changes to it affect later lookups; it is null for
        // an unknown section.
        return (String[]) sections.get(key);
    }
}

/*
 * Loads bitmap fonts and text from a resource stream into static tables, then measures and draws
 * that text on an MIDP Graphics. init must run first. It reads a header of per-language byte
 * offsets, then for each font an alphabet strip image, an optional mark image and the glyph
 * tables, then the language-name entries. loadLanguage later reopens the same stream, skips to one
 * language block and fills the per-text tables that most draw, width and split methods read. Glyph
 * text is held as byte arrays: a value v ≥ 0 is alphabet glyph v, and a negative v is special
 * glyph -v-1, a base glyph with a mark drawn over it. The split methods wrap lines to a pixel
 * width, and the draw and width methods share one advance rule of glyph width plus letter spacing
 * minus one pixel.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BPFontReader {

    /**
     * Both init and loadLanguage open this name through the MIDlet class's getResourceAsStream and
     * expect the same header at its start.
     */
    private final static String RESOURCES_FILE_NAME = "resources.bin";

    /**
     * Lines as plain strings, indexed [text][line] by drawSystemText and splitSystemText;
     * loadLanguage and freeMemory set it to null.
     */
    public static String[][] textAsString;
    /**
     * Filled by init only for language entries of type 0 or 1, after decodeText; the slots of
     * other entries stay null.
     */
    public static String[][] langsAsString;
    /**
     * Glyph bytes per text and line, as [text][line][glyph]; filled by loadLanguage and replaced
     * by splitGraphicText when its setArr is true.
     */
    public static byte[][][] textAsOffset;
    /**
     * Glyph bytes for language entries of type 2 and above; the draw and width methods reach these
     * when they are given an index of 1000 or more.
     */
    public static byte[][][] langsAsOffset;

    /**
     * alphabetAsChar[f][k] is the char of alphabet glyph k in font f, stored in the stream XORed
     * with k.
     */
    static char[][] alphabetAsChar;
    /**
     * Start offsets into font f's strip; glyph k spans alphabetAsOffset[f][k] up to [f][k + 1], so
     * the table needs one entry more than the last glyph drawn.
     */
    static short[][] alphabetAsOffset;
    /**
     * Char of special glyph k, stored XORed with k like the alphabet chars; found by the
     * String-based draw and width methods.
     */
    static char[][] specialsAsChar;
    /**
     * Strip offsets, in the alphabet image, of the base glyph drawn for each special glyph; the
     * end minus the start is its advance width.
     */
    static short[][] baseOffsetStart;
    static short[][] baseOffsetEnd;

    /**
     * Offsets of each special glyph's mark inside specialsAsImage; the end minus the start is the
     * clip width of the mark.
     */
    static short[][] specOffsetStart;
    static short[][] specOffsetEnd;
    /**
     * Offset of the mark from the base glyph's top-left corner, added to both the clip and the
     * image position when drawing.
     */
    static short[][] posX;
    static short[][] posY;

    /**
     * One strip per font index; a slot stays null when init runs with load_images false.
     */
    public static Image[] alphabetAsImage;
    /**
     * A slot is null when the stream gives this font a mark image of length 0.
     */
    public static Image[] specialsAsImage;

    /**
     * Row height of a font's strip: a glyph on strip row r is drawn r × fontHeight above the
     * target so that its row lands at y.
     */
    static short[] fontHeight;
    /**
     * Added to y before any glyph is drawn, so the glyph row starts below the given y.
     */
    public static short[] specMaxUp;
    /**
     * Font index per loaded text: the stored value minus 2, with stored values below 2 counted as
     * 2.
     */
    public static short[] alphabetIndex;
    /**
     * Font index per language entry of type 2 and above, the entry type minus 2.
     */
    public static short[] langsAlphabetIndex;

    /**
     * Spacing per loaded text, already shifted by loadLanguage: plus one for font 1, minus one for
     * every other font.
     */
    public static short[] letterSpacingArr;
    /**
     * Spacing per language entry, stored as read without any shift.
     */
    public static short[] langsLetterSpacing;

    /**
     * Entry 0 plus one entry per language; loadLanguage skips langSize[lang] bytes past the header
     * to reach language lang's block.
     */
    static int[] langSize;

    /**
     * Reads the whole stream layout in one pass; skip_offsets true stops after the images and
     * leaves every glyph and language table as it was before the call. Any exception ends loading
     * with no report, keeping whatever tables were filled up to that point.
     */
    public static void init(MIDlet midlet, boolean skip_offsets, boolean load_images) {
        int i, j;
        DataInputStream inStream = null;

        try
        {
            // open the resource file
            inStream = new DataInputStream(midlet.getClass().getResourceAsStream(RESOURCES_FILE_NAME));

            // init langsize array
            int langs = inStream.readInt();
            // The header holds langs + 1 offsets: one read before the loop and one for each
            // language. With langs = 3, langSize has 4 entries.
            langSize = new int[langs + 1];
            langSize[0] = inStream.readInt();
            for (short sh = 0; sh < langs; sh++)
                langSize[sh + 1] = inStream.readInt();

            // create the images
            int num_images = inStream.readInt();
            // Both image arrays are sized by the font count, so a font index is valid for either
            // array.
            alphabetAsImage = new Image[num_images];
            specialsAsImage = new Image[num_images];

            for (j = 0; j < num_images; j++)
            {

                // Each image is a length-prefixed block of bytes read one at a time, then decoded
                // by Image.createImage.
                byte[] buff = new byte[inStream.readInt()];

                for (int sh = 0; sh < buff.length; sh++)
                    buff[sh] = inStream.readByte();

                // The image is decoded even when load_images is false, so the stream still
                // advances past its bytes and the following reads stay aligned.
                Image img = Image.createImage(buff, 0, buff.length);
                if (load_images)
                    alphabetAsImage[j] = img;
                img = null;

                buff = new byte[inStream.readInt()];
                // A zero length marks a font with no mark image; nothing more is read for it.
                if (buff.length == 0) {
                    specialsAsImage[j] = null;
                } else {
                    for (int sh = 0; sh < buff.length; sh++)
                        buff[sh] = inStream.readByte();

                    img = Image.createImage(buff, 0, buff.length);
                    if (load_images)
                        specialsAsImage[j] = img;
                    img = null;
                }
            }

            // The fontHeight and specMaxUp arrays are created with all entries 0; each fontHeight
            // entry is set in the loop below, but no value is read for specMaxUp anywhere in init.
            if (!skip_offsets)
            {
                fontHeight = new short[num_images];
                specMaxUp = new short[num_images];
                alphabetAsChar = new char[num_images][];
                alphabetAsOffset = new short[num_images][];

                specialsAsChar = new char[num_images][];

                baseOffsetStart = new short[num_images][];
                baseOffsetEnd = new short[num_images][];
                specOffsetStart = new short[num_images][];
                specOffsetEnd = new short[num_images][];
                posX = new short[num_images][];
                posY = new short[num_images][];

                // load fontHeight and alphabet offsets

                for (short sh = 0; sh < num_images; sh++)
                {

                    // Values are stored as ints in the stream but kept as shorts.
                    fontHeight[sh] = (short) inStream.readInt();

                    // alphabetAsOffset and alphabetAsChar are read as separate length-prefixed
                    // lists, so their lengths come from the stream and are not checked against
                    // each other.
                    int len = inStream.readInt();
                    alphabetAsOffset[sh] = new short[len];

                    for (short k = 0; k < len; k++)
                        alphabetAsOffset[sh][k] = (short) inStream.readInt();

                    len = inStream.readInt();
                    alphabetAsChar[sh] = new char[len];

                    // Each char is XORed with its position in the list, the same transform
                    // decodeText applies; position 0 is stored unchanged.
                    for (short k = 0; k < len; k++)
                        alphabetAsChar[sh][k] = (char) (inStream.readChar() ^ k);

                    len = inStream.readInt();

                    specialsAsChar[sh] = new char[len];

                    baseOffsetStart[sh] = new short[len];
                    baseOffsetEnd[sh] = new short[len];
                    specOffsetStart[sh] = new short[len];
                    specOffsetEnd[sh] = new short[len];
                    posX[sh] = new short[len];
                    posY[sh] = new short[len];

                    // Each special glyph is one record of seven values in a fixed order: char,
                    // base start, base end, mark start, mark end, mark x, mark y.
                    for (i = 0; i < len; i++)
                    {

                        specialsAsChar[sh][i] = (char) (inStream.readChar() ^ i);
                        baseOffsetStart[sh][i] = (short) inStream.readInt();
                        baseOffsetEnd[sh][i] = (short) inStream.readInt();

                        specOffsetStart[sh][i] = (short) inStream.readInt();
                        specOffsetEnd[sh][i] = (short) inStream.readInt();

                        posX[sh][i] = (short) inStream.readInt();
                        posY[sh][i] = (short) inStream.readInt();
                    }

                }
                // propagare stringuri din limbi
                int nLangs = inStream.readInt();

                // These arrays are indexed by entry position x; for an entry of type 0 or 1,
                // langsAlphabetIndex and langsLetterSpacing keep 0 and langsAsOffset keeps null.
                langsAsString = new String[nLangs][];
                langsAlphabetIndex = new short[nLangs];
                langsLetterSpacing = new short[nLangs];
                langsAsOffset = new byte[nLangs][][];

                for (int x = 0; x < nLangs; x++)
                {
                    // The entry name is read only to advance the stream past it.
                    inStream.readUTF();
                    // Type 0 or 1 means plain strings; type t of 2 or more means glyph bytes drawn
                    // with font t - 2.
                    int currentLang = inStream.readInt();

// varianta in care incarc offsets noi

                    if (currentLang == 0 || currentLang == 1) { // static
                        // Each string passes through decodeText, which reverses the positional
                        // XOR.
                        int len = inStream.readInt();
                        langsAsString[x] = new String[len];
                        for (i = 0; i < len; i++) {
                            langsAsString[x][i] = new String(decodeText(inStream.readUTF()));
                        }
                    } else {
                        langsAlphabetIndex[x] = (short) (currentLang - 2);

                        // The spacing is kept raw, while loadLanguage shifts its own per-text
                        // spacings by one.
                        langsLetterSpacing[x] = (short) inStream.readInt();
                        int len = inStream.readInt();
                        langsAsOffset[x] = new byte[len][];
                        for (i = 0; i < len; i++) {
                            int lineLen = inStream.readInt();
                            langsAsOffset[x][i] = new byte[lineLen];
                            for (j = 0; j < lineLen; j++) {
                                langsAsOffset[x][i][j] = inStream.readByte();
                            }
                        }
                    }
                }


            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // The close happens in its own try so that a failing close cannot replace the outcome
            // of loading.
            try
            {
                if (inStream != null)
                    inStream.close();
            }
            catch (Exception e)
            {
            }
            ;
        }
    }


    /**
     * Replaces the per-text tables with those of language lang. lang must be below the language
     * count read in init; otherwise, or when the block cannot be reached, the method returns with
     * the four tables left null.
     */
    public static void loadLanguage(MIDlet midlet, int lang) {
        // Clearing before System.gc lets the old tables be reclaimed before the new ones are
        // allocated.
        textAsString = null;
        alphabetIndex = null;
        letterSpacingArr = null;
        textAsOffset = null;
        System.gc();
        DataInputStream inStream = null;
        try {
// open the resource file
            inStream = new DataInputStream(midlet.getClass().getResourceAsStream(RESOURCES_FILE_NAME));

            int i, j, x, y;
            // Reads the header again only to step over it; the count must match the one init
            // stored in langSize.
            int langs = inStream.readInt();

            // skip headers from the resource file
            inStream.readInt();
            for (int sh = 0; sh < langs; sh++)
                inStream.readInt();

            // langSize has langs + 1 entries, so with 3 languages this accepts lang values 0 to 2
            // and rejects 3.
            if (lang + 1 >= langSize.length) {
                return;
            }
            x = 0;
            y = 0;
            // skipBytes may skip fewer bytes than asked, so the loop repeats until langSize[lang]
            // bytes are skipped. y counts the tries and caps them at langSize[lang], which ends
            // the loop when no bytes remain to skip.
            do {
                x += inStream.skipBytes(langSize[lang] - x);
                y++;
            } while (x < langSize[lang] && y <= langSize[lang]);
            // y exceeds the cap only when every try fell short, so the block was not reached.
            if (y > langSize[lang]) {
                return;
            }
            // The language name is skipped; len is the number of texts in the block.
            inStream.readUTF();
            int len = inStream.readInt();

            textAsString = new String[len][];
            alphabetIndex = new short[len];
            letterSpacingArr = new short[len];
            textAsOffset = new byte[len][][];

            for (i = 0; i < len; i++) {
                int ch = inStream.readInt();
                // A stored font value below 2 is raised to 2, so such texts use font 0 instead of
                // a negative index.
                if (ch < 2) {
                    ch = 2;
                }
                alphabetIndex[i] = (short) (ch - 2);

                // Font 1 gets its stored spacing plus one and every other font minus one. For a
                // stored 2, font 1 uses 3 and font 0 uses 1.
                if (alphabetIndex[i] == 1) {
                    letterSpacingArr[i] = (short) (inStream.readInt() + 1);
                } else if (alphabetIndex[i] == 2) {
                    letterSpacingArr[i] = (short) (inStream.readInt() - 1);
                } else {
                    letterSpacingArr[i] = (short) (inStream.readInt() - 1);
                }
                // Each text is a count of lines, each line a length-prefixed run of glyph bytes.
                int lines = inStream.readInt();
                textAsOffset[i] = new byte[lines][];
                for (j = 0; j < lines; j++) {
                    y = inStream.readInt();
                    textAsOffset[i][j] = new byte[y];
                    for (x = 0; x < y; x++) {
                        textAsOffset[i][j][x] = inStream.readByte();
                    }
                }
            }


        } catch (Exception e) {
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (Exception e) {
            }
        }
        System.gc();
    }

    /**
     * Always drops the alphabet images; with free_strings true it also drops the text, language
     * and font tables. After that, init must run again before anything is drawn or measured.
     */
    public static void freeMemory(boolean free_strings) {
        alphabetAsImage = null;

        if (free_strings) {
            textAsString = null;
            textAsOffset = null;
            langsAsString = null;
            langsAsOffset = null;
            alphabetAsChar = null;
            alphabetAsOffset = null;

            fontHeight = null;
            specMaxUp = null;
            alphabetIndex = null;
            langsAlphabetIndex = null;
        }

        System.gc();
    }


    /**
     * Draws with the device font, anchored at the top-left, and leaves the font and colour set on
     * g.
     */
    public static void drawSystemTextLine(String text, int x, int y, Font font, int color, Graphics g) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws one line of glyph bytes at (x, y). ind picks a loaded text, or language entry ind -
     * 1000 when ind is 1000 or more. RIGHT and HCENTER move x left by all or half of the line
     * width from getGraphicTextWidth; any other anchor draws from x.
     */
    public static void drawGraphicTextLine(int ind, int line, int x, int y, Graphics g, int anchor) {
        byte[] sir;
        short fontIndex;
        // The offset is removed for the table lookups and added back so that getGraphicTextWidth
        // receives the index in the same form.
        if (ind >= 1000) {
            ind -= 1000;
            sir = langsAsOffset[ind][line];
            fontIndex = langsAlphabetIndex[ind];
            ind += 1000;
        } else {
            sir = textAsOffset[ind][line];
            fontIndex = alphabetIndex[ind];
        }
        int x0, row, column;
        int imageWidth = alphabetAsImage[fontIndex].getWidth();
// RIGHT
        if (anchor == Graphics.RIGHT) {
            x -= getGraphicTextWidth(ind, line);
        } else if (anchor == Graphics.HCENTER) {
            x -= getGraphicTextWidth(ind, line) >> 1;
        }
        // Index with the 1000 offset removed; a language name takes its spacing from
        // langsLetterSpacing, a loaded text from letterSpacingArr.
        int textOrigin = (ind >= 1000) ? ind - 1000 : ind;
        // Moves every glyph down by its font's specMaxUp.
        y += specMaxUp[fontIndex];
        for (int i = 0; i < sir.length; i++) {
            int charWidth;
            // A negative byte v is special glyph -v-1, so -1 maps to 0 and -3 maps to 2; its base
            // glyph is cut from the alphabet strip.
            if (sir[i] < 0) {
                int offsetIndex = -sir[i] - 1;       // position from baseOffs*[j]
                x0 = baseOffsetStart[fontIndex][offsetIndex];
                charWidth = baseOffsetEnd[fontIndex][offsetIndex] - x0;
                // The strip offset wraps at the image width. With an image width of 100 and an
                // offset of 250, the glyph is on row 2, column 50.
                row = x0 / imageWidth;
                column = x0 - row * imageWidth;
            } else {
                x0 = alphabetAsOffset[fontIndex][sir[i]];
                charWidth = alphabetAsOffset[fontIndex][sir[i] + 1] - x0;
                row = x0 / imageWidth;
                column = x0 - row * imageWidth;
            }
            // The clip keeps only the glyph's cell, and the image is shifted so that pixel
            // (column, row × fontHeight) lands at the cell's corner. Each glyph sits i pixels left
            // of its running x, so glyphs move one pixel closer per glyph, matching the minus one
            // in getGraphicTextWidth.
            g.setClip(x - i, y, charWidth, fontHeight[fontIndex]);
            g.drawImage(alphabetAsImage[fontIndex], x - i - column, y - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);
// daca caracterul curent e special atunci mai desenez si special
            if (sir[i] < 0) {
                // The mark is drawn after its base glyph, at the base position plus the posX and
                // posY offset, clipped to the mark's width and the mark image's full height.
                int k = -sir[i] - 1;       // position from baseOffs*[j]
                x0 = specOffsetStart[fontIndex][k];
                int specEnd = specOffsetEnd[fontIndex][k];
                int markX = posX[fontIndex][k];
                int markY = posY[fontIndex][k];
                // The column wraps at the mark image's width, while the vertical shift per row
                // uses the font's fontHeight.
                row = x0 / specialsAsImage[fontIndex].getWidth();
                column = x0 - row * specialsAsImage[fontIndex].getWidth();
                g.setClip(x - i + markX, y + markY,
                        specEnd - x0,
                        specialsAsImage[fontIndex].getHeight());
                g.drawImage(specialsAsImage[fontIndex], x - i + markX - column, y + markY - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);
            }
            // The advance is the glyph width plus the spacing of whichever table ind came from;
            // textOrigin is already free of the 1000 offset.
            x += charWidth + (ind >= 1000 ? langsLetterSpacing[textOrigin] : letterSpacingArr[textOrigin]);
        }
    }

    /**
     * Draws a line of glyph bytes with a font and spacing given by the caller, used for wrapped
     * lines that are no longer stored in a table. Any exception, such as a glyph byte outside the
     * font's tables, stops drawing with no report.
     */
    public static void drawGraphicTextLine(byte[] values, int x, int y, Graphics g, int anchor, int fontIndex, int letterSpacing) {
        try {
            int x0, row, column;
            int imageWidth = alphabetAsImage[fontIndex].getWidth();
// RIGHT
            if (anchor == Graphics.RIGHT) {
                // Width comes from getTextAsOffsetWidth, which uses the same advance rule as the
                // loop below, so RIGHT ends the line at x.
                x -= getTextAsOffsetWidth(values, fontIndex, letterSpacing);
            } else if (anchor == Graphics.HCENTER) {
                x -= getTextAsOffsetWidth(values, fontIndex, letterSpacing) >> 1;
            }
            y += specMaxUp[fontIndex];

            for (int i = 0; i < values.length; i++) {
                int charWidth;
                // Same glyph decoding and clipping as the index-based draw: a negative byte is a
                // special glyph with a base glyph and a mark, and a non-negative byte is a plain
                // alphabet glyph.
                if (values[i] < 0) {
                    int offsetIndex = -values[i] - 1;       // position from baseOffs*[j]
                    x0 = baseOffsetStart[fontIndex][offsetIndex];
                    charWidth = baseOffsetEnd[fontIndex][offsetIndex] - x0;
                    row = x0 / imageWidth;
                    column = x0 - row * imageWidth;
                } else {
                    x0 = alphabetAsOffset[fontIndex][values[i]];
                    charWidth = alphabetAsOffset[fontIndex][values[i] + 1] - x0;
                    row = x0 / imageWidth;
                    column = x0 - row * imageWidth;
                }
                g.setClip(x - i, y, charWidth, fontHeight[fontIndex]);
                g.drawImage(alphabetAsImage[fontIndex], x - i - column, y - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);

                if (values[i] < 0) {
                    int offsetIndex = -values[i] - 1;
                    x0 = specOffsetStart[fontIndex][offsetIndex];

                    int specEnd = specOffsetEnd[fontIndex][offsetIndex];
                    int markX = posX[fontIndex][offsetIndex];
                    int markY = posY[fontIndex][offsetIndex];
                    row = x0 / specialsAsImage[fontIndex].getWidth();
                    column = x0 - row * specialsAsImage[fontIndex].getWidth();
                    g.setClip(x - i + markX, y + markY,
                            specEnd - x0,
                            specialsAsImage[fontIndex].getHeight());
                    g.drawImage(specialsAsImage[fontIndex], x - i + markX - column, y + markY - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);
                }
                // The advance uses the caller's spacing; together with the x - i offset, each
                // glyph ends up charWidth + letterSpacing - 1 after the previous one.
                x += charWidth + letterSpacing;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a String by looking up each char, first in the alphabet and then in the specials. A
     * char found in neither table keeps a width of 0, so its clip is empty and only lSpacing is
     * added to x.
     */
    public static void drawGraphicTextLine(String valuesString, int x, int y, int fontIndex, int lSpacing, Graphics g, int anchor) {
        int x0, row, column;

        int imageWidth = alphabetAsImage[fontIndex].getWidth();
// RIGHT
        if (anchor == Graphics.RIGHT)
            x -= getTextWidth(valuesString, fontIndex, lSpacing);
        else if (anchor == Graphics.HCENTER)
            x -= getTextWidth(valuesString, fontIndex, lSpacing) >> 1;
        y += specMaxUp[fontIndex];

        for (int i = 0; i < valuesString.length(); i++) {
            int charWidth = 0;
            boolean isSpecial = true;
            x0 = 0;
            row = 0;
            column = 0;

            char chr = valuesString.charAt(i);
            int j;
            // A linear search per char: the first match wins, and an alphabet match means the
            // specials table is not searched.
            for (j = 0; j < alphabetAsChar[fontIndex].length; j++) {
                if (alphabetAsChar[fontIndex][j] == chr) {
                    isSpecial = false;
                    x0 = alphabetAsOffset[fontIndex][j];
                    charWidth = alphabetAsOffset[fontIndex][j + 1] - x0;
                    row = x0 / imageWidth;
                    column = x0 - row * imageWidth;
                    break;
                }
            }

            // The specials search runs only on an alphabet miss and reuses j, which the mark step
            // below relies on.
            if (isSpecial) {
                for (j = 0; j < specialsAsChar[fontIndex].length; j++) {
                    if (specialsAsChar[fontIndex][j] == chr) {
                        x0 = baseOffsetStart[fontIndex][j];
                        charWidth = baseOffsetEnd[fontIndex][j] - baseOffsetStart[fontIndex][j];
                        row = x0 / imageWidth;
                        column = x0 - row * imageWidth;
                        break;
                    }
                }
            }

            g.setClip(x - i, y, charWidth, fontHeight[fontIndex]);
            g.drawImage(alphabetAsImage[fontIndex], x - column - i, y - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);

            // j here is the index where the specials search stopped; a char found in neither table
            // has no mark to draw.
            if (isSpecial && j < specialsAsChar[fontIndex].length) {
                x0 = specOffsetStart[fontIndex][j];
                int specEnd = specOffsetEnd[fontIndex][j];
                int markX = posX[fontIndex][j];
                int markY = posY[fontIndex][j];
                row = x0 / specialsAsImage[fontIndex].getWidth();
                column = x0 - row * specialsAsImage[fontIndex].getWidth();
                g.setClip(x - i + markX, y + markY,
                        specEnd - x0,
                        specialsAsImage[fontIndex].getHeight());
                g.drawImage(specialsAsImage[fontIndex], x - i + markX - column, y + markY - row * fontHeight[fontIndex], Graphics.TOP | Graphics.LEFT);
            }

            // Advance matches getTextWidth, which the RIGHT and HCENTER anchors used above.
            x += charWidth + lSpacing;
        }
    }

    /**
     * Draws every line of a loaded text, moving down by lSpacing plus the text font's height after
     * each line.
     */
    public static void drawGraphicText(int index, int x, int y, Graphics g, int anchor, int lSpacing) {
        for (int l = 0; l < textAsOffset[index].length; l++, y += lSpacing + fontHeight[alphabetIndex[index]]) {
            drawGraphicTextLine(index, l, x, y, g, anchor);
        }
    }

    /**
     * Draws the text's lines with the device font, stepping down by lSpacing plus the font's
     * height.
     */
    public static void drawSystemText(int index, int x, int y, Font font, int color, Graphics g, int lSpacing) {
        for (int l = 0; l < textAsString[index].length; l++) {
            drawSystemTextLine(textAsString[index][l], x, y, font, color, g);
            y += lSpacing + font.getHeight();
        }
    }

    /**
     * Wraps text ind to a width from the anchor and draws the lines that fit inside a window at
     * (x0, y0) of height h1, with x and y relative to the window. Wrapping with setArr true
     * replaces textAsOffset[ind] with the wrapped lines. Returns the count of wrapped lines, drawn
     * or not.
     */
    public static int drawGraphicTextInWindow(int ind, int x, int y, int x0, int y0, int x1, int h1, Graphics g, int anchor, int lineSpacing) {
// x1 = left + width
        int widthBoundary = x1 - x;
        // LEFT allows the room from x to x1, RIGHT the room from the window's left edge to x, and
        // HCENTER twice the nearer side. With x = 40 and x1 = 100, HCENTER allows min(40, 60) × 2
        // = 80.
        if (anchor == Graphics.RIGHT) {
            widthBoundary = x;
        } else if (anchor == Graphics.HCENTER) {
            widthBoundary = Math.min(x, x1 - x) << 1;
        }
        byte[][] lines = splitGraphicText(ind, widthBoundary, true);
        int returnWindowLines = lines.length;
        for (int l = 0; l < lines.length; l++) {
            // y0 cancels out: the loop stops at the first line whose bottom, y + fontHeight, would
            // pass h1.
            if (y + y0 + fontHeight[alphabetIndex[ind]] > y0 + h1) {
                break;
            }
            // Lines above the window, where y is negative, are skipped but still move y down, so a
            // negative starting y scrolls the text.
            if (y >= 0)
                drawGraphicTextLine(lines[l], x + x0, y + y0, g, anchor, alphabetIndex[ind], letterSpacingArr[ind]);
            y += lineSpacing + fontHeight[alphabetIndex[ind]];
        }
        return returnWindowLines;
    }

    /**
     * Same window logic as the index-based version, for a String wrapped by splitText with the
     * caller's font and spacing.
     */
    public static int drawGraphicTextInWindow(String textString, int x, int y, int x0, int y0, int x1, int h1, Graphics g, int anchor, int lineSpacing, int fontIndex, int letterSpacing) {
// x1 = left + width
        int widthBoundary = x1 - x;
        if (anchor == Graphics.RIGHT) {
            widthBoundary = x;
        } else if (anchor == Graphics.HCENTER) {
            widthBoundary = Math.min(x, x1 - x) << 1;
        }
        String[] lines = splitText(textString, widthBoundary, fontIndex, letterSpacing);
        int returnWindowLines = lines.length;
        for (int l = 0; l < lines.length; l++) {
            if (y + y0 + fontHeight[fontIndex] > y0 + h1) {
                break;
            }
            if (y >= 0)
                drawGraphicTextLine(lines[l], x + x0, y + y0, fontIndex, letterSpacing, g, anchor);
            y += lineSpacing + fontHeight[fontIndex];
        }
        return returnWindowLines;
    }

    /**
     * Draws a text line and then a String on one row, as if they were one line. Both parts are
     * measured first so that the pair is anchored as a whole.
     */
    public static void drawComposedText(int ind, int line, String str, int x, int y, int fontIndex, int letterSpacing, Graphics g, int anchor) {
        if (anchor == Graphics.RIGHT) {
            x -= getGraphicTextWidth(ind, line) + getTextWidth(str, fontIndex, letterSpacing);
        } else if (anchor == Graphics.HCENTER) {
            // + binds tighter than >>, so the two widths are summed before halving.
            x -= getGraphicTextWidth(ind, line) + getTextWidth(str, fontIndex, letterSpacing) >> 1;
        }

        // Both parts are then drawn left-anchored, the String starting where the text line's width
        // ends.
        drawGraphicTextLine(ind, line, x, y, g, Graphics.LEFT);
        drawGraphicTextLine(str, x + getGraphicTextWidth(ind, line), y, fontIndex, letterSpacing, g, Graphics.LEFT);
    }

    /**
     * Draws a text line, a String and a second text line on one row, anchored as one unit.
     */
    public static void drawComposedText2(int ind, int line, String str, int ind2, int line2, int x, int y, int fontIndex, int letterSpacing, Graphics g, int anchor) {
        if (anchor == Graphics.RIGHT) {
            x -= getGraphicTextWidth(ind, line) + getTextWidth(str, fontIndex, letterSpacing) + getGraphicTextWidth(ind2, line2);
        } else if (anchor == Graphics.HCENTER) {
            x -= getGraphicTextWidth(ind, line) + getTextWidth(str, fontIndex, letterSpacing) + getGraphicTextWidth(ind2, line2) >> 1;
        }

        drawGraphicTextLine(ind, line, x, y, g, Graphics.LEFT);
        // Each x += inside an argument both positions that part and keeps the updated x for the
        // next part.
        drawGraphicTextLine(str, x += getGraphicTextWidth(ind, line), y, fontIndex, letterSpacing, g, Graphics.LEFT);
        drawGraphicTextLine(ind2, line2, x += getTextWidth(str, fontIndex, letterSpacing), y, g, Graphics.LEFT);
    }

    /**
     * Draws the wrapped lines of text ind, then str on one line, then the wrapped lines of text
     * ind2, in one window. Wrapping uses setArr false, so neither stored text is changed. Returns
     * the total line count, the String counted as one line.
     */
    public static int drawComposedTextInWindow(int ind, String str, int ind2, int x, int y, int x0, int y0, int x1, int h1, Graphics g, int anchor, int lineSpacing, int fontText) {

        int widthBoundary = x1 - x;
        if (anchor == Graphics.RIGHT) {
            widthBoundary = x;
        } else if (anchor == Graphics.HCENTER) {
            widthBoundary = Math.min(x, x1 - x) << 1;
        }

        byte[][] lines = splitGraphicText(ind, widthBoundary, false);
        byte[][] lines2 = splitGraphicText(ind2, widthBoundary, false);

        int returnWindowLines = lines.length + lines2.length + 1;
        for (int l = 0; l < returnWindowLines; l++) {
            if (l < lines.length) {
                if (y + y0 + fontHeight[alphabetIndex[ind]] > y0 + h1) {
                    break;
                }
                if (y >= 0)
                    drawGraphicTextLine(lines[l], x + x0, y + y0, g, anchor, alphabetIndex[ind], letterSpacingArr[ind]);
                y += lineSpacing + fontHeight[alphabetIndex[ind]];
            } else if (l == lines.length) {

                if (y + y0 + fontHeight[alphabetIndex[ind]] > y0 + h1) {
                    break;
                }
                if (y >= 0)
                    drawGraphicTextLine(str, x + x0, y + y0, fontText, letterSpacingArr[ind], g, anchor);
                y += lineSpacing + fontHeight[alphabetIndex[ind]];
            } else {
                // j counts the lines of ind2 from 0 once the lines of ind and the String line are
                // past.
                int j = l - lines.length - 1;
                if (y + y0 + fontHeight[alphabetIndex[ind2]] > y0 + h1) {
                    break;
                }
                if (y >= 0)
                    drawGraphicTextLine(lines2[j], x + x0, y + y0, g, anchor, alphabetIndex[ind2], letterSpacingArr[ind2]);
                y += lineSpacing + fontHeight[alphabetIndex[ind2]];
            }
        }
        return returnWindowLines;
    }

    /**
     * Variant of drawComposedTextInWindow without a leading text: the String is always the first
     * line, drawn without the height check, then the wrapped lines of ind2.
     */
    public static int drawComposedTextInWindow(String str, int ind2, int x, int y, int x0, int y0, int x1, int h1, Graphics g, int anchor, int lineSpacing, int fontText) {

        int widthBoundary = x1 - x;
        if (anchor == Graphics.RIGHT) {
            widthBoundary = x;
        } else if (anchor == Graphics.HCENTER) {
            widthBoundary = Math.min(x, x1 - x) << 1;
        }

        byte[][] lines2 = splitGraphicText(ind2, widthBoundary, false);

        int returnWindowLines = 1 + lines2.length;
        for (int l = 0; l < returnWindowLines; l++) {
            if (l < 1) {
                if (y >= 0)
                    drawGraphicTextLine(str, x + x0, y + y0, fontText, letterSpacingArr[ind2], g, anchor);
                y += lineSpacing + fontHeight[alphabetIndex[ind2]];
            } else {
                int j = l - 1;
                if (y + y0 + fontHeight[alphabetIndex[ind2]] > y0 + h1) {
                    break;
                }
                if (y >= 0)
                    drawGraphicTextLine(lines2[j], x + x0, y + y0, g, anchor, alphabetIndex[ind2], letterSpacingArr[ind2]);
                y += lineSpacing + fontHeight[alphabetIndex[ind2]];
            }
        }
        return returnWindowLines;
    }

    /**
     * Draws language entry ind's glyph bytes as alphabet glyphs only, using the strip image's full
     * height for the clip and row step. A negative byte raises an index exception that the catch
     * absorbs, ending the line at that glyph.
     */
    public static void drawGraphicLang(int ind, int line, int x, int y, Graphics g) {
        int x0, row, column;
        try {
            byte[] sir = langsAsOffset[ind][line];
            short fontIndex = langsAlphabetIndex[ind];
            int imageWidth = alphabetAsImage[fontIndex].getWidth();
            y += specMaxUp[fontIndex];
            for (int i = 0; i < sir.length; i++) {
                x0 = alphabetAsOffset[fontIndex][sir[i]];
                int width = alphabetAsOffset[fontIndex][sir[i] + 1] - x0;
                row = x0 / imageWidth;
                column = x0 - row * imageWidth;
                g.setClip(x - i, y, width, alphabetAsImage[fontIndex].getHeight());
                g.drawImage(alphabetAsImage[fontIndex], x - i - column, y - row * alphabetAsImage[fontIndex].getHeight(), Graphics.TOP | Graphics.LEFT);

                // The advance uses the entry's raw langsLetterSpacing; the x - i offset takes one
                // pixel off per glyph.
                x += width + langsLetterSpacing[ind];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Measures a String with the same lookups as the String draw, adding width plus lSpacing - 1
     * per char and removing one spacing at the end. With glyph widths 5 and 6 and lSpacing 2, this
     * gives (5 + 1) + (6 + 1) - 1 = 12; an empty String gives 1 - lSpacing.
     */
    public static int getTextWidth(String str, int fontIndex, int lSpacing) {
        int actualLetterSpacing = lSpacing - 1;
        int textWidth = 0;
        for (int i = 0; i < str.length(); i++) {
            int sum = 0;
            boolean isSpecial = true;
            char s = str.charAt(i);
            for (int j = 0; j < alphabetAsChar[fontIndex].length; j++) {
                if (alphabetAsChar[fontIndex][j] == s) {
                    isSpecial = false;
                    sum = alphabetAsOffset[fontIndex][j + 1] - alphabetAsOffset[fontIndex][j];
                    break;
                }
            }
            if (isSpecial) {
                for (int j = 0; j < specialsAsChar[fontIndex].length; j++) {
                    if (specialsAsChar[fontIndex][j] == s) {
                        sum = baseOffsetEnd[fontIndex][j] - baseOffsetStart[fontIndex][j];
                        break;
                    }
                }
            }
            textWidth += sum + actualLetterSpacing;
        }
        return textWidth - actualLetterSpacing;
    }

    /**
     * Returns 0 before any language is loaded. For ind of 1000 or more, the spacing is that of
     * language name ind - 1000.
     */
    public static int getGraphicTextWidth(int ind, int line) {
        // letterSpacingArr is null until loadLanguage has filled it, and again after the reset at
        // its start.
        if (letterSpacingArr == null) {
            return 0;
        }
        int tWidth = 0;
        short fontIndex, lSpacing;
        byte[] str;
        if (ind >= 1000) {
            ind -= 1000;
            fontIndex = langsAlphabetIndex[ind];
            str = langsAsOffset[ind][line];
            lSpacing = langsLetterSpacing[ind];
        } else {
            fontIndex = alphabetIndex[ind];
            str = textAsOffset[ind][line];
            lSpacing = letterSpacingArr[ind];
        }

        for (int i = 0, len = 0; i < str.length; i++) {
            len = 0;
            if (str[i] < 0) {
                int offsetIndex = -str[i] - 1;       // position from baseOffs*[j]
                len = baseOffsetEnd[fontIndex][offsetIndex] - baseOffsetStart[fontIndex][offsetIndex];
            } else {
                len = alphabetAsOffset[fontIndex][str[i] + 1] - alphabetAsOffset[fontIndex][str[i]];
            }

            // Each glyph adds width plus spacing minus one, the net advance of the draw loop. The
            // final subtraction removes the spacing after the last glyph but keeps the minus one,
            // so glyph widths 4 and 4 with spacing 2 give 5 + 5 - 1 = 9.
            tWidth += len + lSpacing - 1;
        }

        return (tWidth - lSpacing + 1);
    }

    /**
     * Counts every language entry read by init, including type 0 and 1 entries whose glyph slot is
     * null.
     */
    public static int getLangsNumber() {
        return langsAsOffset.length;
    }

    /**
     * The font height for a loaded text, or for language entry ind - 1000 when ind is 1000 or
     * more.
     */
    public static int getFontHeight(int ind) {
        if (ind >= 1000) {
            return fontHeight[langsAlphabetIndex[ind - 1000]];
        }
        return fontHeight[alphabetIndex[ind]];
    }

    /**
     * Joins every line of text ind back into chars, adding a space after each line, the last one
     * included.
     */
    public static String getStringFromOffsets(int ind) {
        String s = "";

        for (int l = 0; l < textAsOffset[ind].length; l++) {
            s += getStringFromOffsets(ind, l) + " ";
        }
        return s;
    }

    /**
     * Turns glyph bytes back into chars: non-negative bytes through alphabetAsChar, negative ones
     * through specialsAsChar at -v-1.
     */
    public static String getStringFromOffsets(int ind, int line) {
        String s = "";
        int j, fontIndex = alphabetIndex[ind];
        for (int i = 0; i < textAsOffset[ind][line].length; i++) {
            if (textAsOffset[ind][line][i] >= 0) {
                j = textAsOffset[ind][line][i];
                s += alphabetAsChar[fontIndex][j];
            } else {
                j = -textAsOffset[ind][line][i] - 1;
                s += specialsAsChar[fontIndex][j];
            }
        }
        return s;
    }


    /**
     * Width of a glyph-byte line under the same rule as getGraphicTextWidth, but with the font and
     * spacing passed in, so it also measures lines that are not stored in a table.
     */
    public static int getTextAsOffsetWidth(byte[] values, int fontIndex, int lSpacing) {
        int total = 0;
        for (int i = 0, len = 0; i < values.length; i++) {
            len = 0;
            if (values[i] < 0) {
                int offsetIndex = -values[i] - 1;       // position from baseOffs*[j]
                len = baseOffsetEnd[fontIndex][offsetIndex] - baseOffsetStart[fontIndex][offsetIndex];
            } else {
                len = alphabetAsOffset[fontIndex][values[i] + 1] - alphabetAsOffset[fontIndex][values[i]];
            }
            total += len + lSpacing - 1;
        }
        return total - lSpacing + 1;
    }

    /**
     * Uses the same width rule as the window draws and wraps with setArr false, so the count
     * matches what drawGraphicTextInWindow would return without changing the stored text.
     */
    public static int getLinesCntFromWindow(int ind, int x, int x1, int anchor) {

        int widthBoundary = x1 - x;
        if (anchor == Graphics.RIGHT) {
            widthBoundary = x;
        } else if (anchor == Graphics.HCENTER) {
            widthBoundary = Math.min(x, x1 - x) << 1;
        }

        byte[][] lines = splitGraphicText(ind, widthBoundary, false);

        return lines.length;
    }

    /**
     * Finds the alphabet glyph whose char equals separator, giving -1 when no glyph matches.
     */
    private static byte getSeparatorIndex(char separator, int fontIndex) {
        for (int i = 0; i < alphabetAsChar[fontIndex].length; i++) {
            if (alphabetAsChar[fontIndex][i] == separator) {
                return (byte) i;
            }
        }
        return -1;
    }

    /**
     * Word-wraps each line of text ind to widthBoundary pixels and returns the new lines. A line
     * that fits, or that has no space to break at, is kept whole even when it is too wide. With
     * setArr true, the result replaces textAsOffset[ind], so later calls work on the already
     * wrapped lines.
     */
    public static byte[][] splitGraphicText(int ind, int widthBoundary, boolean setArr) {
        short fontIndex = alphabetIndex[ind];
// get indexSpace for alphabetFont and drawText
        byte indexSpace = getSeparatorIndex(' ', fontIndex);
// spaceLength of a space inside testLen
        int len1, len2, len3;
        int lines = textAsOffset[ind].length;
// letterSpacing for drawText
        short lSpacing = letterSpacingArr[ind];
// pack spaceOffset and test (get length)
        byte[] tmp = new byte[1];
        tmp[0] = indexSpace;
        // The width of one space glyph; each join below puts one space between the packed words.
        int spaceLength = getTextAsOffsetWidth(tmp, fontIndex, lSpacing);
        tmp = null;
        Vector linesTmp = new Vector();

        for (int i = 0; i < lines; i++) {
            len1 = getTextAsOffsetWidth(textAsOffset[ind][i], fontIndex, lSpacing);

            if (len1 <= widthBoundary) {
                linesTmp.addElement(textAsOffset[ind][i]);
            } else {
                byte[][] textParts = splitTextAsOffset(textAsOffset[ind][i], indexSpace);
                if (textParts.length == 1) {
                    linesTmp.addElement(textAsOffset[ind][i]);
                } else {

                    byte[] buff = textParts[0];
                    byte[] newTest;
                    // Packs words greedily. With a limit of 50, a space of 4 and three words of
                    // 20, the first two give 20 + 20 + 4 = 44 and join. The third would give 44 +
                    // 20 + 4 = 68, so the 44-wide line is emitted and the third word starts the
                    // next line.
                    for (int j = 1; j < textParts.length; j++) {
                        byte[] tmp1 = textParts[j];
                        // buff is measured again each time, so its width includes the spaces
                        // already joined into it.
                        len1 = getTextAsOffsetWidth(buff, fontIndex, lSpacing);
                        len2 = getTextAsOffsetWidth(tmp1, fontIndex, lSpacing);
                        len3 = len1 + len2 + spaceLength;
                        if (len3 <= widthBoundary) {
                            newTest = new byte[buff.length + tmp1.length + 1];
                            System.arraycopy(buff, 0, newTest, 0, buff.length);
                            newTest[buff.length] = indexSpace;
                            System.arraycopy(tmp1, 0, newTest, buff.length + 1, tmp1.length);
                            buff = new byte[newTest.length];
                            System.arraycopy(newTest, 0, buff, 0, newTest.length);
                            newTest = null;
                        } else {
                            linesTmp.addElement(buff);
                            buff = textParts[j];
                        }
                    }
                    // The last packed line is still in buff when the loop ends and is added here.
                    if (buff.length > 0) {
                        linesTmp.addElement(buff);
                    }


                    buff = null;
                }
            }
        }

        byte[] tmpTxt = null;
        byte[][] linesReturn = new byte[linesTmp.size()][];
        for (int i = 0; i < linesTmp.size(); i++) {
            tmpTxt = (byte[]) linesTmp.elementAt(i);
            linesReturn[i] = tmpTxt;
        }
        if (setArr) {
            textAsOffset[ind] = linesReturn;
        }
        linesTmp = null;
        tmpTxt = null;
        return linesReturn;
    }

    /**
     * Wraps plain strings by an estimate in which every char costs fontWidth + lSpacing pixels.
     * With fontWidth 6 and lSpacing 1, a 10-char line counts as 70 pixels. setArr true stores the
     * result in textAsString[ind].
     */
    public static String[] splitSystemText(int ind, int widthBoundary, int fontWidth, int lSpacing, boolean setArr) {
        int len1, len2, len3;
        String testLine;
        int lines = textAsString[ind].length;
        Vector linesTmp = new Vector();
        for (int i = 0; i < lines; i++) {
            len1 = textAsString[ind][i].length() * (lSpacing + fontWidth);
            if (len1 <= widthBoundary) {
                linesTmp.addElement(textAsString[ind][i]);
            } else {
                String[] textParts = splitWord(textAsString[ind][i]);
                if (textParts.length == 1) {
                    linesTmp.addElement(textAsString[ind][i]);
                } else {
                    testLine = textParts[0];
                    for (int j = 1; j < textParts.length; j++) {
                        len1 = testLine.length() * (lSpacing + fontWidth);
                        len2 = textParts[j].length() * (lSpacing + fontWidth);
                        // The joining space costs one char width in the estimate.
                        len3 = len1 + len2 + (lSpacing + fontWidth);
                        if (len3 <= widthBoundary) {
                            testLine += " " + textParts[j];
                        } else {
                            linesTmp.addElement(testLine);
                            testLine = textParts[j];
                        }
                    }
                    if (testLine != null) {
                        linesTmp.addElement(testLine);
                    }
                }
            }
        }
        String[] linesReturn = new String[linesTmp.size()];
        for (int i = 0; i < linesTmp.size(); i++) {
            linesReturn[i] = (String) linesTmp.elementAt(i);
        }
        if (setArr) textAsString[ind] = linesReturn;
        return linesReturn;
    }

    /**
     * Splits on every separator, so two separators in a row or one at the start give an empty
     * string. A trailing empty piece is dropped, and an empty text gives an array of length 0.
     */
    public static String[] split(String text, char separator) {
        Vector linesTmp = new Vector();
        String temp = new String();
        for (int i = 0; i < text.length(); i++) {
            char s = text.charAt(i);
            if (s != separator) {
                temp += s;
            } else {
                linesTmp.addElement(temp);
                temp = new String();
            }
        }
        if (temp.length() != 0) {
            linesTmp.addElement(temp);
        }

        String[] linesReturn = new String[linesTmp.size()];
        for (int i = 0; i < linesTmp.size(); i++) {
            linesReturn[i] = (String) linesTmp.elementAt(i);
        }
        return linesReturn;
    }

    /**
     * Splits first at character 35 into forced lines, then word-wraps each line by pixel width as
     * splitGraphicText does for glyph bytes, but it never stores the result.
     */
    public static String[] splitText(String text, int widthBoundary, int fontIndex, int lSpacing) {
        String[] lines = split(text, (char) 35);
        int len1, len2, len3;
        // getTextWidth(" ") is the width of one space char in this font, the cost of each join
        // below.
        int spaceLength = getTextWidth(" ", fontIndex, lSpacing);
        String testLine;

        Vector linesTmp = new Vector();
        for (int i = 0; i < lines.length; i++) {
            len1 = getTextWidth(lines[i], fontIndex, lSpacing);

            if (len1 <= widthBoundary) {
                linesTmp.addElement(lines[i]);
            } else {
                String[] textParts = splitWord(lines[i]);
                if (textParts.length == 1) {
                    linesTmp.addElement(lines[i]);
                } else {
                    testLine = textParts[0];
                    for (int j = 1; j < textParts.length; j++) {

                        len1 = getTextWidth(testLine, fontIndex, lSpacing);

                        len2 = getTextWidth(textParts[j], fontIndex, lSpacing);
                        len3 = len1 + len2 + spaceLength;
                        if (len3 <= widthBoundary) {
                            testLine += " " + textParts[j];
                        } else {
                            linesTmp.addElement(testLine);
                            testLine = textParts[j];
                        }
                    }
                    if (testLine != null) {
                        linesTmp.addElement(testLine);
                    }
                }
            }
        }
        String[] linesReturn = new String[linesTmp.size()];
        for (int i = 0; i < linesTmp.size(); i++) {
            linesReturn[i] = (String) linesTmp.elementAt(i);
        }

        return linesReturn;
    }

    /**
     * Splits at spaces, keeping any further spaces in a run at the start of the next word. "a  b"
     * gives "a" and " b"; the joins in splitText put the single dropped space back.
     */
    private static String[] splitWord(String text) {
        Vector words = new Vector();
        String temp = new String();

        // only a space that directly follows a non-space character ends a word
        boolean afterWord = false;

        for (int i = 0; i < text.length(); i++) {
            char s = text.charAt(i);
            if (s != ' ') {
                temp += s;
                afterWord = true;
            } else if (afterWord) {
                words.addElement(temp);
                afterWord = false;
                temp = new String();
            } else {
                temp += s;
                afterWord = false;
            }
        }

        if (temp.length() != 0) {
            words.addElement(temp);
        }

        String[] wordsArray = new String[words.size()];
        for (int i = 0; i < words.size(); i++) {
            wordsArray[i] = (String) words.elementAt(i);
        }
        return wordsArray;
    }

    /**
     * Byte form of splitWord: splits glyph bytes at the separator byte and keeps extra separators
     * in a run at the start of the next word.
     */
    private static byte[][] splitTextAsOffset(byte[] text, byte separator) {
        Vector words = new Vector();
        Vector currentWord = new Vector();

        // only a separator that directly follows a non-separator ends a word
        boolean afterWord = false;

        for (int i = 0; i < text.length; i++) {
            if (text[i] != separator) {
                currentWord.addElement(new Byte(text[i]));
                afterWord = true;
            } else if (afterWord) {
                words.addElement(currentWord);
                currentWord = new Vector();
                afterWord = false;
            } else {
                currentWord.addElement(new Byte(text[i]));
                afterWord = false;
            }
        }

        if (currentWord.size() != 0) {
            words.addElement(currentWord);
        }
        // The per-word Vectors of Byte objects are turned back into byte arrays in their original
        // order.
        byte[][] linesArray = new byte[words.size()][];
        for (int l = 0; l < words.size(); l++) {
            Vector line = (Vector) words.elementAt(l);
            linesArray[l] = new byte[line.size()];
            for (int j = 0; j < line.size(); j++) {
                linesArray[l][j] = ((Byte) line.elementAt(j)).byteValue();
            }
        }
        words = null;
        currentWord = null;

        return linesArray;
    }

    /**
     * XORs each char with its position, the same transform init applies to alphabet and special
     * chars. A char at position 0 is unchanged, and applying the function twice returns the input.
     */
    private static char[] decodeText(String strIn) {
        char chTmp[] = new char[strIn.length()];
        for (char c = 0; c < strIn.length(); c++) {
            chTmp[c] = (char) (strIn.charAt(c) ^ c);
        }
        return chTmp;
    }

}

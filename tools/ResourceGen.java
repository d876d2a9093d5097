import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources from the texts beside this file:
 * resources.bin (three bitmap fonts drawn from a system font, and the texts of each language, in
 * the layout that BPFontReader reads), the image packs (plain-colour placeholders, in the layout
 * that MainCanvas.loadImages reads), the station names n and four silent music tracks.
 * Run from the repository's root: java tools/ResourceGen.java
 */
public class ResourceGen
{
	static final String OUT = "src/main/resources/";
	static final String[] LANGS = { "en", "pl" };
	static final String[] LANG_NAMES = { "English", "Polski" };
	/**
	 * Each language file must hold exactly this many texts, numbered from 0 in order.
	 */
	static final int TEXTS = 80;
	static final int LETTER_SPACING = 1;

	/** Every font holds the printable ASCII characters, and the Polish letters as specials. */
	static final String ALPHABET;
	static final String SPECIALS = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
	/**
	 * Same length and order as SPECIALS: character k is the letter that special k is drawn over.
	 */
	static final String SPECIAL_BASES = "acelnoszzACELNOSZZ";

	static
	{
		StringBuilder sb = new StringBuilder();
		// Printable ASCII from 32 to 126, 95 characters, so a character's index is its code minus
		// 32.
		for (char c = 32; c < 127; c++)
			sb.append(c);
		ALPHABET = sb.toString();
	}

	/** A font's images and tables, as BPFontReader.init reads them. */
	static class BitmapFont
	{
		int height;
		int[] offsets;
		BufferedImage alphabet;
		BufferedImage specials;
		int[][] specialTable = new int[SPECIALS.length()][];
	}

	public static void main(String[] args) throws IOException
	{
		// A font's position in this array is its number in resources.bin.
		BitmapFont[] fonts = {
			makeFont(new Font("DejaVu Sans", Font.BOLD, 9), new Color(0xffffff)),
			makeFont(new Font("DejaVu Sans", Font.PLAIN, 9), new Color(0xc0e0ff)),
			makeFont(new Font("DejaVu Sans", Font.BOLD, 9), new Color(0xffe040)) };
		Files.write(Paths.get(OUT + "resources.bin"), resources(fonts));

		int line = fonts[0].height + 4;
		writePack("l", new BufferedImage[] { plain(176, 220, 0x1a1a40), plain(176, 44, 0xc03030),
				plain(176, 220, 0x203a6a), plain(150, 36, 0xd0a020) });
		writePack("m", new BufferedImage[] { plain(7, 7, 0xe03030), plain(7, 7, 0x3060e0), plain(2, line, 0x808080),
				plain(6, line, 0xa02020), plain(8, line, 0xc03030), plain(6, line, 0x203080), plain(8, line, 0x3050b0),
				plain(24, 14, 0x30a030), plain(24, 14, 0xa0a030), plain(24, 14, 0xa03030), plain(24, 14, 0x3090c0),
				plain(24, 14, 0x808080), plain(16, 16, 0x30c030), plain(16, 16, 0xc0c030), plain(8, 8, 0x000000) });
		writePack("s", new BufferedImage[] { plain(120, 90, 0x4080c0), plain(120, 90, 0xc08040) });
		// Only slots 88, 89 and 115 hold images. The rest stay null and are written with length 0.
		BufferedImage[] game = new BufferedImage[116];
		game[88] = plain(120, 56, 0x802020);
		game[89] = plain(120, 56, 0x208040);
		game[115] = plain(120, 56, 0xd0b020);
		writePack("g", game);
		int[] trains = { 0xe0c020, 0xc02020, 0x20a040, 0x2080c0, 0x6040c0, 0xc0c0c0 };
		for (int i = 0; i < trains.length; i++)
			writePack("t" + (i + 1), new BufferedImage[] { plain(90, 28, trains[i]) });

		ByteArrayOutputStream names = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(names);
		for (String city : readLines("tools/stations.txt"))
		{
			// The '#' is only taken out for the glyph check; the name is written with it.
			checkDrawable(city.replace("#", ""), "stations.txt");
			out.writeUTF(city);
		}
		Files.write(Paths.get(OUT + "n"), names.toByteArray());

		for (int i = 0; i < 4; i++)
			Files.write(Paths.get(OUT + i + ".mid"), silentMidi());
	}

	static List<String> readLines(String file) throws IOException
	{
		List<String> lines = new ArrayList<>();
		for (String s : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
			if (!s.isEmpty() && !s.startsWith("#"))
				lines.add(s);
		return lines;
	}

	/**
	 * Draws the alphabet in one row, a cell a character, and for each special the pixels that its
	 * accented glyph adds to its base glyph, lined up so that the base glyph from the alphabet and
	 * the mark together give the accented letter.
	 */
	static BitmapFont makeFont(Font font, Color color)
	{
		BitmapFont bf = new BitmapFont();
		FontMetrics fm = graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), font, color).getFontMetrics();
		int baseline = fm.getAscent();
		bf.height = baseline + fm.getDescent();
		bf.offsets = new int[ALPHABET.length() + 1];
		for (int i = 0; i < ALPHABET.length(); i++)
			bf.offsets[i + 1] = bf.offsets[i] + fm.charWidth(ALPHABET.charAt(i)) + 1;
		bf.alphabet = new BufferedImage(bf.offsets[ALPHABET.length()], bf.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(bf.alphabet, font, color);
		for (int i = 0; i < ALPHABET.length(); i++)
			g.drawString(String.valueOf(ALPHABET.charAt(i)), bf.offsets[i], baseline);

		int margin = 4;
		// Wide enough for the widest glyph with 4 pixels on each side, so the shifts of up to 2
		// below stay inside the cell.
		int cell = fm.getMaxAdvance() + 2 * margin;
		List<BufferedImage> marks = new ArrayList<>();
		int specWidth = 0;
		for (int k = 0; k < SPECIALS.length(); k++)
		{
			BufferedImage accented = glyph(SPECIALS.charAt(k), cell, bf.height, margin, baseline, font, color);
			int baseIndex = ALPHABET.indexOf(SPECIAL_BASES.charAt(k));
			// The base glyph may sit a pixel off in the accented one: take the shift that covers most.
			int bestShift = 0;
			int bestLeft = Integer.MAX_VALUE;
			BufferedImage base = null;
			for (int shift = -2; shift <= 2; shift++)
			{
				BufferedImage b = glyph(SPECIAL_BASES.charAt(k), cell, bf.height, margin + shift, baseline, font, color);
				int left = 0;
				for (int x = 0; x < cell; x++)
					for (int y = 0; y < bf.height; y++)
						if (set(accented, x, y) && !set(b, x, y))
							left++;
				// Strictly less, so on a tie the earlier, more negative shift is kept.
				if (left < bestLeft)
				{
					bestLeft = left;
					bestShift = shift;
					base = b;
				}
			}
			int first = cell, last = -1;
			BufferedImage mark = new BufferedImage(cell, bf.height, BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < cell; x++)
				for (int y = 0; y < bf.height; y++)
					if (set(accented, x, y) && !set(base, x, y))
					{
						mark.setRGB(x, y, accented.getRGB(x, y));
						first = Math.min(first, x);
						last = Math.max(last, x);
					}
			// An accented glyph that adds no pixels to its base leaves nothing to cut out.
			if (last < 0)
				throw new IllegalStateException("no mark for " + SPECIALS.charAt(k));
			marks.add(mark.getSubimage(first, 0, last - first + 1, bf.height));
			// Base cell start and end in the alphabet, mark start and end in the specials strip,
			// then the mark's x relative to the base glyph: first - margin - bestShift. With first
			// 5, margin 4 and shift 1, that is 0.
			bf.specialTable[k] = new int[] { bf.offsets[baseIndex], bf.offsets[baseIndex + 1], specWidth,
					specWidth + last - first + 1, first - margin - bestShift, 0 };
			specWidth += last - first + 1;
		}
		bf.specials = new BufferedImage(specWidth, bf.height, BufferedImage.TYPE_INT_ARGB);
		int x = 0;
		for (BufferedImage mark : marks)
		{
			bf.specials.createGraphics().drawImage(mark, x, 0, null);
			x += mark.getWidth();
		}
		return bf;
	}

	static Graphics2D graphics(BufferedImage image, Font font, Color color)
	{
		Graphics2D g = image.createGraphics();
		// Without antialiasing a pixel is either drawn or not, which the alpha test in set relies
		// on.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(color);
		return g;
	}

	static BufferedImage glyph(char c, int width, int height, int x, int baseline, Font font, Color color)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		graphics(image, font, color).drawString(String.valueOf(c), x, baseline);
		return image;
	}

	static boolean set(BufferedImage image, int x, int y)
	{
		// Any nonzero alpha counts as drawn.
		return (image.getRGB(x, y) >>> 24) != 0;
	}

	/**
	 * resources.bin: the number of languages, then each language block's offset from the end of
	 * this header (and the end of the last), then the fonts, the language names and the blocks.
	 */
	static byte[] resources(BitmapFont[] fonts) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(fonts.length);
		for (BitmapFont f : fonts)
		{
			writeBytes(out, png(f.alphabet));
			writeBytes(out, png(f.specials));
		}
		for (BitmapFont f : fonts)
		{
			out.writeInt(f.height);
			out.writeInt(f.offsets.length);
			for (int offset : f.offsets)
				out.writeInt(offset);
			out.writeInt(ALPHABET.length());
			for (int k = 0; k < ALPHABET.length(); k++)
				out.writeChar(ALPHABET.charAt(k) ^ k);
			out.writeInt(SPECIALS.length());
			for (int i = 0; i < SPECIALS.length(); i++)
			{
				out.writeChar(SPECIALS.charAt(i) ^ i);
				for (int v : f.specialTable[i])
					out.writeInt(v);
			}
		}
		// The language names, drawn with font 0 (type 2).
		out.writeInt(LANGS.length);
		for (int i = 0; i < LANGS.length; i++)
		{
			out.writeUTF(LANGS[i]);
			out.writeInt(2);
			out.writeInt(LETTER_SPACING);
			// The language name is a single line.
			out.writeInt(1);
			writeBytes(out, offsets(LANG_NAMES[i], LANGS[i]));
		}

		// One more entry than there are languages: the last marks the end of the last block, so
		// each block's length is the next start minus its own.
		int[] starts = new int[LANGS.length + 1];
		for (int i = 0; i < LANGS.length; i++)
		{
			starts[i] = body.size();
			List<String> lines = readLines("tools/" + LANGS[i] + ".txt");
			if (lines.size() != TEXTS)
				throw new IllegalStateException(LANGS[i] + ".txt: " + lines.size() + " texts, not " + TEXTS);
			out.writeUTF(LANGS[i]);
			out.writeInt(TEXTS);
			for (int id = 0; id < TEXTS; id++)
			{
				String s = lines.get(id);
				// The id prefix makes the file's order checkable: line id must begin with id and a
				// space.
				if (!s.startsWith(id + " "))
					throw new IllegalStateException(LANGS[i] + ".txt: text " + id + " expected, not " + s);
				// '|' splits a text into its lines.
				String[] textLines = s.substring(s.indexOf(' ') + 1).split("\\|");
				out.writeInt(2);
				out.writeInt(LETTER_SPACING);
				out.writeInt(textLines.length);
				for (String textLine : textLines)
					writeBytes(out, offsets(textLine, LANGS[i] + ".txt"));
			}
		}
		starts[LANGS.length] = body.size();

		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(all);
		header.writeInt(LANGS.length);
		for (int start : starts)
			header.writeInt(start);
		body.writeTo(all);
		return all.toByteArray();
	}

	/** A text line as BPFontReader keeps it: alphabet indexes, and -1 - k for special k. */
	static byte[] offsets(String s, String where)
	{
		// Checks first, because an unknown character would give -1 - (-1) = 0, the index of the
		// space, and pass unnoticed.
		checkDrawable(s, where);
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
		{
			int k = ALPHABET.indexOf(s.charAt(i));
			// Alphabet indexes 0..94 and specials -1..-18 both fit in a byte: 'ą' (k 0) gives -1,
			// 'Ż' (k 17) gives -18.
			b[i] = (byte) (k >= 0 ? k : -1 - SPECIALS.indexOf(s.charAt(i)));
		}
		return b;
	}

	static void checkDrawable(String s, String where)
	{
		for (char c : s.toCharArray())
			if (ALPHABET.indexOf(c) < 0 && SPECIALS.indexOf(c) < 0)
				throw new IllegalStateException(where + ": no glyph for '" + c + "' in " + s);
	}

	static void writeBytes(DataOutputStream out, byte[] b) throws IOException
	{
		out.writeInt(b.length);
		out.write(b);
	}

	static byte[] png(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "png", b);
		return b.toByteArray();
	}

	static BufferedImage plain(int width, int height, int rgb)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		return image;
	}

	/** An image pack: the count, then each image's length and PNG bytes; a null image has length 0. */
	static void writePack(String name, BufferedImage[] images) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(images.length);
		for (BufferedImage image : images)
			writeBytes(out, image == null ? new byte[0] : png(image));
		Files.write(Paths.get(OUT + name), b.toByteArray());
	}

	/** A MIDI file of one silent bar. */
	static byte[] silentMidi()
	{
		// Format 0, one track, 96 ticks per quarter. The track is a delta of 0x83 0x00 = 384
		// ticks, four quarters, then the end-of-track event.
		return new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x83, 0, (byte) 0xff, 0x2f, 0 };
	}
}

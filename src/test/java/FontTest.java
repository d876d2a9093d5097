/*
 * Checks BPFontReader's drawing by rendering onto a black W by H image and comparing which pixels
 * come out lit. Each test first loads language 0 into the shared game's BPFontReader. The last
 * test builds a small resources.bin in memory and loads it through a private class loader, so that
 * the game's own static font tables are left as they were.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;

/**
 * The fonts and texts of resources.bin, as the game loaded them through BPFontReader.
 */
public class FontTest
{
	/**
	 * Every test image is W by H, and lit and assertDrawnWithin read rows of width W, so a drawing
	 * must fit in this area.
	 */
	static final int W = 176, H = 20;

	@Before
	public void englishTexts() throws Exception
	{
		Phone.start();
		// Reloading language 0 before each test puts back the texts that the assertions index,
		// whatever an earlier test loaded.
		BPFontReader.loadLanguage(MainCanvas.midlet, 0);
	}

	/** Which pixels a drawing sets on a black image. */
	static boolean[] lit(Image image)
	{
		int[] rgb = new int[W * H];
		image.getRGB(rgb, 0, W, 0, 0, W, H);
		boolean[] lit = new boolean[rgb.length];
		for (int i = 0; i < rgb.length; i++)
			lit[i] = (rgb[i] & 0xffffff) != 0;
		return lit;
	}

	static Image black()
	{
		Image image = Image.createImage(W, H);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, W, H);
		return image;
	}

	/** Fails unless what the image shows ends within the last pixels of width. */
	static void assertDrawnWithin(int width, Image image)
	{
		boolean[] lit = lit(image);
		// Starting at -1 makes a blank image fail for any width above 2.
		int right = -1;
		for (int i = 0; i < lit.length; i++)
			if (lit[i])
				right = Math.max(right, i % W);
		// The rightmost lit column must fall in the last three columns of the width: for width 40,
		// columns 37 to 39 pass.
		assertTrue("drawn to " + right + ", width " + width, right < width && right >= width - 3);
	}

	@Test
	public void aTextDrawsWithinItsWidth()
	{
		Image image = black();
		BPFontReader.drawGraphicTextLine(MainCanvas.IDNewGame, 0, 0, 0, image.getGraphics(), Graphics.LEFT);
		assertDrawnWithin(BPFontReader.getGraphicTextWidth(MainCanvas.IDNewGame, 0), image);
	}

	@Test
	public void aLanguageNameKeepsTheSpacingOfTheLanguageNames()
	{
		Image indexed = black(), name = black();
		// Text id 1000, the first language name, drawn through the text path must match
		// drawGraphicLang for language 0 pixel for pixel.
		BPFontReader.drawGraphicTextLine(1000, 0, 0, 0, indexed.getGraphics(), Graphics.LEFT);
		BPFontReader.drawGraphicLang(0, 0, 0, 0, name.getGraphics());
		assertArrayEquals(lit(name), lit(indexed));
		assertDrawnWithin(BPFontReader.getGraphicTextWidth(1000, 0), indexed);
	}

	@Test
	public void aLongTextWrapsWithinTheWidth()
	{
		int font = BPFontReader.alphabetIndex[MainCanvas.IDHelpTxt];
		int spacing = BPFontReader.letterSpacingArr[MainCanvas.IDHelpTxt];
		int hardLines = BPFontReader.textAsOffset[MainCanvas.IDHelpTxt].length;
		// Breaking the help text to 120 pixels must add lines beyond the stored hard lines, none
		// of them wider than 120.
		byte[][] lines = BPFontReader.splitGraphicText(MainCanvas.IDHelpTxt, 120, false);
		assertTrue(lines.length > hardLines);
		int letters = 0;
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(BPFontReader.getTextAsOffsetWidth(lines[i], font, spacing) <= 120);
			letters += lines[i].length;
		}
		int before = 0;
		// Letters over all hard lines before splitting; with 200 letters in 3 hard lines split
		// into 5, 198 letters must remain.
		for (int i = 0; i < hardLines; i++)
			before += BPFontReader.textAsOffset[MainCanvas.IDHelpTxt][i].length;
		// Each break replaces one space.
		assertEquals(before - (lines.length - hardLines), letters);

		// A centred window is as wide as twice the distance to its nearer edge.
		assertEquals(BPFontReader.getLinesCntFromWindow(MainCanvas.IDHelpTxt, 50, 176, Graphics.HCENTER),
				BPFontReader.drawGraphicTextInWindow(MainCanvas.IDHelpTxt, 50, 0, 0, 0, 176, H, black().getGraphics(),
						Graphics.HCENTER, 0));
	}

	@Test
	public void aPolishLetterIsItsBaseGlyphWithAMark()
	{
		Image base = black(), special = black();
		BPFontReader.drawGraphicTextLine("z", 0, 0, 2, 1, base.getGraphics(), Graphics.LEFT);
		BPFontReader.drawGraphicTextLine("ż", 0, 0, 2, 1, special.getGraphics(), Graphics.LEFT);
		boolean[] z = lit(base), dotted = lit(special);
		// top starts at H so that the first lit row of the plain letter lowers it.
		int top = H, added = 0;
		for (int i = 0; i < z.length; i++)
		{
			if (z[i])
			{
				// Every pixel of the plain letter must also be lit in the marked one.
				assertTrue(dotted[i]);
				top = Math.min(top, i / W);
			}
		}
		// The pixels only the marked letter lights must all lie in rows above the plain letter's
		// top, and there must be at least one.
		for (int i = 0; i < z.length; i++)
			if (dotted[i] && !z[i])
			{
				assertTrue("the mark stands above the letter", i / W < top);
				added++;
			}
		assertTrue(added > 0);
		// The mark adds no width.
		assertEquals(BPFontReader.getTextWidth("z", 2, 1), BPFontReader.getTextWidth("ż", 2, 1));

		// A letter that the font lacks takes no room and draws nothing.
		Image lacking = black();
		BPFontReader.drawGraphicTextLine("z\u20ac", 0, 0, 2, 1, lacking.getGraphics(), Graphics.LEFT);
		assertArrayEquals(z, lit(lacking));
	}

	/** A MIDlet that the test's own class loader defines: its resources.bin is the one given. */
	public static class Host extends MIDlet
	{
		protected void startApp()
		{
		}

		protected void pauseApp()
		{
		}

		protected void destroyApp(boolean unconditional)
		{
		}
	}

	/** Host, with a BPFontReader of its own beside it, so that the running game's fonts stay. */
	static MIDlet host(final byte[] resources) throws Exception
	{
		// Only BPFontReader and Host are defined again from the parent's class files; every other
		// class comes from the parent, so MIDlet and Image stay the same types and the casts below
		// work.
		final ClassLoader loader = new ClassLoader(FontTest.class.getClassLoader())
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.equals("BPFontReader") && !name.equals(Host.class.getName()))
					return super.loadClass(name, resolve);
				// A second defineClass of the same name in this loader would throw, so an already
				// loaded class is returned.
				Class<?> c = findLoadedClass(name);
				if (c != null)
					return c;
				try
				{
					byte[] b = Files.readAllBytes(Paths.get(getParent().getResource(name + ".class").toURI()));
					return defineClass(name, b, 0, b.length);
				}
				catch (Exception e)
				{
					throw new ClassNotFoundException(name, e);
				}
			}

			public InputStream getResourceAsStream(String name)
			{
				// Only resources.bin is served, from the given bytes; any other name gives null.
				return name.equals("resources.bin") ? new ByteArrayInputStream(resources) : null;
			}
		};
		// A MIDlet joins the thread that makes it; this one gets a thread of its own.
		final MIDlet[] midlet = new MIDlet[1];
		Thread thread = new Thread()
		{
			public void run()
			{
				try
				{
					// An exception here ends only this thread and leaves midlet[0] null for the
					// caller.
					midlet[0] = (MIDlet) loader.loadClass(Host.class.getName()).newInstance();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		thread.start();
		// Joining the thread also makes its write to midlet[0] visible here.
		thread.join();
		return midlet[0];
	}

	@Test
	public void aFontImageAndALanguageBlockPast32767BytesLoad() throws Exception
	{
		// Random noise with a fixed seed compresses poorly, so the PNG comes out large and the
		// same on each run.
		BufferedImage noise = new BufferedImage(600, H, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < 600; x++)
				noise.setRGB(x, y, random.nextInt());
		ByteArrayOutputStream png = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
		ImageIO.write(noise, "png", png);
		// The image's length must exceed 32767 bytes, the case the test is named for.
		assertTrue(png.size() > Short.MAX_VALUE);

		// One font: its image, no specials image, its height, one glyph 'a' 600 pixels wide.
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(1);
		// The PNG's length comes before its bytes.
		out.writeInt(png.size());
		png.writeTo(out);
		out.writeInt(0);
		out.writeInt(H);
		out.writeInt(2);
		out.writeInt(0);
		out.writeInt(600);
		out.writeInt(1);
		out.writeChar('a');
		out.writeInt(0);
		// No language names, then the one language: one text, in font 0, of the line "a".
		out.writeInt(0);
		// The language block's offset within body, recorded in the header.
		int start = body.size();
		out.writeUTF("en");
		out.writeInt(1);
		out.writeInt(2);
		out.writeInt(1);
		out.writeInt(1);
		out.writeInt(1);
		out.writeByte(0);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(file);
		// The header holds the offset where the language block starts and where body ends, both
		// counted within body.
		header.writeInt(1);
		header.writeInt(start);
		header.writeInt(body.size());
		body.writeTo(file);

		MIDlet midlet = host(file.toByteArray());
		// BPFontReader is reached by reflection, since the host's copy is a different class from
		// the one this test compiles against.
		Class<?> reader = midlet.getClass().getClassLoader().loadClass("BPFontReader");
		reader.getMethod("init", MIDlet.class, boolean.class, boolean.class).invoke(null, midlet, false, true);
		// The 600-pixel-wide glyph image arrived whole.
		assertEquals(600, ((Image[]) reader.getField("alphabetAsImage").get(null))[0].getWidth());
		reader.getMethod("loadLanguage", MIDlet.class, int.class).invoke(null, midlet, 0);
		// The one text's single line holds offset 0, the index of the font's only glyph.
		assertArrayEquals(new byte[] { 0 }, ((byte[][][]) reader.getField("textAsOffset").get(null))[0][0]);
	}
}

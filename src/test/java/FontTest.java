import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The fonts and texts of resources.bin, as the game loaded them through BPFontReader.
 */
public class FontTest
{
	static final int W = 176, H = 20;

	@Before
	public void englishTexts() throws Exception
	{
		Phone.start();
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

	@Test
	public void aTextDrawsWithinItsWidth()
	{
		Image image = black();
		BPFontReader.drawGraphicTextLine(MainCanvas.IDNewGame, 0, 0, 0, image.getGraphics(), Graphics.LEFT);
		boolean[] lit = lit(image);
		int right = -1;
		for (int i = 0; i < lit.length; i++)
			if (lit[i])
				right = Math.max(right, i % W);
		int width = BPFontReader.getGraphicTextWidth(MainCanvas.IDNewGame, 0);
		assertTrue("drawn to " + right + ", width " + width, right < width && right >= width - 3);
	}

	@Test
	public void aLongTextWrapsWithinTheWidth()
	{
		int font = BPFontReader.alphabetIndex[MainCanvas.IDHelpTxt];
		int spacing = BPFontReader.letterSpacingArr[MainCanvas.IDHelpTxt];
		int hardLines = BPFontReader.textAsOffset[MainCanvas.IDHelpTxt].length;
		byte[][] lines = BPFontReader.splitGraphicText(MainCanvas.IDHelpTxt, 120, false);
		assertTrue(lines.length > hardLines);
		int letters = 0;
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(BPFontReader.getTextAsOffsetWidth(lines[i], font, spacing) <= 120);
			letters += lines[i].length;
		}
		int before = 0;
		for (int i = 0; i < hardLines; i++)
			before += BPFontReader.textAsOffset[MainCanvas.IDHelpTxt][i].length;
		// Each break replaces one space.
		assertEquals(before - (lines.length - hardLines), letters);
	}

	@Test
	public void aPolishLetterIsItsBaseGlyphWithAMark()
	{
		Image base = black(), special = black();
		BPFontReader.drawGraphicTextLine("z", 0, 0, 2, 1, base.getGraphics(), Graphics.LEFT);
		BPFontReader.drawGraphicTextLine("ż", 0, 0, 2, 1, special.getGraphics(), Graphics.LEFT);
		boolean[] z = lit(base), dotted = lit(special);
		int top = H, added = 0;
		for (int i = 0; i < z.length; i++)
		{
			if (z[i])
			{
				assertTrue(dotted[i]);
				top = Math.min(top, i / W);
			}
		}
		for (int i = 0; i < z.length; i++)
			if (dotted[i] && !z[i])
			{
				assertTrue("the mark stands above the letter", i / W < top);
				added++;
			}
		assertTrue(added > 0);
		assertEquals(BPFontReader.getTextWidth("z", 2, 1), BPFontReader.getTextWidth("ż", 2, 1));
	}
}

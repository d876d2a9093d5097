import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One line of a Menu: line 0 of text id (ids from 1000 on are the language names), drawn on a
 * red stripe when selected, a blue one otherwise, and without a stripe while inactive.
 */
public class MenuItem
{
	public boolean Active = true;
	final int id;

	public MenuItem(int id, int linesSpace, int fontHeight)
	{
		this.id = id;
	}

	int getWidth()
	{
		return BPFontReader.getGraphicTextWidth(id, 0);
	}

	void paintText(Graphics g, int x, int y)
	{
		BPFontReader.drawGraphicTextLine(id, 0, x, y, g, 0);
	}

	public void paint(Graphics g, int x, int y, int anchor, boolean isSelected)
	{
		int width = getWidth();
		// x is the anchor point. The text is shifted so that it is centred on x or ends at x.
		if (anchor == Graphics.HCENTER)
			x -= width >> 1;
		else if (anchor == Graphics.RIGHT)
			x -= width;
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		if (Active)
		{
			Image stripe = isSelected ? MainCanvas.imgRedStripeM : MainCanvas.imgBlueStripeM;
			int middle = y + (MainCanvas.fontHeight >> 1);
			// The stripe is tiled from the screen's left edge to the text's end. Then the end cap
			// goes after the text and the dot ends 3 pixels before it.
			for (int sx = 0; sx < x + width; sx += stripe.getWidth())
				g.drawImage(stripe, sx, middle, Graphics.LEFT | Graphics.VCENTER);
			g.drawImage(isSelected ? MainCanvas.imgRedStripeR : MainCanvas.imgBlueStripeR, x + width, middle, Graphics.LEFT | Graphics.VCENTER);
			g.drawImage(isSelected ? MainCanvas.imgRedDot : MainCanvas.imgBlueDot, x - 3, middle, Graphics.RIGHT | Graphics.VCENTER);
		}
		paintText(g, x, y);
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * A MenuItem with a value from 0 to count - 1, shown after its label as text firstValueId + value
 * (Sound: On for 0, Off for 1).
 */
public class SlideItem extends MenuItem
{
	static final int GAP = 4;

	public int value = 0;
	final int firstValueId;

	public SlideItem(int id, int firstValueId, int count, int linesSpace, int fontHeight)
	{
		super(id, linesSpace, fontHeight);
		this.firstValueId = firstValueId;
	}

	int getWidth()
	{
		// Label, gap and value together, so MenuItem.paint centres the whole line.
		return super.getWidth() + GAP + BPFontReader.getGraphicTextWidth(firstValueId + value, 0);
	}

	void paintText(Graphics g, int x, int y)
	{
		super.paintText(g, x, y);
		// super.getWidth() is the label alone; getWidth() here would include the value too.
		BPFontReader.drawGraphicTextLine(firstValueId + value, 0, x + super.getWidth() + GAP, y, g, 0);
	}
}

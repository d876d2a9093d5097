import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of MenuItems, one line each. Up and down move the selection, wrapping around and
 * skipping inactive items; a held key goes on moving after a short delay.
 */
public class Menu
{
	/**
	 * Frames a key must be held before the selection moves on by itself.
	 */
	static final int HOLD_DELAY = 4;

	/**
	 * The Graphics anchor that every item is drawn with.
	 */
	final int ANCHOR;
	public Vector items = new Vector();
	public int selected = 0;
	public Menu parent;
	public boolean isUp, isDown;
	int holdFrames = 0;

	public Menu(int anchor)
	{
		ANCHOR = anchor;
	}

	public void addItem(MenuItem item)
	{
		items.addElement(item);
	}

	/**
	 * The selected item, or null for a menu without items.
	 */
	public MenuItem getSelected()
	{
		if (items.size() == 0)
			return null;
		return (MenuItem) items.elementAt(selected);
	}

	/**
	 * Moves the selection by step to the next active item, wrapping around. After one round of
	 * inactive items it stops.
	 */
	void move(int step)
	{
		int n = items.size();
		for (int i = 0; i < n; i++)
		{
			// Adding n keeps the index non-negative: from 0 with step -1 in 4 items, (0 - 1 + 4) %
			// 4 = 3. With every item inactive it ends where it began, and an empty menu does
			// nothing.
			selected = (selected + step + n) % n;
			if (((MenuItem) items.elementAt(selected)).Active)
				return;
		}
	}

	public void keyPressed(int keyCode)
	{
		if (keyCode == MainCanvas.actUP || keyCode == MainCanvas.actDOWN)
		{
			isUp = keyCode == MainCanvas.actUP;
			isDown = !isUp;
			holdFrames = 0;
			move(isUp ? -1 : 1);
		}
	}

	public void keyReleased(int keyCode)
	{
		if (keyCode == MainCanvas.actUP || keyCode == MainCanvas.actDOWN)
			isUp = isDown = false;
	}

	public void run()
	{
		// The press itself moves once. After HOLD_DELAY further frames, the selection moves every
		// frame.
		if ((isUp || isDown) && ++holdFrames > HOLD_DELAY)
			move(isUp ? -1 : 1);
	}

	/**
	 * Centres the items vertically below UP_SPACE (the logo), as TextMenu.count_menuY does for
	 * text.
	 */
	public void show()
	{
		isUp = isDown = false;
		MainCanvas.UP_SPACE = MainCanvas.imgLogo.getHeight();
		int line = MainCanvas.fontHeight + MainCanvas.LINES_SPACE;
		MainCanvas.MENU_Y = (MainCanvas.UP_SPACE >> 1) + (MainCanvas.MY - line >> 1) - ((line * items.size()) >> 1);
	}

	public void paint(Graphics g, int x, int y)
	{
		for (int i = 0; i < items.size(); i++, y += MainCanvas.fontHeight + MainCanvas.LINES_SPACE)
			((MenuItem) items.elementAt(i)).paint(g, x, y, ANCHOR, i == selected);
	}
}

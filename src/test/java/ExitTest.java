/*
 * Drives the exit path from the main menu: fire on the exit item opens the exit question, a second
 * fire reaches the more-games screen, and the right soft key there stops the canvas's main thread
 * without a link request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Runs last: the exit ends the MIDlet.
 */
public class ExitTest
{
	@Test
	public void exitAsksThenShowsMoreGamesAndTheRightSoftKeyClosesTheMidlet() throws Exception
	{
		MainCanvas canvas = Phone.start();
		MenuTest.select(MainCanvas.exit);
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.exitMenu, MainCanvas.activeMenu);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MORE_GAMES_EXIT, MainCanvas.MENU_STATE);
		Phone.paint();
		// The key code goes straight to the canvas, after a paint.
		canvas.keyPressed(Phone.SOFT2);
		Phone.waitFor("the MIDlet to close", () -> !canvas.mainThread.isAlive());
		assertFalse(canvas.isLinkRequest);
	}
}

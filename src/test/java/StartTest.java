/*
 * Checks the first start of the shared MIDlet: it waits for the two-entry language menu, fire
 * picks language 0 and shows the sound question, and fire there leaves sound off and shows the
 * main menu with New game selected and Continue inactive.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstStartAsksForTheLanguageAndTheSoundThenShowsTheMainMenu() throws Exception
	{
		Phone.start();
		Phone.waitFor("the language menu", () -> MainCanvas.activeMenu == MainCanvas.chooseLangMenu);
		assertEquals(2, MainCanvas.chooseLangMenu.items.size());

		Phone.press(Phone.FIRE);
		assertEquals(0, MainCanvas.choosedLanguageID);
		assertSame(MainCanvas.soundTxt, MainCanvas.activeMenu);

		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.mainMenu, MainCanvas.activeMenu);
		assertEquals(0, MainCanvas.sound.value);
		assertFalse(MainCanvas.continueGame.Active);
		assertSame(MainCanvas.newGame, MainCanvas.mainMenu.getSelected());
	}
}

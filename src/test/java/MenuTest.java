/*
 * Tests menu key handling, first on bare Menu objects and then on the running MIDlet through
 * Phone. Bare menus are stepped by hand with keyPressed, keyReleased and run. Phone.start launches
 * the emulator once, so every emulator test here shares one MainCanvas and its static menus. Those
 * tests start from a known screen through Phone.toMainMenu or select. Phone.paint runs while a
 * screen is shown so that a painting failure fails the test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
	/**
	 * Builds one item per flag, item i active when flag i is true, so that skipping can be checked
	 * without the game.
	 */
	static Menu menuOf(boolean... active)
	{
		Menu menu = new Menu(1);
		for (int i = 0; i < active.length; i++)
		{
			MenuItem item = new MenuItem(i, MainCanvas.LINES_SPACE, 10);
			item.Active = active[i];
			menu.addItem(item);
		}
		return menu;
	}

	@Test
	public void upAndDownWrapAroundAndSkipInactiveItems()
	{
		// Only items 0 and 2 are active: down from 0 skips 1 to reach 2, down again wraps to 0,
		// and up from 0 wraps back to 2.
		Menu menu = menuOf(true, false, true);
		menu.keyPressed(MainCanvas.actDOWN);
		assertEquals(2, menu.selected);
		menu.keyPressed(MainCanvas.actDOWN);
		assertEquals(0, menu.selected);
		menu.keyPressed(MainCanvas.actUP);
		assertEquals(2, menu.selected);
	}

	@Test
	public void aMenuWithoutItemsHasNoSelection()
	{
		// With no items a key and a frame must not fail, and there is nothing to select.
		Menu menu = menuOf();
		menu.keyPressed(MainCanvas.actDOWN);
		menu.run();
		assertNull(menu.getSelected());
	}

	@Test
	public void aHeldKeyMovesOnAfterADelayUntilReleased()
	{
		// The press moves from 0 to 1 at once; after HOLD_DELAY frames it is still 1, the next
		// frame repeats the move to 2, and after the release a frame moves nothing.
		Menu menu = menuOf(true, true, true, true);
		menu.keyPressed(MainCanvas.actDOWN);
		for (int i = 0; i < Menu.HOLD_DELAY; i++)
			menu.run();
		assertEquals(1, menu.selected);
		menu.run();
		assertEquals(2, menu.selected);
		menu.keyReleased(MainCanvas.actDOWN);
		menu.run();
		assertEquals(2, menu.selected);
	}

	@Test
	public void theMainMenuSkipsContinueWithoutASavedGame() throws Exception
	{
		Phone.start();
		Phone.toMainMenu();
		// With Continue inactive, up from New game wraps to Exit, and down from Exit wraps past
		// Continue back to New game.
		assertSame(MainCanvas.newGame, MainCanvas.mainMenu.getSelected());
		Phone.press(Phone.UP);
		assertSame(MainCanvas.exit, MainCanvas.mainMenu.getSelected());
		Phone.press(Phone.DOWN);
		assertSame(MainCanvas.newGame, MainCanvas.mainMenu.getSelected());

		// Releasing down stops the repeat, even after another key was pressed meanwhile.
		Phone.down(Phone.DOWN);
		Phone.press(Phone.LEFT);
		Phone.up(Phone.DOWN);
		assertFalse(MainCanvas.mainMenu.isDown);
	}

	@Test
	public void settingsSwitchTheSoundTheVibrationAndTheLanguage() throws Exception
	{
		Phone.start();
		// Fire opens settings and then toggles sound between 0 and 1; down leads to vibration, and
		// down again to the language item, whose menu lists two languages.
		select(MainCanvas.settings);
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.settingsMenu, MainCanvas.activeMenu);
		Phone.press(Phone.FIRE);
		assertEquals(1, MainCanvas.sound.value);
		Phone.press(Phone.FIRE);
		assertEquals(0, MainCanvas.sound.value);
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(1, MainCanvas.vibra.value);
		Phone.press(Phone.FIRE);
		assertEquals(0, MainCanvas.vibra.value);

		Phone.press(Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.chooseLangMenu, MainCanvas.activeMenu);
		assertEquals(2, MainCanvas.chooseLangMenu.items.size());
		Phone.paint();
		// Picking the second language returns to settings on the language item and switches the
		// texts to Polish.
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.settingsMenu, MainCanvas.activeMenu);
		assertSame(MainCanvas.lang, MainCanvas.settingsMenu.getSelected());
		assertEquals("Nowa gra", BPFontReader.getStringFromOffsets(MainCanvas.IDNewGame, 0));
		assertEquals("Dźwięk", BPFontReader.getStringFromOffsets(MainCanvas.IDSound, 0));
		Phone.paint();

		// Fire reopens the language menu and fire picks language 0, so the tests after this one
		// see English texts again.
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(0, MainCanvas.choosedLanguageID);
		assertEquals("New game", BPFontReader.getStringFromOffsets(MainCanvas.IDNewGame, 0));
		Phone.toMainMenu();
	}

	@Test
	public void resetScoresAsksFirstThenBringsBackTheDefaultTables() throws Exception
	{
		MainCanvas canvas = Phone.start();
		// Resetting first makes the clone the default row 1; the spoiled top entry shows whether a
		// reset happened.
		canvas.resetScores();
		int[] defaults = canvas.arcadeRecords[1].clone();
		canvas.arcadeRecords[1][0] = 999999;
		select(MainCanvas.settings);
		Phone.press(Phone.FIRE);
		while (MainCanvas.settingsMenu.getSelected() != MainCanvas.reset)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.resetTxt, MainCanvas.activeMenu);
		Phone.paint();
		// The second soft key declines the confirmation, so the spoiled entry stays.
		Phone.press(Phone.SOFT2);
		assertSame(MainCanvas.settingsMenu, MainCanvas.activeMenu);
		assertEquals(999999, canvas.arcadeRecords[1][0]);

		Phone.press(Phone.FIRE, Phone.FIRE);
		assertSame(MainCanvas.settingsMenu, MainCanvas.activeMenu);
		assertArrayEquals(defaults, canvas.arcadeRecords[1]);
		Phone.toMainMenu();
	}

	/**
	 * Presses up until item is selected, with no bound, so item must be active in the main menu.
	 */
	static void select(MenuItem item) throws Exception
	{
		Phone.toMainMenu();
		while (MainCanvas.mainMenu.getSelected() != item)
			Phone.press(Phone.UP);
	}

	@Test
	public void moreGamesShowsItsPicturesInTurnUntilBack() throws Exception
	{
		MainCanvas canvas = Phone.start();
		select(MainCanvas.more);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.MORE_GAMES, MainCanvas.MENU_STATE);
		// Right steps through the pictures and wraps to 0 after the second one; left from 0 wraps
		// to moreCounterMax - 1.
		Phone.press(Phone.RIGHT);
		assertEquals(1, canvas.moreCounter);
		Phone.press(Phone.RIGHT);
		assertEquals(0, canvas.moreCounter);
		Phone.press(Phone.LEFT);
		assertEquals(canvas.moreCounterMax - 1, canvas.moreCounter);
		Phone.paint();
		Phone.press(Phone.SOFT2);
		assertEquals(MainCanvas.NORMAL, MainCanvas.MENU_STATE);
	}

	@Test
	public void helpAndAboutShowTheirTexts() throws Exception
	{
		Phone.start();
		select(MainCanvas.help);
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.helpTxt, MainCanvas.activeMenu);
		Phone.paint();
		Phone.press(Phone.SOFT2, Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.aboutTxt, MainCanvas.activeMenu);
		Phone.paint();
		Phone.press(Phone.SOFT2);
		assertSame(MainCanvas.mainMenu, MainCanvas.activeMenu);
	}

	@Test
	public void highScoresShowTheChosenCitysTable() throws Exception
	{
		Phone.start();
		select(MainCanvas.scores);
		// Fire opens the city menu, down selects Warsaw and fire shows its table; the second soft
		// key returns to the city menu.
		Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.hiscoreTxt, MainCanvas.activeMenu);
		assertSame(MainCanvas.warsaw, MainCanvas.highscoreMenu.getSelected());
		Phone.paint();
		Phone.press(Phone.SOFT2);
		assertSame(MainCanvas.highscoreMenu, MainCanvas.activeMenu);
		Phone.toMainMenu();
	}
}

/*
 * Tests the trip rules and the screens around them in two ways. Some tests drive the shared
 * MIDlet's game with real keys through Phone and wait for its game thread. The others build
 * separate GameCanvas trips on the same MainCanvas and step them with run, with no game loop. Both
 * kinds change shared static state, such as saveGame, the upgrades, the high-score tables and the
 * active menu. So most tests set that state up first, often with atTheContinueMenu, and return to
 * the main menu at the end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TripTest
{
	/**
	 * Shared by every test and set again before each one from the single started MIDlet.
	 */
	static MainCanvas canvas;
	static GameCanvas game;

	@Before
	public void started() throws Exception
	{
		canvas = Phone.start();
		game = canvas.gameCanvas;
	}

	/**
	 * Drives the running trip to the next stop mark with the keys: fast, then slowly into the
	 * platform, then a tap at a time until the front stands within two pixels of the mark.
	 */
	static void driveToTheMark() throws Exception
	{
		// Far from the mark it accelerates; within a platform length plus 60 pixels it steers
		// towards speed 2. The 1 ms sleep lets the game thread move between checks.
		int mark = game.stopOf(game.next);
		while (mark - game.pos > 12)
		{
			if (mark - game.pos > GameCanvas.PLATFORM_LEN + 60)
				Phone.hold(Phone.UP);
			else
				Phone.hold(game.speed > 2 ? Phone.DOWN : game.speed < 2 ? Phone.UP : 0);
			Thread.sleep(1);
		}
		// At 12 pixels or less it brakes to a standstill and releases every key. It then creeps on
		// with one-frame taps of up, each followed by a wait for the stop, until the train is at
		// most 2 pixels short.
		Phone.hold(Phone.DOWN);
		Phone.waitFor("a stop", () -> game.speed == 0);
		Phone.hold(0);
		while (mark - game.pos > 2)
		{
			Phone.tap(Phone.UP);
			Phone.waitFor("a stop", () -> game.speed == 0);
		}
	}

	/**
	 * Opens the doors at the next mark and checks the stop's message. It then waits for next to
	 * move on, which shows that the doors have shut and the station has counted.
	 */
	static void serve(int message) throws Exception
	{
		int station = game.next;
		driveToTheMark();
		Phone.tap(Phone.FIRE);
		assertEquals(message, game.message);
		Phone.paint();
		Phone.waitFor("the doors to shut", () -> game.next == station + 1);
	}

	@Test
	public void aTripDrivenWithTheKeysEndsInItsSummaryAndAHighScoreAsksForANick() throws Exception
	{
		// With no saved game, New game is the first item and starts without a confirmation: fire
		// shows the tutorial and fire again starts the trip.
		GameCanvas.saveGame = false;
		Phone.toMainMenu();
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.tutorialTxt, MainCanvas.activeMenu);
		Phone.paint();
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.GAME, canvas.gameStage);
		assertEquals(0, game.money);

		// Frames come every 4 ms instead of every 100; the finally block releases any held key and
		// restores the pace even when an assertion fails.
		Phone.fastFrames(true);
		try
		{
			serve(MainCanvas.IDPerfectStop);
			assertTrue(game.people > 0);
			// The new game is in country 1, where the fare is not scaled, so the money is people
			// times FARE.
			assertEquals(game.people * GameCanvas.FARE, game.total_money);

			// A soft key pauses into the in-game menu, whose Continue resumes the trip.
			Phone.press(Phone.SOFT2);
			assertSame(MainCanvas.inGameMenu, MainCanvas.activeMenu);
			assertEquals(MainCanvas.MENU, canvas.gameStage);
			Phone.press(Phone.FIRE);
			assertEquals(MainCanvas.GAME, canvas.gameStage);

			// At full speed through the second station: somebody is hit, the station missed.
			Phone.hold(Phone.UP);
			Phone.waitFor("the second station to pass", () -> game.next == 2);
			Phone.hold(0);
			assertEquals(1, game.deaths);
			assertEquals(MainCanvas.IDMissedStation, game.message);
			Phone.paint();

			// The missed station broke the streak, so the bonuses build up again: single, double,
			// then triple twice, because the triple is the highest. Of the six stations, five were
			// served.
			serve(MainCanvas.IDPerfectStop);
			serve(MainCanvas.IDDoubleBonus);
			serve(MainCanvas.IDTripleBonus);
			serve(MainCanvas.IDTripleBonus);
			assertEquals(MainCanvas.IDCompletion, game.box);
			assertTrue(game.isPaused);
			assertEquals(5, game.served);
			Phone.paint();
		}
		finally
		{
			Phone.hold(0);
			Phone.fastFrames(false);
		}

		// Fire on the summary adds the four parts into money and moneyToSave, moves to event 1,
		// marks a saved game and opens the continue menu.
		int sum = game.total_money + game.completed_money + game.time_money + game.event_money;
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.continueMenu, MainCanvas.activeMenu);
		assertEquals(sum, game.money);
		assertEquals(sum, GameCanvas.moneyToSave);
		assertEquals(1, game.event);
		assertTrue(GameCanvas.saveGame);

		// The sum beats the lowest entry of Warsaw's table: nick entry, where left erases (the
		// first press steps past the last letter, the second erases it) and fire confirms, then the
		// table shows it.
		assertTrue(MainCanvas.enterNick);
		Phone.paint();
		Phone.press(Phone.LEFT, Phone.LEFT);
		String nick = MainCanvas.nickString;
		assertTrue(nick, nick.startsWith("PLAYE") && !nick.startsWith("PLAYER"));
		Phone.press(Phone.FIRE);
		assertFalse(MainCanvas.enterNick);
		boolean listed = false;
		// The entry may sit at any place in Warsaw's table; it only has to exist with this sum and
		// nick.
		for (int i = 0; i < canvas.MAX_NICK; i++)
			listed |= canvas.arcadeRecords[1][i] == sum && nick.equals(canvas.arcadeString[1][i]);
		assertTrue(listed);

		// Going to work again: the news, then the trip's event, then the trip with its countdown.
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.GAME, canvas.gameStage);
		// Event 1 brings the news box and then the bomb box; once the trip runs, the bomb counts
		// down from BOMB_TIME, and the first soft key also pauses into the in-game menu.
		assertEquals(MainCanvas.IDNews1, game.box);
		Phone.paint();
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.IDBomb, game.box);
		Phone.paint();
		Phone.press(Phone.FIRE);
		assertFalse(game.isPaused);
		Phone.waitFor("the countdown", () -> game.bombTime < GameCanvas.BOMB_TIME);
		Phone.paint();
		Phone.press(Phone.SOFT1);
		assertSame(MainCanvas.inGameMenu, MainCanvas.activeMenu);
		Phone.toMainMenu();
	}

	@Test
	public void releasingTheBrakeKeepsTheAcceleratorThatIsHeld() throws Exception
	{
		GameCanvas.saveGame = false;
		Phone.toMainMenu();
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(MainCanvas.GAME, canvas.gameStage);
		// Down is fully taken first, then up and the release of down arrive before the next frame.
		// Five frames later up must still count as held and the train must move.
		Phone.down(Phone.DOWN);
		// Up pressed and down released within one frame.
		canvas.keyPressed(Phone.UP);
		canvas.keyReleased(Phone.DOWN);
		int frame = game.frame;
		Phone.waitFor("five frames", () -> game.frame > frame + 5);
		assertTrue(game.isUp);
		assertTrue(game.speed > 0);
		Phone.up(Phone.UP);
		assertFalse(game.isUp);
		Phone.toMainMenu();
	}

	/**
	 * Puts the shared game in country with money as both its money and the money to save. It also
	 * clears the upgrades, marks a saved game, loads the train for the country and opens the
	 * continue menu directly.
	 */
	static void atTheContinueMenu(int country, int money)
	{
		game.country = country;
		game.money = GameCanvas.moneyToSave = money;
		GameCanvas.upgradeVoltage = GameCanvas.upgradeBrakes = GameCanvas.upgradeDoors = false;
		GameCanvas.saveGame = true;
		game.loadTrainGraph();
		canvas.showMenu(MainCanvas.continueMenu, null, 0);
	}

	@Test
	public void newGameOverASavedGameAsksFirstAndFireStartsOverInTheFirstCity() throws Exception
	{
		atTheContinueMenu(3, 777);
		GameCanvas.upgradeDoors = true;
		Phone.toMainMenu();
		// With a saved game Continue comes first, so down and fire choose New game, which asks
		// first; the second soft key declines and leaves the save untouched.
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.startOverTxt, MainCanvas.activeMenu);
		Phone.paint();
		Phone.press(Phone.SOFT2);
		assertSame(MainCanvas.mainMenu, MainCanvas.activeMenu);
		assertTrue(GameCanvas.saveGame);
		assertTrue(MainCanvas.continueGame.Active);
		assertEquals(777, game.money);

		// Fire reopens the question and fire accepts it. The save, the money and the upgrades are
		// cleared, country 1 comes back and the tutorial is shown.
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertFalse(GameCanvas.saveGame);
		assertEquals(0, game.money);
		assertEquals(1, game.country);
		assertFalse(GameCanvas.upgradeDoors);
		assertSame(MainCanvas.tutorialTxt, MainCanvas.activeMenu);
		Phone.toMainMenu();
	}

	@Test
	public void theShopSellsWhatCanBePaidForAndTheTicketFliesToMoscow() throws Exception
	{
		atTheContinueMenu(1, 400);
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.shoppingMenu, MainCanvas.activeMenu);
		Phone.paint();
		// The first shop item offers the voltage upgrade. Buying it subtracts VOLTAGE_PRICE from
		// 400, updates moneyToSave and makes the item inactive. The brakes are next, and the
		// remaining money is not enough for them.
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.upgradeVoltageTxt, MainCanvas.activeMenu);
		Phone.press(Phone.FIRE);
		assertTrue(GameCanvas.upgradeVoltage);
		assertEquals(400 - game.VOLTAGE_PRICE, game.money);
		assertEquals(game.money, GameCanvas.moneyToSave);
		assertFalse(MainCanvas.upgradeVoltage.Active);

		Phone.press(Phone.DOWN, Phone.FIRE);
		assertSame(MainCanvas.cantAffordTxt, MainCanvas.activeMenu);
		assertFalse(GameCanvas.upgradeBrakes);
		Phone.press(Phone.SOFT2);

		game.money = game.TICKET_PRICE;
		javax.microedition.lcdui.Image warsawTrain = game.imgTrain[0];
		// The ticket, two items further down, needs a confirmation. Flying on clears the money and
		// the upgrades, moves to country 2 and replaces the train image.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
		assertSame(MainCanvas.welcomeTxt, MainCanvas.activeMenu);
		assertEquals(2, game.country);
		assertEquals(0, game.money);
		assertFalse(GameCanvas.upgradeVoltage);
		assertNotSame(warsawTrain, game.imgTrain[0]);
		Phone.paint();
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.continueMenu, MainCanvas.activeMenu);
		Phone.toMainMenu();
	}

	@Test
	public void theTicketFromNewYorkWinsAndOnlyABestTotalAsksForANick() throws Exception
	{
		int price = game.TICKET_PRICE * 6;
		int[] best = { 1000000, 1000000, 1000000, 1000000, 1000000, 1000000 };
		canvas.arcadeRecords[0] = best.clone();
		game.isHiscore = true;
		atTheContinueMenu(6, price);
		// Down and fire open the shop, up wraps to the ticket, and fire twice buys it. From
		// country 6 this wins the game.
		Phone.press(Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE, Phone.FIRE);
		// All six best totals are 1000000, which the price does not beat, so there is no nick
		// entry and table 0 stays unchanged. isHiscore was preset to true, so the win has to
		// decide it again.
		assertTrue(game.isWin);
		assertFalse(MainCanvas.enterNick);
		assertSame(MainCanvas.winTxt, MainCanvas.activeMenu);
		assertArrayEquals(best, canvas.arcadeRecords[0]);
		assertFalse(GameCanvas.saveGame);
		Phone.paint();

		canvas.resetScores();
		atTheContinueMenu(6, price);
		Phone.press(Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE, Phone.FIRE);
		// After a reset the price beats the defaults: the first soft key confirms the nick and
		// puts the price at the top of table 0. Fire on the win text then returns to the main menu
		// in country 1.
		assertTrue(MainCanvas.enterNick);
		Phone.paint();
		Phone.press(Phone.SOFT1);
		assertEquals(price, canvas.arcadeRecords[0][0]);
		assertFalse(GameCanvas.saveGame);
		assertSame(MainCanvas.winTxt, MainCanvas.activeMenu);
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.mainMenu, MainCanvas.activeMenu);
		assertEquals(1, game.country);
	}

	@Test
	public void continueBringsBackTheSavedMoneyCityAndUpgrades() throws Exception
	{
		atTheContinueMenu(3, 777);
		GameCanvas.upgradeBrakes = true;
		// Saves country 3 with 777 and better brakes, spoils all of it in memory and loads it
		// back.
		canvas.saveGame();
		atTheContinueMenu(1, 0);
		GameCanvas.saveGame = false;

		canvas.loadGame();
		assertEquals(777, game.money);
		assertEquals(3, game.country);
		assertTrue(GameCanvas.upgradeBrakes);
		assertTrue(GameCanvas.saveGame);
		Phone.toMainMenu();
		// Once a game is saved, Continue is active and selected first in the main menu.
		assertSame(MainCanvas.continueGame, MainCanvas.mainMenu.getSelected());
		Phone.press(Phone.FIRE);
		assertSame(MainCanvas.continueMenu, MainCanvas.activeMenu);
		assertEquals(777, GameCanvas.moneyToSave);
		Phone.toMainMenu();
	}

	/**
	 * A trip of its own beside the running game, past its news and its event: the rules run
	 * frame by frame, without the game loop.
	 */
	static GameCanvas trip(int event)
	{
		// The trip shares the MIDlet's MainCanvas. event must be set before startUp, and the two
		// fire presses dismiss the news box and the event box, as they do in the running game.
		GameCanvas trip = new GameCanvas(canvas);
		trip.loadNames();
		trip.event = event;
		trip.startUp();
		trip.actionKeyPressed(Phone.FIRE);
		trip.actionKeyPressed(Phone.FIRE);
		return trip;
	}

	/** Stands the train offset pixels from the next stop mark and opens the doors. */
	static void stopAt(GameCanvas trip, int offset)
	{
		// Places the front offset pixels from the next mark at a standstill, so that fire opens
		// the doors there.
		trip.pos = trip.stopOf(trip.next) + offset;
		trip.speed = 0;
		trip.actionKeyPressed(Phone.FIRE);
	}

	static int shutDoors(GameCanvas trip)
	{
		// Runs frames until the doors are closed again and returns how many frames that took.
		int frames = 0;
		for (; trip.doors != 0; frames++)
			trip.run();
		return frames;
	}

	@Test
	public void perfectStopsInARowEarnTheSingleThenDoubleThenTripleBonus()
	{
		GameCanvas trip = trip(2);
		int[] messages = { MainCanvas.IDPerfectStop, MainCanvas.IDDoubleBonus, MainCanvas.IDTripleBonus, MainCanvas.IDTripleBonus };
		int money = 0;
		for (int i = 0; i < messages.length; i++)
		{
			// Offsets of -PERFECT and +PERFECT both count as perfect, so the tolerance is
			// inclusive on both sides. The fourth stop adds STATION_BONUS plus 3 × PERFECT_BONUS,
			// the same as the third.
			stopAt(trip, i % 2 == 0 ? -GameCanvas.PERFECT : GameCanvas.PERFECT);
			assertEquals(messages[i], trip.message);
			money += GameCanvas.STATION_BONUS + GameCanvas.PERFECT_BONUS * Math.min(i + 1, 3);
			assertEquals(money, trip.completed_money);
			shutDoors(trip);
		}
		// One pixel outside the tolerance resets the streak and earns only STATION_BONUS, for five
		// stations served.
		stopAt(trip, -GameCanvas.PERFECT - 1);
		assertEquals(0, trip.streak);
		assertEquals(money + GameCanvas.STATION_BONUS, trip.completed_money);
		assertEquals(5, trip.served);
	}

	@Test
	public void theDoorsLetPassengersOutThenInAndEachBoardingPassengerPays()
	{
		GameCanvas trip = trip(2);
		// Country 3 triples the fare: each boarding passenger adds FARE × 3.
		trip.country = 3;
		int waiting = trip.waiting;
		stopAt(trip, -10);
		int pos = trip.pos;
		// While the doors are open, up neither moves the train nor lets it leave; it only shows
		// the door message.
		trip.actionKeyPressed(Phone.UP);
		trip.run();
		assertEquals(pos, trip.pos);
		assertEquals(MainCanvas.IDDoorOpen, trip.message);
		trip.actionKeyReleased();
		shutDoors(trip);
		assertEquals(waiting, trip.people);
		assertEquals(waiting * GameCanvas.FARE * 3, trip.total_money);
		assertEquals(1, trip.next);
	}

	@Test
	public void passingThePlatformsEndMissesTheStation()
	{
		GameCanvas trip = trip(2);
		stopAt(trip, 0);
		shutDoors(trip);
		// At the platform's end and still moving, a single frame counts station 1 as missed and
		// resets the streak.
		trip.pos = trip.stopOf(1) + GameCanvas.PLATFORM_END;
		trip.speed = 2;
		trip.run();
		assertEquals(MainCanvas.IDMissedStation, trip.message);
		assertEquals(2, trip.next);
		assertEquals(1, trip.served);
		assertEquals(0, trip.streak);
		// The last station missed ends the trip in its summary.
		trip.pos = trip.stopOf(5) + GameCanvas.PLATFORM_END;
		trip.speed = 2;
		trip.next = 5;
		trip.run();
		assertEquals(MainCanvas.IDCompletion, trip.box);
		// Its message is not shown again when the next trip starts.
		trip.event = 1;
		trip.startUp();
		assertEquals(0, trip.messageTime);
	}

	@Test
	public void enteringAPlatformAboveTheSafeSpeedHitsSomebody()
	{
		GameCanvas trip = trip(2);
		// A frame at SAFE_SPEED from just before the platform enters it without a death, so
		// SAFE_SPEED itself is allowed.
		trip.pos = trip.stopOf(0) - GameCanvas.PLATFORM_LEN - 1;
		trip.speed = GameCanvas.SAFE_SPEED;
		trip.run();
		assertEquals(0, trip.deaths);

		trip = trip(2);
		trip.country = 2;
		trip.pos = trip.stopOf(0) - GameCanvas.PLATFORM_LEN - 1;
		// At SAFE_SPEED + 2 in country 2 somebody is hit, and the fine is doubled: -FINE × 2.
		trip.speed = GameCanvas.SAFE_SPEED + 2;
		trip.run();
		assertEquals(1, trip.deaths);
		assertEquals(-GameCanvas.FINE * 2, trip.total_money);
		assertEquals(MainCanvas.IDGotHit, trip.message);
	}

	@Test
	public void theBombIsDefusedByServingAStationAndOtherwiseLosesTheGame()
	{
		// Event 1 starts a countdown, and serving the first station stops it and pays EVENT_BONUS.
		GameCanvas trip = trip(1);
		assertTrue(trip.bombTime > 0);
		stopAt(trip, -20);
		assertEquals(0, trip.bombTime);
		assertEquals(GameCanvas.EVENT_BONUS, trip.event_money);
		assertEquals(MainCanvas.IDBombSuccess, trip.eventMessage);

		trip = trip(3);
		// Event 3 also starts a countdown. After BOMB_TIME frames with no served station, the fail
		// box pauses the trip. Fire on that box clears the save and the money set just before and
		// shows the losing text.
		for (int i = 0; i < GameCanvas.BOMB_TIME; i++)
			trip.run();
		assertEquals(MainCanvas.IDBombFail, trip.box);
		assertTrue(trip.isPaused);
		GameCanvas.saveGame = true;
		trip.money = 500;
		trip.actionKeyPressed(Phone.FIRE);
		assertFalse(GameCanvas.saveGame);
		assertEquals(0, trip.money);
		assertSame(MainCanvas.looseTxt, MainCanvas.activeMenu);
		Phone.toMainMenu();
	}

	@Test
	public void aPerfectStopAtTheNextStationHandsThePredatorToThePolice()
	{
		GameCanvas trip = trip(2);
		assertEquals(0, trip.bombTime);
		// Event 2 has no countdown: a stop 1 pixel from the first mark pays the event bonus.
		stopAt(trip, 1);
		assertEquals(GameCanvas.EVENT_BONUS, trip.event_money);
		assertEquals(MainCanvas.IDEventBonus, trip.eventMessage);

		trip = trip(4);
		// With event 4, a stop 10 pixels short and then a stop on the next mark earn no event
		// money.
		stopAt(trip, -10);
		shutDoors(trip);
		stopAt(trip, 0);
		assertEquals(0, trip.event_money);
	}

	/**
	 * Makes sum the summary's whole total and leaves the completion box with fire, which decides
	 * the high score.
	 */
	static void finish(GameCanvas trip, int sum)
	{
		trip.total_money = sum;
		trip.completed_money = trip.time_money = trip.event_money = 0;
		trip.showBox(MainCanvas.IDCompletion);
		trip.actionKeyPressed(Phone.FIRE);
	}

	@Test
	public void onlyASumAboveTheLowestEntryOfTheCitysTableIsAHighScore()
	{
		canvas.resetScores();
		GameCanvas trip = trip(2);
		// After a reset the lowest entry of the trip's table is 100, so 100 is no high score and
		// 101 is.
		finish(trip, 100);
		assertFalse(trip.isHiscore);
		assertFalse(MainCanvas.enterNick);

		trip = trip(2);
		finish(trip, 101);
		assertTrue(trip.isHiscore);
		assertTrue(MainCanvas.enterNick);
		Phone.toMainMenu();
	}

	@Test
	public void aNewScoreTakesItsPlaceBelowTheBetterOnes()
	{
		canvas.resetScores();
		game.isWin = false;
		game.country = 1;
		game.total_money = 150;
		game.completed_money = game.time_money = game.event_money = 0;
		MainCanvas.nickString = "NEW";
		// 150 falls between the default 200 and the lowest default, so it becomes the sixth entry,
		// the lowest default drops out and NEW takes place 5.
		canvas.saveBestResult();
		assertArrayEquals(new int[] { 600, 500, 400, 300, 200, 150 }, canvas.arcadeRecords[1]);
		assertEquals("NEW", canvas.arcadeString[1][5]);
	}

	@Test
	public void upgradesRaiseTheTopSpeedBrakeHarderAndShortenTheDoors()
	{
		int[] plain = drive(false), upgraded = drive(true);
		assertEquals(GameCanvas.MAX_SPEED, plain[0]);
		assertEquals(GameCanvas.MAX_SPEED_UPGRADED, upgraded[0]);
		assertTrue(upgraded[1] < plain[1]);
		assertTrue(upgraded[2] < plain[2]);
		// Clears the upgrades left by drive, so that later tests start without them.
		GameCanvas.upgradeVoltage = GameCanvas.upgradeBrakes = GameCanvas.upgradeDoors = false;
	}

	/** The top speed, the frames to brake from speed 10, and the frames the doors stay open. */
	static int[] drive(boolean upgrades)
	{
		GameCanvas.upgradeVoltage = GameCanvas.upgradeBrakes = GameCanvas.upgradeDoors = upgrades;
		GameCanvas trip = trip(2);
		// 30 frames of up reach the top speed. Braking is then timed from speed 10.
		trip.actionKeyPressed(Phone.UP);
		for (int i = 0; i < 30; i++)
			trip.run();
		int top = trip.speed;
		trip.speed = 10;
		trip.actionKeyPressed(Phone.DOWN);
		int braking = 0;
		for (; trip.speed > 0; braking++)
			trip.run();
		trip.actionKeyReleased();
		// The same five waiting passengers and an empty train make the door times of both runs
		// comparable.
		trip.waiting = 5;
		trip.onBoard = 0;
		stopAt(trip, 0);
		return new int[] { top, braking, shutDoors(trip) };
	}
}

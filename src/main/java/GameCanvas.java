import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The trip ("go to work"): six stations of the current city's metro line, driven one frame per
 * run() call, and the game state that MainCanvas reads and writes. Positions are pixels along the
 * track; station i's stop mark lies at (i + 1) * STATION_DIST and the train starts at 0.
 */
public class GameCanvas
{
	static final int STATIONS = 6;
	/**
	 * Station 0 stops at 600 and station 5 at 3600. Speeds are pixels per frame.
	 */
	static final int STATION_DIST = 600;
	/** From the platform's start to the stop mark, and from the mark to the platform's end. */
	static final int PLATFORM_LEN = 160;
	static final int PLATFORM_END = 20;
	/** The train is inside the platform once its front is this close before the stop mark. */
	static final int STOP_ZONE = 40;
	/** A stop this close to the stop mark is perfect. */
	static final int PERFECT = 4;
	/** The brake warning starts this far before the platform. */
	static final int APPROACH = 200;
	/**
	 * Entering a platform faster than this hits a passenger. This speed also sets off the brake
	 * warning and turns the speed bar red.
	 */
	static final int SAFE_SPEED = 5;
	static final int MAX_SPEED = 10;
	static final int MAX_SPEED_UPGRADED = 14;
	static final int BRAKE = 2;
	static final int BRAKE_UPGRADED = 3;
	/** A train with no key held loses one speed step every ROLL_FRAMES frames. */
	static final int ROLL_FRAMES = 4;
	/** Frames for each passenger who leaves or boards. */
	static final int DOOR_FRAMES = 4;
	static final int DOOR_FRAMES_UPGRADED = 2;
	/**
	 * Counted in frames. The time left at the last station pays timeLeft / 10 per city number, so
	 * 600 frames in city 2 give 120.
	 */
	static final int TIME_LIMIT = 1200;
	/**
	 * Counted in frames. The counter shows (bombTime + 9) / 10, so 250 shows 25 and 1 still shows
	 * 1.
	 */
	static final int BOMB_TIME = 250;
	static final int MESSAGE_FRAMES = 25;

	/** Money, each times the city's number. */
	static final int FARE = 2;
	static final int STATION_BONUS = 10;
	static final int PERFECT_BONUS = 10;
	static final int EVENT_BONUS = 50;
	static final int FINE = 30;
	/**
	 * Shop prices before money_factor, which paintBox multiplies in.
	 */
	public final int VOLTAGE_PRICE = 300;
	public final int BRAKES_PRICE = 250;
	public final int DOORS_PRICE = 200;
	public final int TICKET_PRICE = 500;

	/** Screen x of the train's front, and the bottom of the train. */
	static final int TRAIN_X = 100;
	static final int FLOOR_Y = 150;
	static final int BOX_X = 0;
	static final int BOX_Y = 0;
	static final int BOX_W = 176;
	static final int BOX_H = 204;

	/**
	 * Trip event n opens with NEWS[(n - 1) % 7], so event 8 repeats the first news.
	 */
	static final int[] NEWS = { MainCanvas.IDNews1, MainCanvas.IDNews2, MainCanvas.IDNews3, MainCanvas.IDNews4,
			MainCanvas.IDNews5, MainCanvas.IDNews6, MainCanvas.IDNews7 };
	/**
	 * Indexed by streak - 1, so streak never goes above 3.
	 */
	static final int[] STREAK_TEXT = { MainCanvas.IDPerfectStop, MainCanvas.IDDoubleBonus, MainCanvas.IDTripleBonus };

	public static boolean saveGame = false;
	public static int moneyToSave = 0;
	public static boolean upgradeVoltage = false;
	public static boolean upgradeBrakes = false;
	public static boolean upgradeDoors = false;
	public static int drivingDirection = 1;

	final MainCanvas mainCanvas;
	public Image[] imgGame;
	Image[] imgTrain;
	/** The station names of the six cities. */
	String[][] names;

	public boolean isWin, isHiscore, isPaused, isUp, isDown;
	public int country, money, money_factor = 1, soundNr = 1, event;
	public int total_money, completed_money, time_money, event_money;
	/** Index of each station's name in the city's list, -1 while not drawn yet. */
	public int Tag1, Tag2, Tag3, Tag4, Tag5, Tag6;

	/** The names' indexes of the trip's stations, in driving order. */
	int[] line = new int[STATIONS];
	int pos, speed, frame, next, served, people, deaths, fines, streak, timeLeft;
	/** 0 shut, 1 passengers leave, 2 passengers board. */
	int doors, doorTimer, onBoard, leaving, waiting;
	boolean warned, entered, predator;
	int bombTime;
	/** The text shown in a box while isPaused, and the one that follows it on fire; -1 for none. */
	int box = -1, nextBox = -1;
	int message, messageTime, eventMessage, eventMessageTime;

	public GameCanvas(MainCanvas mainCanvas)
	{
		this.mainCanvas = mainCanvas;
		country = 1;
		money = 0;
		Tag1 = Tag2 = Tag3 = Tag4 = Tag5 = Tag6 = -1;
	}

	public void loadGameGraphics()
	{
		imgGame = mainCanvas.loadImages("g");
	}

	public void loadTrainGraph()
	{
		imgTrain = mainCanvas.loadImages("t" + country);
	}

	/**
	 * Reads one string a city from the pack n, its names separated by '#'.
	 */
	public void loadNames()
	{
		// One entry per city. country counts from 1, so city c reads names[c - 1].
		names = new String[mainCanvas.CNTRY_CNT][];
		try
		{
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/n"));
			for (int i = 0; i < names.length; i++)
				names[i] = BPFontReader.split(dis.readUTF(), '#');
			dis.close();
		}
		catch (Exception e) {}
	}

	int stopOf(int station)
	{
		return (station + 1) * STATION_DIST;
	}

	/**
	 * Begins a trip. Station names not drawn yet are drawn at random, all different.
	 */
	public void startUp()
	{
		int[] tags = { Tag1, Tag2, Tag3, Tag4, Tag5, Tag6 };
		for (int i = 0; i < STATIONS; i++)
		{
			// Redraws until the name differs from the other five tags, fixed or not. A city with
			// fewer than six names never leaves this loop.
			while (tags[i] == -1)
			{
				tags[i] = BPGameMIDlet.getRandom(0, names[country - 1].length - 1);
				for (int j = 0; j < STATIONS; j++)
					if (j != i && tags[j] == tags[i])
						tags[i] = -1;
			}
		}
		// Written back so that later trips in this city keep the same stations until a tag is
		// reset to -1.
		Tag1 = tags[0];
		Tag2 = tags[1];
		Tag3 = tags[2];
		Tag4 = tags[3];
		Tag5 = tags[4];
		Tag6 = tags[5];
		for (int i = 0; i < STATIONS; i++)
			line[i] = tags[drivingDirection == 1 ? i : STATIONS - 1 - i];

		pos = speed = frame = next = served = people = deaths = fines = streak = 0;
		total_money = completed_money = time_money = event_money = 0;
		timeLeft = TIME_LIMIT;
		doors = bombTime = 0;
		warned = entered = predator = false;
		isHiscore = isUp = isDown = isPaused = false;
		box = nextBox = -1;
		messageTime = eventMessageTime = 0;
		onBoard = BPGameMIDlet.getRandom(5, 15);
		waiting = BPGameMIDlet.getRandom(2, 8);

		// Even cities play track 2, odd multiples of 3 play track 3, and the rest play track 1.
		// City 6 plays 2 because the even test comes first.
		if ((country % 2) == 0) soundNr = 2;
		else if ((country % 3) == 0) soundNr = 3;
		else soundNr = 1;
		BPGameMIDlet.playSound(soundNr);

		// Event 0 is the first trip. It resets money and isWin and shows the tutorial first.
		if (event == 0)
		{
			money = 0;
			isWin = false;
			mainCanvas.gameStage = MainCanvas.MENU;
			mainCanvas.showMenu(MainCanvas.tutorialTxt, null, 0);
		}
		else
		{
			// From the second trip on, the news comes first, then the trip's event: a bomb and a
			// predator in turn.
			if (event % 2 == 1)
			{
				nextBox = MainCanvas.IDBomb;
				// The bomb goes off when this reaches 0. Opening the doors at any station before
				// then defuses it.
				bombTime = BOMB_TIME;
			}
			else
			{
				nextBox = MainCanvas.IDPredator;
				// Pays only if the next stop is perfect. The next door opening or missed station
				// clears it either way.
				predator = true;
			}
			box = NEWS[(event - 1) % NEWS.length];
			isPaused = true;
		}
	}

	void showMessage(int id)
	{
		message = id;
		messageTime = MESSAGE_FRAMES;
	}

	void showEventMessage(int id)
	{
		eventMessage = id;
		eventMessageTime = MESSAGE_FRAMES;
	}

	void showBox(int id)
	{
		box = id;
		isPaused = true;
	}

	public void run()
	{
		frame++;
		if (messageTime > 0) messageTime--;
		if (eventMessageTime > 0) eventMessageTime--;
		if (timeLeft > 0) timeLeft--;
		// Only the step to 0 explodes. The frame ends there, so the train does not move.
		if (bombTime > 0 && --bombTime == 0)
		{
			showBox(MainCanvas.IDBombFail);
			return;
		}
		// The train stands still while the doors work, though the bomb above keeps counting.
		if (doors != 0)
		{
			runDoors();
			return;
		}

		// Holding up wins over down. With neither held, the train coasts and loses one step every
		// ROLL_FRAMES frames.
		if (isUp)
			speed = Math.min(speed + 1, upgradeVoltage ? MAX_SPEED_UPGRADED : MAX_SPEED);
		else if (isDown)
			speed = Math.max(speed - (upgradeBrakes ? BRAKE_UPGRADED : BRAKE), 0);
		else if (speed > 0 && frame % ROLL_FRAMES == 0)
			speed--;
		pos += speed;

		int stop = stopOf(next);
		// Warns at most once per station, on the first frame too fast within 360 pixels of the
		// mark. For station 0 that is from pos 240 on.
		if (!warned && pos >= stop - PLATFORM_LEN - APPROACH && speed > SAFE_SPEED)
		{
			warned = true;
			showMessage(MainCanvas.IDBrake);
		}
		// Judged once, 160 before the mark (440 for station 0). The fine comes off total_money and
		// is also kept in fines, so the summary can show fares and deaths apart.
		if (!entered && pos >= stop - PLATFORM_LEN)
		{
			entered = true;
			if (speed > SAFE_SPEED)
			{
				deaths++;
				fines += FINE * country;
				total_money -= FINE * country;
				showMessage(MainCanvas.IDGotHit);
				if (MainCanvas.vibra.value == 0)
					BPGameMIDlet.vibrate();
			}
		}
		// Passing 20 beyond the mark skips the station: no fare, no bonus, and the streak and the
		// predator are lost.
		if (pos > stop + PLATFORM_END)
		{
			showMessage(MainCanvas.IDMissedStation);
			streak = 0;
			predator = false;
			stationDone();
		}
	}

	/**
	 * Opens the doors at a standstill: the stop is judged, the station served and its event
	 * settled.
	 */
	void openDoors()
	{
		// Within 4 pixels on either side of the mark.
		boolean perfect = Math.abs(pos - stopOf(next)) <= PERFECT;
		if (perfect)
		{
			if (streak < STREAK_TEXT.length) streak++;
			showMessage(STREAK_TEXT[streak - 1]);
		}
		else
			streak = 0;
		served++;
		// A third perfect stop in a row in city 2 earns (10 + 10 * 3) * 2 = 80.
		completed_money += (STATION_BONUS + (perfect ? PERFECT_BONUS * streak : 0)) * country;

		if (predator && perfect)
		{
			event_money += EVENT_BONUS * country;
			showEventMessage(MainCanvas.IDEventBonus);
		}
		predator = false;
		// Any stop, perfect or not, defuses the bomb.
		if (bombTime > 0)
		{
			bombTime = 0;
			event_money += EVENT_BONUS * country;
			showEventMessage(MainCanvas.IDBombSuccess);
		}

		doors = 1;
		// A doorTimer of 0 makes the first runDoors call act at once.
		doorTimer = 0;
		// Ranges from 0 to onBoard, so onBoard never goes below 0.
		leaving = BPGameMIDlet.getRandom(0, onBoard);
	}

	void runDoors()
	{
		// After the first, one passenger leaves or boards every DOOR_FRAMES frames: 4, or 2 with
		// the upgrade.
		if (--doorTimer > 0) return;
		doorTimer = upgradeDoors ? DOOR_FRAMES_UPGRADED : DOOR_FRAMES;
		if (doors == 1)
		{
			if (leaving > 0)
			{
				leaving--;
				onBoard--;
			}
			else
				doors = 2;
		}
		else if (waiting > 0)
		{
			waiting--;
			onBoard++;
			people++;
			total_money += FARE * country;
		}
		else
		{
			doors = 0;
			stationDone();
		}
	}

	void stationDone()
	{
		next++;
		warned = entered = false;
		waiting = BPGameMIDlet.getRandom(2, 8);
		// The sixth station, served or missed, ends the trip.
		if (next == STATIONS)
		{
			// Integer division, so 1195 frames left in city 1 give 119.
			time_money = timeLeft / 10 * country;
			showBox(MainCanvas.IDCompletion);
		}
	}

	/**
	 * Ends the trip after its summary: the sum is earned and saved, and a sum that beats the
	 * lowest entry of the city's table opens nick entry.
	 */
	void endTrip()
	{
		// Fines can make the sum negative, which then lowers money.
		int sum = total_money + completed_money + time_money + event_money;
		money += sum;
		event++;
		saveGame = true;
		moneyToSave = money;
		mainCanvas.saveGame();
		// Beating any entry, and so at least the lowest, earns nick entry.
		for (int i = 0; i < mainCanvas.MAX_NICK; i++)
			if (sum > mainCanvas.arcadeRecords[country][i])
				isHiscore = true;
		MainCanvas.enterNick = isHiscore;
		leaveTrip(MainCanvas.continueMenu);
	}

	void loseGame()
	{
		// A lost trip saves with money 0 and saveGame false.
		saveGame = false;
		money = 0;
		mainCanvas.saveGame();
		leaveTrip(MainCanvas.looseTxt);
	}

	void leaveTrip(Menu menu)
	{
		box = -1;
		isPaused = false;
		BPGameMIDlet.stopSound();
		mainCanvas.gameStage = MainCanvas.MENU;
		mainCanvas.showMenu(menu, null, 0);
	}

	public void actionKeyPressed(int keyCode)
	{
		int action = mainCanvas.getAction(keyCode);
		// The soft keys leave the trip even while a box is shown.
		if (action == MainCanvas.actSOFT1 || action == MainCanvas.actSOFT2)
			mainCanvas.setCanvasOff();
		else if (isPaused)
		{
			// While a box is up, only fire counts. News leads to the event box and that to the
			// trip; the completion and bomb boxes end the trip.
			if (action != MainCanvas.actFIRE)
				return;
			if (box == MainCanvas.IDCompletion)
				endTrip();
			else if (box == MainCanvas.IDBombFail)
				loseGame();
			else
			{
				box = nextBox;
				nextBox = -1;
				isPaused = box != -1;
			}
		}
		else if (action == MainCanvas.actUP)
		{
			isUp = true;
			isDown = false;
			// isUp stays set, so a held key speeds the train up as soon as the doors close.
			if (doors != 0)
				showMessage(MainCanvas.IDDoorOpen);
		}
		else if (action == MainCanvas.actDOWN)
		{
			isDown = true;
			isUp = false;
		}
		else if (action == MainCanvas.actFIRE && doors == 0 && speed == 0 && pos >= stopOf(next) - STOP_ZONE)
			openDoors();
	}

	public void actionKeyReleased()
	{
		int action = mainCanvas.getAction(mainCanvas.keyCodeReleased);
		if (action == MainCanvas.actUP)
			isUp = false;
		else if (action == MainCanvas.actDOWN)
			isDown = false;
	}

	public void paint(Graphics g)
	{
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		g.setColor(0x202028);
		g.fillRect(0, 0, MainCanvas.MX, MainCanvas.MY);
		// Tunnel lamps every 100 pixels of track.
		g.setColor(0xffe080);
		// Java's % keeps the sign, so the second % 100 keeps x from 0 to 99. For pos 250, -150 %
		// 100 gives -50, then 50.
		for (int x = ((TRAIN_X - pos) % 100 + 100) % 100; x < MainCanvas.MX; x += 100)
			g.fillRect(x, 61, 6, 3);
		g.setColor(0x484850);
		g.fillRect(0, FLOOR_Y, MainCanvas.MX, 4);

		// Only the station behind and the next one can be on screen.
		for (int i = Math.max(next - 1, 0); i <= Math.min(next, STATIONS - 1); i++)
			paintPlatform(g, i);

		Image train = imgTrain[0];
		int trainLeft = TRAIN_X - train.getWidth();
		g.drawImage(train, trainLeft, FLOOR_Y - train.getHeight(), Graphics.LEFT | Graphics.TOP);
		if (doors != 0)
		{
			g.setColor(0x000000);
			for (int d = 1; d < 4; d++)
				g.fillRect(trainLeft + train.getWidth() * d / 4 - 4, FLOOR_Y - train.getHeight() + 6, 8, train.getHeight() - 6);
			g.drawImage(doors == 1 ? MainCanvas.imgGetOut : MainCanvas.imgGetIn, 88, 96, Graphics.HCENTER | Graphics.TOP);
			if (doors == 1)
				BPFontReader.drawGraphicTextLine(MainCanvas.IDGetOut, 0, 88, 47, g, Graphics.HCENTER);
		}

		// The time bar, the trip's money and the next station, the bomb's countdown, the speed.
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		g.setColor(0x00a000);
		// Half the time left fills half the width.
		g.fillRect(0, 0, MainCanvas.MX * timeLeft / TIME_LIMIT, 3);
		BPFontReader.drawGraphicTextLine(total_money + completed_money + event_money + "$", 3, 5, 2, 1, g, 0);
		if (next < STATIONS)
			BPFontReader.drawGraphicTextLine(names[country - 1][line[next]], MainCanvas.MX - 3, 5, 2, 1, g, Graphics.RIGHT);
		if (bombTime > 0)
		{
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			g.setColor(0xc00000);
			g.fillRect(120, 204, 24, 13);
			BPFontReader.drawGraphicTextLine("" + (bombTime + 9) / 10, 132, 205, 2, 1, g, Graphics.HCENTER);
		}
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		g.setColor(speed > SAFE_SPEED ? 0xe00000 : 0x00c000);
		// Six pixels per step, so top speed 14 draws 84 pixels.
		g.fillRect(34, 206, speed * 6, 8);

		if (messageTime > 0)
			BPFontReader.drawGraphicTextLine(message, 0, 88, 19, g, Graphics.HCENTER);
		if (eventMessageTime > 0)
			BPFontReader.drawGraphicTextLine(eventMessage, 0, 88, 33, g, Graphics.HCENTER);

		if (box != -1)
		{
			paintBox(false, g);
			if (box == MainCanvas.IDCompletion)
				paintSummary(g);
			else
			{
				int y = BOX_Y + 8;
				if (box == MainCanvas.IDBomb || box == MainCanvas.IDPredator)
				{
					BPFontReader.drawGraphicTextLine(MainCanvas.IDEvent, 0, 88, y, g, Graphics.HCENTER);
					y += MainCanvas.fontHeight + MainCanvas.LINES_SPACE;
				}
				BPFontReader.drawGraphicTextInWindow(box, 88, 0, 0, y, BOX_W - 16, BOX_Y + BOX_H - y, g, Graphics.HCENTER, 1);
			}
			mainCanvas.paintSoftkeys(MainCanvas.imgOk, MainCanvas.imgPause, g);
		}
		else
			mainCanvas.paintSoftkeys(null, MainCanvas.imgPause, g);
	}

	/**
	 * A platform with its stop mark, the station's name and, for the next station, the waiting
	 * passengers.
	 */
	void paintPlatform(Graphics g, int station)
	{
		// Screen x of the stop mark. It meets the train's front when pos equals the stop.
		int mark = TRAIN_X + stopOf(station) - pos;
		int start = mark - PLATFORM_LEN;
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		g.setColor(0x707088);
		// The platform runs from 160 before the mark to 20 after it.
		g.fillRect(start, 84, PLATFORM_LEN + PLATFORM_END, FLOOR_Y - 84);
		g.setColor(0xb0b0b0);
		g.fillRect(start, FLOOR_Y, PLATFORM_LEN + PLATFORM_END, 18);
		g.setColor(0xe00000);
		g.fillRect(mark - 1, FLOOR_Y - 40, 2, 58);
		g.setColor(0x0030a0);
		g.fillRect(start + 10, 66, PLATFORM_LEN - 20, 15);
		BPFontReader.drawGraphicTextLine(names[country - 1][line[station]], start + (PLATFORM_LEN >> 1), 68, 2, 1, g, Graphics.HCENTER);
		if (station == next)
		{
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			g.setColor(0xf0d040);
			for (int p = 0; p < waiting; p++)
				g.fillRect(start + 20 + p * 14, FLOOR_Y + 3, 5, 12);
		}
	}

	void paintSummary(Graphics g)
	{
		int y = BOX_Y + 10;
		int step = MainCanvas.fontHeight + 10;
		paintSummaryLine(g, MainCanvas.IDCompletion, " " + served + "/" + STATIONS, completed_money, y);
		paintSummaryLine(g, MainCanvas.IDTime, "", time_money, y += step);
		// total_money holds fares minus fines, so adding fines back gives the fares alone.
		paintSummaryLine(g, MainCanvas.IDPeople, " " + people, total_money + fines, y += step);
		paintSummaryLine(g, MainCanvas.IDDeaths, " " + deaths, -fines, y += step);
		paintSummaryLine(g, MainCanvas.IDEventBonus, "", event_money, y += step);
		paintSummaryLine(g, MainCanvas.IDTotal, "", total_money + completed_money + time_money + event_money, y += step + 8);
	}

	void paintSummaryLine(Graphics g, int id, String count, int value, int y)
	{
		BPFontReader.drawComposedText(id, 0, count, BOX_X + 8, y, 2, 1, g, 0);
		BPFontReader.drawGraphicTextLine(value + "$", BOX_X + BOX_W - 8, y, 2, 1, g, Graphics.RIGHT);
	}

	/**
	 * The framed box behind the text screens, the shop and the trip's own boxes. In the menus it
	 * also shows the money and the city, the selected item's price in the shop, and the title of
	 * nick entry.
	 */
	public void paintBox(boolean isMenu, Graphics g)
	{
		g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
		g.setColor(0x102060);
		g.fillRect(BOX_X, BOX_Y, BOX_W, BOX_H);
		g.setColor(0xffffff);
		g.drawRect(BOX_X + 1, BOX_Y + 1, BOX_W - 3, BOX_H - 3);
		if (!isMenu)
			return;
		Menu menu = MainCanvas.activeMenu;
		if (menu == MainCanvas.continueMenu || menu == MainCanvas.shoppingMenu)
		{
			BPFontReader.drawGraphicTextLine(money + "$", 88, BOX_Y + 8, 2, 1, g, Graphics.HCENTER);
			BPFontReader.drawGraphicTextLine(MainCanvas.IDWarsaw + country - 1, 0, 88, BOX_Y + 24, g, Graphics.HCENTER);
		}
		if (menu == MainCanvas.shoppingMenu)
		{
			MenuItem item = menu.getSelected();
			int price = TICKET_PRICE;
			if (item == MainCanvas.upgradeVoltage) price = VOLTAGE_PRICE;
			else if (item == MainCanvas.upgradeBrakes) price = BRAKES_PRICE;
			else if (item == MainCanvas.upgradeDoors) price = DOORS_PRICE;
			// The price is shown times money_factor.
			BPFontReader.drawComposedText(MainCanvas.IDPrice, 0, " " + price * money_factor + "$", 88, BOX_Y + BOX_H - 24, 2, 1, g, Graphics.HCENTER);
		}
		if (MainCanvas.enterNick)
			BPFontReader.drawGraphicTextLine(isWin ? MainCanvas.IDTotalHighscore : MainCanvas.IDNewHighscore, 0, 88, 100, g, Graphics.HCENTER);
	}
}

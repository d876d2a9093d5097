import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test run in the windowless MicroEmulator (RecordStore in memory,
 * the MIDlet in this class loader), and presses its keys the way the emulator does.
 */
public class Phone
{
	/**
	 * Key codes as the canvas receives them from the emulator.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	static MainCanvas canvas;

	/**
	 * The emulator starts only once, and later calls return the same canvas, so game state carries
	 * over from one test to the next.
	 */
	static synchronized MainCanvas start() throws Exception
	{
		if (canvas == null)
		{
			Thread emulator = new Thread()
			{
				public void run()
				{
					Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
							"--propertiesjad", "target/metro-driver.jad", "BPGameMIDlet" });
				}
			};
			// A daemon thread, so the emulator does not keep the JVM running after the tests.
			emulator.setDaemon(true);
			emulator.start();
			long end = System.currentTimeMillis() + 30000;
			while ((MainCanvas.midlet == null || MainCanvas.midlet.mainCanvas == null)
					&& System.currentTimeMillis() < end)
				Thread.sleep(20);
			canvas = MainCanvas.midlet.mainCanvas;
			waitFor("the first screen", () -> !canvas.isInit);
		}
		return canvas;
	}

	/**
	 * Runs the game's frames every few milliseconds instead of every 100; the game counts frames,
	 * not time.
	 */
	static void fastFrames(boolean fast) throws Exception
	{
		Field sleep = MainCanvas.MainThread.class.getDeclaredField("sleepTime");
		sleep.setAccessible(true);
		sleep.setLong(canvas.mainThread, fast ? 4 : 100);
	}

	interface Condition
	{
		boolean holds();
	}

	/**
	 * Polls every millisecond and throws after 30 s, so a stuck game fails the test instead of
	 * hanging it.
	 */
	static void waitFor(String what, Condition c) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (!c.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(1);
		}
	}

	static void down(int key) throws InterruptedException
	{
		// The game's frame clears is_keyPressed once it has handled the key. Waiting for that
		// keeps the press and the release in separate frames.
		canvas.keyPressed(key);
		waitFor("key press", () -> !canvas.is_keyPressed);
	}

	static void up(int key) throws InterruptedException
	{
		canvas.keyReleased(key);
		waitFor("key release", () -> !canvas.is_keyReleased);
	}

	static void press(int... keys) throws InterruptedException
	{
		for (int i = 0; i < keys.length; i++)
		{
			down(keys[i]);
			up(keys[i]);
		}
	}

	/**
	 * Presses and releases a key within one frame.
	 */
	static void tap(int key) throws InterruptedException
	{
		// Both flags are set before any frame sees either one.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		waitFor("key tap", () -> !canvas.is_keyPressed && !canvas.is_keyReleased);
	}

	static int held = 0;

	/**
	 * Keeps key held down (0 for none), releasing the one held before.
	 */
	static void hold(int key) throws InterruptedException
	{
		// Holding the same key again does nothing, so callers can call this on every loop pass.
		if (held == key)
			return;
		if (held != 0)
			up(held);
		if (key != 0)
			down(key);
		held = key;
	}

	/**
	 * Paints the screen as the phone does, so that a failure in painting fails the test.
	 */
	static Image paint()
	{
		Image image = Image.createImage(MainCanvas.MX, MainCanvas.MY);
		canvas.paint(image.getGraphics());
		return image;
	}

	static void toMainMenu()
	{
		// Puts the canvas straight into the menu state, so a test's leftovers don't carry into the
		// next one.
		canvas.gameStage = MainCanvas.MENU;
		MainCanvas.enterNick = false;
		canvas.showMenu(MainCanvas.mainMenu, null, 0);
	}
}

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it starts MainCanvas and serves the static calls that MainCanvas and GameCanvas make
 * for sound, vibration, random numbers and the more-games link.
 */
public class BPGameMIDlet extends MIDlet
{
	MainCanvas mainCanvas;

	/**
	 * Music tracks: 0 the menu music, 1 to 3 the trip music that GameCanvas.soundNr picks.
	 */
	static Player[] players;
	static Random random = new Random();

	protected void startApp()
	{
		// startApp runs again after every resume, so the canvas and its game state are made only
		// once.
		if (mainCanvas == null)
			mainCanvas = new MainCanvas(this);
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		stopSound();
	}

	/**
	 * Creates a looping player for each track. A phone without audio leaves that slot null.
	 */
	public static void initSound()
	{
		players = new Player[4];
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				// Tracks come from /0.mid to /3.mid. Any failure leaves that slot null, and
				// playSound skips null slots.
				players[i] = Manager.createPlayer(BPGameMIDlet.class.getResourceAsStream("/" + i + ".mid"), "audio/midi");
				players[i].realize();
				// A loop count of -1 repeats the track until it is stopped.
				players[i].setLoopCount(-1);
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Stops what plays, then plays track n while sound is on (MainCanvas.sound.value 0).
	 */
	public static void playSound(int n)
	{
		// The stop comes before the sound check, so a call made with sound off still silences the
		// current track.
		stopSound();
		if (MainCanvas.sound.value != 0 || players == null || players[n] == null)
			return;
		try
		{
			players[n].start();
		}
		catch (Exception e) {}
	}

	public static void stopSound()
	{
		if (players == null)
			return;
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				if (players[i] != null)
					players[i].stop();
			}
			catch (Exception e) {}
		}
	}

	public static void vibrate()
	{
		Display.getDisplay(MainCanvas.midlet).vibrate(300);
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int getRandom(int min, int max)
	{
		// Needs max >= min, or nextInt throws. getRandom(2, 8) gives one of the seven values from
		// 2 to 8.
		return min + random.nextInt(max - min + 1);
	}

	public static void LinkRequest()
	{
		try
		{
			MainCanvas.midlet.platformRequest(MainCanvas.midlet.getAppProperty("MoreGames-1"));
		}
		catch (Exception e) {}
	}
}

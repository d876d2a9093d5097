/*
 * Runs the whole program from one full-screen canvas. A MainThread loop wakes about every 100 ms.
 * During start-up it runs one initAll stage per tick while a splash screen and then a progress bar
 * are painted. After that it hands buffered key presses either to gameCanvas (while a game runs)
 * or to the menu state machine in actionKeyPressed. Screens are shared Menu and TextMenu objects
 * linked through their parent fields; showMenu installs one as activeMenu, and paint picks the
 * backdrop and soft-key images by checking which one is active. Nick entry (wpisywanie) feeds
 * saveBestResult, which files scores into per-city tables kept sorted by sortHiscore, and
 * saveGame/loadGame keep settings, progress and tables in a single RMS record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Most screens, items and settings live in static fields. actionKeyPressed and paint compare
 * activeMenu and the selected item with these fields by identity, so a screen has to be the very
 * object that initAll built.
 */
public final class MainCanvas
extends Canvas
{
	/**
	 * While true, actionKeyPressed sends every key to wpisywanie, getAction leaves digit keys
	 * unmapped, and paint draws nickString in place of the active menu.
	 */
	public static boolean enterNick=false;
	/**
	 * Set to true by paint each time it draws the nick line without an exception.
	 */
	public static boolean pokazPodkreslenieNick=false;
	/**
	 * Text of the nick. wpisywanie rebuilds it from the nick cells, saveGame writes it, loadGame
	 * restores it, and initAll stage 0 sets it to "PLAYER" when no nick has been set.
	 */
	public static String nickString;

    /**
     * Handles one key during nick entry, using multi-tap keypad input. The key comes from the
     * static lastKey, which actionKeyPressed fills with getAction's result, so arrows and fire
     * arrive as act codes and digits arrive as raw codes. Fire or the left soft key confirms. Soft
     * right, left or cancel erases a cell. A digit pressed again within a second cycles the letter
     * in the current cell, and any other digit starts a new cell. Each accepted call ends by
     * rebuilding nickString from the cells.
     */
    public void wpisywanie()
    {   
        // Only the two soft keys, left, cancel, fire and the raw codes 50 to 57 (keypad digits 2
        // to 9) pass this gate. Any other code, 48 for key 0 included, does nothing here.
        if(MainCanvas.lastKey == MainCanvas.actSOFT2 || MainCanvas.lastKey == MainCanvas.actLEFT || MainCanvas.lastKey == MainCanvas.KEY_CANCEL || ((MainCanvas.lastKey == MainCanvas.actFIRE)||(MainCanvas.lastKey == MainCanvas.actSOFT1))||(( MainCanvas.lastKey >= MainCanvas.klawiszTwo && MainCanvas.lastKey <= MainCanvas.klawiszEight + 1)))
        {
            // If more than 1000 ms have passed since the last letter key, the multi-tap run is
            // over. poprzedniKlawisz is cleared, so the next press of the same key starts a new
            // letter instead of cycling the old one. The cursor also moves on, but only while the
            // cell holds a letter, it is below index 7 and change is still true.
            if ((System.currentTimeMillis() - aktualnyCzasKlawisza > 1000) && poprzedniKlawisz != NONE_KEY && nick[aktualnaPozycja] != podkreslenie && aktualnaPozycja < nick.length-2  && change)
            {
                poprzedniKlawisz = NONE_KEY;
                if (aktualnaPozycja < 9)
                {
                    aktualnaPozycja++;
                }
            }

            // actionKeyPressed sets keyPre before each call and it is cleared at the end of this
            // block, so the edit steps run at most once per press.
            if(keyPre)
            {
                // Confirm nick
                if( MainCanvas.lastKey == MainCanvas.actFIRE ||MainCanvas.lastKey == MainCanvas.actSOFT1 )
                { 
                    // Clearing lastKey here keeps the delete and letter branches below from also
                    // acting on the confirming key.
                    lastKey = NONE_KEY;

                    // An empty nick falls back to "PLAYER". The cell array is rebuilt with only
                    // the first six cells filled, and the cursor goes to index 5, the last letter.
                    if(nickString.length() == 0) 
                    {
                        nickString = "PLAYER";
                        nick = new Character[9];
                        for(int i=0; i<9; i++)
                        {
                            if (i<nickString.length()) 
                                nick[i] = new Character(nickString.charAt(i));
                        }
                        aktualnaPozycja = nickString.length()-1;
                        tempchar1 = new char[nick.length];
                    }
                    // Nick entry ends before the score is stored. The output step further down
                    // sees enterNick false and strips the '_' placeholders from nickString.
                    enterNick = false;

                    saveBestResult();
                    // After a won run the win screen follows once the nick has been entered.
                    if ((gameCanvas.isWin == true)) 
                        showMenu( winTxt, null, 0 );
                }
                // Delete
                if( MainCanvas.lastKey == MainCanvas.actSOFT2 || MainCanvas.lastKey == MainCanvas.actLEFT || MainCanvas.lastKey == MainCanvas.KEY_CANCEL )
                {
                    // Deleting makes change true again, so the cursor can move forward after it
                    // was frozen at the length limit. Setting poprzedniKlawisz to actSOFT2 makes
                    // sure the next letter key counts as a new key, not a repeat.
                    change = true;
                    lastKey = NONE_KEY;
                    poprzedniKlawisz= actSOFT2;
                    // Stepping forward and then back means that a cell holding a letter is itself
                    // erased, while on an empty '_' cell the cursor first moves back one. For
                    // example, cursor 3 on 'A' goes to 4, back to 3, and cell 3 becomes '_'.
                    // Cursor 3 on '_' stays at 3, drops to 2, and cell 2 is erased. At index 0 the
                    // cursor can't drop further, so cell 0 is erased.
                    if((nick[aktualnaPozycja]!= podkreslenie) && change 
                    	&& (aktualnaPozycja<9))
                    {
                        aktualnaPozycja++;
                    }
                    if(aktualnaPozycja>0)
                    {
                        aktualnaPozycja--;
                    }
                    nick[aktualnaPozycja] = podkreslenie;
                }
                else if (lastKey > 0)
                {        
                    // The time of this press is what the one-second test at the top measures
                    // against on the next call.
                    aktualnyCzasKlawisza = System.currentTimeMillis();
                    // Same key again: the next letter of its group goes into the current cell,
                    // wrapping at the end. For example, key 7 (code 55, group "PQRS") gives P, Q,
                    // R, S and then P again on successive quick presses.
                    if ( poprzedniKlawisz == lastKey )
                    {
                        poprzedniKlawiszIndeksWewn++;
                        if ( poprzedniKlawiszIndeksWewn == litery[poprzedniKlawiszIndeks].length() )
                            poprzedniKlawiszIndeksWewn = 0;
                        
                        nick[aktualnaPozycja] = new Character(litery[poprzedniKlawiszIndeks].charAt( poprzedniKlawiszIndeksWewn ));
                    }
                    else
                    {
                        // A different key: the cursor first moves past a filled cell, but not past
                        // a '_' cell, which is filled in place. It does not move at the last cell
                        // or once change is false.
                        if((nick[aktualnaPozycja].charValue() != '_') && (aktualnaPozycja < nick.length-1) && change ) 
                        {
                            aktualnaPozycja++; 
                        }

                        // Linear search of klawisze for the key code. Codes 50 to 57 match indices
                        // 0 to 7. For example, code 54 (key 6) gives index 4, group "MNO".
                        try
                        {
                            poprzedniKlawiszIndeks = 0;
                            while ( klawisze[poprzedniKlawiszIndeks] != lastKey )
                                poprzedniKlawiszIndeks++;
                        }
                        catch(ArrayIndexOutOfBoundsException e )
                        {
                            // If nothing matches, the search runs past the array and the index
                            // becomes NONE_KEY. The lookup below then throws, the empty catch
                            // swallows it, and the cell and poprzedniKlawisz stay as they were.
                            poprzedniKlawiszIndeks = NONE_KEY;
                        }
                        poprzedniKlawiszIndeksWewn = 0;
                        try {
                        	if(litery[poprzedniKlawiszIndeks].charAt(poprzedniKlawiszIndeksWewn)=='_')
                            {
                            	nick[aktualnaPozycja] = podkreslenie;
                            	if((aktualnaPozycja < nick.length-1) && change) aktualnaPozycja++;
                            }else nick[aktualnaPozycja] = new Character(litery[poprzedniKlawiszIndeks].charAt( poprzedniKlawiszIndeksWewn ));
                            // The key is recorded for repeat detection only after its first letter
                            // has been written.
                            poprzedniKlawisz = lastKey;
						} catch (Exception exception) {}
                    }
                    lastKey = NONE_KEY;
                }
                keyPre = false;
            }
            // Output
            if(!enterNick) 
            {
            	int licznikDoTeba = 0;
            	tempchar1 = null;
            	tempchar1 = new char[aktualnaPozycja + 1];
                for(int licz = 0; licz < aktualnaPozycja+1; licz++)
            	{
            		if(nick[licz].charValue() != '_')
            		{
            			tempchar1[licznikDoTeba] = nick[licz].charValue();
            			licznikDoTeba++;
            		}
            	}
            	char[] tempchar3 = new char[licznikDoTeba];
            	for(int licz2=0; licz2<licznikDoTeba; licz2++)
                    {
            		tempchar3[licz2] = tempchar1[licz2];
                    }
            	nickString = null;
            	nickString = new String(tempchar3);
                  
            }
            else
            {
            	// While entry goes on, nickString mirrors cells 0 to aktualnaPozycja unchanged,
            	// placeholders included, so paint shows the '_' at the cursor.
            	tempchar1 = null;
            	tempchar1 = new char[aktualnaPozycja + 1];
            	for(int licz = 0; licz < aktualnaPozycja+1; licz++) tempchar1[licz] = (nick[licz]).charValue();
                nickString = null;
            	nickString = new String(tempchar1);
            }
        	// Once the cursor reaches MAX_LENGTH_NICK (index 5), change becomes false, which stops
        	// every cursor advance that tests it. Only the delete branch sets it back to true.
        	if(aktualnaPozycja>=MAX_LENGTH_NICK && MainCanvas.lastKey!=MainCanvas.actSOFT2) change = false;
        	lastKey = NONE_KEY;
        }
    }
    
	/**
	 * Set to false by actionKeyPressed on each menu key press.
	 */
	boolean klawiszPuszczony=true;
    /**
     * Erased cells are assigned this same instance, so wpisywanie tests them both by reference and
     * by charValue.
     */
    private Character podkreslenie = new Character('_');        
	/**
	 * Nine character cells of the nick being edited. initAll stage 0 builds the array, and
	 * loadGame refills it from the stored nick.
	 */
	private Character[] nick;
    /**
     * Cursor index at which wpisywanie stops moving forward on its own (see change).
     */
    final int MAX_LENGTH_NICK = 5;
    /**
     * Highest city index. sortHiscore covers rows 0 to CNTRY_CNT, which is seven tables, and a
     * plane ticket moves on to the next city only while the current index is below it.
     */
    final int CNTRY_CNT = 6;
    /**
     * Width of the loading caption, worked out by drawProgressBar on its first call and kept
     * afterwards.
     */
    int mwidth = 0;
    /**
     * Set to 0, 1 and 2 as init stages 1, 3 and 4 progress, each followed by a repaint in stages 3
     * and 4.
     */
    int inner_stage = 0;
    /**
     * Index of the nick cell being edited. initAll puts it on the last character of nickString.
     */
    private int aktualnaPozycja = 5;
    /**
     * Letter groups for the multi-tap keys, matched by index with klawisze.
     */
    private String[] litery = {
            "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", " "
    };
    
    /**
     * Key codes matched by index with litery. In MIDP, digit keys report their character codes, so
     * 50 to 57 are keys 2 to 9 and 48 is key 0.
     */
    private int[] klawisze = {
            klawiszTwo, klawiszFive - 2, klawiszFour, klawiszFive, klawiszSix, (klawiszSix + 1), klawiszEight, klawiszEight + 1, klawiszZero
    };
    
    /**
     * Last letter key used, for spotting repeated presses. NONE_KEY or actSOFT2 here makes the
     * next key start a new letter.
     */
    private int poprzedniKlawisz = klawiszZero;
    /**
     * Index of that key in klawisze and litery, and below it the position inside its letter group.
     */
    private int poprzedniKlawiszIndeks = 0;
    private int poprzedniKlawiszIndeksWewn = 0;
    /**
     * Key waiting for wpisywanie. actionKeyPressed writes it only during nick entry, and
     * wpisywanie resets it to NONE_KEY once it has dealt with it.
     */
    public static int lastKey = MainCanvas.NONE_KEY;
    private char[] tempchar1;
    public long aktualnyCzasKlawisza;
    /**
     * Set to true for each press and cleared by wpisywanie, so repeated calls can't apply the same
     * press twice.
     */
    boolean keyPre = false;
    /**
     * While true, wpisywanie may move the cursor on by itself. It turns false at the length limit
     * and true again on delete.
     */
    boolean change = true;
    /**
     * Becomes true once a nick has been typed or loaded, which stops initAll from resetting
     * nickString to "PLAYER".
     */
    boolean isNickSet = false;
    /**
     * When true, drawProgressBar shows one stage more than has actually loaded.
     */
    boolean isMagic = false;
    /**
     * Extra pixels added to the width of the filled part of the progress bar.
     */
    int loadingOffset = 0;
    private FPS fps = new FPS();

    /**
     * Set to the logo height by loadMenuGraphics.
     */
    public static int UP_SPACE = 0;
    public static final int SIGN_X = 5;
    /**
     * Recomputed by paintSoftkeys on every call, as 5 - 4 = 1.
     */
    public static int SIGN_Y = 0;
    public static int MENU_Y = 0;
    public static int LINES_IN_TEXT = 0;
    public static final int LINES_SPACE = 6;
    public static final int LINES_SPACE2 = 7;
    public final int LOGO_Y = 2;
    /**
     * paint sets this to the y just below the header picture it drew, whether the logo or a result
     * picture.
     */
    public static int PRZES = 0;
    public GameCanvas gameCanvas;
    public MainThread mainThread;
    public static BPGameMIDlet midlet;
    /**
     * The constructor sets it to 88, half of MX. It is the x passed to activeMenu.paint.
     */
    public static int sX=0;
    /**
     * Set in init stage 1 from BPFontReader. It stays 0 if loading the font fails, and every
     * MenuItem built later takes it as its height.
     */
    public static int fontHeight=0;
    /**
     * Passed to the constructor of every Menu.
     */
    public static int anchor = 1;
    
    /**
     * isInit stays true until all init stages have run. isSplash stays true until LOGO_TIME has
     * passed (or init ends), and while it is set paint shows only the splash.
     */
    boolean  isInit=true;
    boolean  isSplash=true;

    /**
     * Stages 0 to 6 run, one per tick, which makes seven initAll calls. That matches the seven
     * steps drawProgressBar is given.
     */
    final  static int NUM_LD_STAGES = 6;
    int    loadingStage = 0;
    /**
     * Minimum time in milliseconds for the splash, counted from logoStartTime, which the
     * constructor sets.
     */
    final static int LOGO_TIME = 3000;
    long     logoStartTime = 0;

    /**
     * Taken from imgSplash[2] by loadMenuGraphics. While it is still null, paint keeps the splash
     * on screen.
     */
    Image imgBackground=null;

    /**
     * Images read from resource "l". Entries 0 and 1 are drawn on the splash screen, and 2 and 3
     * become the menu background and logo.
     */
    public static Image[] imgSplash; 
    /**
     * Images read from resource "m". loadMenuGraphics hands out entries 0 to 14 to the named image
     * fields below.
     */
    public static Image[] imgMenu; 
    public static Image imgRedDot=null;
    public static Image imgBlueDot=null;
    public static Image imgVertStripe=null;
    public static Image imgRedStripeL=null;
    public static Image imgRedStripeR=null;
    public static Image imgRedStripeM=null;
    public static Image imgBlueStripeL=null;
    public static Image imgBlueStripeR=null;
    public static Image imgBlueStripeM=null;
    public static Image imgLogo=null;
    public static Image imgOk=null;
    public static Image imgBack=null;
    public static Image imgCancel=null;
    public static Image imgWap=null;
    public static Image imgPause=null;
    public static Image imgGetIn=null;
    public static Image imgGetOut=null;
    public static Image imgMask=null;
    public Image imgUrl=null;
    int splashCnt = 0;

    /**
     * MENU or GAME. It decides whether keys, ticks and painting go to gameCanvas or to the menu
     * code here.
     */
    int gameStage = 0;
    static final int MENU = 0;
    static final int GAME = 1;

    /**
     * Values of MENU_STATE. In NORMAL the active menu is drawn. The other two show the moreImg
     * carousel instead: MORE_GAMES is reached from the main menu, and MORE_GAMES_EXIT from the
     * exit prompt, where the back key ends the program.
     */
    static final int NORMAL = 0;
    static final int MORE_GAMES = 1;
    static final int MORE_GAMES_EXIT = 2;
    
    public static int MENU_STATE = 0;

    /**
     * Carousel images from resource "s". moreCounter is the index on show and moreCounterMax is
     * the number of images.
     */
    public static Image moreImg[];
    public int moreCnt=0;
    String[] moreStr = new String[3];
    /**
     * Set by fire on the carousel. After the main loop ends, MainThread calls
     * BPGameMIDlet.LinkRequest before destroying the MIDlet.
     */
    public boolean isLinkRequest = false;
    public int moreCounter = 0;
    public int moreCounterMax = 0;
    /**
     * Replaced in the constructor by the MIDlet-Version application property.
     */
    public static String version = "1.0.0";

    /**
     * Number of languages BPFontReader reports. The language item appears in settings only when
     * there is more than one.
     */
    public static int langCounter=0;
    /**
     * -1 means no language has been chosen yet, which makes init stage 6 show the language menu
     * first. saveGame stores the value and loadGame restores it.
     */
    public static int choosedLanguageID = -1;

    /**
     * Seven score tables of MAX_NICK entries each. Row 0 is the total table and rows 1 to 6 belong
     * to the cities numbered by gameCanvas.country. sortHiscore keeps every row in descending
     * order, and arcadeString holds the matching names in the same positions.
     */
    int[][] arcadeRecords;
    String[][] arcadeString;
    /**
     * Seed scores. Each row is ascending here, so after resetScores sorts them every row runs 600
     * down to 100.
     */
    final int recordDefault[][] =
            {{100,200,300,400,500,600},
            {100,200,300,400,500,600},
            {100,200,300,400,500,600},
            {100,200,300,400,500,600},
            {100,200,300,400,500,600},
            {100,200,300,400,500,600},
            {100,200,300,400,500,600}};
    /**
     * Seed names, paired by position with recordDefault. Sorting reverses each row, so in row 1,
     * for example, "NOWAK" ends up first with 600 and "CHMIEL" last with 100.
     */
    String stringDefault[][] =
            {{"HAMMERTON","QUILLEY","AENKMAN","PORTER","TRAVEN","HARRIGAN"},
            {"CHMIEL","ZAWISZA","BONIEK","CICHY","KOWALSKI","NOWAK"},
            {"TROTSKY","IVAN","TUPOLEV","RASPUTIN","KASPAROV","MOLOTOV"},
            {"TAKESHI","HANZO","AKIRA","TETSUO","KOJIRO","YAMAMOTO"},
            {"LE PEU","LAURENT","RENO","DE GAULLE","SARTRE","ROSSEAU"},
            {"BOND","LOCKE","IDLE","CLEESE","RIPPER","HOLMES"},
            {"COHEN","LOPEZ","GOTTI","JACKSON","HARFORD","GIULIANI"},
    		};
    /**
     * Number of entries per score table, not a nick length. The last index, MAX_NICK-1, is the
     * slot saveBestResult overwrites.
     */
    public int MAX_NICK=6;
    /**
     * True when the carousel was reached from the exit prompt. It picks the Cancel image over Back
     * for the right soft key.
     */
    public static boolean isExit=false;

    /**
     * MainThread loops while this is true. theEnd clears it, and the thread then destroys the
     * MIDlet.
     */
    public boolean isActive = true;
	long dTime = 0;
    /**
     * Set by keyPressed and by MainThread, and cleared by setCanvasOff.
     */
    boolean canvasIsShown = false;
    boolean wasFirstShown=false;
    int actionCodePressed = 0;
    int actionCodeReleased = 0;
    /**
     * keyCodePressed with is_keyPressed, and keyCodeReleased with is_keyReleased, each form a
     * one-slot buffer. The key callbacks fill the slot only while it is empty and MainThread
     * empties it after handling, so further presses in the same tick are dropped.
     */
    int keyCodePressed = 0;
    int keyCodeReleased = 0;
    boolean is_keyPressed = false;
    boolean is_keyReleased = false;
    int nativeKey = 0;

    /**
     * Screen currently shown. showMenu sets it, and so does back navigation through parent links.
     */
    public static Menu activeMenu;

	/**
	 * Screens and items built in initAll stages 2 to 5. Some items sit in more than one menu:
	 * settings, help and exit appear in both mainMenu and inGameMenu, and sound and reset in both
	 * settings menus. So the handlers check activeMenu as well as the item.
	 */
	public static TextMenu soundTxt;
	public static TextMenu upgradeVoltageTxt;
	public static TextMenu upgradeBrakesTxt;
	public static TextMenu upgradeDoorsTxt;
	public static TextMenu buyPlaneTicketTxt;
	public static Menu mainMenu;
	public static Menu inGameMenu;
	public static Menu settingsMenu;
	public static Menu highscoreMenu;
	public static Menu continueMenu;
	public static Menu shoppingMenu;
	public static Menu inGameSettingsMenu;
	public static TextMenu exitMenu;
	public static TextMenu aboutTxt;
	public static TextMenu byeTxt;
	public static TextMenu helpTxt;
	public static TextMenu resetTxt;
	public static TextMenu voltageTxt;
	public static TextMenu brakesTxt;
	public static TextMenu doorsTxt;
	public static TextMenu planeTicketTxt;
	public static TextMenu winTxt;
	public static TextMenu looseTxt;
	public static TextMenu welcomeTxt;
	public static TextMenu startOverTxt;
	public static TextMenu hiscoreTxt;
	public static TextMenu tutorialTxt;
	public static TextMenu cantAffordTxt;
	public static MenuItem newGame;
	public static MenuItem continueGame;
	public static MenuItem resume;
	public static MenuItem menu;
	public static MenuItem settings;
	public static MenuItem settingsIn;
	public static MenuItem reset;
	public static MenuItem help;
	public static MenuItem helpIn;
	public static MenuItem about;
	public static MenuItem scores;
	public static MenuItem more;
	public static MenuItem exit;
	public static MenuItem total;
	public static MenuItem warsaw;
	public static MenuItem moscow;
	public static MenuItem tokyo;
	public static MenuItem paris;
	public static MenuItem london;
	public static MenuItem newYork;
	public static MenuItem goToWork;
	public static MenuItem goShopping;
	public static MenuItem upgradeVoltage;
	public static MenuItem upgradeBrakes;
	public static MenuItem upgradeDoors;
	public static MenuItem buyPlaneTicket;
	public static SlideItem sound;
	public static SlideItem vibra;
	public static Menu chooseLangMenu;
	public static MenuItem[] languages;
	public static MenuItem lang;
	

	/**
	 * Text ids handed to BPFontReader, MenuItem and TextMenu. Language names use 1000 plus the
	 * language index instead.
	 */
	public final static int IDSoundTxt		= 0;
	public final static int IDYes			= 1;
	public final static int IDNo			= 2;
	public final static int IDNewGame		= 3;
	public final static int IDSettings		= 4;
	public final static int IDHelp			= 5;
	public final static int IDAbout			= 6;
	public final static int IDExit			= 7;
	public final static int IDHelpTxt		= 8;
	public final static int IDAboutTxt		= 9;
	public final static int IDByeTxt		= 10;
	public final static int IDSound			= 11;
	public final static int IDVibra			= 12;
	public final static int IDOn			= 13;
	public final static int IDOff			= 14;
	public final static int IDLang			= 15;
	public final static int IDVersion		= 16;
	public final static int IDMore			= 17;
	public final static int IDGet			= 18;
	public final static int IDReset			= 19;
	public final static int IDBack			= 20;
	public final static int IDScores		= 21;
	public final static int IDContinue		= 22;
	public final static int IDMenu			= 23;
	public final static int IDSelect		= 24;
	public final static int IDCompletion	= 25;
	public final static int IDTime			= 26;
	public final static int IDPeople		= 27;
	public final static int IDDeaths		= 28;
	public final static int IDTotal			= 29;
	public final static int IDWarsaw		= 30;
	public final static int IDMoscow		= 31;
	public final static int IDTokyo			= 32;
	public final static int IDParis			= 33;
	public final static int IDLondon		= 34;
	public final static int IDNy			= 35;
	public final static int IDNews1			= 36;
	public final static int IDNews2			= 37;
	public final static int IDNews3			= 38;
	public final static int IDNews4			= 39;
	public final static int IDNews5			= 40;
	public final static int IDEventBonus	= 41;
	public final static int IDGetOut		= 42;
	public final static int IDBrake			= 43;
	public final static int IDGotHit		= 44;
	public final static int IDBomb			= 45;
	public final static int IDBombSuccess	= 46;
	public final static int IDBombFail		= 47;
	public final static int IDPredator		= 48;
	public final static int IDGoToWork		= 49;
	public final static int IDGoShopping	= 50;
	public final static int IDUpgradeVoltage = 51;
	public final static int IDUpgradeBrakes = 52;
	public final static int IDUpgradeDoors  = 53;
	public final static int IDBuyPlaneTicket = 54;
	public final static int IDVoltageTxt 	= 55;
	public final static int IDBrakesTxt		= 56;
	public final static int IDDoorsTxt		= 57;
	public final static int IDBuyTicketTxt	= 58;
	public final static int IDStartOver		= 59;
	public final static int IDWinTxt		= 60;
	public final static int IDHighestTotal	= 61;
	public final static int IDBestRun		= 62;
	public final static int IDNewHighscore	= 63;
	public final static int IDTotalHighscore= 64;
	public final static int IDDoorOpen		= 65;
	public final static int IDPerfectStop	= 66;
	public final static int IDWelcomeTxt	= 67;
	public final static int IDLooseTxt		= 68;
	public final static int IDResetTxt		= 69;
	public final static int IDTutorialTxt	= 70;
	public final static int IDNews6			= 71;
	public final static int IDNews7			= 72;
	public final static int IDMissedStation	= 73;
	public final static int IDEvent			= 74;
	public final static int IDDoubleBonus	= 75;
	public final static int IDTripleBonus	= 76;
	public final static int IDPrice			= 77;
	public final static int IDCantAfford	= 78;
	public final static int IDLoading		= 79;

    /**
     * Action codes returned by getAction. They lie above the raw codes handled here (negatives and
     * 48 to 57), so lastKey can hold either kind without any clash.
     */
    public final static int actFIRE = 299;
    public final static int actUP = 300;
    public final static int actDOWN = 301;
    public final static int actLEFT = 302;
	public final static int actRIGHT = 303;
	public final static int actSOFT1 = 304;
	public final static int actSOFT2 = 305;
	public final static int actCancel = 306;

	/**
	 * Screen size used for clipping and layout. The 88 and 110 that appear throughout are half of
	 * each.
	 */
	public final static short MX = 176;
    public final static short MY = 220;
    /**
     * Soft-key codes. getAction matches them by absolute value.
     */
    public final static int SOFT1 = -6;
    public final static int SOFT2 = -7;
	
	public final static int klawiszUP = -1;
    public final static int klawiszDOWN = -2;
    public final static int klawiszLEFT = -3;
    public final static int klawiszRIGHT = -4;
    public final static int klawiszFIRE = -5;
    public final static int klawiszCANCEL = -8;

	public final static int klawiszSOFT1 = -6;
    public final static int klawiszSOFT2 = -7;
	public final static int klawiszEight = 56;
	public final static int klawiszTwo = 50;
	public final static int klawiszFive= 53;
	public final static int klawiszSix= 54;
	public final static int klawiszFour=52;
	public final static int klawiszZero=48;
	public final static int klawiszStar=42;
	public final static int KEY_CANCEL = -8;
	/**
	 * Marks an empty key slot. Being negative, it fails the lastKey > 0 test in wpisywanie.
	 */
	public static final int NONE_KEY = -100;

	/**
	 * Stays false until the start-up sound question is answered. Until then saveGame returns
	 * without writing anything.
	 */
	public static boolean canSave=false;

    /**
     * Loads the splash and carousel images and resets the score tables before the thread starts.
     * So the splash can be painted, and initAll (which runs only on MainThread) finds these in
     * place.
     */
    public MainCanvas(BPGameMIDlet midlet)
    {
        setFullScreenMode(true);
        sX = 88;
        version = midlet.getAppProperty("MIDlet-Version");
        MainCanvas.midlet = midlet;
        logoStartTime = System.currentTimeMillis();
        loadMoreGames();
        loadSplash();
        MENU_STATE = NORMAL;
        enterNick = false;
        mainThread = new MainThread(this);
        arcadeRecords = new int[7][MAX_NICK];
        arcadeString = new String[7][MAX_NICK];
        resetScores();
        mainThread.start();
    }

/**
	reset scorów .

 */
public void resetScores() {
       // Builds fresh tables, copies the 7 x 6 defaults into them and sorts each row. loadGame may
       // later overwrite them with stored scores.
       arcadeRecords = null;
       arcadeRecords = new int[7][MAX_NICK];
       arcadeString = new String[7][MAX_NICK];
       for (int i = 0; i < arcadeRecords.length; i++) {
           for (int j = 0; j < arcadeRecords[i].length; j++)
           		arcadeRecords[i][j] = recordDefault[i][j];
       }
       for (int i = 0; i < arcadeString.length; i++) {
           for (int j = 0; j < arcadeString[i].length; j++)
           		arcadeString[i][j] = stringDefault[i][j];
       }
       sortHiscore();
}

/**
 * Files a finished run into a score table. The new score replaces the last and lowest entry of the
 * row, and sorting then moves it into place. For example, row 1 at 600 to 100 plus a run worth 350
 * becomes 600, 500, 400, 350, 300, 200, and the old 100 drops out. A won run goes into row 0 with
 * gameCanvas.money and clears the saved game. Any other run goes into the row of the current city,
 * worth the sum of its four money fields.
 */
public void saveBestResult(){
// country is briefly set to 0 for a win and put back at the end, so the game's current city is the
// same afterwards.
int tempCountryId = gameCanvas.country;
if(gameCanvas.isWin)
{
	gameCanvas.country = 0;
	GameCanvas.saveGame = false;
	arcadeRecords[gameCanvas.country][MAX_NICK-1]=gameCanvas.money;
}
	else
arcadeRecords[gameCanvas.country][MAX_NICK-1]=gameCanvas.total_money+gameCanvas.completed_money+gameCanvas.time_money+gameCanvas.event_money;
	// The name goes into the same slot before sorting, so it moves together with its score.
	arcadeString[gameCanvas.country][MAX_NICK-1]=nickString;
	sortHiscore();

	gameCanvas.country = tempCountryId;
}

/**
 * Bubble sort of each table into descending order. Names are swapped together with their scores,
 * and equal scores are never swapped, so entries that tie keep their order.
 */
public void sortHiscore(){
String tmpString=null;
int tmpRecord=0;
// Goes through rows 0 to CNTRY_CNT, all seven tables.
for (int country=0; country<=CNTRY_CNT ; country++ )
{
   for (int pass = 0; pass < MAX_NICK; pass++ ) {
       // Each pass moves the smallest remaining score of the row to the end of the part not yet
       // sorted.
       for (int i=0; i < MAX_NICK-pass-1; i++) {
           if(arcadeRecords[country][i] < arcadeRecords[country][i+1]) {
               tmpRecord = arcadeRecords[country][i+1];
               arcadeRecords[country][i+1] = arcadeRecords[country][i];
               arcadeRecords[country][i] = tmpRecord;

               tmpString = arcadeString[country][i+1];
               arcadeString[country][i+1] = arcadeString[country][i];
               arcadeString[country][i] = tmpString;
           }
       }
   }
}
}

  /**
   * Draws the table chosen in highscoreMenu over the hiscoreTxt screen. The total table gets one
   * caption, and a city table gets its city name and the best-run caption. The six rows follow,
   * with each name left-aligned at x 6 and its score plus "$" right-aligned 6 px from the right
   * edge. Rows start at y 88 (twice offY) and are spaced fontHeight + 6 apart, so with a 10 px
   * font they sit at 88, 104, 120 and so on.
   */
  public void paintHiscore(Graphics g) {
    int offY=44;
    final int offX=6;
    int country = 0;
    if(highscoreMenu.getSelected() == total)
    	{
    	country = 0;
	    BPFontReader.drawGraphicTextInWindow( IDHighestTotal, 88, 0, 0, offY, MX, 100, g, Graphics.HCENTER, 0) ;
    }
    if(highscoreMenu.getSelected() == warsaw)
    	{
    	country = 1;
    	// The city name is centred by subtracting half its width from 88.
    	BPFontReader.drawGraphicText( IDWarsaw, 88-(BPFontReader.getGraphicTextWidth(IDWarsaw, 0)>>1), offY, g, 0, 1) ;
	    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
    }
    if(highscoreMenu.getSelected() == moscow)
    	{
    	country = 2;
    	BPFontReader.drawGraphicText( IDMoscow, 88-(BPFontReader.getGraphicTextWidth(IDMoscow, 0)>>1), offY, g, 0, 1) ;
	    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
    }
    if(highscoreMenu.getSelected() == tokyo)
    	{
    	country = 3;
    	BPFontReader.drawGraphicText( IDTokyo, 88-(BPFontReader.getGraphicTextWidth(IDTokyo, 0)>>1), offY, g, 0, 1) ;
	    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
    }
    if(highscoreMenu.getSelected() == paris)
    	{
    	country = 4;
    	BPFontReader.drawGraphicText( IDParis, 88-(BPFontReader.getGraphicTextWidth(IDParis, 0)>>1), offY, g, 0, 1) ;
	    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
    }
    if(highscoreMenu.getSelected() == london)
	{
	country = 5;
	BPFontReader.drawGraphicText( IDLondon, 88-(BPFontReader.getGraphicTextWidth(IDLondon, 0)>>1), offY, g, 0, 1) ;
    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
	}
    if(highscoreMenu.getSelected() == newYork)
		{
		country = 6;
		BPFontReader.drawGraphicText( IDNy, 88-(BPFontReader.getGraphicTextWidth(IDNy, 0)>>1), offY, g, 0, 1) ;
	    BPFontReader.drawGraphicTextInWindow( IDBestRun, 88, 0, 0, offY+fontHeight+offX, MX, 100, g, Graphics.HCENTER, 0) ;
		}
        	for (int i = 0; i < MAX_NICK; i++ ) {

        		BPFontReader.drawGraphicTextLine(arcadeString[country][i] ,offX, 0+offY*2+i*(fontHeight+offX), 2, 0, g, Graphics.LEFT);
        		System.out.println(arcadeString[country][i]+" ::"+arcadeRecords[country][i]);
        		BPFontReader.drawGraphicTextLine(arcadeRecords[country][i]+"$" ,MX-offX, 0+offY*2+i*(fontHeight+offX), 2, 0, g, Graphics.RIGHT);
        	}
  }
 	void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}
 	/**
 	 * Stops the main loop. MainThread finishes the tick it is in, then leaves the loop and
 	 * destroys the MIDlet.
 	 */
 	public void theEnd()
    {
    	isActive = false;
    }

	/**
	 * Runs on hideNotify, and from MainThread every 500 ms while the canvas isn't shown. It clears
	 * the held up and down flags, so a key held when focus was lost does not stay pressed. A
	 * running game is paused into inGameMenu. Sound stops, and music_gra is cleared so myAction
	 * starts the menu music again once a listed screen is active.
	 */
	protected void setCanvasOff()
	{
		if (activeMenu != null) {activeMenu.isUp=false;activeMenu.isDown=false;}
		if (gameCanvas != null) {gameCanvas.isUp=false;gameCanvas.isDown=false;}

		if(gameStage == GAME)
		{
			music_gra = false;
			gameStage = MENU;
			showMenu( inGameMenu , null, 0 );
		}
		canvasIsShown = false;
	    BPGameMIDlet.stopSound();
	    music_gra = false;
	}

	/**
	 * Called by the platform when the canvas leaves the screen.
	 */
	protected void hideNotify()
	{	
		setCanvasOff();
	}

	/**
	 * Nothing to do: MainThread resumes the ticks itself once isShown() is true again.
	 */
	protected void showNotify()
	{
	}
	/**
	 * True while menu music is treated as playing. myAction starts track 0 for the listed screens
	 * whenever it is false.
	 */
	boolean music_gra = true;
    /**
     * Menu logic for one tick. MainThread calls it when the game isn't ticking and init has
     * finished. Music restarts only if sound.value is 0, which is the "on" setting (see the sound
     * prompt in actionKeyPressed).
     */
    public void myAction() {
        if (gameStage == MENU)
        {
            if (!music_gra) {
                if ((activeMenu == continueMenu)||(activeMenu == helpTxt)||(activeMenu == aboutTxt)
                        ||(activeMenu == hiscoreTxt)||(activeMenu == settingsMenu)||(activeMenu == inGameSettingsMenu)
                        ||(activeMenu == mainMenu)||(activeMenu == inGameMenu)||(activeMenu == winTxt)||(activeMenu==highscoreMenu)) {

                    if( sound.value == 0 ) BPGameMIDlet.playSound(0);
                    music_gra = true;
                }
            }
            
            // Prices in the shop are multiplied by the city index. In Tokyo (country 3), for
            // example, each item costs three times its base price. Country 0 leaves the factor as
            // it was.
            if (activeMenu == shoppingMenu) {
            	
                switch(gameCanvas.country) {
                    case 1:
                    {
                    	gameCanvas.money_factor = 1;break;
                    }
                    case 2:
                    {
                    	gameCanvas.money_factor = 2;break;
                    }
                    case 3:
                    {
                    	gameCanvas.money_factor = 3;break;
                    }
                    case 4:
                    {
                    	gameCanvas.money_factor = 4;break;
                    }
                    case 5:
                    {
                    	gameCanvas.money_factor = 5;break;
                    }
                    case 6:
                    {
                    	gameCanvas.money_factor = 6;break;
                    }
                }
            }

            // The active screen gets its own tick after the checks above.
            activeMenu.run();

        }
        
    
    }

 	/**
 	 * metoda obsługująca naciśnięcie klawisza
 	 */
 	public void keyPressed (int keyCode)
	{
		// Runs on the UI thread and only buffers the key. MainThread does the actual handling, so
		// menu and game state change only on that thread.
		if (!canvasIsShown)
			canvasIsShown = true;
		
		// Only the first press per tick is kept. Later presses are lost until MainThread clears
		// is_keyPressed.
		if (!is_keyPressed)
		{
			is_keyPressed = true;
			this.keyCodePressed = keyCode;
		}
 	}

	public void keyReleased (int keyCode)
	{
		// Same one-slot buffering for key releases.
		if (!is_keyReleased)
		{
			is_keyReleased = true;
			this.keyCodeReleased = keyCode;
		}
	}

	/**
	 * Menu key handling for one buffered press. It converts the code through getAction, sends it
	 * to wpisywanie during nick entry, and otherwise works through the active screen: back-key
	 * navigation, confirm actions per screen and item, and anything else passed to
	 * activeMenu.keyPressed.
	 */
	public void actionKeyPressed()
	{
	    int keyCode=getAction(keyCodePressed);
	    keyPre = true;
	    
	    // wpisywanie reads the key from lastKey, so the key is stored there only while entry is
	    // active.
	    if(enterNick) lastKey = keyCode;

	    klawiszPuszczony=false;


	    // During nick entry every key goes to wpisywanie and none of the menu logic runs.
	    if (enterNick)
	    {
	    	isNickSet=true;
	    	
	        wpisywanie();
	        activeMenu.show();
	        return;
	    }

	if( gameStage == MENU )
       {
    	   // Start-up sound question. Accepting turns sound on (value 0) and starts track 0. Soft
    	   // right turns it off (value 1). Both answers enable saving and go to the main menu, and
    	   // any other key does nothing.
    	   if(activeMenu == soundTxt)
           {
        	   if(keyCode==actSOFT1 || keyCode == actFIRE)
               {
        		   canSave = true;
        		   sound.value = 0; 
        		   BPGameMIDlet.playSound(0);
        		   showMenu( mainMenu , null, 0 );
               }
        	   if(keyCode==actSOFT2 )
               {
        		   canSave = true;
        		   BPGameMIDlet.stopSound();
        		   sound.value = 1; 
        		   showMenu( mainMenu , null, 0 );
               }
        	   return;
           }
    	   
       // Left
       if((keyCode==actLEFT)&&(keyCode!=actSOFT1))
       {
           if (MENU_STATE == MORE_GAMES || MENU_STATE == MORE_GAMES_EXIT)
           {    		   
                if (moreCounter > 0)
                    moreCounter--;
                else
                    moreCounter = moreCounterMax-1;
           }
       }
       // Right
       if(keyCode==actRIGHT)
       {
           if (MENU_STATE == MORE_GAMES || MENU_STATE == MORE_GAMES_EXIT)
           {
               if (moreCounter < moreCounterMax-1)
                   moreCounter++;
               else
                   moreCounter = 0;
               
           }
       }
       
       // The back key does nothing on the tutorial screen.
       if((keyCode==actSOFT2)&&(activeMenu==tutorialTxt))return;
       
       // Back key. From the exit carousel it ends the program. From inGameMenu it resumes play
       // with a track picked by city: even index gives 2, a multiple of 3 gives 3, and anything
       // else gives 1. For example, city 4 gives 2, city 3 gives 3, city 6 gives 2 (the even test
       // comes first) and city 5 gives 1.
       if(keyCode==actSOFT2)
       {
    	   if (MENU_STATE == MORE_GAMES_EXIT)
           {
   	   			theEnd();
           }
           if(activeMenu==inGameMenu)
           {
        	   if ((gameCanvas.country%2) == 0) gameCanvas.soundNr = 2;
        	   else if ((gameCanvas.country%3) == 0) gameCanvas.soundNr = 3;
        	   else gameCanvas.soundNr = 1;
        	   BPGameMIDlet.playSound(gameCanvas.soundNr);
	        	gameStage = GAME;
	        }
   
        // Any screen but the main menu goes back to its parent. inGameMenu is its own parent, so
        // after the resume above it is simply shown again while the game runs.
        if( activeMenu != mainMenu  )
        {
            activeMenu = activeMenu.parent;
            activeMenu.show();

            return;
        }
        // On the main menu, back leaves the carousel, or otherwise moves the selection to the last
        // item, which is exit.
        if( MENU_STATE == MORE_GAMES )
        {
            MENU_STATE = NORMAL;
            activeMenu = mainMenu;
            activeMenu.show();
        }
        else
        	activeMenu.selected=activeMenu.items.size()-1;
           
       }
       
       MenuItem sel = activeMenu.getSelected();
       // Left or right on the sound slider act like fire, so they toggle sound the same way.
       if( keyCode == actFIRE  || keyCode == actSOFT1  
    		   ||((keyCode == actLEFT || keyCode == actRIGHT)&&(sel == sound)))
       {
           if (MENU_STATE == MORE_GAMES || MENU_STATE == MORE_GAMES_EXIT)
           {
               isLinkRequest = true;
               theEnd();
           }
           // Choosing a language at start-up moves on to the sound question, because stage 6 sets
           // soundTxt as the parent. From settings it goes back there with the old selection kept
           // (position 100).
           if( activeMenu == chooseLangMenu && (keyCode==actSOFT1 || keyCode == actFIRE))
           {
               setLanguage(activeMenu.selected);
               if (activeMenu.parent != settingsMenu)
               {
		            showMenu(soundTxt, null, 0);
	          }
	           else if (activeMenu.parent == settingsMenu) 
	           {
            	   showMenu(activeMenu.parent, null, 100);
	           }
	           
		        saveGame();
           }else
 			if( activeMenu == exitMenu  )
 	        {
 	            isExit = true;
 	            MENU_STATE = MORE_GAMES_EXIT;
 	            moreCounter = BPGameMIDlet.getRandom(0, moreCounterMax-1);
 	        }
 			else 
           if (  activeMenu == startOverTxt )
           {
               if (keyCode == actFIRE || keyCode == actSOFT1) 
               {
        		   BPGameMIDlet.stopSound();
        		   GameCanvas.saveGame = false;
        		   gameCanvas.money = 0;
        		   gameCanvas.country = 1;
                   GameCanvas.upgradeVoltage = false;
                   GameCanvas.upgradeBrakes = false;
                   GameCanvas.upgradeDoors = false;
	                   gameCanvas.Tag1 = -1;
	                   gameCanvas.Tag2 = -1;
	                   gameCanvas.Tag3 = -1;
	                   gameCanvas.Tag4 = -1;
	                   gameCanvas.Tag5 = -1;
	                   gameCanvas.Tag6 = -1;
	                   
	                   gameCanvas.loadTrainGraph();
	                   music_gra = false;
	        		   gameStage = GAME;
	                   gameCanvas.event=0;
	        		   gameCanvas.startUp();
               }
               else if (keyCode == actSOFT2) 
               { 
            	   showMenu( mainMenu , null, 0 );
               }
           }
           else if (  activeMenu == welcomeTxt )
	        {
				gameStage=MENU;
	    	    showMenu( continueMenu , null, 0 );
           }
           else if (  activeMenu == winTxt)
	        {
				gameStage=MENU;
		         showMenu( mainMenu , null, 0);
		         gameCanvas.country = 1;
		         gameCanvas.loadTrainGraph();
           }
            else if (  activeMenu == resetTxt)
	        {
	    	   resetScores();
				showMenu( settingsMenu , null, 0);
           }
            else if (  activeMenu == looseTxt )
           {
			gameStage=MENU;
         		showMenu( mainMenu , null, 0 );
                    	   gameCanvas.country = 1;

                   gameCanvas.loadTrainGraph();
           }
            else if (  activeMenu == tutorialTxt )
            {
			gameStage=GAME;
            }
            else if (  activeMenu == upgradeVoltageTxt ||  activeMenu == upgradeBrakesTxt ||  activeMenu == upgradeDoorsTxt ||  activeMenu == buyPlaneTicketTxt )
            {
        	  if (keyCode == actFIRE || keyCode == actSOFT1) 
        	  {
	               if((shoppingMenu.getSelected() == upgradeVoltage)&&(gameCanvas.money>=gameCanvas.VOLTAGE_PRICE*gameCanvas.money_factor))
	               {
	            	   GameCanvas.upgradeVoltage=true;
	            	   gameCanvas.money-=gameCanvas.VOLTAGE_PRICE*gameCanvas.money_factor;
	            	   GameCanvas.moneyToSave-=gameCanvas.VOLTAGE_PRICE*gameCanvas.money_factor;
	               }
	               if((shoppingMenu.getSelected() == upgradeBrakes)&&(gameCanvas.money>=gameCanvas.BRAKES_PRICE*gameCanvas.money_factor))
	               {
	            	   GameCanvas.upgradeBrakes=true;
	            	   gameCanvas.money-=gameCanvas.BRAKES_PRICE*gameCanvas.money_factor;
	            	   GameCanvas.moneyToSave-=gameCanvas.BRAKES_PRICE*gameCanvas.money_factor;
	               }
	               if((shoppingMenu.getSelected() == upgradeDoors)&&(gameCanvas.money>=gameCanvas.DOORS_PRICE*gameCanvas.money_factor))
	               {
	            	   GameCanvas.upgradeDoors=true;
	            	   gameCanvas.money-=gameCanvas.DOORS_PRICE*gameCanvas.money_factor;
	            	   GameCanvas.moneyToSave-=gameCanvas.DOORS_PRICE*gameCanvas.money_factor;
	               }
	               if((shoppingMenu.getSelected() == buyPlaneTicket)&&(gameCanvas.money>=gameCanvas.TICKET_PRICE*gameCanvas.money_factor))
	               {
		               // A ticket bought below the last city moves to the next city. Upgrades are
		               // cleared, the driving direction is set to 1, the Tag fields are reset, and
		               // the city's welcome screen is shown.
		               if(gameCanvas.country<CNTRY_CNT)
		               {
		            	   gameCanvas.country++;
		            	   gameCanvas.money-=gameCanvas.TICKET_PRICE*gameCanvas.money_factor;
		            	   GameCanvas.moneyToSave-=gameCanvas.TICKET_PRICE*gameCanvas.money_factor;
		          		   GameCanvas.upgradeVoltage = false;
		                   GameCanvas.upgradeBrakes = false;
		                   GameCanvas.upgradeDoors = false;	  
		                   GameCanvas.drivingDirection = 1;
		                   gameCanvas.Tag1 = -1;
		                   gameCanvas.Tag2 = -1;
		                   gameCanvas.Tag3 = -1;
		                   gameCanvas.Tag4 = -1;
		                   gameCanvas.Tag5 = -1;
		                   gameCanvas.Tag6 = -1;
		                   
		                   gameStage=MENU;
		                   showMenu( welcomeTxt , null, 0 );
		                   gameCanvas.loadTrainGraph();
		                   return;
		               }else
		               {
		            	   // The run counts as a high score if it beats any entry of the total
		            	   // table. Nick entry then starts through continueMenu. Otherwise only
		            	   // the win text is shown. Either way the won game can't be continued.
		            	   gameCanvas.isHiscore=false;
		            	   GameCanvas.saveGame=false;
		            	   for(int num=0; num<MAX_NICK; num++)
			               {
		            		if(gameCanvas.money>arcadeRecords[0][num]) gameCanvas.isHiscore=true;
		            		   gameCanvas.isWin = true;
		            		   music_gra=false;
		            		   gameStage=MENU;
		            		   enterNick=gameCanvas.isHiscore;
		            		   showMenu(continueMenu,null,0);
		            	   }
			               if(!gameCanvas.isHiscore) showMenu(winTxt,null,0);
		            	   return;
		               }
		           }
	               // After a purchase (or a failed one) the state is saved and the shop is shown
	               // again, with its item Active flags refreshed by showMenu.
	               saveGame();
        	  
        	  }
               showMenu( shoppingMenu , null, 0 );
               return;
            }
           else 
            {
                // A missing or inactive item does nothing. This covers, for example, continue with
                // no saved run, or an upgrade already bought.
                MenuItem m = activeMenu.getSelected();
               if (m == null || !m.Active) return;

                if( activeMenu == inGameMenu )
                {
                    if(m == resume){
                    	  if ((gameCanvas.country%2) == 0) gameCanvas.soundNr = 2;
                    	  else if ((gameCanvas.country%3) == 0) gameCanvas.soundNr = 3;
                    	  else gameCanvas.soundNr = 1;
                    	  BPGameMIDlet.playSound(gameCanvas.soundNr);
    	    	        	gameStage = GAME;
                    }else if( m == settings )
                    {
                        showMenu( inGameSettingsMenu , null, 0 );
                        return;
                    }
                    else if( m == help )
                    {
                    	helpTxt.parent=inGameMenu;
                        showMenu( helpTxt , null, 0 );
                        return;
                    }
                    else if( m == menu )
                    {
                        showMenu( mainMenu , null, 0 );
                        return;
                    }
                    else if( m == exit )
                    {
                        showMenu( exitMenu , null, 0);
                        return;
                    }
                }

                // In-game settings: sound toggles straight away, and reset opens the confirm
                // screen set up to return here. Any other item is followed by a save.
                if( activeMenu == inGameSettingsMenu ) {
	                if( m == sound )
	                {
	                    if( sound.value == 1 ){ 
	                    	sound.value = 0;
	                    	BPGameMIDlet.playSound(0);
	                    }
	                    else {
	                    	sound.value = 1;
	                    	BPGameMIDlet.stopSound();
	                    }
	                    return;
	                }
	                else if (m==reset)
	        		{
	                	resetTxt.parent=inGameSettingsMenu;
	                	showMenu( resetTxt , null, 0);
	                	return;
	        		}
	                saveGame();
                } 

                // Every table item opens hiscoreTxt. paintHiscore reads the selected item again to
                // pick which table to draw.
                if( activeMenu == highscoreMenu ) 
                {
                    if( m == total || m == warsaw || m == moscow || m == tokyo
                    	|| m == paris || m == london || m== newYork)
                    {
                        sortHiscore();
                        showMenu( hiscoreTxt, null, 0 );
                        return;
                    }
                }

                if( activeMenu == continueMenu )
                {
                    // Going to work flips the driving direction between 0 and 1 for each shift,
                    // then starts the game.
                    if( m == goToWork )
                    {
                        BPGameMIDlet.stopSound();
		        		music_gra=false;
		        		if (GameCanvas.drivingDirection == 0) GameCanvas.drivingDirection = 1;
		        		else GameCanvas.drivingDirection = 0;
		            	gameStage=GAME;
		            	gameCanvas.startUp();
                    }
                    else if( m == goShopping )
                    {
                        showMenu( shoppingMenu , null, 0 );
                        return;
                    }
                }

                // Upgrades already bought are inactive and were stopped above. An affordable item
                // opens its confirm screen, and one that costs too much opens the can't-afford
                // screen.
                if( activeMenu == shoppingMenu )
                {
                    if( m == upgradeVoltage )
                    {
                    	 if((!GameCanvas.upgradeVoltage)&&(gameCanvas.money>=gameCanvas.VOLTAGE_PRICE*gameCanvas.money_factor)) {showMenu( upgradeVoltageTxt, null, 0); return;}
                    	 if(!GameCanvas.upgradeVoltage) {showMenu( cantAffordTxt, null, 0); return;}
                    }
                    else if( m == upgradeBrakes )
                    {
                   	 if((!GameCanvas.upgradeBrakes)&&(gameCanvas.money>=gameCanvas.BRAKES_PRICE*gameCanvas.money_factor))
                   		 {showMenu( upgradeBrakesTxt, null, 0); return;}
                   	 if(!GameCanvas.upgradeBrakes) {showMenu( cantAffordTxt, null, 0); return;}
                    }
                    else if( m == upgradeDoors )
                    {
                    	 if((!GameCanvas.upgradeDoors)&&(gameCanvas.money>=gameCanvas.DOORS_PRICE*gameCanvas.money_factor)) {showMenu( upgradeDoorsTxt, null, 0); return;}
                    	 if(!GameCanvas.upgradeDoors) {showMenu( cantAffordTxt, null, 0); return;}
                    }
                    else if( m == buyPlaneTicket )
                    {
                    	 if(!(gameCanvas.money>=gameCanvas.TICKET_PRICE*gameCanvas.money_factor)){ showMenu( cantAffordTxt, null, 0); return;}
                    	 else showMenu( buyPlaneTicketTxt, null, 0);
                    	 return;
                    }
                }

                if( activeMenu == settingsMenu )
                {
	                // Sound and vibra use 0 for on. Switching vibra on vibrates once straight
	                // away.
	                if( m == sound )
	                {
	                    if( sound.value == 1 ) {
	                    	sound.value = 0;
	                    	BPGameMIDlet.playSound(0);
	                    }
	                    else {
	                    	sound.value = 1;
	                    	BPGameMIDlet.stopSound();
	                    }
	                    return;
	                }
	                else if( m == vibra )
	                {
	                    if( vibra.value == 1 ) {
	                    	BPGameMIDlet.vibrate();
	                    	vibra.value = 0;
	                    }
	                    else {
	                    	vibra.value = 1;
	                    }
	                    return;
	                }
	                else if (m==lang)
	                {
		                // The language menu gets settingsMenu as its parent, so choosing a
		                // language comes back here and paint adds the back soft key.
		                showMenu( chooseLangMenu, settingsMenu, 0 );
		                return;
	                }
	                else if (m==reset)
	        		{
	                	resetTxt.parent=settingsMenu;
	                	showMenu( resetTxt , null, 0);
	                	return;
	        		}
                }
                else
                {
                    // Accepting on the goodbye screen ends the program.
                    if (  activeMenu == byeTxt )
                       { 
                    	theEnd();
                    	return;
                       }
                    if (  activeMenu == exitMenu )
                    {
                    	theEnd();
                    	return;
                    }
                    if (  activeMenu == soundTxt )
                    {
                     	theEnd();
                     	return;
                    }
                }
                // Main-menu items. New game asks for confirmation first if a saved run exists.
                // Otherwise it clears upgrades, the Tag fields and event, and starts at once.
                if( m == newGame )
                {
                	if(GameCanvas.saveGame) showMenu( startOverTxt, null, 0); 
	            	else {
	            		BPGameMIDlet.stopSound();
	            		music_gra=false;
	                	gameStage=GAME;
	                	GameCanvas.upgradeVoltage = false;
	                	GameCanvas.upgradeBrakes = false;
	                	GameCanvas.upgradeDoors = false;
	            		gameCanvas.Tag1 = -1;
	                    gameCanvas.Tag2 = -1;
	                    gameCanvas.Tag3 = -1;
	                    gameCanvas.Tag4 = -1;
	                    gameCanvas.Tag5 = -1;
	                    gameCanvas.Tag6 = -1;
	                    gameCanvas.event=0;
	                	gameCanvas.startUp();
	            	}
                }
                else if( m == continueGame )
                {
                	// Continuing takes the current money as the amount that saveGame will store.
                	if(GameCanvas.saveGame) 
                	{
                		showMenu( continueMenu, null, 0 );
                		GameCanvas.moneyToSave=gameCanvas.money;
                	}
                }
                else if( m == settings )
                {
                    showMenu( settingsMenu , null, 0) ;
                }
       			else if (m == about)
       			{
       				showMenu( aboutTxt , null, 0);
       			}
                else if( m == more )
                {
                    // Switches paint and the arrow keys to the carousel. The right soft key then
                    // shows Back.
                    MENU_STATE = MORE_GAMES;
                    isExit = false;
                }
                else if( m == exit )
                {
                    showMenu( exitMenu , null, 0) ;
                }
                else if( m == scores )
                {
                    showMenu( highscoreMenu , null, 0) ;
                }
                else if( m == help )
                {
                	// helpTxt is shared with inGameMenu, so its parent is set each time to return
                	// to the menu it was opened from.
                	helpTxt.parent=mainMenu;
                    showMenu( helpTxt , null, 0) ;
                }
                else
                    activeMenu.keyPressed(keyCode);
            }
        }
        else
            activeMenu.keyPressed(keyCode);
    }
	    
    }

    /**
     * Releases matter only in MENU. During a game MainThread sends them to gameCanvas.
     */
    public void actionKeyReleased () {

        int keyCode=getAction(keyCodeReleased);
        if( gameStage == MENU )
            activeMenu.keyReleased(keyCode);
    }
    
    /**
     * One start-up stage per MainThread tick, 0 to 6, with the progress bar painted between
     * stages. Each stage relies on the ones before it. Stage 1 loads the font and creates
     * gameCanvas. Stage 2 builds the main items, which loadGame then fills from the store. Stage 3
     * uses the sound and settings items. Stage 4 parents resetTxt to settingsMenu. Stage 5 uses
     * langCounter. Stage 6 shows the first screen.
     */
    public void initAll(int stage)
    {
          if (stage == 0)
          {
				// Fills the nine cells from nickString, padding with spaces, and puts the cursor
				// on its last character. For example, "PLAYER" gives P, L, A, Y, E, R and three
				// spaces, with the cursor at 5.
				nick = new Character[9];
				if (!isNickSet) nickString="PLAYER";

		    	for(int i=0; i<9; i++)
		    	{
		    		if (i<nickString.length()) 
		    			nick[i] = new Character(nickString.charAt(i));
		    		else 
		    			nick[i] = new Character(' ');
		    	}
		    	aktualnaPozycja = nickString.length()-1;
		    	tempchar1 = new char[nick.length];
		    	
          }
    	else
        if( stage == 1 )
        {
        	inner_stage = 0;
        	// Font or language loading errors are swallowed, which leaves fontHeight at 0. The
        	// language is the one chosen before, or 0.
        	try 
        	{
				BPFontReader.init(midlet, false, true);
				langCounter = BPFontReader.getLangsNumber();
				int id = 0;
				if (choosedLanguageID != -1)
	                id = choosedLanguageID;
				BPFontReader.loadLanguage(midlet, id);
				fontHeight=BPFontReader.getFontHeight(0);
			}
        	catch (Exception e) 
        	{
			}
        	
            gameCanvas = new GameCanvas( this );
        	
        }
        else if( stage == 2 )
        {
            continueGame = new MenuItem(IDContinue, LINES_SPACE , fontHeight);
            newGame = new MenuItem(IDNewGame, LINES_SPACE, fontHeight);
            settings = new MenuItem(IDSettings, LINES_SPACE, fontHeight);
            help = new MenuItem(IDHelp, LINES_SPACE, fontHeight);
            reset = new MenuItem(IDReset, LINES_SPACE, fontHeight);
            scores = new MenuItem(IDScores, LINES_SPACE, fontHeight);
            about = new MenuItem(IDAbout, LINES_SPACE, fontHeight);
            more = new MenuItem(IDMore, LINES_SPACE, fontHeight);
            exit = new MenuItem(IDExit, LINES_SPACE, fontHeight);


            // Slider items for sound and vibra, whose value fields saveGame and loadGame store.
            sound = new SlideItem(IDSound , IDOn , 2, LINES_SPACE, fontHeight);
            vibra = new SlideItem(IDVibra , IDOn , 2, LINES_SPACE, fontHeight);
            lang = new MenuItem(IDLang, LINES_SPACE, fontHeight);

            mainMenu = new Menu(anchor);
            mainMenu.addItem(continueGame);
            mainMenu.addItem(newGame);
            mainMenu.addItem(settings);
            mainMenu.addItem(scores);
            mainMenu.addItem(help);
            mainMenu.addItem(about);
            mainMenu.addItem(more);
            mainMenu.addItem(exit);
            
            highscoreMenu = new Menu(anchor);
            highscoreMenu.parent=mainMenu;
            total = new MenuItem( IDTotal, LINES_SPACE, fontHeight);
            warsaw = new MenuItem( IDWarsaw, LINES_SPACE, fontHeight);
            moscow = new MenuItem( IDMoscow, LINES_SPACE, fontHeight);
            tokyo = new MenuItem( IDTokyo, LINES_SPACE, fontHeight);
            paris = new MenuItem( IDParis, LINES_SPACE, fontHeight);
            london = new MenuItem( IDLondon, LINES_SPACE, fontHeight);
            newYork = new MenuItem( IDNy, LINES_SPACE, fontHeight);
            highscoreMenu.addItem(total);
            highscoreMenu.addItem(warsaw);
            highscoreMenu.addItem(moscow);
            highscoreMenu.addItem(tokyo);
            highscoreMenu.addItem(paris);
            highscoreMenu.addItem(london);
            highscoreMenu.addItem(newYork);
            // Needs imgSplash, which the constructor has already loaded, for the background and
            // logo.
            loadMenuGraphics();
            // Loading runs here because sound, vibra and gameCanvas now exist and loadGame writes
            // into them.
            loadGame();
        } else if( stage == 3 ) {
	        //ustawienia menu
        	continueMenu = new Menu(anchor);
        	continueMenu.parent=mainMenu;

        	goToWork = new MenuItem(IDGoToWork, LINES_SPACE, fontHeight);
        	goShopping = new MenuItem(IDGoShopping, LINES_SPACE, fontHeight);
        	continueMenu.addItem(goToWork);
        	continueMenu.addItem(goShopping);

        	shoppingMenu = new Menu(anchor);
        	shoppingMenu.parent=continueMenu;

        	upgradeVoltage = new MenuItem(IDUpgradeVoltage, LINES_SPACE, fontHeight);
        	upgradeBrakes = new MenuItem(IDUpgradeBrakes, LINES_SPACE, fontHeight);
        	upgradeDoors = new MenuItem(IDUpgradeDoors, LINES_SPACE, fontHeight);
        	buyPlaneTicket = new MenuItem(IDBuyPlaneTicket, LINES_SPACE, fontHeight);
        	
        	// Records progress inside the stage and asks for a repaint partway through the stage.
        	inner_stage=1;
        	repaint();
        	
        	shoppingMenu.addItem(upgradeVoltage);
        	shoppingMenu.addItem(upgradeBrakes);
        	shoppingMenu.addItem(upgradeDoors);
        	shoppingMenu.addItem(buyPlaneTicket);

        	resume = new MenuItem(IDContinue, LINES_SPACE, fontHeight);
        	menu = new MenuItem(IDMenu, LINES_SPACE, fontHeight);
            inGameMenu = new Menu(anchor);
            // inGameMenu is its own parent, so the back key can't leave it for another menu.
            // actionKeyPressed uses that key to resume play.
            inGameMenu.parent = inGameMenu;
            inGameSettingsMenu = new Menu(anchor);
            inGameSettingsMenu.parent = inGameMenu;
	        inGameMenu.addItem(resume);
	        inGameMenu.addItem(settings);
	        inGameMenu.addItem(help);
	        inGameMenu.addItem(menu);
	        inGameMenu.addItem(exit);
	        
	        settingsMenu = new Menu(anchor);
	        settingsMenu.parent = mainMenu;
	        settingsMenu.addItem(sound);
	        settingsMenu.addItem(vibra);
	        inGameSettingsMenu.addItem(sound);
	        // The language item is added only when more than one language exists.
	        if(langCounter>1)
	            settingsMenu.addItem(lang);
	        settingsMenu.addItem(reset);
	        inGameSettingsMenu.addItem(reset);
	        BPGameMIDlet.initSound();
	        gameCanvas.loadTrainGraph();
        }
        else if( stage == 4 )
        {
        	// Text screens, each given its parent for the back key. Shop confirm screens return to
        	// the shop, and result screens return to the main menu.
        	exitMenu = new TextMenu(IDByeTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	exitMenu.parent=mainMenu;
	        byeTxt = new TextMenu(IDByeTxt, LINES_IN_TEXT , LINES_SPACE, 5, true);
	        byeTxt.parent=exitMenu;
	        aboutTxt = new TextMenu(IDAboutTxt, LINES_IN_TEXT , LINES_SPACE2,5, false);
	        aboutTxt.parent=mainMenu;
	        helpTxt = new TextMenu(IDTutorialTxt, LINES_IN_TEXT , LINES_SPACE2,5, true);
        	helpTxt.parent=mainMenu;
        	resetTxt = new TextMenu(IDResetTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
	        resetTxt.parent=settingsMenu;
	        soundTxt = new TextMenu(IDSoundTxt, LINES_IN_TEXT , LINES_SPACE, 5,false);
	        soundTxt.parent=mainMenu;
	        upgradeVoltageTxt = new TextMenu(IDVoltageTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	upgradeVoltageTxt.parent = shoppingMenu;
        
        	upgradeBrakesTxt = new TextMenu(IDBrakesTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	upgradeBrakesTxt.parent = shoppingMenu;

        	upgradeDoorsTxt = new TextMenu(IDDoorsTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	upgradeDoorsTxt.parent = shoppingMenu;

        	buyPlaneTicketTxt = new TextMenu(IDBuyTicketTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	buyPlaneTicketTxt.parent = shoppingMenu;

        	winTxt = new TextMenu(IDWinTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	winTxt.parent = mainMenu;
        	
        	looseTxt = new TextMenu(IDLooseTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	looseTxt.parent = mainMenu;

        	welcomeTxt = new TextMenu(IDWelcomeTxt, LINES_IN_TEXT , LINES_SPACE,5, false);
        	welcomeTxt.parent = mainMenu;

        	startOverTxt = new TextMenu(IDStartOver, LINES_IN_TEXT , LINES_SPACE,5, false);
        	startOverTxt.parent = mainMenu;
        	
        	// Shown under the score tables that paintHiscore draws, and returns to the table
        	// chooser.
        	hiscoreTxt = new TextMenu(IDTotal, LINES_IN_TEXT , LINES_SPACE,5, true);
        	hiscoreTxt.parent = highscoreMenu;
        	inner_stage = 2;
            repaint();
            tutorialTxt = new TextMenu(IDTutorialTxt, LINES_IN_TEXT , 1,5, true);
        	tutorialTxt.parent = mainMenu;
            cantAffordTxt = new TextMenu(IDCantAfford, LINES_IN_TEXT , 1,5, false);
        	cantAffordTxt.parent = shoppingMenu;
            
	        gameCanvas.loadGameGraphics();
        }
        else if( stage == 5 )
        {
            // One item per language, using text ids 1000 and up, so the menu index equals the
            // language id that setLanguage receives.
            chooseLangMenu = new Menu(anchor);
            languages = new MenuItem[langCounter];

            for (int i = 0; i < langCounter; i++ )
            {
                languages[i] = new MenuItem(1000+i , LINES_SPACE , fontHeight);
                chooseLangMenu.addItem(languages[i]);
            }
        }
        else if( stage == 6 )
        {
            // On the first run, with no language stored, the language menu comes first, with
            // soundTxt as its parent so the sound question follows. Otherwise the stored language
            // loads and the sound question appears at once.
            if (choosedLanguageID == -1)
            {
                showMenu(chooseLangMenu, soundTxt, 0);
            }
            else
            {
                BPFontReader.loadLanguage(midlet, choosedLanguageID);
                showMenu(soundTxt, null, 0);
            }
            gameCanvas.loadNames();
        }
    }
 
    public void dispose() 
    {
    	    	
	}


    /**
     * Switches to screen m. A non-null parent replaces its back link. A position of 100 keeps the
     * current selection, and any other value selects that index. Continue is enabled only while a
     * saved run exists, and without one the main-menu selection moves off index 0 (continue) to 1.
     * Upgrades already bought are disabled in the shop so they can't be picked again.
     */
    public void showMenu( Menu m , Menu parent , int position )
    {
    	continueGame.Active = GameCanvas.saveGame;
        activeMenu = m;
        if(parent != null)
        	activeMenu.parent = parent;
        if(position != 100)
        	activeMenu.selected = position;
        if (!GameCanvas.saveGame && mainMenu.selected == 0) mainMenu.selected = 1;
        if (activeMenu == shoppingMenu)
        {
        	if (GameCanvas.upgradeVoltage) upgradeVoltage.Active = false;
        	else upgradeVoltage.Active = true;
        	if (GameCanvas.upgradeBrakes) upgradeBrakes.Active = false;
        	else upgradeBrakes.Active = true;
        	if (GameCanvas.upgradeDoors) upgradeDoors.Active = false;
        	else upgradeDoors.Active = true;
        }
        activeMenu.show();
    }
    
    /**
     * Records the choice and reloads text at once. saveGame stores the id.
     */
    private void setLanguage(int id)
    {
        choosedLanguageID = id;
        BPFontReader.loadLanguage(midlet, id);
    }
    
    
    /**
     * Reads an image pack: an int count, then blocks each made of an int length and that many PNG
     * bytes, up to end of stream. A block with length 0 or less leaves its slot null but still
     * uses an index. For example, count 3 with lengths 120, 0, 90 fills slots 0 and 2.
     * EOFException marks the normal end. Any other exception is swallowed and returns what has
     * been read so far, which is null if even the count failed.
     */
    public Image[] loadImages(String ImageName){
    	int constSize=0;
    	boolean end = false;
    	Image[] img=null;
    	byte[] map = null;
        int lenght = 0;
        int index = 0;
    
        InputStream is = getClass().getResourceAsStream("/" + ImageName);
        
        DataInputStream dis = new DataInputStream(is);

        try
        {
            try
            {
                constSize = dis.readInt();
                img = new Image[constSize];
                // the image count is followed by length-prefixed image blocks until end of stream
                while (end==false)
                {
                    lenght = dis.readInt();
                    if (lenght > 0)
                    {
                        map=new byte[lenght];
                        for (int i = 0; i < lenght; i++)
                        {
                            map[i] = dis.readByte();
                        }
                        img[index] = Image.createImage(map, 0, map.length);
                    }

                    // Packs load during construction, before MainThread runs, so the splash
                    // timeout is checked here too.
                    if (System.currentTimeMillis() - logoStartTime > LOGO_TIME && isInit && isSplash)
                    {
                        isSplash = false;
    					repaint();
                    }
                    index++;
                }
            }
            catch (EOFException eofe)
            {
                try
                {
                    dis.close();
                    dis=null;
                    is=null;
                }
                catch(Exception exc){}
            }
        }
        catch(Exception exc){}

        // Closes whichever stream the EOF path did not already close.
        if (is!=null)
        {
            try
            {
                is.close();
            }
            catch (Exception closeEx)
            {
                closeEx.printStackTrace();
            }
            is=null;
        }
        if (dis!=null)
        {
            try
            {
                dis.close();
            }
            catch (Exception closeEx)
            {
                closeEx.printStackTrace();
            }
            dis=null;
        }
        return img;
    }


    /**
     * Game screens go to gameCanvas.paint. In menus, layers are drawn in order: backdrop, header
     * picture, nick line, loading bar or active menu, splash, score tables and soft keys, each
     * drawn over the ones before. Shop and work screens get a black backdrop with
     * gameCanvas.paintBox, and the rest get white with the background image.
     */
    public void paint(Graphics g)
	{
    if( gameStage != GAME )
     {
    	g.setClip(0, 0, MX, MY);
		if ( gameStage == MENU && isInit== false && isSplash==false)
		{ 

	       if (activeMenu != cantAffordTxt && activeMenu != tutorialTxt && activeMenu != continueMenu && activeMenu != shoppingMenu && activeMenu !=  upgradeVoltageTxt && activeMenu != upgradeBrakesTxt && activeMenu != upgradeDoorsTxt && activeMenu != buyPlaneTicketTxt)
	       {
	           	g.setColor(0xffffff);
	           	g.fillRect(0, 0, MX, MY);
	        	g.drawImage(imgBackground, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
	       }
	       else 
	       {
	    	   g.setColor(0);
	    	   g.fillRect(0, 0, MX, MY);
	    	   gameCanvas.paintBox(true, g);
	       }
		        
	       // Long text screens get the boxed panel over the white backdrop.
	       if (activeMenu == helpTxt || activeMenu == aboutTxt || activeMenu == hiscoreTxt) 
	    	   gameCanvas.paintBox(true, g);
	       if ( (activeMenu == resetTxt) || (activeMenu == exitMenu) || (activeMenu == startOverTxt) || (activeMenu == inGameMenu)
	    		   || (activeMenu == highscoreMenu) || (activeMenu == chooseLangMenu) 
	    		   || activeMenu == soundTxt || (activeMenu == mainMenu)
	    		   || (activeMenu == settingsMenu)||(activeMenu == inGameSettingsMenu)
	    		   ) 
			{

	    	   // The logo is drawn only in the normal state, since the carousel fills the screen
	    	   // itself.
	    	   if(MENU_STATE == NORMAL)
	       {
            	g.drawImage(imgLogo, 88, LOGO_Y, Graphics.HCENTER | Graphics.TOP);
            	PRZES = imgLogo.getHeight()+LOGO_Y;
        	}
			}
	        // Win, loss and welcome screens show a picture from gameCanvas.imgGame in place of the
	        // logo, when it has been loaded.
	        if (activeMenu == winTxt)
	        {
	        	Image bitma = gameCanvas.imgGame[115];
	        	if(bitma != null)
	        	{
	        	g.drawImage(bitma, 88, 26, Graphics.HCENTER | Graphics.TOP);
	        	PRZES = bitma.getHeight()+26;
	        	}  
	        }
	        if (activeMenu == looseTxt)
	        {
	        	Image bitma = gameCanvas.imgGame[88];
	        	if(bitma != null)
	        	{
	        	g.drawImage(bitma, 88, 26, Graphics.HCENTER | Graphics.TOP);
	        	PRZES = bitma.getHeight()+26;
	        	}  
	        }
	        
	        if (activeMenu == welcomeTxt)
	        {
	        	Image bitma = gameCanvas.imgGame[89];
	        	if(bitma != null)
	        	{
	        	g.drawImage(bitma, 88, 26, Graphics.HCENTER | Graphics.TOP);
	        	PRZES = bitma.getHeight()+26;
	        	}  
	        }
	        // Under the welcome picture, the name of the current city is centred at y 154. City 0
	        // has no case and keeps textId 1.
	        if (activeMenu == welcomeTxt)
	        {
	        	int textId = 1;
	        	
	        	switch(gameCanvas.country) {
		            case 1:
		            {
		            	textId = IDWarsaw;break;
		            }
		            case 2:
		            {
		            	textId = IDMoscow;break;
		            }
		            case 3:
		            {
		            	textId = IDTokyo;break;
		            }
		            case 4:
		            {
		            	textId = IDParis;break;
		            }
		            case 5:
		            {
		            	textId = IDLondon;break;
		            }
		            case 6:
		            {
		            	textId = IDNy;break;
		            }
		        }
	        	BPFontReader.drawGraphicText( textId, 88-(BPFontReader.getGraphicTextWidth(textId, 0)>>1), 154, g, 0, 1) ;	      
	        }
		}

        // The nick is centred horizontally at y 110 + 2 * fontHeight. Any drawing error is printed
        // and painting carries on.
        if (enterNick)
        {
        	try{
        	int y = 110 + 2*fontHeight;
        	int width = BPFontReader.getTextWidth(nickString, 0, 0);
        	BPFontReader.drawGraphicTextLine(nickString, 88-(width>>1)-2, y, 2, 0, g, 0);
        	pokazPodkreslenieNick=true;
        	}catch(Exception ecx){System.out.println("wyjatek w wpisywaniu nicka");}
        }

        // Loading view: background and logo when loaded, and a bar for loadingStage + 1 of 7
        // steps.
        if ((isInit) && (isSplash != true) )
        {
        	int loadX = 88;
        	int loadY = 110+22;
        	
        	if (imgBackground!=null)
        	g.drawImage(imgBackground, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
            if (imgLogo!=null)
            	g.drawImage(imgLogo, 88, LOGO_Y, Graphics.HCENTER | Graphics.TOP);
        	drawProgressBar(g, loadingStage+1, 7, loadX, loadY); 
        	g.setClip(0, 0, MX, MY);
        	g.setColor(0x0000);
        }
        else 
        if( (isSplash != true) && (enterNick==false) )
        {
        	if(MENU_STATE == NORMAL)
        	{
            	activeMenu.paint(g, sX, MENU_Y);
        	}
        	else if(MENU_STATE == MORE_GAMES || MENU_STATE == MORE_GAMES_EXIT)
        	{
        		drawMoreGames(g);
        	}
        }
        // The splash also covers the screen while the background or logo is missing. So nothing
        // but the splash shows until loadMenuGraphics has run.
        if ((isSplash==true) || (imgBackground == null) || (imgLogo == null))
        {
        	g.setColor(0xffffff);
        	g.fillRect(0, 0, MX, MY);
        	
        	g.setColor(0xff);
        	if (imgSplash!=null)
        	{
	            if (imgSplash[0]!=null)
	            	g.drawImage(imgSplash[0], 88, 110, Graphics.HCENTER | Graphics.VCENTER);
	            if (imgSplash[1]!=null)
	            	g.drawImage(imgSplash[1], 88, 198, Graphics.HCENTER | Graphics.VCENTER);
        	} 
        }
	        
        // Score tables are drawn on top of the hiscoreTxt screen.
        if( activeMenu == hiscoreTxt && isInit==false)
        {
            paintHiscore(g);
        }

	    // Soft-key images per screen. Later calls draw over earlier ones. For example, the
	    // language menu opened from settings first gets Ok alone and then Ok plus Back.
	    if ((isInit != true) && (isSplash != true) && (MENU_STATE == NORMAL))
	    {
	        if (activeMenu == settingsMenu) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == highscoreMenu) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == continueMenu && !enterNick) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == continueMenu && enterNick) {
	        	paintSoftkeys(imgOk, imgCancel, g);
	        }
	        if (activeMenu == shoppingMenu) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == aboutTxt ) {
	        	paintSoftkeys(null, imgBack, g);
	        }
	        if (activeMenu == helpTxt ) {
	        	paintSoftkeys(null, imgBack, g);
	        }
	        if (activeMenu == mainMenu) {
	        	paintSoftkeys(imgOk, null, g);
	        }
	        if (activeMenu == welcomeTxt) {
	        	paintSoftkeys(imgOk, null, g);
	        }
	        if (activeMenu == inGameMenu || activeMenu == inGameSettingsMenu) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == resetTxt ) {
	        	paintSoftkeys(imgOk, imgCancel, g);
	        }
	        if (activeMenu == chooseLangMenu || activeMenu == tutorialTxt ) {
	        	paintSoftkeys(imgOk, null, g);
	        }
	        if (activeMenu == chooseLangMenu && activeMenu.parent == settingsMenu) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == exitMenu) {
	        	paintSoftkeys(imgOk, imgCancel, g);
	        }
	        if (activeMenu == byeTxt ) {
	            paintSoftkeys(imgOk, imgCancel, g);
	        }
	        if (  activeMenu == soundTxt ) {
	            paintSoftkeys(imgOk, imgCancel, g);
	        }
	        if (activeMenu == upgradeVoltageTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == upgradeBrakesTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == upgradeDoorsTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu ==upgradeVoltageTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == buyPlaneTicketTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu ==  startOverTxt) {
	        	paintSoftkeys(imgOk, imgBack, g);
	        }
	        if (activeMenu == winTxt || activeMenu == looseTxt) {
	        	paintSoftkeys(imgOk, null, g);
	        }
	        if (activeMenu == hiscoreTxt || activeMenu == cantAffordTxt) {
	        	paintSoftkeys(null, imgBack, g);
	        }
	    }

        // In the carousel, the left key opens the link. The right key cancels in the exit state
        // and goes back otherwise.
        if ((MENU_STATE == MORE_GAMES) || (MENU_STATE == MORE_GAMES_EXIT))
        {
        	if (isExit)
        		paintSoftkeys(imgWap, imgCancel, g);
        	else paintSoftkeys(imgWap, imgBack, g);
        }
     }
    
    // In GAME, gameCanvas draws the whole frame on a full-screen clip.
    if( gameStage == GAME )
            {
    	 g.setClip(0, 0, MX, MY);
        g.setColor(0x000000);
        gameCanvas.paint( g );
            }
    g.setColor(0xff0000);
    }

    // Pasek ładowania
    public void drawProgressBar(Graphics g, int stage, int stages, int x, int y)
    {
        // The caption width is measured once and cached.
        if (mwidth == 0)
            mwidth = BPFontReader.getGraphicTextWidth( IDLoading, 0);

		try
		{
			// With isMagic set, the bar runs one step ahead, but never past the last.
			if (isMagic && stage < stages) stage++;
        	g.setClip(0, 0, MX, MY);
        	g.setColor(0);
            // A black frame 92 x 7 and a white inner area 90 x 5. The clip then limits the
            // gradient to the done part: for example, stage 4 of 7 fills 90 * 4 / 7 = 51 px, plus
            // loadingOffset.
            g.fillRect(x - 47, y-1, 92, 7);
            g.setColor(0xFFFFFF);
            g.fillRect(x - 46, y, 90, 5);
            g.setColor(0xAA60);
            g.setClip(x - 46, y, (90 * stage) / stages + loadingOffset, 5);
            fillRectProgress(g, x - 46, y, 90, 5);
		}
        catch (Exception localException) {}
    }

    /**
     * Carousel page: the current image above the centre, the MoreGames-1 application property in
     * capitals, and an arrow hint row. Translation is reset first so the page draws in screen
     * coordinates.
     */
    public void drawMoreGames(Graphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        
        if (moreImg[moreCounter]!=null)
        	g.drawImage(moreImg[moreCounter], 88, 110-fontHeight, Graphics.HCENTER | Graphics.VCENTER);
        String moreGamesStr = midlet.getAppProperty("MoreGames-1");
        if (moreGamesStr == null) moreGamesStr = "null";
		BPFontReader.drawGraphicTextLine(moreGamesStr.toUpperCase(), 88, 169, 1 , 1, g, Graphics.HCENTER) ;

       	BPFontReader.drawGraphicTextLine("<< >>", 88, 202, 1 , 1, g, Graphics.HCENTER) ;
    }

    /**
     * Draws the soft-key images in the bottom corners, 5 px in from the sides and SIGN_Y (1 px) up
     * from the bottom. Either image may be null to leave that corner empty. Translation and clip
     * are reset first, so it works after any earlier drawing.
     */
    void paintSoftkeys(Image leftImage, Image rightImage, Graphics graphics)
    {
        SIGN_Y = Math.min(6, 5) - 4;
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, MX, MY);
        if (leftImage != null)
        	graphics.drawImage(leftImage, SIGN_X, MY - leftImage.getHeight() - MainCanvas.SIGN_Y, 0);
        if (rightImage != null)
        	graphics.drawImage(rightImage, MX - rightImage.getWidth() - SIGN_X, MY - rightImage.getHeight() - MainCanvas.SIGN_Y, 0);
    }

    /**
     * Gradient made of 1 px columns, going from 0x4444FF toward white by adding the same amount to
     * red and green. The amount is i * 0xbb / width. For example, the last column of 90 gets 89 *
     * 187 / 90 = 184 (0xB8), which gives 0xFCFCFF.
     */
    public void fillRectProgress(Graphics g, int x, int y, int width, int height)
    {
    		for (int i=0; i<width; i++)
    		{
    			g.setColor(0x4444FF+(((i*0xbb/width)<<16))+((i*0xbb/width)<<8));
                g.fillRect(x+i, y, 1, height);
    		}
    }

    public void loadMenuGraphics()
    {
    	// The pack must hold at least 15 images, since slots 0 to 14 are handed out below.
    	imgMenu = loadImages("m");

    	// The background and logo come from the splash pack.
    	imgBackground = imgSplash[2];
        imgLogo = imgSplash[3];
        UP_SPACE = imgLogo.getHeight();
    	imgRedDot=imgMenu[0];
    	imgBlueDot=imgMenu[1];
    	imgVertStripe = imgMenu[2];
        imgRedStripeR = imgMenu[3];
        imgRedStripeM = imgMenu[4];
        imgBlueStripeR = imgMenu[5];
        imgBlueStripeM = imgMenu[6];
        imgOk=imgMenu[7];
        imgBack=imgMenu[8];
        imgCancel=imgMenu[9];
        imgWap=imgMenu[10];
        imgPause=imgMenu[11];
        imgGetIn=imgMenu[12];
        imgGetOut=imgMenu[13];
        imgMask=imgMenu[14];
    }

    public void loadSplash()
    {
    	// splashCnt records how many images the pack held.
    	imgSplash = loadImages("l");

    	splashCnt = imgSplash.length;
    }

    public void loadMoreGames()
    {

    	moreImg = loadImages("s");
        // Sets the wrap limit for the carousel arrows.
        moreCounterMax = moreImg.length;
    }
    /**
     * Fixed-step loop that does all the processing: start-up stages, key dispatch, game or menu
     * ticks and synchronous repaints. When the loop ends, it destroys the MIDlet.
     */
    public static class MainThread extends Thread
    {
        final MainCanvas mainCanvas;
        private long lastTime;
        private long timeNow;
        private long sleepTime;
        private long timeUsed;

        public MainThread(MainCanvas mainCanvas)
        {
            this.mainCanvas = mainCanvas;
            // Target length of one tick in milliseconds.
            sleepTime = 100;
        }

        public void run()
        {
            // Starting one full tick back means the first tick sleeps only 1 ms.
            lastTime = System.currentTimeMillis()-sleepTime;
            mainCanvas.canvasIsShown = true;

            try
            {
				while (mainCanvas.isActive) 
				{
					// While the canvas is hidden, ticks stop. setCanvasOff runs every 500 ms
					// instead.
					if(mainCanvas.isShown())
					{
			            timeNow = System.currentTimeMillis();
			            timeUsed = timeNow - lastTime;
						try 
						{
							// Sleeps for what is left of the 100 ms after the work done since
							// lastTime, but at least 1 ms. For example, 30 ms of work gives a 70
							// ms sleep.
							Thread.sleep(
									(sleepTime - timeUsed > 1) 
									? 
											sleepTime - timeUsed 
											: 
											1
			);
						} catch (InterruptedException exc) {}
						
				        lastTime = System.currentTimeMillis();
						mainCanvas.wasFirstShown = true;
						mainCanvas.canvasIsShown = true;

		                // After LOGO_TIME the splash gives way to the loading bar.
		                if (timeNow - mainCanvas.logoStartTime > LOGO_TIME && mainCanvas.isInit)
		                {
		                    mainCanvas.isSplash = false;   
		                    mainCanvas.repaint();    
		                }
		                
		                // One initAll stage per tick. After stage 6 init ends, and keys pressed
		                // during loading are thrown away.
		                if (mainCanvas.isInit)
		                {
		                		
                			mainCanvas.initAll(mainCanvas.loadingStage);
                            if (++mainCanvas.loadingStage > NUM_LD_STAGES)
                            {
		                    	mainCanvas.isInit = false;
		                    	mainCanvas.isSplash = false;
                            }
		                    	
		                    mainCanvas.is_keyPressed = false;
		                    mainCanvas.is_keyReleased = false;
		                }
		                
		                // A buffered press goes to gameCanvas during GAME and to the menu handler
		                // otherwise. The raw code goes to gameCanvas unmapped.
		                if (mainCanvas.is_keyPressed)
		                {
		                    if ( mainCanvas.gameStage == GAME)
		                    	mainCanvas.gameCanvas.actionKeyPressed( mainCanvas.keyCodePressed );
		                    else
		                    mainCanvas.actionKeyPressed();
		                    mainCanvas.is_keyPressed = false;
		                }
	
		                // The game ticks unless paused. The menu ticks only once init is done, and
		                // myAction itself does nothing outside MENU.
		                if(mainCanvas.gameStage == GAME && !mainCanvas.gameCanvas.isPaused)
		                {
		                	mainCanvas.gameCanvas.run();
							
		                }
		                else if (!mainCanvas.isInit)
							mainCanvas.myAction();	
		                if (mainCanvas.is_keyReleased)
		                {
		                    if (mainCanvas.gameStage == GAME) 
		                    	mainCanvas.gameCanvas.actionKeyReleased();
		                    else 
		                    	mainCanvas.actionKeyReleased();
		                    mainCanvas.is_keyReleased = false;
		                }
		                
						// serviceRepaints makes the frame finish painting within this tick.
						mainCanvas.repaint();
						mainCanvas.serviceRepaints();
					}
					else 
					{
						mainCanvas.setCanvasOff();
						try 
						{
							Thread.sleep(500);
						} catch (InterruptedException exc) {}
					}
		
		            
				}
			} 
    		catch (Exception e) 
    		{
				e.getMessage();
				e.printStackTrace();
			}
           
            

            // Reached once isActive turns false, or after an exception in the loop.
            if(mainCanvas.isLinkRequest)
            {
                BPGameMIDlet.LinkRequest();
            }
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }

    }
    
    
    
    /**
     * Maps raw key codes to the act* codes used by the menus. Soft keys are matched by absolute
     * value, so both -6 and 6 count as the left soft key. Outside nick entry, the keypad digits 2,
     * 8, 4, 6 and 5 (codes 50, 56, 52, 54, 53) work as the directions and fire. During nick entry
     * they are returned unchanged, so wpisywanie() can use them as letter keys, while the arrows and
     * fire (negative codes) are still mapped.
     */
    public int getAction(int key)
    {

        if ((Math.abs(key) == Math.abs(SOFT1)))
            return actSOFT1;    // soft left
        if ((Math.abs(key) == Math.abs(SOFT2)))
        {
            return actSOFT2;    // soft right
        }
        if(!enterNick || key < 0)
        {
	        if ((key == klawiszFIRE) || (key == klawiszFive))
	        {
	            return actFIRE;    // fire
	        }
	
	        if ((key == klawiszUP) || (key == klawiszTwo))
	        {
	            return actUP;    // up
	        }
	        if ((key == klawiszDOWN) || (key == klawiszEight))
	        {
	            return actDOWN;    // down
	        }
	        if ((key == klawiszLEFT) || (key == klawiszFour))
	        {
	            return actLEFT;    // left
	        }
	        if ((key == klawiszRIGHT) || (key == klawiszSix))
	        {
	            return actRIGHT;    // right
	        }

        }
        // Codes not matched above come back unchanged. These include keys 0 and star, and during
        // nick entry the digits that wpisywanie reads.
        return key;
    }
    
    /**
     * Writes settings, progress and all score tables as one record. The field order here is the
     * exact order loadGame reads them back: three ints, the nick, saveGame, country, event as a
     * single byte, moneyToSave, three upgrade flags, the direction, then 7 x 6 pairs of score and
     * name. It does nothing until canSave is set.
     */
    public void saveGame()
    {
    	if (canSave == false) return;
    	ByteArrayOutputStream buffOutputStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffOutputStream);
        try 
        {
        	out.writeInt(sound.value);
        	out.writeInt(vibra.value);
        	out.writeInt(choosedLanguageID);
        	out.writeUTF(nickString);
        	out.writeBoolean(GameCanvas.saveGame);
        	out.writeInt(gameCanvas.country);
        	// Only the low byte of event is written, and loadGame reads it back as 0 to 255.
        	out.write(gameCanvas.event);
        	// moneyToSave is stored as the money that loadGame puts back into gameCanvas.money.
        	out.writeInt(GameCanvas.moneyToSave);
        	out.writeBoolean(GameCanvas.upgradeVoltage);
        	out.writeBoolean(GameCanvas.upgradeBrakes);
        	out.writeBoolean(GameCanvas.upgradeDoors);
        	out.writeInt(GameCanvas.drivingDirection);
        	for (int i = 0; i < arcadeRecords.length ; i++) {
                for (int j = 0; j < MAX_NICK; j++) {
                	out.writeInt(arcadeRecords[i][j]);
                	out.writeUTF(arcadeString[i][j]);
                }
            }
        } catch (Exception ex) {ex.getMessage();ex.printStackTrace();}

        // zapis do RMS
        try {
            // Only one record is kept. The one with the highest id is deleted and the new one
            // added, and loadGame reads the highest id.
            RecordStore rstore = RecordStore.openRecordStore("Undercity", true);
            int num_records = rstore.getNumRecords();
            if (num_records != 0)
                rstore.deleteRecord(rstore.getNextRecordID() - 1);

            byte[] b = buffOutputStream.toByteArray();
            rstore.addRecord(b, 0, b.length);
            rstore.closeRecordStore();
            //zamykanie strumieni
            out.close();
            buffOutputStream.close();
            buffOutputStream = null;
            out = null;
        } catch (Exception ex) {ex.getMessage();ex.printStackTrace();}
    }

    /**
     * Restores what saveGame wrote, reading in the same order. If the store can't be opened or is
     * empty, the defaults stay. An exception partway through leaves the fields read so far updated
     * and the rest unchanged.
     */
    public void loadGame()
    {

        byte[] data = null;
        //otwieranie rms'a
        try {
            RecordStore rstore = RecordStore.openRecordStore("Undercity", true);
            int num_records = rstore.getNumRecords();
            if (num_records != 0) {
                data = rstore.getRecord(rstore.getNextRecordID() - 1);
            }
            rstore.closeRecordStore();
        } catch (Exception ex) {}

        if(data != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                //ładowanie obiektów
                sound.value = dis.readInt();
                vibra.value = dis.readInt();
                choosedLanguageID = dis.readInt();
                nickString = dis.readUTF();
                // Marks the nick as set and copies it into the nick cells, padding with spaces.
                // The cursor position is not changed here.
                isNickSet=true;
                for(int i=0; i<9; i++)
                {
	                if (i<nickString.length()) 
	        	        nick[i] = new Character(nickString.charAt(i));
	                else 
	        	        nick[i] = new Character(' ');
                }
                
                
                // Game fields and tables are read only once gameCanvas exists. It does at stage 2,
                // where this is called.
                if( gameCanvas != null)
                {
                	GameCanvas.saveGame = dis.readBoolean();
                	gameCanvas.country = dis.readInt();
                	gameCanvas.event = dis.read();
                	gameCanvas.money = dis.readInt();
                	GameCanvas.upgradeVoltage = dis.readBoolean();
                	GameCanvas.upgradeBrakes = dis.readBoolean();
                	GameCanvas.upgradeDoors = dis.readBoolean();
                	GameCanvas.drivingDirection = dis.readInt();

                    for (int i = 0; i < arcadeRecords.length ; i++) {
                        for (int j = 0; j < MAX_NICK; j++) {
                        	arcadeRecords[i][j] = dis.readInt();
                        	arcadeString[i][j] = dis.readUTF();
                        }
                    }
                }
            } catch (Exception ex) {ex.getMessage();ex.printStackTrace();}
        }
    }

}

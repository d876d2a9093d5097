/*
 * Shows a scrollable block of text from BPFontReader. show() splits the font's text into lines
 * only while loaded is false, resets the scroll and computes MainCanvas.MENU_Y. Key presses set
 * the up and down flags, and each run() call then moves firstLine, the pixel scroll offset, with
 * growing speed. paint() draws the text window shifted by firstLine, and if the text overflows it
 * draws a scroll bar. It also recomputes range, the number of lines hidden below the window, and
 * increment() clamps to that value.
 */
import javax.microedition.lcdui.Graphics;

public class TextMenu extends Menu {
	
	int ID;                           //Font ID
	int framesCnt=0;
	int length;
	int textStages;

	int REC_HEIGHT;                   //height of BP text break rectangle
	final int SMALL_REC_HEIGHT;                   //height of the scroll slider
	int firstLine;
	
	static final int ARROW_OFFSET = 7;
	static final int SMALL_REC_WIDTH = 3;
	static final int REC_WIDTH = 6;
	static final int BPtextspace = 11;   //space between bottom line of text and brake rectangle
	static int TXTBLOCKSTART = 17;
	static final int TXTSTART = 35 + 17  + TXTBLOCKSTART ;
	static final int TXTEND = 106 + 17 + TXTBLOCKSTART;

	final static int SCROLL_START_Y = 22;
	
	int range;
	int linesx;	
	static int lines;

	int speedRatio = 0;
	int textStage = 0;
	boolean tmIsUp, tmIsDown;
	
	static int LINES_SPACE;
	
	boolean autoPos;
	
	boolean loaded = false;
	
	public TextMenu (int ID, int textSpace, int linesSpace, int SMALL_REC_HEIGHT, boolean autoPos)
	{
		super (linesSpace);

		this.LINES_SPACE = linesSpace;
		this.SMALL_REC_HEIGHT = SMALL_REC_HEIGHT;
		this.autoPos = autoPos;
		tmIsUp = tmIsDown = false;
		this.ID = ID;
		
		firstLine = 0;
		length = BPFontReader.textAsOffset[ID].length;
		
		// Counts the lines beyond the textSpace lines that fit on screen.
		this.textStages = length - textSpace;			
		// Starting bar height only; paint() recomputes REC_HEIGHT from the lines actually shown.
		REC_HEIGHT = BPFontReader.getFontHeight(ID) + (BPFontReader.getFontHeight(ID)+linesSpace)*(textSpace - 1)-14;
	}

	public void paint(Graphics g, int SCROLL_REC_X, int SCROLL_REC_Y ) {
		int TXTFIELD_HEIGHT = MainCanvas.MY  - (BPtextspace + BPFontReader.getFontHeight(ID) + LINES_SPACE); 

		if (MainCanvas.activeMenu == MainCanvas.soundTxt) TXTFIELD_HEIGHT = MainCanvas.MY;

		int offsetY = 0;
		int offsetX = 0;
		
		if ( MainCanvas.activeMenu == MainCanvas.looseTxt ||
			 MainCanvas.activeMenu == MainCanvas.welcomeTxt  ||	
			 MainCanvas.activeMenu == MainCanvas.winTxt ||
			 MainCanvas.activeMenu == MainCanvas.resetTxt ||
			 MainCanvas.activeMenu == MainCanvas.startOverTxt) 
		{	
			 SCROLL_REC_Y = MainCanvas.PRZES;
			 offsetY = 2*BPFontReader.getFontHeight(ID) - 4*LINES_SPACE;
		}
		
		
		// Cancels any translation, so the fixed coordinates below are absolute.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		
		// Whole lines scrolled past. For example, with font height 10 and LINES_SPACE 2, firstLine
		// 24 gives 2, so the version line appears only on the first two stages.
		textStage = firstLine/(BPFontReader.getFontHeight(ID) + LINES_SPACE);
		
		if (this == MainCanvas.aboutTxt && textStage < 2)
		BPFontReader.drawComposedText(MainCanvas.IDVersion, 0, " " + MainCanvas.version,MainCanvas.sX + offsetX,
				SCROLL_REC_Y + offsetY + BPFontReader.getFontHeight(ID) + LINES_SPACE, 2, LINES_SPACE, g, Graphics.HCENTER);
		// For the high-score screen nothing is drawn, and range keeps its value from the last
		// paint.
		if(MainCanvas.activeMenu == MainCanvas.hiscoreTxt);
		else	if (!autoPos)range = BPFontReader.drawGraphicTextInWindow (ID, TXTSTART, -firstLine, offsetX + TXTBLOCKSTART,SCROLL_REC_Y + offsetY, TXTEND, 8 * TXTFIELD_HEIGHT/10, g, Graphics.HCENTER, LINES_SPACE);
			else range = BPFontReader.drawGraphicTextInWindow (ID, TXTSTART, -firstLine, offsetX + TXTBLOCKSTART,TXTFIELD_HEIGHT/10 + offsetY, TXTEND, 8 * TXTFIELD_HEIGHT/10, g, Graphics.HCENTER, LINES_SPACE);
		linesx = range;
		lines = range;	
		// range now becomes the lines that do not fit in the window. A 100 px window with a 12 px
		// pitch holds 8 lines, so a result of 11 gives 3.
		range -= (8*TXTFIELD_HEIGHT/10) / (BPFontReader.getFontHeight(ID)+LINES_SPACE);
		range = Math.max(range,0);
		
		// lines becomes the count visible at once, which sets the bar height below.
		lines-=range;
		REC_HEIGHT = BPFontReader.getFontHeight(ID) + (BPFontReader.getFontHeight(ID)+LINES_SPACE)*(lines-1);
				
		if (range > 0)
		{
			g.setClip( 0,0,MainCanvas.MX,MainCanvas.MY);
			g.setColor(0x00FFFFFF);
			g.fillRect( 165, SCROLL_START_Y, REC_WIDTH, REC_HEIGHT);		
			g.setColor(0x00000000);	
			g.drawRect( 165, SCROLL_START_Y, REC_WIDTH, REC_HEIGHT);	
			
		// The thumb offset grows with firstLine. With REC_HEIGHT 94, SMALL_REC_HEIGHT 10, pitch 12
		// and range 3, firstLine 24 gives 81*24/36 = 54. The maximum of 36 gives 81, so the thumb
		// ends at 93, inside the bar.
		int inc = (REC_HEIGHT-SMALL_REC_HEIGHT - 3)*firstLine/(range*(BPFontReader.getFontHeight(ID)+LINES_SPACE));
			 g.setColor(0x00222222);	
				g.fillRect( 167, SCROLL_START_Y + 2 + inc, SMALL_REC_WIDTH, SMALL_REC_HEIGHT);
		}
	}

	public void keyPressed(int keyCode) {
		switch( keyCode)	{
			// keys leaving the text screen
		 	case MainCanvas.actFIRE:
		 	case MainCanvas.actSOFT1:
			case MainCanvas.actSOFT2:
				tmIsUp = tmIsDown = false;
		 		MainCanvas.activeMenu = parent;
		 		firstLine = 0;
		 		MainCanvas.activeMenu.show();
			 	break;
			case MainCanvas.actUP:
				tmIsUp = true;
				tmIsDown = false;
				break;
			case MainCanvas.actDOWN:
				tmIsUp = false;
				tmIsDown = true;
				break;
			
		}
		// A new press restarts scrolling at its slowest speed.
		speedRatio = 0;			
	}
	public void keyReleased(int keyCode) {
		switch( keyCode)	{
			case MainCanvas.actUP:
			case MainCanvas.actDOWN:
				tmIsUp = tmIsDown = false;
				break;
		}
		// Set to 1 after any key is released, not only the arrow keys.
		speedRatio = 1;
	}
	

	public void increment()
	{
		// Each step scrolls one line plus one more line for every 7 of speedRatio. run() raises
		// speedRatio by 3 from 0 until it passes 20, stopping at 21, so a step can reach 4 lines.
		firstLine += BPFontReader.getFontHeight(ID)+1*LINES_SPACE + 
		(BPFontReader.getFontHeight(ID)+LINES_SPACE)*(speedRatio/7);
		// Stops scrolling once the last line reaches the bottom of the window, using range from
		// the latest paint.
		if (firstLine > range*(BPFontReader.getFontHeight(ID)+LINES_SPACE)) 
			firstLine=range*(BPFontReader.getFontHeight(ID)+LINES_SPACE);
	}

	public void decrement()
	{
		firstLine -= BPFontReader.getFontHeight(ID)+LINES_SPACE + 
		(BPFontReader.getFontHeight(ID)+LINES_SPACE)*(speedRatio/7);
		if (firstLine <0) firstLine=0; 
	}
	public void count_menuY()
	{
		
		// Centres two line heights. lines is static and is overwritten by paint().
		lines = 2;

		if (MainCanvas.activeMenu==MainCanvas.winTxt|| MainCanvas.activeMenu==MainCanvas.looseTxt)
		{
			MainCanvas.UP_SPACE = MainCanvas.imgLogo.getHeight();
		}
		
		if (MainCanvas.activeMenu==MainCanvas.aboutTxt)
		{
			// Re-splits the text and makes UP_SPACE negative in proportion to its line count,
			// which moves MENU_Y up.
			BPFontReader.splitGraphicText(ID, Math.min(TXTSTART, TXTEND- TXTSTART)<<1, true );
			MainCanvas.UP_SPACE = -1*(BPFontReader.textAsOffset[ID].length+7)*
				(BPFontReader.getFontHeight(ID) + LINES_SPACE)/2;
		}
		if (MainCanvas.activeMenu == MainCanvas.upgradeVoltageTxt ||	
			MainCanvas.activeMenu == MainCanvas.upgradeBrakesTxt  ||	
			MainCanvas.activeMenu == MainCanvas.upgradeDoorsTxt || 
			MainCanvas.activeMenu == MainCanvas.buyPlaneTicketTxt)
		{
			BPFontReader.splitGraphicText(ID, Math.min(TXTSTART, TXTEND- TXTSTART)<<1, true );
			MainCanvas.UP_SPACE = -1*(BPFontReader.textAsOffset[ID].length-2)*
				(BPFontReader.getFontHeight(ID) + LINES_SPACE)/2;
		}
		
		// Half of UP_SPACE, plus the screen middle minus half a line, minus half the height of the
		// lines.
		MainCanvas.MENU_Y = (MainCanvas.UP_SPACE>>1) +  
			(MainCanvas.MY - ( MainCanvas.fontHeight+LINES_SPACE) >>1) - 
			( ((MainCanvas.fontHeight+LINES_SPACE)*lines)>>1);
	}

	public void run() {

		if (tmIsUp ) decrement();
		else if( tmIsDown ) increment();
		
		if (speedRatio<20) speedRatio+=3;

	}
	public void update (){loaded = false;}
	
	public void show()
	{
		// Splits only once; update() clears loaded to force a new split.
		if (!loaded)
		{
			if (ANCHOR == Graphics.HCENTER)
			{
				BPFontReader.splitGraphicText(ID, Math.min(TXTSTART, TXTEND- TXTSTART)<<1, true );
			}
			if (ANCHOR == Graphics.RIGHT)
			{
				BPFontReader.splitGraphicText(ID, TXTSTART , true);
			}	
			loaded = true;
		}
		// Every show starts at the top with no scroll held.
		tmIsUp = tmIsDown = false;
		firstLine = 0;
		
		count_menuY();
	}
}

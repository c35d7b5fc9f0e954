/*
 * Runs one fighting-game match screen. onEnter loads both fighters' action tables, decks and
 * images, then each step runFrame moves a scene machine forward while renderOverlay paints the
 * matching view. mode picks the battle (0), an in-game menu (1) or pause (2). Within mode 0, scene
 * picks the phase, and stageState separates the card walk-through (0) from a real fight (1) and a
 * third AI state (2). stepBattle drives both lanes from their StageManager decks and turns hit-box
 * overlaps into pushes, trades, damage, gauge and round points. beginStage or setRivalIndex must
 * run before onEnter, because resource names are built from stageIndex and opponentIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class BattleCanvas extends GameScene{  
	private GameCanvas canvas;    
	SaveRecord settings = new SaveRecord();
	/**
	 * One counter shared by every scene and by pause and menu, with a different meaning in each;
	 * each scene change sets it back to 0.
	 */
	private int tick = 0;     
	/**
	 * 0 is the card walk-through: the rival is hidden, the countdown is stopped, and picker
	 * replays the selected card on the player's lane. 1 is a real fight: the AI picks rival moves,
	 * the countdown runs and damage can end the round. 2 hands the rival to picker.updatePhase and
	 * also stops the countdown.
	 */
	private int stageState = 0;
    public static int pending ; 
    
    public static final int MODE_ONE = 1 ; 
    public static final int MODE_TWO = 2 ;     
    /**
     * Index into cardCodes during the walk-through. advanceCardCursor wraps it to 0 when it
     * switches stageState to 1.
     */
    private int cardIndex = 0 ;
	static int [] cardCodes = {1,2,3,  7,  8,  12,  13,  16};// 与 moveNames 一一对应的动作编号
	static String [] moveNames = { "向右走" , "向左走" , "防　御" , "跳　跃", "跳　攻", "轻攻击", "重攻击", "必杀技" };
	
	/**
	 * 0 intro, 1 fight, 2 round result, 3 continue prompt, 4 ending, 5 next-stage title, as
	 * dispatched in renderOverlay and runFrame.
	 */
	private int scene = 0;
	private final int frameIdle = 0;
	private final int frameStep = 1;
	private final int frameJump = 2;
	private final int frameAttack = 3;
	private final int frameGuard = 4;
	private final int frameHit = 5;
	
	/**
	 * 0 battle scenes, 1 in-game menu, 2 pause.
	 */
	private int mode = 0;
	
	private final int stanceNone = 0;
	private final int stanceHigh = 1;
	private final int stanceLow = 2;
	
	//菜单状态
	private int menuState = 0;
	private final int optionNone = 0;
	private final int optionFirst = 1;
	private final int optionSecond = 2;
	
	/**
	 * The seat passed to endRound. 0 means time ran out and energy decides, 1 means the player
	 * won, 2 means the rival won.
	 */
	private int resultCode = 0;
	private final int seatNone = 0;
	private final int seatLeft = 1;
	private final int seatRight = 2;   
	
    private int stageIndex;//关卡
    private int opponentIndex ;//对手id
	private int leftPoints = 0;//我方胜利次数
	private int rightPoints = 0;//对方胜利次数
	/**
	 * Matches won against successive rivals. pickRival uses it to choose the next opponent, and
	 * once it passes 2 the ending is shown.
	 */
	private int roundCount = 0;
	
	/**
	 * Consecutive steps in which this side's guard frame overlapped the other side. Past 12, a
	 * heavy energy drain and a knock-back follow.
	 */
	private int leftStreak = 0;
	private int rightStreak = 0;

	/**
	 * raiseCombo sets comboTimer to 8 on each player hit. paintBattle counts it down and shows
	 * comboCount only while the count is above 2.
	 */
	private int comboCount = 0;
	private int comboTimer = 0;
	
	private KeyMapper cardTable;

	private AnimatedBanner stage;
	private Attack playerLane;
	private Attack rivalLane;
	private EffectPlayer playerMarker;
	private EffectPlayer rivalMarker;
	private StageManager playerDeck; 
	private StageManager rivalDeck;
	private CollisionChecker judge;
	private OpponentAi picker;
	private GameMenuCanvas  menu = new GameMenuCanvas(); //菜单对象的定义
	private int menuCursor = 0;
	
	
	/**
	 * Codes stored in entry 0 of a deck frame. kindSureHit and kindStrike attack, kindBody can be
	 * hit, and kindGuard blocks.
	 */
	private final int kindNone = 0x01;
	private final int kindSureHit = 0x02;
	private final int kindBody = 0x03;
	private final int kindGuard = 0x04;
	private final int kindStrike = 0x05;
	
	/**
	 * Starting y of both lanes at every round.
	 */
	public static final int LANE_HOME = 190;

	private Image [] sprites = null;
	private Image [] banners = null;
	private Image [] resultIcons = null;//结果图标
	
	private Image digitImage = null;//数字
	/**
	 * Only the current opponent's icon is kept from the four stored. paintLaneMarker draws it
	 * under both fighters.
	 */
	private Image turnMark = null;
	private Image tileImage = null;
	private Image scoreDigits = null;
	private Image [] cardIcons = null;
	String lastTrack;
/**
 * Eleven images from "i_select". Entries 2+stageIndex and 2+opponentIndex belong to the two
 * fighters, and entry 1 is used on the stage title.
 */
private Image [] hudImages ; 
private String endingText ; 
	private int current;
	Image endingImage ;  

	Image creditsImage; 
	/**
	 * Drawn by paintCredits 25 px apart under the credits image.
	 */
	private String [] creditLines = new String [] { 
			"美术：甲某",
			"　　　乙某",
			"　　　丙某",
			"　　　丁某",
			"策划：戊某",
			"程序：己某",
			"　　　庚某",
			"　　　辛某",
			"测试：壬某",                                     
			"　　　癸某"
	};
	
	public BattleCanvas(GameCanvas canvas){   
		this.canvas=canvas;
	}
	/**
	 * Starts a run of matches. id is zero-based, but stageIndex is stored one-based. The method
	 * returns the zero-based rival. Example: id 0 gives stageIndex 1, and with roundCount 0 the
	 * opponent is (0+1)%4+1 = 2, so it returns 1.
	 */
	public int beginStage(int id) {   
		roundCount = 0;
		leftPoints = rightPoints =0 ;  
		stageIndex = id+1;
		return pickRival();
	}
	/**
	 * Stores the rival one-based, matching the resource names such as "/a_p2".
	 */
	public void setRivalIndex(int value) {   
		opponentIndex = value+1;
	}
	/**
	 * Called after the player wins a match; the points are cleared for the next opponent.
	 */
	private void advanceRound() {   
		roundCount++;
		leftPoints = 0;
		rightPoints = 0;
	}
	// 选择敌手
	private int pickRival() {  
		// Rotates through the other three fighters for roundCount 0 to 2. Example: stageIndex 4
		// gives opponents 1, 2 and 3, never the player's own index.
		opponentIndex = (roundCount + stageIndex) % 4 + 1;
		return opponentIndex - 1;
	}  

	public void setPhase(int value) {   
		stageState = value;
	}
	

	/**
	 * Drops the ending images and hands control to canvas.loadScreen. Every exit path (menu,
	 * continue prompt, ending) goes through here.
	 */
	public void showNextScreen() { 

		endingImage = null;
		creditsImage = null;
		canvas.setScreen(canvas.loadScreen);
	}  


	public int getScreenId() { 
		return 2 ;
		
	}  

	public void pause() { 
		openPause();
	} 

	/**
	 * Reads "i_game" in its stored order: 6 sprites, 4 banners, 3 result icons, the digit strip, 4
	 * fighter marks, the tile and the score digits. Then it reads two card icon sheets from
	 * "i_demo" and the HUD set. Any exception stops the remaining reads and leaves the later
	 * images null.
	 */
	public void loadImages() {   
		try {
			Thread.sleep(100);   
		} catch (Exception ce) {
		}   
		ResourceReader reader = new ResourceReader();   
		sprites = new Image[6];  
		banners = new Image[4];    
		resultIcons = new Image[3];  
		cardIcons = new Image[2];  
		try {
			reader.openResource("i_game");  
			int i;   
			for (i = 0; i < 6; i++) {    
				sprites[i] = reader.readImage();  
			}
			flushDisplay();    
			for (i = 0; i < 4; i++) {    
				banners[i] = reader.readImage();     
			}    
			flushDisplay();     
			for (i = 0; i < 3; i++) {   
				resultIcons[i] = reader.readImage();   
			}
			flushDisplay();     
			digitImage = reader.readImage();   
			// 只保留当前对手对应的图标
			for (i = 0; i < 4; i++) {   
				if (opponentIndex == (i + 1)) { 
					turnMark = reader.readImage();      
				} else { 
					reader.skipChunk();   
				}
			}   
			flushDisplay();    
			tileImage = reader.readImage();   
			scoreDigits = reader.readImage();    
			reader.close();
			reader.openResource("i_demo");  
			cardIcons[0] = reader.readImage();   
			cardIcons[1] = reader.readImage();   
			loadHudImages();
			reader.close();
		} catch (Exception e) {     
			e.printStackTrace();    
		}
		flushDisplay();   
	} 

	public void loadMusic() {     
	}   

	/**
	 * Replaces the current player with a MIDI player for "/"+track+".mid", looping 255 times. It
	 * does not start playback. On failure canvas.music stays null and lastTrack keeps the old
	 * name.
	 */
	public void playTrack(String track) {   
		if(canvas.music != null) {
			stopMusic ();  
			canvas.music.close();
			canvas.music = null;
		}
		try{  
			canvas.music = Manager.createPlayer(GameMenuCanvas.openResource(getClass(), new StringBuffer().append("/").append(track).append(".mid").toString()), "audio/midi");  
			canvas.music.setLoopCount(255);
			lastTrack = track;   
		} catch (Exception ce){    
		}    
	} 

	/**
	 * "next" reuses lastTrack and only rebuilds the player when there is none. Any other name
	 * rebuilds when it differs or no player exists. With sound on, the track is then realized,
	 * rewound to 0 and started, so a call always restarts from the beginning.
	 */
	public void playMusic(String track) {   
		if (track.equals("next")) {
			if(canvas.music  == null )
			{   
				playTrack(lastTrack);
			}   
		} else if(track!=lastTrack||canvas.music  == null ) {    
			playTrack(track);
		}  
		if (canvas.soundEnabled && canvas.music != null) { 
			try {   
				if (canvas.music.getState() == Player.UNREALIZED) { 
					canvas.music.realize(); 
				}   
				if (canvas.music.getMediaTime() > 0) {   
					canvas.music.setMediaTime(0);     
				}    
				if (canvas.music != null){    
					if(canvas.music.getMediaTime() > 0)    
					canvas.music.setMediaTime(0);  
					canvas.music.start();
				} 
			} catch (Exception e) {    
				e.printStackTrace();     
			} 
		}
	} 

	public void startMusic() {  
	}  

	/**
	 * Drops every image and helper so the heap can be collected. render, runFrame and key handling
	 * dereference stage and the lanes, so onEnter has to run again before the screen is used.
	 */
	public void freeResources() {    
		try {    
			Thread.sleep(500);  
		} catch(Exception e) {}  
		sprites = null;    
		banners = null;   
		resultIcons = null; 
		digitImage = null;   
		turnMark = null; 
		tileImage = null;   
		scoreDigits = null;  
		cardTable = null;  
		stage = null;  
		hudImages = null; 
		endingImage = null;   
		creditsImage = null; 
		playerLane = null; 
		rivalLane = null; 
		playerMarker = null; 
		rivalMarker = null; 
		judge = null;  
		picker = null; 
		playerDeck = null; 
		rivalDeck = null; 
		System.gc();  
	}  
	public void closeMusic() {    
		// The player is stopped and closed before the reference is dropped.
		if(canvas.music != null) {   
			stopMusic();  
			canvas.music.close();
			canvas.music = null;
		}
		System.gc();
	} 

	public void render(Graphics g) {} 

	/**
	 * Paints in layers: background, foot marks, the rival lane, then the player lane, so the
	 * player lands on top, then both markers and their effects. The scene or mode overlay goes
	 * last.
	 */
	public void renderOverlay (Graphics g) {    
		stage.paint(g);      
		paintLaneMarker(g, playerLane); 
		paintLaneMarker(g, rivalLane);  
		rivalLane.draw(g, stage.getScrollX());  
		playerLane.draw(g, stage.getScrollX());       
		playerMarker.draw(g, stage.getScrollX()); 
		rivalMarker.draw(g, stage.getScrollX());  
		playerMarker.drawEffect(g, playerLane, stage.getScrollX()); 
		rivalMarker.drawEffect(g, rivalLane, stage.getScrollX());      
		switch(mode)    
		{    
		case 0:    
			switch(scene) {     
			case 0:          //战斗开始 
				paintIntro(g);  
				break;        
			case 1:   
				if(stageState == 0)    
				{ 
					paintCardSelect(g);     
				} else {      
					paintBattle(g);  
				}      
				break;   
			case 2:   
				paintResult(g);   
				break;
			case 3:   
				paintContinueDialog(g);    
				break; 
			case 4: 
				paintEnding(g);   
				break;
			case 5: 
				paintStageTitle(g);    
				break;    
			}  
			break;   
		case 1:  
			paintMenu (g);  
			break;    
		case 2:   
			paintPause(g);
			break;
		}
	}  

	/**
	 * Nothing moves while GameMenuCanvas.isLocked(). The intro and result scenes keep calling
	 * stepBattle, so animations and knock-backs play out behind the banners. A countdown expiring
	 * in scene 1 ends the round with seat 0.
	 */
	public void runFrame() {     
		if(GameMenuCanvas.isLocked())  
			return; 
		switch (mode) { 
		case 0:   
			switch (scene) {
			case 0:   
				stepBattle();  
				tickIntro();
				break;     
			case 1:   
				stepBattle(); 
				if (stage.tickCountdown()) { 
					// Seat 0 means time ran out; endRound then gives the point to the side with
					// more energy.
					endRound(0);   
				}   
				break; 
			case 2:  
				stepBattle(); 
				judgeRound(); 
				break;  
			case 3: 
				tickContinueDialog();   
				break;   
			case 4:   
				tickEnding();   
				break;    
			case 5: 
				tickStageTitle();   
				break;    
			default:      
				break;    
			}   
			break;  
		case 1:
			break;
		case 2: 
			advanceAnimTick();  
			break;   
		}  
	}    

	/**
	 * Forces a synchronous repaint, so progress shows between the long resource loads.
	 */
	private void flushDisplay() {   
		canvas.repaint();    
		canvas.serviceRepaints();  
	} 

	public void stopMusic() { 
			if (canvas.music!=null) {  
				try {    
					canvas.music.stop(); 
				} catch (Exception e){  
					e.printStackTrace();
				}  
			} 
	}  

	/**
	 * key[0] holds the newest key code and the array is zero-terminated (see mapCardValues).
	 * Consumed keys are cleared to 0. Returning from canvas.paused restarts the music, except in
	 * the menu.
	 */
	public void handleKeys(int [] key) {   
		if(canvas.paused)  
		{     
			if(mode != 1)   
			{  
				playMusic("next");  
			}  
			canvas.paused=false; 
		} 
		switch (mode) {   
		case 0:   
			if(scene == 5)  
			{    
				// On the stage title any key sets tick to 100, past the 50 at which tickStageTitle
				// moves on.
				if(key[0]!=0)   
				{    
					tick = 100; 
				}  
			}
			// Key 6 during intro or fight steps through the card list in the walk-through. In a
			// real fight it opens the menu.
			if(key[0] == 6)   
			{     
				if(scene==3) {   
					if(scene!=4&&scene!=3&&scene!=2&&scene!=5) {
						stopMusic();
						handleConfirmKey(key[0]);
						return;
					}
					break;
				} 
				if(scene!=4&&scene!=3&&scene!=2&&scene!=5) {
					if(stageState==0) {      
						advanceCardCursor(key[0]);    
						key[0] = 0;  
					} else {      
						openMenu();    
					}     
				}
				key[0] = 0;    
				return; 
			}  
			// Key 7 pauses in every scene except the ending, the continue prompt and the stage
			// title.
			if(key[0] == 7) {   
				if(scene != 4 && scene != 3 && scene != 5) {
					stopMusic();      
					openPause();     
					key[0] = 0;  
					return;  
				}
				break;
			}    
			// Other keys by scene: the intro ignores them, the fight either pages cards or plays a
			// move, the prompt answers yes or no, and the ending skips ahead.
			switch (scene) {  
			case 0:  
				return;  
			case 1:   
				if(stageState == 0) {  
					advanceCardCursor(key[0]);  
					key[0] = 0;    
					return;
				}
				playCard (key);  
				break;      
			case 2: 
				break;  
			case 3:  
				handleConfirmKey(key[0]);     
				key[0] = 0;  
				return;   
			case 4:       
				skipEnding(key[0]); 
				key[0] = 0; 
				break;   
			}
			return; 
		case 1:   
			handleMenuKey(key[0]);   
			key[0] = 0; 
			return;
		case 2:    
			stopMusic();   
			handlePauseKey(key[0]);   
			key[0] = 0;
			break;
		}  
	} 

	/**
	 * Returns the player to action 0 once its current deck entry reports not active. It does
	 * nothing in the walk-through, where picker drives the lane. Called when no key is held and
	 * when a round ends.
	 */
	public void endHeldMove () {   
		if(!playerDeck.getObject(playerLane.getSequenceId()).isActive() && (stageState != 0))  
		{  
			moveLane (playerLane, playerDeck);
		}   
	}   

	
	public void handleNoKeys() {
		endHeldMove();
	}

	/**
	 * Loads in a fixed order: action tables "/a_p", effect tables "/a_t", decks "/p_p", fighter
	 * images "i_p", effect images "i_t" and the background "i_bg". Each is read once for
	 * stageIndex and once for opponentIndex. resetRound must come last because it positions lanes
	 * and resets decks that only exist after this.
	 */
	public void onEnter() {  
		flushDisplay();  
		settings.load();
		cardTable = new KeyMapper(); 
		stage = new AnimatedBanner (); 
		playerLane = new Attack();
		rivalLane = new Attack();
		playerMarker = new EffectPlayer();  
		rivalMarker = new EffectPlayer();
		judge = new CollisionChecker(); 
   	picker = new OpponentAi();  
		playerDeck = new StageManager(); 
		rivalDeck = new StageManager();
		flushDisplay();   
		MapLoader loader = new MapLoader();
		// 读取动作配置文件    
		loader.openResource(new StringBuffer().append("/a_p").append(stageIndex).toString()); // 主角的
		loader.readTables();  
		playerLane.getRenderer().setParts(loader.getObjectTable());  
		playerLane.setFrames(loader.getSpriteTable()); 
		playerLane.setFrameTable(loader.getFrameTable());   
		playerLane.getRenderer().setPieces(loader.getHitTable());  
		playerLane.getRenderer().setGroups(loader.getIndexTable());   
		loader.close(); 
		flushDisplay();    
		loader.openResource(new StringBuffer().append("/a_p").append(opponentIndex).toString()); // 敌人的 
		loader.readTables(); 
		rivalLane.getRenderer().setParts(loader.getObjectTable());  
		rivalLane.setFrames(loader.getSpriteTable());   
		rivalLane.setFrameTable(loader.getFrameTable());   
		rivalLane.getRenderer().setPieces(loader.getHitTable());    
		rivalLane.getRenderer().setGroups(loader.getIndexTable()); 
		loader.close();       
		flushDisplay();    
		loader.openResource(new StringBuffer().append("/a_t").append(stageIndex).toString()); // 主角的   
		loader.readTables(); 
		playerMarker.getRenderer().setParts(loader.getObjectTable());
		playerMarker.setFrameTable(loader.getFrameTable());  
		playerMarker.getRenderer().setPieces(loader.getHitTable());   
		playerMarker.getRenderer().setGroups(loader.getIndexTable()); 
		loader.close(); 
		flushDisplay();   
		loader.openResource(new StringBuffer().append("/a_t").append(opponentIndex).toString()); // 敌人的 
		loader.readTables(); 
		rivalMarker.getRenderer().setParts(loader.getObjectTable());    
		rivalMarker.setFrameTable(loader.getFrameTable());   
		rivalMarker.getRenderer().setPieces(loader.getHitTable());
		rivalMarker.getRenderer().setGroups(loader.getIndexTable());
		loader.close(); 
		flushDisplay();
		loader.openResource(new StringBuffer().append("/p_p").append(stageIndex).toString());// 卡牌 
		loader.readExtraTable();      
		playerDeck.initPatterns();
		playerDeck.loadObjects(loader.getExtraTable());   
		loader.close();  
		flushDisplay();
		loader.openResource(new StringBuffer().append("/p_p").append(opponentIndex).toString()); // 敌人的卡牌
		loader.readExtraTable();
		rivalDeck.initPatterns();
		rivalDeck.loadObjects(loader.getExtraTable());
		loader.close();     
		flushDisplay(); 
		ResourceReader reader = new ResourceReader();  
		/* 资源读取：角色、出手图标、背景 */
		try {    
			Image []myImage = new Image[2];   
			Image []rivalImage = new Image[2]; 
			Image []demoMarkMe = new Image[5];  
			Image []demoMarkMonster = new Image[5];   

			flushDisplay();   
			reader.openResource(new StringBuffer().append("i_p").append(stageIndex).toString());  // 主角文件  
			myImage[0] = reader.readImage();    
			myImage[1] = reader.readImage();   
			playerLane.getRenderer().setImages(myImage);  
			System.gc();      
			flushDisplay();  
			reader.openResource(new StringBuffer().append("i_p").append(opponentIndex).toString());   
			rivalImage[0] = reader.readImage();   
			rivalImage[1] = reader.readImage();  
			rivalLane.getRenderer().setImages(rivalImage); 
			System.gc();      
			flushDisplay();  

			// 读取出手的图标
			reader.openResource(new StringBuffer().append("i_t").append(stageIndex).toString()); 
			for (int i =0;i<5;i++)    
			{
				demoMarkMe[i]=reader.readImage(); 
			}  
			playerMarker.getRenderer().setImages(demoMarkMe);
			System.gc(); 
			flushDisplay();  
			reader.openResource(new StringBuffer().append("i_t").append(opponentIndex).toString());
			for (int i =0;i<5;i++)
			{
				demoMarkMonster[i]=reader.readImage();    
			}
			rivalMarker.getRenderer().setImages(demoMarkMonster);
			System.gc(); 
			flushDisplay(); 
			reader.openResource(new StringBuffer().append("i_bg").append(opponentIndex).toString()); 
			// 打斗背景图 
			stage.setImage(reader.readImage());
			System.gc(); 
			flushDisplay();   
		
			reader.close();   
		} catch(Exception e){ 
			e.printStackTrace();  
		}    
		
		resetRound();    
		// The walk-through skips the intro: beginRound moves straight from scene 0 to scene 1.
		if(stageState == 0) {
			beginRound();     
		}
		
		flushDisplay();  
	}  

	/**
	 * Turns the zero-terminated key list into directions and asks the player's deck for the action
	 * that sequence triggers from the current action. Then it copies that action's speeds and
	 * accelerations onto the lane when the lane accepts it.
	 */
	private void playCard(int []key) {  
		if(GameMenuCanvas.isLocked())   
			return;  
		int [] keys = mapCardValues(key);
		int id = playerDeck.findMatchingObject (keys, playerLane.getSequenceId());
		if (id <= -1){  
			return;   
		}
		//必杀需要怒气槽满
		else if(id==16&&(stageState==1)&&(playerDeck.getGauge()!=StageManager.GAUGE_MAX))
		{
			return;   
		}
	
		// While the rival is in action 8 or any action above 11 (the attacks paired in cardCodes
		// and moveNames) and the two face different ways, walk action 2 is played as guard action
		// 3.
		if (id == 2 && ((rivalLane.getSequenceId() > 11) || (rivalLane.getSequenceId() == 8)) && playerLane.getMode() != rivalLane.getMode()) {    
			id = 3;
		}  
		boolean isOk = false;  
		// A paused deck entry goes through requestFrame, others through setSequence; either one
		// reports whether the lane took the action.
		if (playerDeck.getObject (id).isPaused()) {     
			isOk = playerLane.requestFrame (id); 
		} else {       
			isOk = playerLane.setSequence(id);    
		}
		if (isOk) {   
			if(id==16)
			{
				startMarker (playerLane, playerMarker);
				playerDeck.resetGauge();
			}   
			playerLane.setSpeedX (playerDeck.getObject (id).getSpeedX());    
			playerLane.setSpeedY (playerDeck.getObject (id).getSpeedY()); 
			playerLane.setAccelX (playerDeck.getObject (id).getAccelX());    
			playerLane.setAccelY (playerDeck.getObject (id).getAccelY());   
		}   
	}  

	/**
	 * Keys 6 and 53 advance. Past the last of the 8 codes (index 7 becomes 8) the walk-through
	 * ends. resetRound then shows the rival and starts the countdown, because stageState is
	 * already 1.
	 */
	private void advanceCardCursor (int key) {    
		if (key == 6 || key == 53) { 
			cardIndex++;  
			if (cardIndex > (cardCodes.length - 1)) {  
				stageState = 1;
				resetRound();  
				cardIndex = 0;  
			}
		}
	} 

	/**
	 * Keeps the keys before the first 0, for example {5,4,0,0} becomes {5,4}, then maps them
	 * through cardTable. When the player's mode is 3, directions 1 and 2 swap so patterns read
	 * relative to facing.
	 */
	private int [] mapCardValues (int [] key) {  
		int index = 0;    
		for (; index < key.length; index++) {   
			if (key [index] == 0) { 
				break;  
			} 
		} 
		int [] list = new int [index]; 
		System.arraycopy (key, 0, list, 0, list.length); 
		list = cardTable.mapKeyCodes (list); 
		// 朝左时左右方向互换
		if (playerLane.getMode() == 3) {    
			for (int i = 0; i < list.length; i++) {   
				if (list [i] == 1) {   
					list [i] = 2;
				} else if (list [i] == 2) {
					list [i] = 1;
				}
			} 
			return list; 
		}   
		return list; 
	}  



	/**
	 * One simulation step. It animates the stage and markers, runs the AI for stageState, and
	 * advances each lane when due. It resolves any hit-box overlap, keeps lanes on stage and
	 * facing each other, and finally sends lanes whose move finished back to action 0.
	 */
	private void stepBattle () {  
		stage.advanceFrame();  
		playerMarker.tick();  
		rivalMarker.tick(); 
		boolean markAdvanced = false;
		boolean rivalAdvanced = false;  
		if(scene==1)    
		{   
			switch (stageState) {    
			case 0:     // 选择卡牌阶段
				picker.applyAction (playerLane, cardCodes[cardIndex]);
				break;      
			case 1:    
				int code = picker.chooseAction (playerLane, rivalLane, rivalDeck, stageIndex, opponentIndex);  
				if (code == 16) {  
					startMarker (rivalLane, rivalMarker);
					rivalDeck.resetGauge();
				}    
				break; 
			case 2:    
				picker.updatePhase (rivalLane, rivalDeck);
				break;
			}
		} 
		
		// A lane whose opponent still has a locked-frame count of 0 or more does not advance. Each
		// of its due steps counts that lock down by one instead.
		if (playerLane.isFrameDue(canvas.frameStart)) {   
			if (rivalLane.getLockedFrame () < 0) {  
				// markAdvanced and rivalAdvanced mark a finished move to reset to idle at the end.
				// A hit clears the flag for the side just put into a reaction.
				if (playerLane.advance (playerDeck) && playerDeck.getObject (playerLane.getSequenceId()).isActive()) {  
					canvas.pushKey (0); 
					markAdvanced = true;  
				}   
			} else {   
				rivalLane.setLockedFrame (rivalLane.getLockedFrame() - 1); 
			}  
		}
		

		if (rivalLane.isFrameDue(canvas.frameStart)) {
			if (playerLane.getLockedFrame () < 0) {  
				if (rivalLane.advance (rivalDeck)) {    
					rivalAdvanced = true;  
				}
			} else {
				playerLane.setLockedFrame (playerLane.getLockedFrame() - 1);
			} 
		}  
		
		settleMarker (rivalMarker);
		settleMarker (playerMarker);
		stage.followScroll (playerLane.getPosX(), rivalLane.getPosX());   
		int collisionOffset = 0;   
		int collisionGap = 25;    
		int myAction = playerLane.getSequenceId();    
		int myFrame = playerLane.getFrame();   
		int rivalAction = rivalLane.getSequenceId();   
		int rivalFrame = rivalLane.getFrame();  
		// overlap stays -1 outside scene 1, so no combat is resolved during intro or result.
		int overlap = -1 ;  
		if(scene==1)     
		{
			overlap = judge.findOverlap(playerLane.getHitBoxes(stage.getScrollX()), rivalLane.getHitBoxes (stage.getScrollX()));
			// collisionOffset is half the overlap, 4 less for the pairing whose indexes sum to 7.
			// Example: overlap 20 gives 10, or 6 for that pairing.
			if((stageIndex+opponentIndex)==7)
			{
				collisionOffset = (overlap / 2)-4;
			}
			else
			{
				collisionOffset = (overlap / 2);
			}   
		}  
		// 双方判定框重叠时结算攻防
		if (overlap > 0)
		{
			int myKind = playerDeck.getObject (myAction).getFrame (myFrame)[0];
			int rivalKind = rivalDeck.getObject (rivalAction).getFrame (rivalFrame)[0];
			// Two kindBody frames only separate. Walking moves (below 3) push both apart, and
			// jump moves (7 and 8) push only the jumper.
			if (myKind == kindBody && rivalKind == kindBody) {
				if((myAction<3)&&(rivalAction<3))
				{    
					playerLane.setPosX(playerLane.getPosX() - (playerLane.getMode() == 4 ? 1 : -1) * collisionOffset);
					rivalLane.setPosX(rivalLane.getPosX() - (rivalLane.getMode() == 4 ? 1 : -1) * collisionOffset);
					if((myAction>0)&&(rivalAction>0))
					{   
						playerLane.setSkipAdvance(true);
						rivalLane.setSkipAdvance(true);
					}
				}
				else if ((myAction > 6 && myAction < 9) || (rivalAction > 6 && rivalAction < 9)) // 有一方在跳   
				{
					if ((myAction > 6 && myAction < 9) && (rivalAction > 6 && rivalAction < 9))
					{
						playerLane.setPosX(playerLane.getPosX() - (playerLane.getMode() == 4 ? 1 : -1) * collisionOffset);
						rivalLane.setPosX(rivalLane.getPosX() - (rivalLane.getMode() == 4 ? 1 : -1) * collisionOffset);  
					}
					else if(myAction > 6 && myAction < 9)
					{  
						playerLane.setPosX(playerLane.getPosX() - (playerLane.getMode() == 4 ? 1 : -1) * collisionOffset);
					}
					else
					{
						rivalLane.setPosX(rivalLane.getPosX() - (rivalLane.getMode() == 4 ? 1 : -1) * collisionOffset);  
					}
				}
			} else if (myKind != kindGuard && rivalKind != kindGuard) {
				if (myKind != kindNone && rivalKind != kindNone)
				{    
					int myShift  = 0;
					// Extra separation beyond 25 px of overlap, split in half. Example: overlap 35
					// adds 5 to each push.
					if (overlap > collisionGap)
					{    
						myShift = (overlap - collisionGap) /2;
					}
					canvas.pushKey(0);
					int myInfo = playerDeck.getObject(myAction).getFrame(myFrame)[1];
					int rivalInfo = rivalDeck.getObject(rivalAction).getFrame(rivalFrame)[1]; 
					int myLimit  = computeAttackLimit(myKind, myInfo);
					int rivalLimit = computeAttackLimit(rivalKind, rivalInfo);
					// Same facing means one side has its back turned. behind 0 means the player
					// has its back to the rival, 1 means the reverse. The one struck in the back
					// by an attack (action 8 or above 11) is turned round and knocked into action
					// 6.
					if (playerLane.getMode() == rivalLane.getMode()) {
						// 同向时背后的一方转身
						int behind;
						if (playerLane.getMode() == 4) {
							if (playerLane.getPosX() > rivalLane.getPosX()) {
								behind = 0;
							} else {
								behind = 1;
							}
						} else if (playerLane.getPosX() > rivalLane.getPosX()) {
							behind = 1;
						} else {
							behind = 0;
						}
						if (behind != 0) {
							if (myAction > 11 || myAction == 8) {
								alignLanes (rivalLane, playerLane);
								moveLaneStep (6, rivalLane, rivalDeck);
							}
						} else if (rivalAction > 11 || rivalAction == 8) {
							alignLanes (playerLane, rivalLane);
							moveLaneStep (6, playerLane, playerDeck);
						}
					} else if (myLimit == rivalLimit) {
						moveLaneStep(6 , playerLane , playerDeck);// 互相击退
						moveLaneStep(6 , rivalLane , rivalDeck);
						playerMarker.setVisible(true);
						rivalMarker.setVisible(true);
						leftStreak = 0;
						rightStreak = 0; 
						markAdvanced = false; 
						rivalAdvanced = false; 
					} else if (myLimit > rivalLimit) {// 我方获胜 
						leftStreak = 0;			
						raiseCombo();  
						// The rival enters the reaction slot from its own frame, and the player's
						// frame sets the damage. Each player hit adds to the combo.
						int reactionId = computeReaction(rivalKind, rivalInfo); 
						if(rivalLane.reset(reactionId)) {   
							rivalLane.setSpeedX(rivalDeck.getObject( reactionId).getSpeedX()); 
							rivalLane.setSpeedY(rivalDeck.getObject( reactionId).getSpeedY());  
							rivalLane.setAccelX(rivalDeck.getObject( reactionId).getAccelX());
							rivalLane.setAccelY(rivalDeck.getObject( reactionId).getAccelY());  
						}   
						if (rivalDeck.consumeEnergy(computeDamage(myKind, myInfo)) && stageState == 1){
							endRound(1);
						}   
						
						// Gauge rules: a special hit gives the rival 1, or 3 when settings slot 3
						// is 1. Any other hit gives the player 5 and the rival 2, or 6 with slot
						// 3.
						if(myAction == 16)
						{
							if (settings.getSlot3()==1){
								rivalDeck.addGauge(3);
							}else{
								rivalDeck.addGauge(1);
							} 
						}
						else{
							playerDeck.addGauge(5);
							if (settings.getSlot3()==1){
								rivalDeck.addGauge(6);
							}    
							else {  
								rivalDeck.addGauge(2);
							}
						}

						rivalAdvanced = false;   

						// dir is +1 when the player faces smaller x, so the player recoils
						// backward by OffsetX and the rival is pushed the other way by its
						// OffsetY.
						int dir;  
						if (playerLane.getMode() == 3){
							dir = 1;   
						}else{ 
							dir = - 1;    
						}  
						if(playerLane.shiftXWithin(dir * (playerDeck.getObject(myAction).getOffsetX() + myShift), stage.getWidth()))  
						{  
							rivalLane.moveX(-1 * dir * (rivalDeck.getObject(rivalAction).getOffsetY() + myShift));
						}
						if(rivalLane.shiftXWithin(-1 * dir * (rivalDeck.getObject(rivalAction).getOffsetY() + myShift), stage.getWidth()))   
						{ 
							playerLane.moveX(dir * (playerDeck.getObject(myAction).getOffsetX() + myShift));
						}
						updateMarker (playerLane, playerMarker, rivalLane, rivalDeck); 
					} else {				
						// 对方获胜
						rightStreak = 0;  
						int reactionId = computeReaction(myKind, myInfo); 
						if(playerLane.reset(reactionId))
						{
							playerLane.setSpeedX(playerDeck.getObject(reactionId).getSpeedX());
							playerLane.setSpeedY(playerDeck.getObject(reactionId).getSpeedY());   
							playerLane.setAccelX(playerDeck.getObject(reactionId).getAccelX()); 
							playerLane.setAccelY(playerDeck.getObject(reactionId).getAccelY());
						} 
						// With settings slot 3 equal to 1, damage taken by the player triples. The
						// rival's gauge gain on a normal hit also rises from 5 to 15.
						if (playerDeck.consumeEnergy(
								settings.getSlot3() == 1 ? computeDamage(rivalKind, rivalInfo) * 3
										: computeDamage(rivalKind, rivalInfo)) && stageState == 1) {
							endRound(2);
						}      
						if(rivalAction == 16)
						{
							playerDeck.addGauge(1);
						}
						else
						{
							if (settings.getSlot3()==1){
								rivalDeck.addGauge(15);
							}    
							else { 
								rivalDeck.addGauge(5);
							}  
   						playerDeck.addGauge(2);//受到攻击也增加怒气
						}
						markAdvanced = false;    
						
						int dir;  
						if (playerLane.getMode() == 3)     
						{     
							dir = -1;   
						} else{     
							dir = 1;    
						}
						
						if(playerLane.shiftXWithin(-1 * dir * (playerDeck.getObject(myAction).getOffsetY() + myShift), stage.getWidth()))  
						{  
							rivalLane.moveX(dir * (rivalDeck.getObject(rivalAction).getOffsetX() + myShift));
						}
						if(rivalLane.shiftXWithin(dir * (rivalDeck.getObject(rivalAction).getOffsetX() + myShift), stage.getWidth()))    
						{ 
							playerLane.moveX(-1 * dir * (playerDeck.getObject(myAction).getOffsetY() + myShift));
						}
						updateMarker (rivalLane, rivalMarker, playerLane, playerDeck);     
					}
				}
			} else {
				// 防御状态下持续消耗
				if (myKind == kindGuard) {
					leftStreak++;
				}	
				if (rivalKind == kindGuard) {
					rightStreak++;				
				}
				if(leftStreak<=12&&rightStreak<=12)
				{
					if (myKind == kindGuard && playerDeck.consumeEnergy(30) && stageState == 1){
						endRound(2);  
					}   
					if (rivalKind == kindGuard && rivalDeck.consumeEnergy(30) && stageState == 1){
						endRound(1);
					}  
				}
				else 
				{    
					if (leftStreak > 12) {	   
						if (playerDeck.consumeEnergy(100) && stageState == 1){
							endRound(2); 
						}					  
						moveLaneStep(6, playerLane, playerDeck);	
						leftStreak = 0;
					}
					if (rightStreak > 12) {
						if (rivalDeck.consumeEnergy(100) && stageState == 1){
							endRound(1);
						}				
						moveLaneStep(6, rivalLane, rivalDeck);
						rightStreak = 0;
					}
				}
				// Guarding sides are also pushed apart by collisionOffset, like two bodies.
				playerLane.setPosX(playerLane.getPosX() - (playerLane.getMode() == 4 ? 1 : -1) * collisionOffset);
				rivalLane.setPosX(rivalLane.getPosX() - (rivalLane.getMode() == 4 ? 1 : -1) * collisionOffset);   
			}
		}
			
		// Clamping runs after every push in this step, so no combat move can leave a lane off
		// stage.
		playerLane.clampX (stage.getWidth());   
		rivalLane.clampX (stage.getWidth());
		clampLanes (playerLane , rivalLane);    
		
		// Idle, walk and guard actions (below 4) turn to face the other side. Attacks keep the
		// facing they started with.
		if (myAction < 4) {    
			alignLanes (playerLane, rivalLane);
		}
		
		if (markAdvanced) {   
			moveLane (playerLane, playerDeck);
		} 
		if (rivalAction < 4) {    
			alignLanes (rivalLane, playerLane);
		}  
		if (rivalAdvanced) {   
			moveLane (rivalLane, rivalDeck); 
		}
	} 

	/**
	 * Hides a visible marker on a step where isFrameDue reports true.
	 */
	private void settleMarker (EffectPlayer marker) {
		if (marker.isFrameDue(canvas.frameStart) && marker.isVisible()) { 
			marker.setVisible(false);
		}
	} 

	// 双方距离超过一屏时拉回到屏幕两端
	private void clampLanes (Attack laneA, Attack laneB) {      
		// 240 is the screen width. Both lanes skip their next advance and are snapped to the
		// screen edges. Example: scroll 100 puts them at 101 and 338. A negative x on either lane
		// disables the check.
		if (Math.abs (laneA.getPosX() - laneB.getPosX()) > 240 && laneA.getPosX() > -1 && laneB.getPosX() > -1) { 
			laneA.setSkipAdvance (true);   
			laneB.setSkipAdvance (true);
			if (laneA.getPosX() > laneB.getPosX()) {    
				laneB.setPosX (stage.getScrollX() + 1);
				laneA.setPosX(stage.getScrollX() + 240 - 2); 
			} else {     
				laneA.setPosX (stage.getScrollX() + 1);   
				laneB.setPosX(stage.getScrollX() + 240 - 2);
			}
		}
	}

	// 让 primary 面向 reference
	private void alignLanes (Attack primary, Attack reference) {    
		// Compares points 10 px ahead of each lane along its facing. Example: primary mode 4 at
		// 100 gives 110 and reference mode 3 at 150 gives 140; 140 ≥ 110 keeps heading 4. A turn
		// also shifts x by the lane width.
		if (primary.getPosX() < 0 || reference.getPosX() < 0) {
			return; 
		} 
		int offset = 10; 
		int ahead = (primary.getMode() == 4 ? primary.getPosX() + offset : primary.getPosX() - offset);
		int behind = (reference.getMode() == 4 ? reference.getPosX() + offset : reference.getPosX() - offset);
		int heading = (behind >= ahead ? 4 : 3); 
		if (heading != primary.getMode()) {  
			if (heading == 4) {  
				primary.setMode(4); 
				primary.moveX (-1 * primary.getWidth());
			} else if (heading == 3) {
				primary.setMode(3);   
				primary.moveX (primary.getWidth());
			}
		}  
	}    

	/**
	 * Action 0 is the idle state every finished move returns to.
	 */
	private void moveLane (Attack lane ,  StageManager attacks) {       
		moveLaneStep (0, lane, attacks);
	} 
	/**
	 * The motion values are copied only when setSequence accepts the action; otherwise the lane
	 * keeps its old speeds.
	 */
	private void moveLaneStep (int actionId , Attack lane ,  StageManager attacks) {  
		if(lane.setSequence(actionId)) {
			lane.setSpeedX(attacks.getObject(actionId).getSpeedX());   
			lane.setSpeedY(attacks.getObject(actionId).getSpeedY());
			lane.setAccelX(attacks.getObject(actionId).getAccelX());
			lane.setAccelY(attacks.getObject(actionId).getAccelY());
		}
	}     

	/**
	 * Sets a lock of 4 on the striker, which freezes the opponent for 5 of its due steps (4 down
	 * to 0) before it moves again.
	 */
	private void startMarker (Attack striker, EffectPlayer marker) {   
		stage.setFrames(new int[] { 0 }, 4);  

		marker.start(1);
		striker.setLockedFrame (4);
	} 

	//更新出手方的特效
	private void updateMarker (Attack striker, EffectPlayer marker, Attack struck, StageManager deck) {	 		
		// Runs only while the marker is hidden, so a hit that is still showing is not moved.
		// Hit-box entries 0 and 1 place it, and entry 2 above 7 (10 unless opponentIndex is 4)
		// selects the strong effect. For action 16 that effect also sends the struck lane into
		// action 6.
		if (!marker.isVisible()) {
			marker.setSequence (striker.getMode()); 
			marker.setPosX(stage.getScrollX()+ striker.getHitBoxesAt(stage.getScrollX())[0]);
			marker.setPosY(striker.getHitBoxesAt(stage.getScrollX())[1]);  
			if(striker.getHitBoxesAt(stage.getScrollX())[2] > (opponentIndex==4?7:10))
			{
				if(striker.getSequenceId() == 16)
				{
					marker.start(0);
					if ( struck.reset(6))
					{
						try {
							Thread.sleep(100);
						} catch (Exception e) {   
							e.printStackTrace();   
						}
						moveLaneStep (6, struck, deck);     
						struck.setSpeedX(deck.getObject(6).getSpeedX()); 
						struck.setSpeedY(deck.getObject(6).getSpeedY());
						struck.setAccelX(deck.getObject(6).getAccelX()); 
						struck.setAccelY(deck.getObject(6).getAccelY());    
					}
				}
				else
				{  
				marker.start(1);
				}
			}
			else     
			{
				marker.start(1);  
			}
			marker.setVisible(true);
		} 
	}   
	
	/**
	 * Only kindSureHit and kindStrike frames attack; the higher limit wins the exchange. kindSureHit
	 * always returns 999, and kindStrike keeps the low three digits. For example, info 6045 gives 45.
	 */
	private int computeAttackLimit (int kind, int info) {  
		int result = 0;
		switch(kind)
		{
		case kindSureHit:
			result = 999;
			break;   
		case kindStrike:
			result = info%1000;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	} 
	/**
	 * Damage from the winning frame: kindSureHit uses info as is, and kindStrike uses info%1000. For
	 * example, 6045 deals 45.
	 */
	private int computeDamage (int kind, int info) {   
		int result = 0;
		switch(kind)
		{
		case kindSureHit:
			result = info;
			break;  
		case kindStrike:
			result = info%1000;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
	
	/**
	 * Hit reaction slot for the losing side: kindBody uses info directly, and kindStrike uses the
	 * thousands part. For example, 6045 gives slot 6, the same number whose low digits are its
	 * limit and damage.
	 */
	private int computeReaction (int kind, int info) {  
		int result = 0;
		switch(kind)
		{
		case kindBody:
			result = info;
			break;
		case kindStrike:
			result = info/1000;
			break;
		default:
			result = 0;
			break;
		}
		return result;    
	} 

	
	/**
	 * Each player win refreshes an 8-step display window.
	 */
	private void raiseCombo () {    
		comboTimer = 8; 
		comboCount++;
	} 
	
	/**
	 * Five tiles centred at x 70 to 170, with the highlight on tick%5. Example: tick 7 gives 2,
	 * drawn at x 120.
	 */
	private void paintPause (Graphics g) { 
		flushBackground (g);  
		paintOutlinedText (g, "暂 停", 0x0066ff, 0xffffff, 0);    
		for (int i = -2; i <3; i++) {     
			g.drawImage (canvas.images [2], 120 + 25 * i, 160 + 10, 17); 
		} 
		g.drawImage (canvas.images [0], 120 + 25 * ((tick % 5) - 2), 160 + 10, 17);   
	} 
	
	/**
	 * Wraps after 1000 so the pause animation counter stays small.
	 */
	private void advanceAnimTick () {  
		tick++;
		if (tick > 1000) {   
			tick = 0;
		} 
	} 

	/**
	 * Key 6 only stops the music and stays paused. Key 7 resumes the music and goes back to the
	 * battle through returnToTitle.
	 */
	private void handlePauseKey(int key) {  
		switch (key) { 
			case 6:   
			stopMusic();    
			break;       
			case 7:
			playMusic("next");
			returnToTitle();
			break; 
		} 
	}  

	/**
	 * Cursor 0, 1 and 2 show icons 2, 3 and 5. tick is passed to the slider and then cleared, so
	 * the 1 or 2 set by a left or right key is drawn once.
	 */
	private void paintMenu (Graphics g){  
		if(GameMenuCanvas.isSuspended())
		{
			return;
		}
		flushBackground (g);   
		switch (menuState) {  
			case optionNone:     
				int selectedCard = 0;   
				switch (menuCursor) { 
					case 0: 
					selectedCard = 2; 
					break;    
					case 1: 
					selectedCard = 3; 
					break;  
					case 2:  
					selectedCard = 5;  
					break;   
				}   
				menu.drawSliderBar (g, 120, 160, 96, tick); 
				menu.drawMenuIcon (g, 120, 162, selectedCard);   
				tick = 0;   
				break;
			case optionFirst:  
				menu.paintPage (g);
				break;   
			case optionSecond: 
				menu.paintHelp (g);
				break;
		}
	} 

	/**
	 * Left (3 or 52) and right (4 or 54) wrap the cursor over 0 to 2. Confirm (5, 6 or 53) opens
	 * help, settings, or leaves the screen. 7 returns to the battle. The subpages hand control
	 * back when menu.isStarted() turns true.
	 */
	private void handleMenuKey(int key) {  
		switch(menuState)  
		{    
		case optionNone:       
			switch (key) { 
			case 3:
			case 52:
				tick = 1;    
				menuCursor--;   
				if (menuCursor < 0) { 
					menuCursor = 2;   
				} 
				return;  
			case 4: 
			case 54:
				tick = 2;   
				menuCursor++;  
				if (menuCursor > 2) {  
					menuCursor = 0;
				}   
				return;  
			case 5:
			case 6:   
			case 53:  
				switch (menuCursor) {  
				case 0:    
					menu.resetNavigation();  
					menuState = optionSecond;   
					break;    
				case 1: 
					menu.loadSettings();
					menuState = optionFirst;   
					break;  
				case 2:  
					showNextScreen();   
					break;    
				} 
				return;   
			case 7:
				returnToTitle();   
			return;    
			}
			break;     
		case optionFirst:
			menu.handleKeyCode (key);  
			if (menu.isStarted()==true){
				menu.clearStarted(); 
				menuState = optionNone;
			}	
			return;    
		case optionSecond:  
			menu.handleNavKey (key); 
			
			if (menu.isStarted()==true){   
				menu.clearStarted();    
				 
				menuState = optionNone;
			}     	 
			return; 
			
		}   
	}  

	// 绘制对战画面：血条、怒气槽、胜场、倒计时与连击数
	private void paintBattle (Graphics g) {  
		this.paintBackdrop  (g); 
		g.setColor(0x511314);  
		g.fillRect(0, 29, 240, 18); 
		g.setColor(0x838383);    
		g.fillRect(25, 8, 95, 14);  
		g.fillRect(120, 8, 95, 14); 
		g.setColor(0x3d3d3d);     
		g.fillRect(59, 11, 59, 8);  
		g.fillRect(122, 11, 59, 8);
		// Energy bars are 57 px. Partial width is (energy/72)*57/66 with integer steps. Example:
		// energy 2376 gives 33, then 28 px. A full bar is drawn exactly at 57, and the rival's
		// grows leftward from x 180.
		if(playerDeck.getEnergy()==StageManager.MAX_ENERGY)
		{   
			g.setColor(0xfe0a00);
			g.fillRect(60, 12, 57, 6);  
		} 
		else if(playerDeck.getEnergy()!=0) 
		{  
			g.setColor(0xfe0a00);
			g.fillRect(60, 12, (playerDeck.getEnergy()/72) * 57 / 66, 6);
						   System.out.print("me" +( playerDeck.getEnergy()/72));  
		}  
		if(rivalDeck.getEnergy()==StageManager.MAX_ENERGY) 
		{ 
			g.setColor(0xfe0a00);  
			g.fillRect(123, 12, 57, 6);   
		}  
		else if(rivalDeck.getEnergy()!=0)  
		{   
			g.setColor(0xfe0a00); 
			g.fillRect(180-(rivalDeck.getEnergy()/72) * 57 / 66, 12, ( rivalDeck.getEnergy() / 72) * 57 / 66, 6);
			System.out.println("mon" +( rivalDeck.getEnergy()/72)); 
		}
		ImageDrawer.drawFrame (g, sprites[2] , 72, 64, 20  , 1);   
		ImageDrawer.drawFrame (g, sprites[2] , 168, 64, 24  , 2);    
		// 怒气槽 
		g.setColor(0xff0000);//红色  
		// Gauge width is gauge/5 and a full gauge is drawn 37 px with a marker. The rival's bar
		// ends at x 167, so gauge 100 covers 147 to 167.
		if (stageState == 2) {   
			g.fillRect(73, 65, 37, 3);
			g.drawImage (sprites [3], 73 + 36, 67, 33);//满怒气显示 
		} 
		else if(playerDeck.getGauge()==StageManager.GAUGE_MAX) 
		{      
			g.fillRect(73, 65, 37, 3);
			g.drawImage (sprites [3], 73 + 36, 70, 33);//满怒气显示
		} 
		else if(playerDeck.getGauge()!=0)  
		{
			g.fillRect(73, 65, playerDeck.getGauge() / 5, 3);
		}

		if(rivalDeck.getGauge()==StageManager.GAUGE_MAX)
		{  
			g.fillRect(130, 65, 37, 3);  
			g.drawImage (sprites [3], 130+1, 70, 33);//满怒气显示    
		}   
		else if(rivalDeck.getGauge()!=0) 
		{
			g.fillRect(238-(rivalDeck.getGauge() / 5)-61-10, 65, rivalDeck.getGauge() / 5, 3);  
		}
		// 胜场标记
		for (int i = 0; i < leftPoints; i++) {    
			g.drawImage (sprites [5], 88 + 10 * i, 32, 17);  
		}      
		for (int i = 0; i < rightPoints; i++) {   
			g.drawImage (sprites [5], 152 - 10 * i, 32, 17);   
		}   
		
		paintScoreDigits (g, stage.getCountdown(), 120, 32);
			
		// The combo count stays at x 30 in row 0 for timer 8 down to 4. For timer 3 to 1 it uses
		// row 1 and slides left, 5 px per step. comboCount is cleared only after the timer reaches
		// 0.
		if (comboTimer > 0) {  
			if (comboCount > 2) {  
				if (comboTimer > 3) {    
					paintDigits (g, comboCount, 30, 125, 0); 
				} else {     
					paintDigits (g, comboCount, 5 + comboTimer * 5, 125,  1);  
				}
			}
			comboTimer--;
		} else {     
			comboCount = 0; 
		}     
		g.drawImage(hudImages[2+stageIndex ], 0, 0, 0);    
		g.drawImage(hudImages[2+opponentIndex], 240, 0, 24);   
	}  
	
	
	/**
	 * Draws digits right to left from startX, then a 16 px suffix from sheet x 100. type picks the
	 * 13 px sheet row for the digits. Example: n 12 at anchor 30 counts 2 digits, draws 2 at 30, 1
	 * at 20 and the suffix at 40. n 0 draws only the suffix.
	 */
	private void paintDigits (Graphics g, int n, int anchorX, int anchorY, int type) {
		int tempN = n; 
		int count = 0; 
		while (tempN != 0){ 
			tempN = tempN / 10; 
			count++;
		} 
		int startX = anchorX - 10 +  (count * 5);
		int i = 0;
		for (i = 0; i < count; i++){
			int currentSign = n % 10;  
			n = n / 10; 
			ImageDrawer.drawFlipped (g, scoreDigits, 10 * currentSign, 13 * type, 10, 13 , startX - (10 * i), anchorY  , 4); 
		} 
		ImageDrawer.drawFlipped (g, scoreDigits, 100, 13  , 16, 13, startX + 10, anchorY  , 4);
	}  

	//绘制脚下标记
	private void paintLaneMarker (Graphics g , Attack lane)
	{
		// Skipped for actions 4 to 6 and hidden lanes. The mark sits half a width toward the
		// facing side, in screen coordinates (minus scroll), at y 261.
		if((lane.getSequenceId() > 3 && lane.getSequenceId() < 7) ||
				!lane.isVisible())  
		{    
			return;
		}  
		int markOx ;
		if (lane.getMode() == 4)
		{
			 markOx = -stage.getScrollX() + lane.getPosX() + lane.getWidth()/2;
		}
		else
		{
			
			 markOx = -stage.getScrollX() + lane.getPosX() - lane.getWidth()/2;
		} 
		g.drawImage(turnMark	, markOx, 261, 17);    
	}   
	
	
	
	/**
	 * Lists the current card name and its key pattern, read from the player's deck for
	 * cardCodes[cardIndex], over a strip of 61 tiles 4 px apart.
	 */
	private void paintCardSelect (Graphics g) {  
		
		for (int i = 0; i < 61; i++) {   
			g.drawImage (canvas.menuImages [2], i << 2, 300, 20);
		} 
		g.drawImage (canvas.menuImages [7], 2, 302, 20);    
		 
		g.setColor (0x000000);    
		g.fillRect (0, 0, 240, 75);   
		g.setColor (0xffffff);
		g.setFont (canvas.smallFont);   
 		g.drawString (moveNames[cardIndex], 60, 43, 20);
		this.paintCards (g, playerDeck.getPattern(cardCodes[cardIndex]), 140, 40);
		
	}  
	
	/**
	 * Each pattern entry takes 20 px. Entries 1 to 4 draw a 13 px direction icon with the key
	 * digit below it, 6 and 7 draw only the digit, and other values leave an empty slot.
	 */
	private void paintCards(Graphics g, int [] action, int anchorX, int anchorY) {
		if(GameMenuCanvas.isSuspended())
			return;
		int ox = 0; 
		for (int i = 0; i<action.length; i++) {		
			switch (action[i]){ 
			case 1:
				ImageDrawer.drawFlipped (g, cardIcons[0], 13, 0, 13, 13  , anchorX + ox, anchorY  , 4);  
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+15, 4);
				break;
			case 2:
				ImageDrawer.drawFlipped (g, cardIcons[0], 0, 0, 13, 13  , anchorX + ox , anchorY, 4);
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+15, 4);	
				break;
			case 3:
				ImageDrawer.drawFlipped (g, cardIcons[0], 26, 0, 13, 13  , anchorX + ox, anchorY  , 4);
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+15, 4);
				break;
			case 4:
				ImageDrawer.drawFlipped (g, cardIcons[0], 39, 0, 13, 13  , anchorX + ox, anchorY  , 4);
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+15, 4);
				break;	
			case 6:
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+7, 4);  
				break;
			case 7:  
				ImageDrawer.drawFlipped (g, cardIcons[1], 10 * cardTable.getKeyDigit(action[i]) ,0, 10, 10 , anchorX + ox, anchorY+7, 4);	 
				break;
			default: 
				break;
			} 
			ox += 20;  
		}
	}     

	private void paintBackdrop (Graphics g) {

	} 
// 绘制开始
	private void paintIntro (Graphics g) {   
		
		 
		// The black curtain shrinks 30 px per step (tick 3 leaves 230 px). Then the round banner
		// uses leftPoints+rightPoints as its 21 px column, so after a 1–1 split column 2 shows.
		// Two more banners follow at 17 and 27.
		if (tick < 7) {   
			g.setColor (0x000000);
			g.fillRect (0, 0, 240, 320 - tick * 30);
		} else if (tick < 17) {   
			g.drawImage (banners [0], 120, 160 - 20, 17);  
			ImageDrawer.drawFlipped (g, banners [1], (leftPoints + rightPoints) * 21, 0,  21, 19, 120 - 10, 160 - 20, 4);
		} else if (tick < 27) {   
			g.drawImage (banners [3], 120, 160 - 20, 17);
		} else {  
			g.drawImage (banners [2], 120, 160 - 20, 17);
		} 
	}   
	
	/**
	 * The fight begins at tick 38, or at once in stageState 2.
	 */
	private void tickIntro () {     
		if(GameMenuCanvas.isSuspended())
			return;
		tick++;
		if (tick > 37 || stageState == 2) {     
			beginRound();
		}
	} 
	
	/**
	 * Seat 1 (player win) shows resultIcons[2] and seat 2 shows resultIcons[1].
	 */
	private void paintResult (Graphics g) {
		switch (resultCode) { 
		case 0: 
			g.drawImage (resultIcons [0], 120, 160 - 20, 17);
			break;
		case 1:  
			g.drawImage (resultIcons [2], 120, 160 - 20, 17);
			break; 
		case 2:
			g.drawImage (resultIcons [1], 120, 160 - 20, 17);
			
			break; 
		}  
	}
	
	/**
	 * An IOException leaves the remaining HUD entries null.
	 */
	public void loadHudImages() { 
		ResourceReader reader;
		reader = new ResourceReader();
		try {
			reader.openResource("i_select");
			hudImages = new Image[11];
			for(int i=0;i<11;i++){
				
				hudImages[i] = reader.readImage(); 	
			}	
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();  
		}		
	}
	
	/**
	 * Runs each step of the result scene. Tick 10 restores the frame delay that endRound slowed.
	 * After tick 50, two rival points open the continue prompt and two player points move on: to
	 * the stage title for the next rival, or to the ending once roundCount passes 2. Otherwise a
	 * new round starts.
	 */
	private void judgeRound () {  
		  
		tick++;
		if (tick == 10) {  
			canvas.resetFrameDelay();
		} 
		if (tick > 50) {  
			if (rightPoints > 1) {
				showContinueDialog();
			} else if (leftPoints > 1) {
				advanceRound ();
			if(roundCount >2)
			{
				showEnding();
				
			}
			else
			{


			pickRival();
			setPhase(1);
			tick = 0;   
			scene = 5;				
			}
			} else {  
				resetRound ();
			}    
		}
		// Closing poses: an emptied side starts action 4 and, after tick 20, the others start 11.
		// On time-out the side with more energy starts 11 and the other 10; ties favour the rival.
		if (playerDeck.getEnergy() == 0 || rivalDeck.getEnergy() == 0) {  
			if (playerDeck.getEnergy() == 0) { 
				
				playerLane.startIfIdle(4);
			} else if(tick > 20){ 
				playerLane.startIfIdle(11);
			}
			if (rivalDeck.getEnergy() == 0) {      
				rivalLane.startIfIdle(4);
			} else if(tick > 20) {  
				rivalLane.startIfIdle(11); 
			}
		} else if(tick > 20) {  
			if (playerDeck.getEnergy() > rivalDeck.getEnergy()) {      
				playerLane.startIfIdle(11);
				rivalLane.startIfIdle(10);
			} else {   
				rivalLane.startIfIdle(11);   
				playerLane.startIfIdle(10);
			}
		}  
	} 

	/**
	 * A curtain grows 20 px per step up to tick 12. Then the text types in 7 per row, and '&' ends
	 * a row. Between tick 15 and 84, tick-13 characters of the first five rows show; example tick
	 * 20 shows 7. Up to tick 149 the text after those rows is revealed in their place; from 150
	 * the credits scroll.
	 */
	private void paintEnding (Graphics g) {  
		if (tick < 12) {     
			g.setColor (0x000000);     
			g.fillRect (0, 0, 240, 20 * tick);
			return;
		}
		g.setColor (0x000000); 
		g.fillRect (0, 0, 240, 320);
		g.drawImage (endingImage, 120, 20, 17);
		final int SCREEN_WIDTH = 7; 
		int row,i,countChar;
		countChar = 0; 
		g.setColor (0xffffff);
		char[] chars = endingText.toCharArray();
		if (tick > 14 && tick <= 84) {    
			for (row = 0; row < 5; row++) {   
		       for (i = 0; i < SCREEN_WIDTH && countChar < chars.length; i++) { 
		    	   if(chars [countChar] == '&')// '&' 表示换行
		    	   {  
		    		   countChar++; 
		    		   i = SCREEN_WIDTH ;
		    	   }
		    	   else {
		    		   if(countChar  > (tick -14))  
					   {  
						   return;
					   }
		    		 countChar++;      
					   g.drawChar(chars[countChar-1], 28 + 25 * i, 130 + 25 * row, 20);
		    	   }  
				   
			   }  
			}
			return;
		}

		if(tick>84 && tick < 150){
			 
			int index = 0 ;
			g.setColor(0xffffff);
			for (row = 0; row < 14; row++) {   
			       for (i = 0; i < SCREEN_WIDTH; i++) { 
			    	   if(chars [index] == '&' && row < 5)  
			    	   {
			    		   index++;
			    		   i = SCREEN_WIDTH ;
			    	   }  
			    	   else if(row < 5) {   
			    		   index++;
			    	   } else {   
			    		   countChar = (row-5) * SCREEN_WIDTH + i;
			    		   if(row < 4 || countChar  > (tick -84) || (index >= chars.length -1))
			    		   {   
			    			   return;
			    		   }
			    		   index++; 
			    		   g.drawChar(chars[index-1], 28 + 25 * i, 130 + 25 * (row - 5), 20);   
			    	   }  
			       } 
			   }
			return;
		}
		if(tick >= 150){   
			paintCredits (g);
		}  
	}
	
	
	/**
	 * Adds the player image at tick 10, the middle image at 20 and the opponent at 30.
	 */
	private void paintStageTitle(Graphics g){
		if(tick<10){
			g.setColor (0x000000);  
			g.fillRect (0, 0, 240, 320); 
		}else if(tick<20){
			g.setColor (0x000000);  
			g.fillRect (0, 0, 240, 320); 
			g.drawImage(hudImages[2+stageIndex ], 30, 50, 20);
		}else if(tick<30){
			g.setColor (0x000000);   
			g.fillRect (0, 0, 240, 320); 
			g.drawImage(hudImages[2+stageIndex ], 30, 50, 20);
			g.drawImage(hudImages[1], 120, 135+11, 17);
		}else{
			g.setColor (0x000000);
			g.fillRect (0, 0, 240, 320); 
			g.drawImage(hudImages[2+stageIndex ], 30, 50, 20);
			g.drawImage(hudImages[1], 120, 135+11, 17);
			g.drawImage(hudImages[2+opponentIndex ], 210, 270, 40);
		}
	} 
	
	/**
	 * Moves to canvas.battleScreen at tick 50; a key press jumps tick to 100.
	 */
	private void tickStageTitle(){
		tick++;

		if(tick>=50){  
			canvas.setScreen(canvas.battleScreen);
		}  
		
	}
	
	/**
	 * Creates the credits image from "/about.png" on every step, ignoring failures, and leaves the
	 * screen after tick 400.
	 */
	private void tickEnding () { 
		try { 
			 
	        creditsImage = Image.createImage ("/about.png");  
	        
	    }
	    catch (Exception e) {  
	    } 

		tick++;   
		if (tick > 400) {
			showNextScreen();
		}  
	}
	
	/**
	 * During typing a key jumps to 82, just before the second page. On the second page it jumps to
	 * 150, the credits. Keys at ticks 83 and 84, or past 145, change nothing.
	 */
	private void skipEnding (int key) {  
		
		if(tick <=82)
		{
			tick = 82;  
		}
		else if(tick <= 145 && tick > 84)
		{
			tick = 150;
		}

	}
	
	private void paintContinueDialog (Graphics g) {  
		flushBackground (g); 
		paintOutlinedText (g, "是 否 继 续 ?", 0xcc9900, 0xffffff, 0);
		paintOutlinedText (g, "1：是  2：否", 0xcc9900, 0x0fffff, -22);
		// Counts from 10 down to 1 as tick reaches 100. tickContinueDialog disposes the scene after tick
		// 100.
		paintScoreDigits (g, 10 - tick / 10, 120, 180);
	} 
	
	/**
	 * Gives 101 steps to answer before leaving the screen.
	 */
	private void tickContinueDialog () {
		tick++; 
		if (tick > 100) {
			showNextScreen();
		}
	}
	
	/**
	 * Key 6 or 49 restarts the same stage and rival. showContinueDialog already cleared the
	 * points. Key 7 or 50 leaves the screen.
	 */
	private void handleConfirmKey(int key) {  
		switch (key){
		case 6:
		case 49:
			resetRound();  //重新开始
			break;
	
		case 7:
		case 50:
			showNextScreen(); 
			
		break;
		}
	} 
	
	/**
	 * Fills the band from y 116 to 211 with 10 by 4 tiles of 24 px.
	 */
	private void flushBackground (Graphics g) {   
		for (int j = 0; j < 4; j++) {    
			for (int i = 0; i < 10; i++) {     
				g.drawImage (tileImage, 24 * i, 24 * j + 116, 20);
			}
		}
	} 
	
	// 绘制带描边的居中文字
	private void paintOutlinedText (Graphics g, String message, int outerColor, int innerColor, int yOffset) {
		g.setFont (canvas.smallFont);
		g.setColor (outerColor);
		// Anchor 33 is HCENTER|BOTTOM. Four copies offset by 1 px diagonally form the outline
		// under the inner color, and a positive yOffset raises the text.
		g.drawString (message, 120 - 1, 160 - 11 - yOffset, 33);
		g.drawString (message, 120 + 1, 160 - 11 - yOffset, 33);
		g.drawString (message, 120 - 1, 160 + 1 - 10 - yOffset, 33);
		g.drawString (message, 120 + 1, 160 + 1 - 10 - yOffset, 33); 

		g.setColor (innerColor); 
		g.drawString (message, 120, 160 - 10 - yOffset, 33); 
	}

	/**
	 * Every new round, restart and end of walk-through comes here. It returns to the intro of
	 * battle mode.
	 */
	private void resetRound () {    
		mode = 0;    
		scene = 0; 
		tick = 0;   
		placeLanes ();
		resetDecks ();  
	} 
	
	private void placeLanes () { 
		// Centres both lanes 220 px apart. Example: stage width 480 gives 130 and 350. The player
		// faces right (4) and the rival left (3).
		playerLane.setPosX((stage.getWidth() - 240) / 2 + 10);   
		playerLane.setPosY(LANE_HOME);   
		playerLane.setMode(4);
		rivalLane.setPosX((stage.getWidth() + 240) / 2 - 10);  
		rivalLane.setPosY(LANE_HOME);
		rivalLane.setMode(3);
		if (stageState == 0) {
			rivalLane.setVisible(false);
		} else { 
			rivalLane.setVisible(true);
		}
		moveLane (playerLane, playerDeck);  
		moveLane (rivalLane, rivalDeck);
		playerMarker.setVisible(false);  
		rivalMarker.setVisible(false);  
		// The countdown runs only in a real fight.
		if (stageState != 2 && stageState != 0) { 
			stage.resetCountdown();   
		}   
		else {   
			stage.stopCountdown(); 
		}  
		stage.centerScroll();    
	}  

	private void resetDecks () {    
		playerDeck.resetEnergy();     
		playerDeck.resetGauge();  
		rivalDeck.resetEnergy();
		rivalDeck.resetGauge(); 
	}   
	
	/**
	 * Plays track "bg"+opponentIndex from the start and opens scene 1.
	 */
	private void beginRound () {
		 try {
			Thread.sleep(100);
			} catch (InterruptedException e) {
			e.printStackTrace();
			}
		playMusic("bg"+opponentIndex); 
		tick = 0;
		comboCount = 0;
		scene = 1; 
	}
	
	/**
	 * seat 0 means time-out, 1 a player win, 2 a rival win. playTrack only loads "win" or "lost",
	 * and the later playMusic("next") starts that track from 0. The 400 frame delay lasts until
	 * judgeRound's tick 10.
	 */
	private void endRound (int seat) { 
		if(canvas.soundEnabled)
		{
			switch (seat) {
			case 1: 
				playTrack("win");
				break;
			case 2:
				playTrack("lost");
				break;
			}    
		}  
		canvas.setFrameDelay(400);  
		
		
		endHeldMove ();
		tick = 0;
		scene = 2;
		stage.setFrames (new int [] { 0xff0000, 0xffffff, -1, 0xff0000, 0xffffff, -1, 0xff0000 }, 1);
		
		playMusic("next");
			// An emptied side enters action 5 at once.
			if (playerDeck.getEnergy() == 0)
			{
				moveLaneStep (5,playerLane, playerDeck);
			}
			if (rivalDeck.getEnergy() == 0) 
			{
				moveLaneStep (5,rivalLane, rivalDeck);
			}
		resultCode = seat; 
		switch (resultCode) { 
		case 0:   
			if(playerDeck.getEnergy() > rivalDeck.getEnergy())
			{
				leftPoints ++; 
			}
			else
			{
				rightPoints ++;
			}
			break;
		case 1: 
			leftPoints ++;  
			break;
		case 2: 
			rightPoints ++;
			break; 
		}
	}   
/**
 * Loads "/end"+stageIndex+".png" and the player fighter's text, where '&' marks a row break for
 * paintEnding, then opens scene 4.
 */
private void showEnding()
{
	tick = 0 ;
	try { 
		endingImage = null; 
    	endingImage = Image.createImage("/end"+stageIndex+".png");  
	} catch (IOException e) {
		e.printStackTrace();

	}
  switch(stageIndex){
  case 1:  
	  endingText = "姓名：汤&年龄：30岁&身份：某国的情报人员&特征:&十分具有绅士气质以及风度，总是充满着微笑，博学并且健谈。 ";	  
	  break;  

  case 2: 
	  endingText = "姓名：和青&年龄：18岁&身份：和家的传人&特征:&非常顽皮，喜欢作弄别人，对稀奇古怪的东西特别热衷，做事情不顾后果。 ";		  
	  break; 
  case 3:  
	  endingText = "姓名：智云&年龄：22岁&身份：智家的继承人&特征:&终日游手好闲，不务正业，但内心却非常有自己的想法，心地异常善良。 ";
	  break; 
  case 4:  
	  endingText = "姓名：陈大校&年龄：50岁&身份：国家安全局情报专家&特征:&驼背老头，和善且平凡，隐藏的武林高手。 ";
	  break;   
  }  
  this.scene = 4;  
}
/**
 * Clearing the points here means a restart from the prompt begins at round one.
 */
private void showContinueDialog() { 
		leftPoints = 0;
		rightPoints = 0;  
		tick = 0; 
		scene = 3;
	} 
	
	/**
	 * Allowed only in intro and fight. The music stops even when the menu does not open.
	 */
	private void openMenu() { 
		stopMusic();
		if (scene != 4 && scene != 3 && scene != 2 && scene != 5) {
			tick = 0; 
			menuCursor = 0; 
			mode = 1; 
			menuState = optionNone;
		}
	}
	
	/**
	 * Unlike the menu, pause is also allowed on the result screen.
	 */
	private void openPause() {   
		if (scene != 4 && scene != 3 && scene != 5) {
			stopMusic();
			tick = 0;   
			mode = 2;   
		}
	}  

	/**
	 * Reloads the key codes, which the settings page can change, before going back to the battle
	 * and resuming the music.
	 */
	private void returnToTitle() {   
		tick = 0; 
		cardTable.loadKeyCodes();
		mode = 0;       
		playMusic("next"); 
	}         
	
	
	/**
	 * Same layout as paintDigits without the suffix, and n 0 draws nothing. Example: the continue
	 * prompt at tick 95 shows 10-9 = 1.
	 */
	private void paintScoreDigits(Graphics g, int n, int anchorX, int anchorY) {
		int tempN=n;
		int count=0;
		while(tempN != 0){
			tempN = tempN/10;
			count++;
		}
		int startX = anchorX  - 10 +  (count * 5);
		int i=0;
		for (i=0; i<count; i++){
			int currentSign = n % 10;
			n = n/10;
			ImageDrawer.drawFlipped (g, digitImage, 10 * currentSign , 0, 10  , 13 , startX - (10 * i) , anchorY  , 4);
		}
	} 
	
	
	/**
	 * Scrolls up 1 px per step: at tick 150 y is 0, the image sits at 50 and the first line at
	 * 180. The clip keeps drawing between y 35 and 310, and the full clip is restored at the end.
	 */
	private void paintCredits (Graphics g) {  
		int y = 150 - tick;
		g.setColor (0x000000); 
		g.fillRect(0, 0, 240, 320);
		g.setClip (0, 35, 240, 320 - 45); 
		g.setFont (GameCanvas.font); 
		g.setColor (0xcccc99);
		for (int i = 0; i < creditLines.length; i++) {
			g.drawImage(creditsImage, 120, y + 50, 17);
			g.drawString (creditLines [i], 35, y + 180 + 25 * i, 20);
		}
		g.setClip (0, 0, 240, 320);  
	} 
}

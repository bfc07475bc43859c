/*
 * Runs the game's screens on a full-screen canvas. The static byte screenState picks what paint
 * draws and how keys act, moving between the main and pause menus, help, about, high scores,
 * story, level select, level start, play, level clear, game over and credits. Menu-side screens
 * are driven by a Timer task every 100 ms, which animates them and, six ticks after a FIRE press,
 * carries out the chosen item. Play-side screens are driven by run on a separate thread at about
 * 62 ms per frame, which calls GameView to update and paint. Entering play cancels the timer and
 * starts or resumes the thread, and leaving play pauses rendering and starts a fresh timer, so the
 * two loops take turns. Per-chapter best scores are kept as 4-byte ints in the record store "data"
 * and read back by index.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 类GameCanvas是完成游戏逻辑的类<br/>
 * 
 */
public class GameCanvas extends FullCanvas implements Runnable {

	/** RMS关卡记录表 */
	private RecordStore recordStore;

	/**
	 * Owning MIDlet, used here only to exit from the menus.
	 */
	private GameMID midlet;
	
	/** 显示缓存 */
	protected Graphics bufferGraphics;
	
	/** 游戏显示缓存 */
	private Image bufferImage;

	/** 游戏窗口的宽度 */
	protected int width;

	/** 游戏窗口的高度 */
	protected int height;

	/** 游戏线程是否尚未启动 */
	protected boolean threadPending = true;

	/** 是否返回主菜单（而非暂停菜单） */
	protected boolean backToMainMenu;

	/** 封面图片 */
	private Image coverImage;

	/** 主菜单项目 */
	private String[] menuItems;

	/** 暂停菜单项目 */
	private String[] pauseMenuItems;

	/** 文字数据 */
	private String[] storyLines;

	private static final int LINE_SPACING = 16;

	/** 文字区域滚动条位移 */
	protected int scrollY;

	/** 箭头图片 */
	private Image arrowImage;

	/** 背景画面 */
	private Image flashImage;

	/** 菜单光标动画 */
	private AnimationSequence cursorSprite;

	/** 数字图片 */
	private Image digitImage;

	/** 关卡选择背景 */
	private Image updateImage;
	
	/** 关卡标记图片 */
	private Image levelIndexImage;
	
	/** 关卡选择 */
	private byte selectedLevel=1;

	/** 定时器 */
	Timer timer;

	/** 定时给TimerTask提供动画效果 */
	TimerTask timerTask;

	/**
	 * Counts timer ticks on the level select screen to bob the chapter marker; it is reset to 0
	 * when a chapter is chosen.
	 */
	byte animTick;
	
	private Image spareImage;

	/** 是否暂停游戏线程的更新与重绘 */
	protected boolean renderPaused = false;

	/** 当前游戏状态 */
	protected static byte screenState;

	/**
	 * Screen states held in screenState and switched on by paint, keyPressed, the timer task and
	 * run.
	 */
	public static final byte STATE_MENU = 0;
	
	public static final byte STATE_PAUSE_MENU = 1;

	public static final byte STATE_HIGH_SCORES = 3;

	public static final byte STATE_HELP = 4;

	public static final byte STATE_ABOUT = 5;

	public static final byte STATE_STORY = 6;

	public static final byte STATE_LEVEL_START = 7;

	public static final byte STATE_PLAYING = 8;

	public static final byte STATE_GAME_OVER = 9;

	public static final byte STATE_LEVEL_CLEAR = 10;
	
	public static final byte STATE_CREDITS = 11;
	
	public static final byte STATE_LEVEL_SELECT = 12;
	
	public static final byte STATE_EXTRA = 13;

	/** 游戏画面帧转换的时间 */
	private static final int FRAME_MILLIS = 62;

	private int tickCounter;

	private long lastTickTime = 0;

	private int pendingCount;

	/** 本帧开始的时间点 */
	private long frameStartTime;

	private long eventTime;

	/**
	 * Time of the last real state change, set only by setState; run measures the 800, 1000 and
	 * 4000 ms screens from it, so states assigned directly to screenState do not restart that
	 * clock.
	 */
	private static long stateChangedTime;

	/**
	 * Game loop thread, created on the first entry into play; later entries only clear
	 * renderPaused.
	 */
	private Thread gameThread;

	/** 游戏逻辑与画面 */
	GameView game;
	
	/**
	 * Menu cursor row: 0 to 4 on the main menu and 0 to 5 on the pause menu, kept between minIndex
	 * and maxIndex with wrap-around.
	 */
	byte selectedIndex;
	
	private byte minIndex;
	
	private byte maxIndex;
	
	/**
	 * Cursor pixel origin; row n sits at cursorY + n*22, so row 2 is at y 124.
	 */
	private byte cursorX;
	
	private byte cursorY;
	
	/**
	 * Set by FIRE on a menu; while it is true the timer counts holdTicks, and the chosen action
	 * runs when holdTicks reaches 6, about 600 ms later, after which both are cleared.
	 */
	boolean actionPending;
	
	byte holdTicks;
	
	/**
	 * Fixes the play area at 176 x 208 rather than asking the canvas; the hard-coded layout
	 * coordinates below are in this space.
	 */
	public GameCanvas(GameMID midlet) {
		this.midlet = midlet;
		width=176;
		height=208;
		// When the platform does not double-buffer, frames are drawn into this off-screen image
		// and copied whole in paint, so no half-drawn frame shows.
		if (!isDoubleBuffered()) {
			bufferImage = Image.createImage(width, height);
			bufferGraphics = bufferImage.getGraphics();	
		}
		loadAssets();
		initMenus();
		resetCursor();
		// The timer's first repaint comes 1000 ms after this call, by which point the menu images
		// from loadAssets are in place.
		startTimer();
		initRecordStore();
	}
	
	private void loadAssets(){
		// Any load failure is swallowed and leaves the remaining fields null; drawCurrentState
		// skips menu drawing while cursorSprite is null.
		try {
			ImageCache.loadImage(ImageCache.IMG_FINGER);
			int aniConfig[][] = AnimationSequence.makeGridFrames(0, 0, 2,1,13,13);
			cursorSprite = new AnimationSequence(ImageCache.IMG_FINGER,1);
			cursorSprite.addFrame(aniConfig,0); 
			coverImage = Image.createImage("/cover.png");
			arrowImage = Image.createImage("/arrow.png");
		} catch (Exception e) {
		}
	}
	
	/**
	 * The main menu is the start screen with five rows; the pause list has six, and the pause
	 * handler raises maxIndex to 5 to match.
	 */
	private void initMenus(){
		screenState = STATE_MENU;
		selectedIndex=0;
		minIndex=0;
		maxIndex=4;
		menuItems = new String[] { 
				"新游戏", 
				"高分榜",
				"帮助",
				"关于",
				"退出", 
		};
		pauseMenuItems = new String[] { 
				"重试本关", 
				"继续游戏",
				"高分榜",
				"帮助",
				"关于",
				"退出", 
		};
	}
	
	/**
	 * Re-applied after the credits when the main menu is rebuilt.
	 */
	private void resetCursor(){
		cursorX = 40;
		cursorY = 80;
	}
	
	/**
	 * Builds a new Timer on each call, since a cancelled java.util.Timer cannot be scheduled
	 * again; the task first runs after 1000 ms and then every 100 ms, ending with repaint so menu
	 * screens animate.
	 */
	private void startTimer(){
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// holdTicks grows only after a FIRE press; the branches below act when it equals 6
				// and then reset it together with actionPending.
				if (actionPending) {
					holdTicks++;
				}
				switch (screenState) {
				case STATE_MENU:
					switch (selectedIndex) {
					case 0:
						if (holdTicks==6) {
							// New game drops the old GameView and the menu images before building
							// a fresh GameView, so both are not held at once; the level select
							// images then take their place.
							game = null;
	        				releaseImages();
	        				System.gc();
	        				createGameLogic();
	        				loadUpdateImages();
	        				setState(STATE_LEVEL_SELECT);
	        				holdTicks=0;
							actionPending=false;
	        			}
						break;
					case 1:
						if (holdTicks==6) {
	        				setState(STATE_HIGH_SCORES);
	        				holdTicks=0;
							actionPending=false;
	        			}
						break;
					case 2:
						if (holdTicks==6) {
							scrollY=46;
	        				setState(STATE_HELP);
	        				holdTicks=0;
							actionPending=false;
	        			}
						break;
					case 3:
						if (holdTicks==6) {
							scrollY=46;
	        				setState(STATE_ABOUT);
	        				holdTicks=0;
							actionPending=false;
	        			}
						break;
					}
					break;
					
				case STATE_PAUSE_MENU:
					switch (selectedIndex) {
					case 0:
						if (holdTicks==6) {
							releaseImages();
							holdTicks=0;
							// Retry undoes this level's gains from the running totals before the
							// level restarts: a total score of 500 with 120 earned in this level
							// drops back to 380, and keys and lives roll back the same way.
							actionPending=false;
							//游戏恢复重新设置。
							GameView.initPending=true;
							//本关得分清零。
							GameView.score-=GameView.scoreAccum;
							GameView.scoreAccum=0;
							//本关收集数清零。
							GameView.keyCount-=GameView.bonusCount;
							GameView.bonusCount=0;
							GameView.lifeCount-=GameView.hitCount;
							GameView.hitCount=0;
							try {
								// The timer cancels itself from inside its own task; this run
								// still finishes, reloading the level images released on pause
								// before play resumes.
								timer.cancel();
								timerTask.cancel();
								//重新加载游戏图片。
								for (int i=ImageCache.IMG_MAP;i<=ImageCache.IMG_EXPLOSION;i++) {
									ImageCache.loadImage(i);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							resumeRendering();
							// Assigned directly, so stateChangedTime keeps its old value.
							screenState=STATE_PLAYING;
							
						}
						break;
					// Continue only reloads the images and resumes; totals and level state are
					// left as they were.
					case 1:
						if (holdTicks==6) {
							releaseImages();
							try {
								timer.cancel();
								timerTask.cancel();
								for (int i=ImageCache.IMG_MAP;i<=ImageCache.IMG_EXPLOSION;i++) {
									ImageCache.loadImage(i);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							resumeRendering();
							screenState=STATE_PLAYING;
							holdTicks=0;
							actionPending=false;
						}
						break;
					case 2:
						if (holdTicks==6) {
							setState(STATE_HIGH_SCORES);
							holdTicks=0;
							actionPending=false;
						}
						break;
					case 3:
						if (holdTicks==6) {
							scrollY=46;
							setState(STATE_HELP);
							holdTicks=0;
							actionPending=false;
						}
						break;
					case 4:
						if (holdTicks==6) {
							scrollY=46;
							setState(STATE_ABOUT);
							holdTicks=0;
							actionPending=false;
						}
						break;
					}
					break;
				
				// Level select has no delayed action here; each tick only advances the marker
				// animation.
				case STATE_LEVEL_SELECT:
					animTick++;
					break;
				}
				repaint();
			}
		};
		timer.schedule(timerTask, 1000, 100);
	}
	
	private void initRecordStore(){
		try {
			recordStore = RecordStore.openRecordStore("data", true);
			// On a fresh store seven zero records are added, ids 1 to 7, so readScore for chapters
			// 1 to 6 finds a record from the first run.
			if (recordStore.getNumRecords() == 0) {
				for (int i = 0; i <= 6; i++) {
					addScoreRecord(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loaded on entering level select and dropped again when a chapter is picked; failures leave
	 * them null.
	 */
	final void loadUpdateImages(){
		try {
			updateImage = Image.createImage("/update.png");
			levelIndexImage = Image.createImage("/levelIndex.png");
		} catch (Exception e) {
		}
		
	}

	/**
	 * Sets the intro text and its start offset; drawStory then moves it up 2 px per repaint.
	 */
	private void loadStoryScreen() {
		flashImage = AnimationSequence.loadImage("/flash.png", 0, 0);
		scrollY = 50;
		storyLines = new String[] { "从前有座山，", "山上有座庙，", "庙里住着两和尚。", "一个叫端大，",
				"一个叫李三，", "他们只有一个梦想，", "就是找到传说中的佛舍利", "……" };
	}

	/**
	 * Called lazily by drawCredits when storyLines is null; the lines start lower, at 120, than
	 * the story's 50.
	 */
	private void loadCreditsText() {
		scrollY = 120;
		storyLines = new String[] { "经过千辛万苦，", "端大和李三，", "最终找到了", "传说中的佛舍利", "……" };
	}

	/**
	 * Makes run skip update and repaint while still pacing frames, so the menu timer alone
	 * repaints.
	 */
	protected void pauseRendering() {
		renderPaused = true;
	}

	final void resumeRendering() {
		renderPaused = false;
	}

	final void createGameLogic() {
		game = new GameView(this);
	}

	/**
	 * A call with the current state leaves the timestamp alone, so the timed screens are not
	 * extended by repeated calls.
	 */
	protected static void setState(byte state) {
		if (screenState != state) {
			screenState = state;
			stateChangedTime = System.currentTimeMillis();
		}
	}

	/**
	 * Drops the menu image references so they can be reclaimed; loadAssets reloads them when a
	 * menu is shown again.
	 */
	protected void releaseImages() {
		cursorSprite = null;
		coverImage=null;
		arrowImage = null;
		digitImage=null;
	}

	protected void paint(Graphics graphics) {
		if (!isDoubleBuffered()) {
			drawCurrentState(bufferGraphics);
			graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			drawCurrentState(graphics);
		}
	}

	private void drawCurrentState(Graphics graphics) {
		switch (screenState) {
		case STATE_MENU:
			// New game, retry and continue release the menu images, the cursor first, before they
			// leave the menu. A repaint in between draws nothing.
			if (cursorSprite == null) {
				break;
			}
			graphics.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenu(graphics);
			break;
		case STATE_PAUSE_MENU:			
			if (cursorSprite == null) {
				break;
			}
			graphics.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenu(graphics);
			break;
		case STATE_HIGH_SCORES:
			drawHighScores(graphics);
			break;
		case STATE_HELP:
			drawHelp(graphics);
			break;
		case STATE_ABOUT:
			drawAbout(graphics);
			break;
		case STATE_STORY:
			drawStory(graphics);
			break;
		case STATE_LEVEL_START:
			drawGame(graphics);
			graphics.setClip(0, 0, width, height);
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT, "第 "
					+ (GameView.level / 3 + 1) + " 关", width / 2, height / 2);
			break;
		case STATE_PLAYING:
			drawGame(graphics);
			break;
		case STATE_GAME_OVER:
			drawGameOver(graphics);
			break;
		case STATE_LEVEL_CLEAR:
			drawLevelClear(graphics);
			break;
		case STATE_CREDITS:
			drawCredits(graphics);
			break;
		case STATE_LEVEL_SELECT:
			drawLevelSelect(graphics);
			break;
		}
	}

	/**
	 * Shown while run holds the credits state for 4000 ms; the text rises 1 px per paint over the
	 * GameView background and restarts at the bottom edge once it passes -120.
	 */
	private void drawCredits(Graphics graphics) {
		if (storyLines == null) {
			loadCreditsText();
		}
		graphics.drawImage(game.flashImage, 0, 0,Graphics.TOP | Graphics.LEFT);
		scrollY--;
		if (scrollY < -120) {
			scrollY = height;
		}
		for (int i = 0; i < storyLines.length; i++) {
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					storyLines[i], width / 2, scrollY + i * 18);
		}
	}

	private void drawLevelClear(Graphics graphics) {
		drawGame(graphics);
		graphics.setColor(255, 0, 0);
		graphics.setClip(0, 0, width, height);
		GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT, "过  关",
				width / 2, height / 2);
	}

	private void drawGameOver(Graphics graphics) {
		drawGame(graphics);
		graphics.setColor(255, 0, 0);
		GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT, "游戏结束",
				width / 2, height / 2);
	}

	
	private void drawAbout(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(255, 255, 255);
		graphics.setFont(GameUtils.LARGE_FONT);	
		graphics.drawString("关于《秀逗俩和尚》", width/2, 15, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(arrowImage, 8, 17, Graphics.TOP | Graphics.LEFT);
		// The text is clipped to the area below the title, from y 46, and drawn at scrollY, which
		// keyPressed moves in 20 px steps.
		graphics.setClip(0, 46, 176, 188);
		GameUtils.drawWrappedText("            示例游戏盒\n" + "更多精彩请访问：\nhttp://games.example\n"
				+"客服电话：\n000-00000000\n" + "客服E-mail：\nsupport@service.example\n" 
				+ "             版权所有\n" + "样例工作室\n2005@\n"
				+"Sample Studio\n"+"               制作组\n" + "企划：张甲\n" + "程序：李乙\n" 
				+ "美术：赵丙\n" + "测试：张甲\n" + "更多详细信息请见：\nwww.studio.example\nwap. studio.example\n",
				GameUtils.SMALL_FONT, 0, scrollY, 176, graphics);
	}

	private void drawStory(Graphics graphics) {
		// flashImage and storyLines come from loadStoryScreen, called before the story state is
		// set, and are cleared when FIRE leaves the story.
		graphics.drawImage(flashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		scrollY -= 2;
		if (scrollY < -120) {
			scrollY = height;
		}
		for (int i = 0; i < storyLines.length; i++) {
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					storyLines[i], width / 2, scrollY + i * 18);
		}
	}

	/**
	 * Each chapter 1 to 6 has a fixed marker position on the background; the marker is drawn 2 px
	 * lower on one tick in ten (one in five for chapter 1), giving a bob, and the chapter's best
	 * is written 12 px under the raised marker. A stored 123 reads as 12.3; any other
	 * selectedLevel draws only the background.
	 */
	private void drawLevelSelect(Graphics graphics) {
		graphics.drawImage(updateImage, 0, 0,Graphics.TOP | Graphics.LEFT);
		switch (selectedLevel) {
		case 1:
			if (animTick%5==0) {
				graphics.drawImage(levelIndexImage, 30, 68, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 30, 66, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 30, 78);break;
		case 2:
			if (animTick%10==0) {
				graphics.drawImage(levelIndexImage, 50, 67, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 50, 65, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 50, 77);break;
		case 3:
			if (animTick%10==0) {
				graphics.drawImage(levelIndexImage, 70, 90, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 70, 88, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 70, 100);break;
		case 4:
			if (animTick%10==0) {
				graphics.drawImage(levelIndexImage, 121, 96, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 121, 94, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 121, 106);break;
		case 5:
			if (animTick%10==0) {
				graphics.drawImage(levelIndexImage, 142, 68, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 142, 66, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 142, 78);break;
		case 6:
			if (animTick%10==0) {
				graphics.drawImage(levelIndexImage, 126, 27, Graphics.TOP | Graphics.HCENTER);
			}else {
				graphics.drawImage(levelIndexImage, 126, 25, Graphics.TOP | Graphics.HCENTER);
			}
			GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
					""+(readScore(selectedLevel)/10)+"."+(readScore(selectedLevel)%10), 126, 37);break;
		}
	}
	
	
	
	private void drawHelp(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(255, 255, 255);
		graphics.setFont(GameUtils.LARGE_FONT);
		graphics.drawString("《秀逗俩和尚》帮助", width/2, 15, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(arrowImage, 8, 17, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 46, 176, 188);
		GameUtils.drawWrappedText(
				"             游戏故事背景\n"
				+ "从前有座山，山上有座庙，庙里住着两和尚。一个叫端大，一个叫李三，他们只有一个梦想，那就是找到传说中的——佛舍利……\n"
				+ "              使用规则\n"
				+ "关卡的目的就是让玩家控制紫衣端大和蓝衣李三从相对的蓝门和紫门离开。然后沿途尽量收集更多的金币和绿币，以便在章节结束后取得更高的分数。紫衣端大和蓝衣李三有不同的本事，紫衣能举起石块，而蓝衣则能够推动石头。依靠着这两个绝技，依靠着关卡内的机关，依靠着您的聪明智慧，一定能够使端大李三顺利过关的。\n"
				+ "              操作方法\n"
				+ "左软键：在游戏中暂停并且回到主菜单；\n"
				+ "右软键：暂停游戏后浏览关卡；\n"
				+ "数字键2、4、6、8键：控制俩和尚向上下左右方向移动；\n"
				+ "数字键1：切换玩家控制的和尚；\n"
				+ "数字键5：在主菜单界面实现开始、继续、退出游戏的功能或进入到游戏高分榜、帮助、关于各界面并且通过该按键返回到主菜单；在游戏界面控制俩和尚做出动作。\n",
				GameUtils.SMALL_FONT, 0, scrollY, 176, graphics);
	}
	
	private void drawHighScores(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(255, 255, 255);
		graphics.setFont(GameUtils.LARGE_FONT);
		graphics.drawString("高分榜", width/2, 10, Graphics.TOP | Graphics.HCENTER);
		// Rows for chapters 1 to 6 start at y 42 and step 22 px; each score is read from its
		// record and shown with one decimal, so 57 reads 5.7.
		for (byte i=1; i<=6; i++) {
			graphics.drawString("第" + i +"关                  "+ (readScore(i)/10)+"." +(readScore(i)%10), 10, 20+i*22, 0);			
		}
	}

	private void drawGame(Graphics graphics) {
		game.paint(graphics);
	}

	private void drawNumber(int x, int y, int number, Graphics graphics) {
		int gap = 8;// distance between numbers
		int gh = 9;// digit height
		StringBuffer str1 = new StringBuffer(number + "");
		for (int i = 0; i < str1.length(); i++) {
			// digitImage is a vertical strip of digits, each 9 px high. The clip shows one 8 px
			// cell, and the image is shifted up by digit*9; for example, a 5 is drawn at y-45.
			// Digits of 305 land at x, x+8 and x+16.
			int num = str1.charAt(i) - '0';
			graphics.setClip(x + i * gap, y, gap, gh);
			graphics.drawImage(digitImage, x + i * gap, y - num * gh,
					Graphics.TOP | Graphics.LEFT);
		}
		// Restores the full-screen clip so later drawing is not confined to the last digit cell.
		graphics.setClip(0, 0, width, height);
	}

	private void drawMenu(Graphics graphics) {
		// Frame 0 shows until holdTicks passes 2, then frame 1 for the rest of the six-tick delay,
		// marking the pressed item.
		if (holdTicks <= 2) {
			cursorSprite.drawFrame(graphics, 0, 0, cursorX, cursorY + selectedIndex
					* 22);
		} else {
			cursorSprite.drawFrame(graphics, 0, 1, cursorX, cursorY + selectedIndex
					* 22);
		}
		graphics.setClip(0, 0, width, height);
		switch (screenState) {
		case STATE_MENU:
			for (int i = 0; i < menuItems.length; i++) {
				GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
						menuItems[i], width / 2, cursorY + i * 22);
			}
			break;
		case STATE_PAUSE_MENU:	
			for (int i = 0; i < pauseMenuItems.length; i++) {
				GameUtils.drawOutlinedText(graphics, GameUtils.MEDIUM_FONT,
						pauseMenuItems[i], width / 2, cursorY + i * 22);
			}
			break;
		}
	}

	/**
	 * Runs on the event thread; cursor moves take effect at once, while menu choices other than
	 * exit only set actionPending and wait for the timer.
	 */
	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		switch (screenState) {
		case STATE_MENU:
			switch (gameAction) {
			case UP:
				selectedIndex--;
				// Wraps: UP from row 0 goes to maxIndex (4 or 5), and DOWN past maxIndex returns
				// to 0.
				if (selectedIndex<minIndex) {
					selectedIndex=maxIndex;
				}
				break;
			case DOWN:
				selectedIndex++;
				if (selectedIndex>maxIndex) {
					selectedIndex=minIndex;
				}
				break;
			case FIRE:
				actionPending=true;
				switch (selectedIndex) {
				case 4:
					try {
						// A failure in destroyApp is ignored so notifyDestroyed is still reached.
						midlet.destroyApp(false);
					} catch (Exception e) {
					}
					midlet.notifyDestroyed();
					break;
				}
				break;

			default:
				break;
			}
			break;
		case STATE_PAUSE_MENU:
			switch (gameAction) {
			case UP:
				selectedIndex--;
				if (selectedIndex<minIndex) {
					selectedIndex=maxIndex;
				}
				break;
			case DOWN:
				selectedIndex++;
				if (selectedIndex>maxIndex) {
					selectedIndex=minIndex;
				}
				break;
			case FIRE:
				actionPending=true;
				switch (selectedIndex) {
				case 5:
					try {
						midlet.destroyApp(false);
					} catch (Exception e) {
					}
					midlet.notifyDestroyed();
					break;
				}
				break;

			default:
				break;
			}
			break;
				
		case STATE_HIGH_SCORES:
			switch (gameAction) {
			case FIRE:
				// threadPending means play has never started and backToMainMenu is set after the
				// credits, so both lead back to the main menu; otherwise the screen was opened
				// from the pause menu.
				if (threadPending||backToMainMenu) {
					screenState = STATE_MENU;
				} else {
					screenState = STATE_PAUSE_MENU;
				}
				break;
			}
			break;

		case STATE_HELP:
			switch (gameAction) {
			case UP:
				// UP scrolls back only while the text sits above its resting offset 46; DOWN stops
				// once scrollY is no longer above height minus GameUtils.textHeight.
				if (scrollY < 46) {
					scrollY += 20;
				}
				break;
			case DOWN:
				if (scrollY > height - GameUtils.textHeight) {
					scrollY -= 20;
				}
				break;
			case FIRE:
				if (threadPending||backToMainMenu) {
					screenState = STATE_MENU;
				} else {
					screenState = STATE_PAUSE_MENU;
				}
				break;
			}
			break;
		case STATE_ABOUT:
			
			switch (gameAction) {
			case UP:
				if (scrollY < 46) {
					scrollY += 20;
				}
				break;
			case DOWN:
				if (scrollY > height - GameUtils.textHeight) {
					scrollY -= 20;
				}
				break;
			case FIRE:
				if (threadPending||backToMainMenu) {
					screenState = STATE_MENU;
				} else {
					screenState = STATE_PAUSE_MENU;
				}
				break;

			}
			break;
		case STATE_STORY:
			switch (gameAction) {
			case FIRE:
				// Cancelling the menu timer stops its repaints before the game thread takes over.
				try {
					timer.cancel();
					timerTask.cancel();
				} catch (Exception e) {
				}
				flashImage = null;
				storyLines = null;
				setState(STATE_LEVEL_START);
				// The thread is started once; after a pause it is still looping with renderPaused
				// set, so clearing the flag is enough.
				if (threadPending) {
					gameThread = new Thread(this);
					gameThread.start();
					threadPending = false;
				} else {
					resumeRendering();
				}
				break;
			}
			break;
			
		case STATE_PLAYING:
			switch (keyCode) {
			// Pausing frees the level images 10 to 15 and restarts the menu timer. maxIndex 5 fits
			// the six pause items. backToMainMenu false makes help, high scores and about return to
			// the pause menu.
			case -6: // left softkey
				pauseRendering();
				for (int i=ImageCache.IMG_MAP;i<=ImageCache.IMG_EXPLOSION;i++) {
					ImageCache.releaseImage(i);
				}
				startTimer();
				selectedIndex = 0;
				maxIndex = 5;
				loadAssets();
				screenState = STATE_PAUSE_MENU;
				backToMainMenu = false;
				break;
			case KEY_NUM1:
				// Num 1 switches control between the two characters and recentres the view on the
				// newly controlled one.
				if (GameView.followTarget==0) {
					GameView.followTarget=1;
					game.scrollX=GameView.player2.getCenterX();
					game.scrollY=GameView.player2.getCenterY();
				} else {
					GameView.followTarget=0;
					game.scrollX=GameView.player1.getCenterX();
					game.scrollY=GameView.player1.getCenterY();
				}	
				break;
			case -7: // right softkey
				// Toggles freeScroll; switching it on starts the view from the controlled
				// character's centre.
				if (game.freeScroll) {
					game.freeScroll=false;
				} else {
					game.freeScroll=true;
					switch (GameView.followTarget) {
					case 0:
						game.scrollX=GameView.player1.getCenterX();
						game.scrollY=GameView.player1.getCenterY();break;
					case 1:
						game.scrollX=GameView.player2.getCenterX();
						game.scrollY=GameView.player2.getCenterY();break;
					}
				}
				break;
			}	
			
			// Direction codes sent to the controlled character: -2 up, 2 down, -1 left, 1 right, 5
			// action, and keyReleased sends 0; scrollDir takes the same values for the four moves.
			switch (gameAction) {
			case UP:// game up
				game.scrollDir = -2;
				switch (GameView.followTarget) {
				case 0:
					GameView.player1.setDirection(-2);break;
				case 1:
					GameView.player2.setDirection(-2);break;
				}				
				break;
			case DOWN:// game down
				game.scrollDir = 2;
				switch (GameView.followTarget) {
				case 0:
					GameView.player1.setDirection(2);break;
				case 1:
					GameView.player2.setDirection(2);break;
				}				
				break;
			case LEFT:// game left
				game.scrollDir = -1;
				switch (GameView.followTarget) {
				case 0:
					GameView.player1.setDirection(-1);break;
				case 1:
					GameView.player2.setDirection(-1);break;
				}				
				break;
			case RIGHT:// game right
				game.scrollDir = 1;
				switch (GameView.followTarget) {
				case 0:
					GameView.player1.setDirection(1);break;
				case 1:
					GameView.player2.setDirection(1);break;
				}				
				break;
			case FIRE:// game fire
				switch (GameView.followTarget) {
				case 0:
					GameView.player1.setDirection(5);break;
				case 1:
					GameView.player2.setDirection(5);break;
				}
				break;
			case GAME_D:
				// 跳到下一关
				GameView.level ++;
				// Wraps from level 18 back to 1, and initPending is set for GameView to pick up
				// the new level.
				if (GameView.level > 18) GameView.level = 1;
				GameView.initPending = true;
				break;
			}
			break;

		case STATE_LEVEL_SELECT:
			switch (gameAction) {
			case UP:
				if (selectedLevel>1) {
					selectedLevel--;
				}
				break;
			case DOWN:
				// Only chapters up to the one holding the current level can be picked: with level
				// 7, 7/3+1 = 3 is the highest.
				if (selectedLevel<(GameView.level/3+1)) 
				selectedLevel++;
				break;
			case FIRE:
				updateImage=null;
				levelIndexImage=null;
				animTick=0;
				GameView.unusedCounter = readScore(selectedLevel);
				// Chapter n starts at level 3*(n-1)+1, so chapter 3 begins at level 7. Only
				// chapter 1 shows the intro story first; the others go straight to the level start
				// screen and the game thread.
				GameView.level = (byte) (3* (selectedLevel-1) +1);
				if (selectedLevel==1) {
					loadStoryScreen();
					setState(STATE_STORY);
				} else {
					try {
						timer.cancel();
						timerTask.cancel();
					} catch (Exception e) {
					}
					setState(STATE_LEVEL_START);
					if (threadPending) {
						gameThread = new Thread(this);
						gameThread.start();
						threadPending = false;
					} else {
						resumeRendering();
					}
				}
				break;
			}
			break;
		
		}
		// During play the game thread repaints every frame, so key handling repaints only the
		// other screens.
		if (screenState != STATE_PLAYING) {
			repaint();
		}
	}

	protected void keyReleased(int keyCode) {
		
		if (screenState == STATE_PLAYING) {
			// Releasing any key stops the scrolling and clears the direction of both characters, not
			// only the one being controlled.
			game.scrollDir = 0;
			GameView.player1.setDirection(0);
			GameView.player2.setDirection(0);
		}
	}

	/**
	 * Frame loop of the game thread; it never exits, and while renderPaused is set it only sleeps
	 * out each frame.
	 */
	public void run() {
		while (true) { // 每帧约62毫秒
			frameStartTime = System.currentTimeMillis();
			if (!renderPaused) {
				if (screenState == STATE_LEVEL_START) {
					game.update();
					// The level start banner lasts about 800 ms, level clear 1000 ms and the
					// credits 4000 ms, each measured from stateChangedTime.
					if (System.currentTimeMillis() - stateChangedTime > 800) {
						setState(STATE_PLAYING);
					}
				}
				if (screenState == STATE_LEVEL_CLEAR) {
					game.update();
					if (System.currentTimeMillis() - stateChangedTime > 1000) {
						if (GameView.level < 18) {
							// Below level 18, a level divisible by 3 ends a chapter: its total is
							// saved to record level/3 (level 6 goes to record 2), all totals are
							// zeroed and level select opens on the next chapter. Otherwise the
							// next level starts with only the per-level counts cleared, keeping
							// the running totals. Clearing level 18 goes to the credits.
							if (GameView.level%3==0) {
								// Rendering pauses before the timer restarts so only the timer
								// repaints level select.
								pauseRendering();
								saveScore((byte) (GameView.level/3));
								GameView.score=0;
								GameView.scoreAccum=0;
								GameView.keyCount=0;
								GameView.bonusCount=0;
								GameView.lifeCount=0;
								GameView.hitCount=0;
								GameView.initPending=true;								
								selectedLevel=(byte) (GameView.level/3+1);
								loadUpdateImages();
								startTimer();
								setState(STATE_LEVEL_SELECT);
							} else {
								GameView.level++;
								GameView.initPending = true;
								GameView.scoreAccum = 0;
								GameView.bonusCount = 0;
								GameView.hitCount = 0;
								setState(STATE_PLAYING);
							}
						} else {
							setState(STATE_CREDITS);
						}
					}
				}
				if (screenState == STATE_PLAYING) {
					game.update();
				}
				if (screenState == STATE_CREDITS) {
					game.update();
					if (System.currentTimeMillis() - stateChangedTime > 4000) {
						// End of the game: the last chapter's score goes to record 6, everything
						// resets to level 1, and the main menu is rebuilt with five rows, its
						// images and cursor position, with backToMainMenu set so help and high
						// scores return there.
						game.flashImage=null;
						saveScore((byte)6);
						GameView.level=1;
						GameView.score=0;
						GameView.scoreAccum = 0;
						GameView.keyCount=0;
						GameView.bonusCount=0;
						GameView.lifeCount=0;
						GameView.hitCount=0;
						GameView.initPending = true;
						pauseRendering();
						startTimer();
						selectedIndex=0;
						maxIndex=4;
						loadAssets();
						resetCursor();
						setState(STATE_MENU);
						backToMainMenu=true;
						selectedLevel=1;
					}
				}
				repaint();
			}
			// Pads each frame to FRAME_MILLIS: a 20 ms frame sleeps 42 ms, and a frame over 62 ms
			// goes straight to the next.
			long elapsedTime = System.currentTimeMillis() - frameStartTime;
			if (elapsedTime < FRAME_MILLIS) {
				try {
					Thread.sleep(FRAME_MILLIS - elapsedTime);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}
	
	/***************************************************************************
	 * RMS 功能
	 **************************************************************************/

	/**
	 * 保存游戏过关记录
	 * 
	 * @param index
	 *            RMS中保存关卡记录的索引
	 */
	protected void saveScore(byte index) {
		// Writes record id index only when GameView.score beats what is stored there; when the
		// store holds fewer than index records a new one is appended instead, taking the next free
		// id. A stored 80 is replaced by 95 but kept against 80.
		int level_score = GameView.score;
		recordStore = openStore("data");
		try {
			if (recordStore != null) {
				if (recordStore.getNumRecords() < index) {
					addScoreRecord(level_score);
				} else if (isBetterScore(index)) {
				    updateRecord(level_score, index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新高分榜<br/>
	 * 
	 * @return 返回是否成功
	 */
	private boolean updateRecord(int level_score, byte index) {
		boolean successful = false;
		ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
		DataOutputStream outputDataStream = new DataOutputStream(
				outputByteStream);

		try {
			// 保存每次游戏过关时得分
			outputDataStream.writeInt(level_score);
			byte record[] = outputByteStream.toByteArray();
			recordStore.setRecord(index, record, 0, record.length);
			outputByteStream.close();
			successful = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successful;
	}

	/**
	 * 分数是否被前面保存的记录大的确认方法<br/>
	 * 
	 * @param index
	 *            保存的RMS记录索引
	 * @return 是否大
	 */
	private boolean isBetterScore(byte index) {
		// Only a strictly higher score wins, so an equal score keeps the old record; a read
		// failure returns false and nothing is written.
		boolean isBetter = false;
		// 先读取，判断
		try {
			byte[] record = recordStore.getRecord(index);
			ByteArrayInputStream inputByteStream = new ByteArrayInputStream(
					record);
			DataInputStream inputDataStream = new DataInputStream(
					inputByteStream);
			// 取出存在的分数，判断
			int savedScore = inputDataStream.readInt();
			if (savedScore < GameView.score) {
				isBetter = true;
			}
			inputDataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBetter;
	}

	/**
	 * 在RMS中添加高分榜记录<br/>
	 * 
	 * @return 是否成功的示旗
	 */
	private boolean addScoreRecord(int level_score) {
		boolean successful = false;
		ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
		DataOutputStream outputDataStream = new DataOutputStream(
				outputByteStream);
		try {
			// The store picks the new record id, so the order of appends sets which id holds which
			// chapter.
			outputDataStream.writeInt(level_score);
			byte[] record = outputByteStream.toByteArray();
			recordStore.addRecord(record, 0, record.length);
			outputDataStream.close();
			successful = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successful;
	}

	/**
	 * 打开游戏RMS记录表<br/>
	 * 
	 * @param scorefile
	 *            RMS记录表名称
	 * @return RMS实例
	 */
	protected RecordStore openStore(String scorefile) {
		RecordStore recordStore = null; // 声明RMS指针recordstore
		// Record store names are limited to 32 characters, so a longer name is not tried and null
		// is returned, as it is when opening fails.
		if (scorefile.length() <= 32) // 名称不超过32个字符时才打开
		{
			try {
				// 打开或创建该文件的RMS
				recordStore = RecordStore.openRecordStore(scorefile, true);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return recordStore;
	}

	/**
	 * 读取RMS中存储的关卡得分
	 * 
	 * @param scoreIndex
	 *            关卡得分索引
	 * @return 索引的关卡得分
	 */
	protected int readScore(byte scoreIndex) {
		// 定义保存 读取的分数的 变量
		int score = 0;

		// 打开记录表
		RecordStore recordStore = openStore("data");
		// Any failure, including a null store or a missing record, is caught and leaves the result
		// 0.
		try {
			// 获取RMS该记录的内容
			byte[] record = recordStore.getRecord(scoreIndex);

			// 准备读取高分榜分数
			ByteArrayInputStream inputByteStream = new ByteArrayInputStream(
					record);
			DataInputStream inputDataStream = new DataInputStream(
					inputByteStream);

			// 取出存在的分数，返回
			score = inputDataStream.readInt();
			inputDataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return score;
	}
	
}

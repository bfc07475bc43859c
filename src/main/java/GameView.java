/*
 * Runs a two-player tile puzzle level on a 32 by 32 grid of 8-pixel tiles. update advances both
 * players and the pooled sprites, or pans the camera in free scroll. paint draws the background,
 * the visible tiles, the HUD, the sprites and the arrows, and the collision helpers answer
 * movement queries from sprites. The byte map is shared static state that this class changes as
 * play goes on: codes above 102 are consumed as they come into view, pickups are zeroed, and some
 * tiles cycle on each draw. On a new level update must run before paint, because update reloads
 * the map and clears mapDrawn so that paint's first pass places the players.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView
{
	protected GameCanvas canvas;
	/**
	 * Read by loadLevelTiles and by paint's background choice. A value outside 1 to 18 loads no
	 * map and draws no background. It is static, so all views share it, and the constructor puts
	 * it back to 1.
	 */
	protected static byte level; //关卡:1-6,7-12,13-18
	/**
	 * Set by the constructor. The next update consumes it by rebuilding the sprites and the map,
	 * then clears it.
	 */
	protected static boolean initPending;
	/**
	 * Copied into viewWidth and viewHeight. Half of each is used to center the camera on its
	 * target.
	 */
	protected int screenWidth; //坐标系的整体大小
	protected int screenHeight;
	protected Image backImage1;
	protected Image backImage2;
	protected Image flashImage;
	protected static PlayerSprite player2; //淋雨
	protected static PlayerSprite player1; //暴雪
	protected ActorList hudSprites;
	protected ActorList effectSprites;
	/**
	 * Pool of Hero sprites. firstSprite draws from it, and every collision scan in this class
	 * walks it through getFirst and getNext.
	 */
	protected ActorList sprites;
	private AnimationSequence tileSprite; //砖块
	private AnimationSequence arrowSprite; //玩家头上的箭头
	private AnimationSequence frameSprite; //边框
	private AnimationSequence arrowDownSprite;
	private AnimationSequence stripSprite; //左下角状态条
	private Animation arrowDown; //箭头
	private AnimationSequence arrowUpSprite;
	private Animation arrowUp;
	private AnimationSequence arrowLeftSprite;
	private Animation arrowLeft;
	private AnimationSequence arrowRightSprite;
	private Animation arrowRight;
	private int tickCounter; //tick计数器
	/**
	 * mapCols*tileWidth gives the map width in pixels, 32*8=256. That width bounds both camera
	 * clamps and tileAt.
	 */
	protected int mapCols=32; //地图宽 32块8像素砖块
	protected int mapRows=32; //地图厚 32块8像素砖块
	private int tileWidth=8; //地图块宽
	private int tileHeight=8; //地图块厚

	/**
	 * Indexed [row][column] and changed in place: pickups and consumed codes are set to 0 and
	 * animated tiles are rewritten during paint. Each level change reassigns it through
	 * loadLevelTiles.
	 */
	protected static byte[][] tileMap;
	/**
	 * Map pixel shown at screen (0,0). It is recomputed each paint and subtracted from map
	 * coordinates to get screen coordinates.
	 */
	protected int viewX; //显示区域
	protected int viewY;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Center of the view while freeScroll is on. update moves it by 4 pixels, and paint clamps it
	 * so the view stays inside the map.
	 */
	protected int scrollX; //地图滚动
	protected int scrollY;
	/**
	 * While true, update pans the camera instead of updating sprites, and paint draws the
	 * alternate frame with edge arrows.
	 */
	protected boolean freeScroll=false;
	/**
	 * 1 and -1 pan along x, 2 and -2 pan along y, 4 pixels per tick. Any other value holds the
	 * camera still.
	 */
	protected byte scrollDir=0;

	/**
	 * Bit 1 is set while player1's probe point is on tile 68, and bit 2 while player2's is on tile
	 * 72. When both are set (value 3), update ends the level.
	 */
	protected static byte flags=0;
	/**
	 * False until paint's first full-map scan has placed the players and the lighter. Until then
	 * update skips all sprite updates and paint skips the player arrow.
	 */
	protected boolean mapDrawn=false;
	/**
	 * 0 makes the camera and the arrow follow player1. For the camera any other value follows
	 * player2, while the arrow is drawn only for 0 and 1.
	 */
	protected static byte followTarget=0;
	/**
	 * Shown in tenths: paint prints score/10, a dot and score%10, so 23 reads 2.3.
	 */
	protected static int score; //本关分数
	protected static byte keyCount; //钥匙数量
	/**
	 * Raised by moveSprite pickups and shown in the HUD next to the matching tile icon.
	 */
	protected static byte lifeCount; //人物生命
	protected static int scoreAccum; //累积分数
	/**
	 * bonusCount and hitCount count the two pickup groups, next to keyCount and lifeCount.
	 */
	protected static byte bonusCount;
	protected static byte hitCount; //hit次数
	protected static int unusedCounter;

	private byte arrowOffset; //箭头偏移
	private byte frameCounter; //箭头闪动计数

	/**
	 * Resets the shared level state, loads the two image strips and builds the frame sequences and
	 * both players. It then fills the sprite list with nine Hero objects. A failed image load is
	 * printed and construction goes on.
	 */
	public GameView(GameCanvas canvas)
	{
		// level and initPending are static, so a new view restarts the shared state at level 1,
		// and its first update loads that level.
		level=1;
		initPending=true;
		this.canvas=canvas;

		screenWidth=canvas.width; //坐标系的整体大小;
		screenHeight=canvas.height;
		//0,0是原点,宽:screenWidth,高:screenHeight
		viewWidth=screenWidth; //可视区域
		viewHeight=screenHeight;

		try
		{
			ImageCache.loadImage(ImageCache.IMG_MAP);//砖
			ImageCache.loadImage(ImageCache.IMG_SIGNAL);
		}
		catch(Exception e)
		{ e.printStackTrace(); }

		// paint draws frame tile-1 of this sequence for each tile value from 1 to 102. The HUD
		// also uses frames 79 and 83.
		int[][] tileFrames=AnimationSequence.makeGridFrames(0,0,102,1,8,8);
		tileSprite=new AnimationSequence(ImageCache.IMG_MAP,1);
		tileSprite.addFrame(tileFrames,0);//砖

		int[][] arrowFrames=AnimationSequence.makeGridFrames(22,0,2,1,11,11);
		arrowSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		arrowSprite.addFrame(arrowFrames,0);//箭头

		int[][] borderFrames=AnimationSequence.makeGridFrames(0,0,2,1,11,11);
		frameSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		frameSprite.addFrame(borderFrames,0);//边框

		int[][] arrowDownFrames=AnimationSequence.makeGridFrames(7,10,1,2,7,8);
		arrowDownSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		// The four edge arrows get a frame delay of 250, where the still frames use 0. paint
		// advances them only while free scrolling.
		arrowDownSprite.addFrame(arrowDownFrames,250);
		arrowDown=new Animation(arrowDownSprite,0,0);

		int[][] arrowUpFrames=AnimationSequence.makeGridFrames(0,10,1,2,7,8);
		arrowUpSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		arrowUpSprite.addFrame(arrowUpFrames,250);
		arrowUp=new Animation(arrowUpSprite,0,0);

		int[][] arrowLeftFrames=AnimationSequence.makeGridFrames(22,10,1,2,7,8);
		arrowLeftSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		arrowLeftSprite.addFrame(arrowLeftFrames,250);
		arrowLeft=new Animation(arrowLeftSprite,0,0);

		int[][] arrowRightFrames=AnimationSequence.makeGridFrames(14,10,1,2,7,8);
		arrowRightSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		arrowRightSprite.addFrame(arrowRightFrames,250);
		arrowRight=new Animation(arrowRightSprite,0,0);

		int[][] stripFrames=AnimationSequence.makeGridFrames(44,0,1,1,11,11);
		stripSprite=new AnimationSequence(ImageCache.IMG_SIGNAL,1);
		stripSprite.addFrame(stripFrames,0);

		// Both players are static, so paint, canMove and moveSprite of any view use the ones built
		// here.
		player1=new PlayerSprite(this); //第一个角色,暴雪
		player2=new PlayerSprite(this); //第二个角色,淋雨

		//精灵池:初始为9个
		Hero heroes[]=new Hero[9];
		for(int i=0; i<heroes.length; i++)
			heroes[i]=new Hero(this);

		// All pooled Hero objects are created here. paint then recycles them by calling reset on
		// what firstSprite returns.
		sprites=new ActorList(heroes);
	}

	/**
	 * Called once per tick. It handles a pending level start, then either updates the players and
	 * the pooled sprites or, in free scroll, moves the scroll center. Last, it ends the level once
	 * both exit bits are set.
	 */
	protected void update()
	{
		// Setting level and raising initPending is enough to start a level: this block rebuilds
		// the sprites and the map and clears the exit bits and mapDrawn.
		if(initPending){//进入第一关
			reset(); //重置
			flags=0;
			mapDrawn=false; //地图未绘制
			initPending=false;
		}

		// Nothing moves until paint has scanned the new map and placed both players.
		if(mapDrawn)
		{
			if(!freeScroll)
			{
				player1.update();
				player2.update();
				Sprite sp=sprites.getFirst();
				while(sp!=null)
				{
					sp.update();
					sp=sp.getNext();
				}
			}
			else{
				// Limits are applied in paint, not here, so a step past the edge is pulled back on
				// the next paint.
				switch (scrollDir)
				{
					case 1:
						scrollX+=4;//右移
						break;
					case -1:
						scrollX-=4;//左移
						break;
					case 2:
						scrollY+=4;//下移
						break;
					case -2:
						scrollY-=4;//上移
						break;
				}
			}
		}

		// flags is 3 only when moveSprite has set both exit bits. Each player's action is sent
		// only if it is not already in that state. flags is cleared after switching to the
		// level-clear screen, so this block runs once for that pair of bits.
		if(flags==3&&GameCanvas.screenState!=GameCanvas.STATE_CREDITS)
		{
			if(player1.state!=9){
				player1.onAction((byte)9);
			}
			if(player2.state!=12){
				player2.onAction((byte)12);
			}
			GameCanvas.setState(GameCanvas.STATE_LEVEL_CLEAR);
			flags=0;
		}
	}

	/**
	 * Re-links the pooled sprites and replaces tileMap for the current level. paint's next pass,
	 * with mapDrawn false, places the players from the new map.
	 */
	public void reset()
	{
		resetSprites(); //复位精灵
		loadLevelTiles(); //加载地图
	}

	/**
	 * Levels are grouped three to a MapLoader method, each given the level number. A level outside
	 * 1 to 18 leaves tileMap as it was.
	 */
	private void loadLevelTiles()
	{
		switch(level)
		{
			case 1:tileMap=MapLoader.loadLevels1To3(1);//加载地图
				break;
			case 2:tileMap=MapLoader.loadLevels1To3(2);
				break;
			case 3:tileMap=MapLoader.loadLevels1To3(3);
				break;
			case 4: tileMap=MapLoader.loadLevels4To6(4);
				break;
			case 5:tileMap=MapLoader.loadLevels4To6(5);
				break;
			case 6: tileMap=MapLoader.loadLevels4To6(6);
				break;
			case 7:tileMap=MapLoader.loadLevels7To9(7);
				break;
			case 8:tileMap=MapLoader.loadLevels7To9(8);
				break;
			case 9:tileMap=MapLoader.loadLevels7To9(9);
				break;
			case 10:tileMap=MapLoader.loadLevels10To12(10);
				break;
			case 11:tileMap=MapLoader.loadLevels10To12(11);
				break;
			case 12:tileMap=MapLoader.loadLevels10To12(12);
				break;
			case 13: tileMap=MapLoader.loadLevels13To15(13);
				break;
			case 14:tileMap=MapLoader.loadLevels13To15(14);
				break;
			case 15:tileMap=MapLoader.loadLevels13To15(15);
				break;
			case 16:tileMap=MapLoader.loadLevels16To18(16);
				break;
			case 17:tileMap=MapLoader.loadLevels16To18(17);
				break;
			case 18:tileMap=MapLoader.loadLevels16To18(18);
				break;
		}
	}

	/**
	 * Returns the list's next() cast to Hero. paint calls reset on the result to turn a map code
	 * into a sprite, so the list must hold only Hero objects.
	 */
	public final Hero firstSprite()
	{ return (Hero)sprites.next(); }

	public final void addSprite(Hero sprite)
	{ sprites.append(sprite); }

	/**
	 * Draws one frame, in this order: the background for the level group, and a one-time full-map
	 * scan for the player and lighter starts. Then it draws the camera's visible tiles, spawning
	 * sprites from codes above 102 as they come into view. Last come the HUD, the sprites and
	 * players, the arrow over the followed player, and the border with its scroll arrows.
	 */
	protected void paint(Graphics g)
	{
		switch (level){ //画背景
			case 1:case 2:case 3:
			case 4:case 5:case 6:
				// Each background is loaded the first time it is needed. Loading a later group's
				// image drops the reference to the group before it.
				if(backImage1==null)//第一张background
					try{ backImage1=Image.createImage("/back1.png"); }
					catch(Exception e){}
				g.drawImage(backImage1,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 7:case 8:case 9:
			case 10:case 11:case 12:
				if(backImage2==null){
					backImage1=null;
					try{ backImage2=Image.createImage("/back2.png"); }
					catch(Exception e){}
				}
				g.drawImage(backImage2,0,0,Graphics.LEFT|Graphics.TOP);
				break;
			case 13:case 14:case 15:
			case 16:case 17:case 18:
				if(flashImage==null){
					backImage2=null;
					try{ flashImage=Image.createImage("/flash.png"); }
					catch(Exception e){}
				}
				g.drawImage(flashImage,0,0,Graphics.LEFT|Graphics.TOP);
				break;
		}
		// Runs once per loaded map. It scans every cell, gives code 111 to the lighter, 112 to
		// player2 and 113 to player1 at the cell's pixel position, and zeroes those cells so the
		// visible-tile pass below never meets them.
		if(tileMap!=null && !mapDrawn)
		{
			for(int i=0; i<tileMap.length; i++){
				// tileMap[0].length is used for every row, so the map is read as rectangular.
				for(int j=0; j<tileMap[0].length; j++)
				{
					int code=(tileMap[i][j]-103);
					switch(code){
						case 8:
							firstSprite().reset(Sprite.KIND_LIGHTER,j*tileWidth,i*tileHeight,0);//打火机
							tileMap[i][j]=0;
							break;
						case 9:
							player2.initPlayer(j*tileWidth,i*tileHeight,Sprite.KIND_PLAYER2); //逐个搜寻Snow和rain
							tileMap[i][j]=0;
							break;
						case 10:
							player1.initPlayer(j*tileWidth,i*tileHeight,Sprite.KIND_PLAYER1);
							tileMap[i][j]=0;
							break;
					}
				}
			}
			mapDrawn=true;
		}

		if(tileMap!=null)
		{
			int startCol=0;
			int startRow=0;
			int endCol=0;
			int endRow=0;
			// In free scroll the scroll point is the view center. It is held between half a screen
			// and the map size minus half a screen, then turned into the top-left corner. With a
			// 128-pixel screen, scrollX stays in 64..192 and viewX in 0..128.
			if(freeScroll)
			{
				if(scrollX<screenWidth/2){
					scrollX=screenWidth/2;
				}
				if(scrollY<screenHeight/2){
					scrollY=screenHeight/2;
				}
				if((scrollX+screenWidth/2)>(mapCols*tileWidth)){
					scrollX=(mapCols*tileWidth)-screenWidth/2;
				}
				if((scrollY+screenHeight/2)>(mapRows*tileHeight)){
					scrollY=(mapRows*tileHeight)-screenHeight/2;
				}
				viewX=scrollX-screenWidth/2;
				viewY=scrollY-screenHeight/2;
			}
			else{
				// Otherwise the view centers on the followed player's center.
				if(followTarget==0)//跟随对象
				{
					viewX=player1.getCenterX()-screenWidth/2;
					viewY=player1.getCenterY()-screenHeight/2;
				}
				else{
					viewX=player2.getCenterX()-screenWidth/2;
					viewY=player2.getCenterY()-screenHeight/2;
				}
			}

			// These clamps keep the view inside the 256-pixel map. With a 128-pixel view, a player
			// centered at x=250 gives viewX=186, and 186+128=314>256 pulls viewX back to 128.
			if(viewX<0)
				viewX=0;

			if(viewY<0)
				viewY=0;

			if((viewX+viewWidth)>(mapCols*tileWidth))
				viewX=mapCols*tileWidth-viewWidth;

			if((viewY+viewHeight)>(mapRows*tileHeight))
				viewY=mapRows*tileHeight-viewHeight;

			// Start indices round down and end indices round up, so partly visible tiles are
			// included. viewX=3 with width 128 gives columns 0 through 16, since (3+128+7)/8=17 is
			// an exclusive end.
			startCol=(viewX/tileWidth);
			startRow=(viewY/tileHeight);
			endCol=(viewX+viewWidth+tileWidth-1)/tileWidth;
			endRow=(viewY+viewHeight+tileHeight-1)/tileHeight;
			// The caps keep the exclusive ends within the 32 columns and 32 rows.
			if(endCol>mapCols)
				endCol=mapCols;

			if(endRow>mapRows)
				endRow=mapRows;

			// Columns are the outer loop. Cells holding 0 draw nothing.
			for(int j=startCol; j<endCol; j++)
			{
				for(int i=startRow; i<endRow; i++){
					byte tile=tileMap[i][j];
					if(tile!=0)
					{
						int sx=(j*tileWidth)-viewX;
						int sy=(i*tileHeight)-viewY;
						// Values 1 to 102 are drawn as tiles. After a draw, 79 to 82 cycle 79, 80,
						// 81, 82, 79. 83 steps into an 84, 85, 86 loop that never returns to 83.
						// Each visible cell of these moves one step per paint.
						if(tile<=102){
							tileSprite.drawFrame(g,0,tile-1,sx,sy);
							switch(tile)//砖地动态效果
							{
								case 79:
									tileMap[i][j]=80;
									break;
								case 80:
									tileMap[i][j]=81;
									break;
								case 81:
									tileMap[i][j]=82;
									break;
								case 82:
									tileMap[i][j]=79;
									break;
								case 83:
									tileMap[i][j]=84;
									break;
								case 84:
									tileMap[i][j]=85;
									break;
								case 85:
									tileMap[i][j]=86;
									break;
								case 86:
									tileMap[i][j]=84;
									break;
							}
						}
						else
						{
							// A value above 102 becomes a pooled sprite at the cell's pixel
							// position the first time the cell is in view; the two block codes
							// differ only in the last reset argument. The cell is zeroed after any
							// such value, including values with no case, so each is handled once.
							int spawnX=j*tileWidth;
							int spawnY=i*tileHeight;
							switch(tile-103)//output map onto viewArea
							{
								case 0:
									firstSprite().reset(Sprite.KIND_BLOCK,spawnX,spawnY,0);//绿色
									break;
								case 1:
									firstSprite().reset(Sprite.KIND_BLOCK,spawnX,spawnY,1);//红色
									break;
								case 2:
									firstSprite().reset(Sprite.KIND_STONE,spawnX,spawnY,0);//石头
									break;
								case 3:
									firstSprite().reset(Sprite.KIND_ICE,spawnX,spawnY,0);//蓝色
									break;
								case 5:
									firstSprite().reset(Sprite.KIND_GATE,spawnX,spawnY,0);
									break;
								case 6:
									firstSprite().reset(Sprite.KIND_PLATE,spawnX,spawnY,0);
									break;
								case 7:
									firstSprite().reset(Sprite.KIND_HAZARD,spawnX,spawnY,0);//白色
									break;
							}
							tileMap[i][j]=0;
						}
					}
				}
			}
		}

		// Frames 79 and 83 are the images of tile values 80 and 84. Each counter therefore sits
		// beside a tile from the group that raises it in moveSprite.
		tileSprite.drawFrame(g,0,79,0,5);	//生命图标
		tileSprite.drawFrame(g,0,83,40,5);//钥匙图标

		g.setClip(0,0,screenWidth,screenHeight);

		GameUtils.drawOutlinedText(g,
				GameUtils.SMALL_FONT,
				"x"+lifeCount,15,3);//生命值

		GameUtils.drawOutlinedText(g,
				GameUtils.SMALL_FONT,
				"x"+keyCount,57,3);//钥匙数

		GameUtils.drawOutlinedText(g,
				GameUtils.SMALL_FONT,
				"本关分数："+score/10+"."+score%10,110,3);

		// Pooled sprites are drawn before the players, so the players appear on top.
		Sprite sp=sprites.getFirst(); //绘制精灵
		while(sp!=null){
			sp.draw(g);
			sp=sp.getNext();
		}
		player1.draw(g); //绘图第一个角色
		player2.draw(g); //绘图第二个角色

		if(mapDrawn)
		{
			// frameCounter wraps at 100, which is a multiple of 5. The arrow therefore sits 16
			// pixels above the player on exactly one frame in five and 14 pixels on the others,
			// including across the wrap.
			frameCounter=(byte)((frameCounter+1)%100);
			if(frameCounter%5==0){
				arrowOffset=16;
			}else{
				arrowOffset=14;
			}
			int opened;
			switch (followTarget)
			{
				case 0:   //暴雪的箭头
					opened=0;
					// Frame 1 of the arrow is shown when tiles 55 and 56 lie under the left and
					// right feet. It is also shown when a kind-15 sprite at the same y, level or 4
					// px behind, has a direction equal to the player's facing.
					if((tileAt(player1.x,player1.y+16)==55)&&(tileAt(player1.x+15,player1.y+16)==56)){
						opened=1;   //player站在门上，门开着的
					}
					else
					{
						// The first matching gate in list order settles the result, so the labeled
						// break leaves the whole search.
						gateSearch1:
						for(sp=sprites.getFirst(); sp!=null; sp=sp.getNext()){
							if (sp.kind==Sprite.KIND_GATE){
								switch(sp.direction)
								{
									case 1:
										if(((sp.x==player1.x)||(sp.x==(player1.x-4)))&&(sp.y==player1.y)&&(player1.facing==sp.direction)){
											opened=1;   //有流动的门
											break gateSearch1;
										}
										break;
									case -1:
										if(((sp.x==player1.x)||(sp.x==(player1.x+4)))&&(sp.y==player1.y)&&(player1.facing==sp.direction)){
											opened=1;   //有流动的门
											break gateSearch1;
										}
										break;
								}
							}
						}
					}
					if (opened!=0){
						// The arrow is drawn 4 pixels right of the player's x and arrowOffset
						// above its y, moved into screen space by subtracting the view origin.
						arrowSprite.drawFrame(g,0,1,player1.x+4-viewX,player1.y-arrowOffset-viewY);
					}else{
						arrowSprite.drawFrame(g,0,0,player1.x+4-viewX,player1.y-arrowOffset-viewY);
					}
					break;
				// The same test as case 0, applied to player2.
				case 1:
					opened=0;
					if((tileAt(player2.x,player2.y+16)==55)&&(tileAt(player2.x+15,player2.y+16)==56)){
						opened=1;   //player站在门上，门开着的
					}
					else
					{
						gateSearch2:
						for(sp=sprites.getFirst(); sp!=null; sp=sp.getNext()){
							if (sp.kind==Sprite.KIND_GATE){
								switch(sp.direction)
								{
									case 1:
										if(((sp.x==player2.x)||(sp.x==(player2.x-4)))&&(sp.y==player2.y)&&(player2.facing==sp.direction)){
											opened=1;   //有流动的门
											break gateSearch2;
										}
										break;
									case -1:
										if(((sp.x==player2.x)||(sp.x==(player2.x+4)))&&(sp.y==player2.y)&&(player2.facing==sp.direction)){
											opened=1;   //有流动的门
											break gateSearch2;
										}
										break;
								}
							}
						}
					}
					if (opened!=0){
						arrowSprite.drawFrame(g,0,1,player2.x+4-viewX,player2.y-arrowOffset-viewY);
					}else{
						arrowSprite.drawFrame(g,0,0,player2.x+4-viewX,player2.y-arrowOffset-viewY);
					}
					break;
			}
		}

		// Each edge arrow shows only while the scroll center has room on that side, that is, while
		// the view can still move that way. Reaching a limit hides that arrow.
		if(freeScroll)
		{
			frameSprite.drawFrame(g,0,1,screenWidth-11,screenHeight-11);
			if(scrollX>(screenWidth/2))
			{
				arrowLeft.draw(g,0,(screenHeight/2)-4);
				arrowLeft.advance(1);
			}

			if(scrollY>(screenHeight/2))
			{
				arrowDown.draw(g,(screenWidth/2)-4,0);
				arrowDown.advance(1);
			}

			if((scrollX+screenWidth/2)<(mapCols*tileWidth))
			{
				arrowRight.draw(g,screenWidth-7,(screenHeight/2)-4);
				arrowRight.advance(1);
			}

			if((scrollY+screenHeight/2)<(mapRows*tileHeight))
			{
				arrowUp.draw(g,(screenWidth/2)-4,screenHeight-8);
				arrowUp.advance(1);
			}
		}
		else
			frameSprite.drawFrame(g,0,0,screenWidth-11,screenHeight-11);//绘图

		// Drawn last in every mode, at the bottom-left corner, over the map.
		stripSprite.drawFrame(g,0,0,0,screenHeight-11);
	}

	/**
	 * Walks the list and hands each Hero back to addSprite. The successor is read first because
	 * addSprite appends sp to the same list being walked.
	 */
	protected void resetSprites(){
		Sprite sp=sprites.getFirst();
		while(sp!=null){
			Sprite next=sp.getNext();
			addSprite((Hero)sp);
			sp=next;
		}
	}

	private int getLevel()
	{ return level; }

	/**
	 * Answers whether nothing supports the sprite in the row just below its 16-pixel box. It also
	 * acts: a player over an active hazard gets action 22, and an active lighter in state 20 under
	 * the sprite shifts it 4 pixels. A point outside the map reads as tile -1, which counts as
	 * support.
	 */
	public boolean canMove(Sprite sprite) //脚下无支撑时返回true
	{
		int a;
		if (sprite.isBasicKind()){   //player
			// Player feet are probed at x+1 and x+15, one pixel in from each edge. At x=40, y=80
			// the probes are (41,96) and (55,96), columns 5 and 6 of row 12.
			for(a=sprite.x+1; a<(sprite.x+16); a=a+14){  //扫描宽度
				Sprite sp = sprites.getFirst();
				while (sp!=null) {
					int kind=sp.getKind();
					switch (kind){ //各种怪物(冰块\木块\石头\视觉块\陷阱)
						case Sprite.KIND_HAZARD:  //黑色冰块
							if (sp.containsPoint(a,sprite.y+16)&&sp.isActive()){
								sprite.onAction((byte)22);   //黑色冰块溶化
								return false;
							}
							break;
						case Sprite.KIND_LIGHTER:   //打火机
							if (sp.containsPoint(a,sprite.y+16)&&sp.isActive()){
								if(sp.state==20){
									// An active lighter in state 20 carries whatever stands on it
									// 4 px in its direction.
									switch(sp.direction)   //border  -1 left  1 right
									{
										case 1:
											sprite.x += 4;
											break;
										case -1:
											sprite.x -= 4;
											break;
									}
								}
								return false;
							}
							break;
						case Sprite.KIND_BLOCK:
						case Sprite.KIND_STONE:
						case Sprite.KIND_ICE:
						case Sprite.KIND_FOURTEEN:
							if (sp.containsPoint(a,sprite.y+16)&&sp.isActive()){
								return false;
							}
							break;
					}
					sp=sp.getNext();
				}
			}
			// Tiles 0, 102 and 79 to 86 do not hold a player up; any other value does. The sprite
			// checks above run first, so a hazard underneath reacts even where a tile would also
			// hold the player.
			for(a=sprite.x+1; a<(sprite.x+16); a=a+14){  //扫描宽度
				if (((tileAt(a,sprite.y+16)<79)||(tileAt(a,sprite.y+16)>86))&&(tileAt(a,sprite.y+16)!=0)
						&&(tileAt(a,sprite.y+16)!=102)){   //有砖阻挡
					return false;
				}
			}
			return true;
		}
		else{
			// Non-players check tiles first, at the exact edges x and x+15 (a steps by 15). For
			// them the range that gives no support widens to 73 to 86.
			for(a=sprite.x; a<(sprite.x+16); a=a+15){  //扫描宽度
				if (((tileAt(a,sprite.y+16)<73)||(tileAt(a,sprite.y+16)>86))&&(tileAt(a,sprite.y+16)!=0)
						&&(tileAt(a,sprite.y+16)!=102)){   //有砖阻挡
					return false;
				}
			}
			for(a=sprite.x+1; a<(sprite.x+16); a=a+14){  //扫描宽度
				Sprite sp = sprites.getFirst();
				while (sp!=null) {
					int kind=sp.getKind();
					switch (kind){ //各种怪物(冰块\木块\石头\视觉块\陷阱)
						case Sprite.KIND_BLOCK:
						case Sprite.KIND_STONE:
						case Sprite.KIND_ICE:
						case Sprite.KIND_FOURTEEN:
							// Solid sprites are tested one pixel lower, at y+17, and the sprite
							// itself is skipped so it never rests on its own box.
							if (sp.containsPoint(a,sprite.y+16+1)&&sp.isActive()&&(sp!=sprite)){
								return false;
							}
							break;
						case Sprite.KIND_LIGHTER:   //打火机
							if (sp.containsPoint(a,sprite.y+16)&&sp.isActive()&&(sp!=sprite)){
								if(sp.state==20){
									switch(sp.direction)   //border  -1 left  1 right
									{
										case 1:
											sprite.x += 4;
											break;
										case -1:
											sprite.x -= 4;
											break;
									}
								}
								return false;
							}
							break;
					}
					sp=sp.getNext();
				}
			}
			return true;
		}
	}


	/**
	 * Takes a sprite's proposed box at x, y and chooses its next action through onAction. It
	 * returns true only when a player's direction-5 step starts a push, a gate ride or a reveal;
	 * every other path returns false. The player path first updates the exit bits and collects at
	 * most one pickup, then branches on sprite.direction.
	 */
	public final boolean moveSprite(Sprite sprite,int x,int y,int width,int height)
	{
		int a;
		if (sprite.isBasicKind()){ //players 1 and 2
			switch (sprite.getKind())
			{
				case Sprite.KIND_PLAYER1:
					// The probe point is 8 pixels right of and 8 below x, y. The bit follows the
					// current step, so leaving the tile clears it again.
					if(tileAt(x+(tileWidth),y+(tileHeight))==68){
						flags |= 1;//进入snow_door
					}else{
						flags &= ~1;//退出snow_door
					}
					break;
				case Sprite.KIND_PLAYER2:
					if(tileAt(x+(tileWidth),y+(tileHeight))==72){
						flags |= 2; //rain_door
					}else{
						flags &= ~2;
					}
					break;
			}

			// Probes the box on an 8-pixel grid, edges included: with width 15, a takes x and x+8.
			// The first tile from 79 to 86 found is collected and zeroed. Moving a past its bound
			// and breaking ends both loops, so a call collects at most one pickup.
			for (a=x; a<=x+(width); a+=tileWidth){
				for (int b=y; b<=y+(height); b+=tileHeight){
					if(tileAt(a,b)>=79 && tileAt(a,b)<=86){  //冰块\钻石吃掉
						// Tiles 79 to 82 give 8 points and raise lifeCount and hitCount. Tiles 83
						// to 86 give 5 points and raise keyCount and bonusCount.
						if (tileAt(a,b)<=82)  //冰块
						{
							score+=8;
							scoreAccum+=8;
							lifeCount++;
							hitCount++;
						}
						else
						{
							score+=5;
							scoreAccum+=5;
							keyCount++;
							bonusCount++;
						}
						tileMap[b/tileHeight][a/tileWidth]=0;
						a=x+(width)+1;
						break;
					}
				}
			}
			boolean mark=false; //边界纠错
			// Each direction first runs the same two checks: an unsupported sprite gets action 21,
			// and a sprite on a trap with open space ahead gets 23.
			switch(sprite.direction)
			{
				case -2:  //up
					if (canMove(sprite)){   //脚下悬空
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){   //陷阱未破
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					mark=true;
					// An upward move needs a tile from 73 to 86 in the center column 4 pixels
					// above. Without one the sprite gets -1 instead of a jump.
					if((tileAt(sprite.getCenterX(),y-4)>=73)&&(tileAt(sprite.getCenterX(),y-4)<=86)){
						mark=false;
					}
					if (mark){
						sprite.onAction((byte)-1);  // fall down
						return false;
					}
					switch (sprite.kind)
					{
						case Sprite.KIND_PLAYER1:
							sprite.onAction((byte)6);   //jump
							break;
						case Sprite.KIND_PLAYER2:
							sprite.onAction((byte)8);   //jump
							break;
					}
					return false;
				case -1: //向左行走
					if (canMove(sprite)){
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					leftScan:
					for(a=y+1; a<(y+16); a=a+14){  //扫描宽度
						if(!(((tileAt(x-4,a)>=65)&&(tileAt(x-4,a)<=86))||
								(tileAt(x-4,a)==102)||
								(tileAt(x-4,a)==0))||
								((x-4)<0)){   //砖/越界
							mark=true;
							break;
						}
						Sprite sp = sprites.getFirst();
						while (sp!=null) {
							switch (sp.getKind()){
								case Sprite.KIND_LIGHTER://打火机
								case Sprite.KIND_BLOCK://冰块\木块\石头\视觉块\陷阱
								case Sprite.KIND_STONE:
								case Sprite.KIND_ICE:
								case Sprite.KIND_FOURTEEN:
									// Solid sprites are tested at x-3, one pixel nearer than the
									// tile probe.
									if (sp.containsPoint(x-3,a)&&sp.isActive()){
										mark=true;
										break leftScan;
									}
									break;
							}
							sp=sp.getNext();
						}
					}
					if (mark){  //墙边
						sprite.onAction((byte)-1);  //fall down
						return false;
					}
					switch (sprite.kind)  //向左行走
					{
						case Sprite.KIND_PLAYER1:
							sprite.onAction((byte)1);   //left
							break;
						case Sprite.KIND_PLAYER2:
							if (sprite.hidden){   //invisible
								sprite.onAction((byte)5);  //display and left
								break;
							}
							sprite.onAction((byte)1);   //left
							break;
					}
					return false;
				case 0:
					if (canMove(sprite)){
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					// Direction 0 has nothing to do beyond the two shared checks and otherwise
					// ends with -1.
					sprite.onAction((byte)-1);
					return false;
				case 2:
					if (canMove(sprite)){
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					mark=true;
					// A downward move needs a tile from 73 to 86 under the center column at y+16.
					if((tileAt(sprite.getCenterX(),y+16)>=73)&&(tileAt(sprite.getCenterX(),y+16)<=86)){
						mark=false;
					}
					if (mark){
						sprite.onAction((byte)-1);  //fall down
						// On some levels a sprite that cannot go down is moved between fixed
						// cells, matched by exact pixel position. On level 6, a sprite at (32,96)
						// goes to (96,144) and one at (96,144) goes back. Action -1 is sent before
						// the move.
						switch(level)
						{
							case 6:
								if (sprite.x==(4*tileWidth)&&sprite.y==(12*tileHeight)){
									sprite.x=12*tileWidth; //左边立刻到达右边
									sprite.y=18*tileHeight;
								}
								else if (sprite.x==(12*tileWidth)&&sprite.y==(18*tileHeight)){
									sprite.x=4*tileWidth; //右边立刻到达左边
									sprite.y=12*tileHeight;
								}
								else if(sprite.x==(12*tileWidth)&&sprite.y==(26*tileHeight)){
									sprite.x=20*tileWidth; //底边立刻到达右边
									sprite.y=10*tileHeight;
								}
								break;
							case 7:
								if(sprite.x==(30*tileWidth)&&sprite.y==(4*tileHeight)){
									sprite.x=24*tileWidth; //右边立刻到达左边
									sprite.y=10*tileHeight;
								}
								else if ((sprite.x==(0*tileWidth))&&(sprite.y==(26*tileHeight))){
									sprite.x=18*tileWidth; //左边立刻到达中间
									sprite.y=26*tileHeight;
								}
								else if(sprite.x==(18*tileWidth)&&sprite.y==(26*tileHeight)){
									sprite.x=0*tileWidth; //中间左右流动
									sprite.y=26*tileHeight;
								}
								break;
							case 8:
								if(sprite.x==(26*tileWidth)&&sprite.y==(2*tileHeight)){
									sprite.x=30*tileWidth; //左中
									sprite.y=8*tileHeight;
								}
								break;
							case 10:
								if (sprite.x==(24*tileWidth)&&sprite.y==(26*tileHeight)){
									sprite.x=0*tileWidth; //右边
									sprite.y=4*tileHeight;
								}
								break;
							case 17:
								if(sprite.x==(30*tileWidth)&&sprite.y==(18*tileHeight)){
									sprite.x=22*tileWidth; //右中
									sprite.y=22*tileHeight;
								}
								break;
						}
						return false;
					}
					switch(sprite.kind)
					{
						case Sprite.KIND_PLAYER1:
							sprite.onAction((byte)7);   //jump down
							break;
						case Sprite.KIND_PLAYER2:
							sprite.onAction((byte)9);   //jump down
							break;
					}
					return false;
				case 1: //向右行走
					if (canMove(sprite)){
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					rightScan:
					for(a=y+1; a<(y+16); a=a+14){  //扫描宽度
						// The right probe is x+19, 4 pixels past the right edge of a 16-pixel box.
						// Beyond the map tileAt gives -1, which counts as a wall here.
						if(((tileAt(x+15+4,a)<65)||(tileAt(x+15+4,a)>86))&&
								tileAt(x+15+4,a)!=102&&
								tileAt(x+15+4,a)!=0){   //砖
							mark=true;
							break;
						}
						Sprite sp = sprites.getFirst();
						while (sp!=null) {
							switch (sp.getKind()){
								case Sprite.KIND_BLOCK://冰块\木块\石头\视觉块\陷阱
								case Sprite.KIND_STONE:
								case Sprite.KIND_ICE:
								case Sprite.KIND_FOURTEEN:
								case Sprite.KIND_LIGHTER:
									if (sp.containsPoint(x+15+4,a)&&sp.isActive()){
										mark=true;
										break rightScan;
									}
									break;
							}
							sp=sp.getNext();
						}
					}
					if (mark){//到达墙边
						sprite.onAction((byte)-1);  //fall down
						return false;
					}

					switch (sprite.kind)    //向右行走
					{
						case Sprite.KIND_PLAYER1:
							sprite.onAction((byte)0);   //right
							break;
						case Sprite.KIND_PLAYER2:
							if (sprite.hidden){   //invisible
								sprite.onAction((byte)4);  //display
								break;
							}
							sprite.onAction((byte)0);   //right
							break;
					}
					return false;
				// Direction 5 is the interaction step. After the shared checks the sprite defaults
				// to -1, then the facing side is searched for something to push, a gate to ride
				// or, for a hidden player2, a hidden sprite to reveal. The first match in list
				// order returns true.
				case 5:  //player调用
					if (canMove(sprite)){
						sprite.onAction((byte)21);  //keep stand
						return false;
					}
					if (checkTrap(sprite)){
						sprite.onAction((byte)23);  // trap 22  repair 23
						return false;
					}
					sprite.onAction((byte)-1); //default fall down
					Sprite sp;

					switch(sprite.facing)
					{
						case -1:
							switch(sprite.kind)
							{
								case Sprite.KIND_PLAYER1:
									sp=sprites.getFirst();  //暴雪左边推动石头
									while(sp!=null){
										int kind;
										kind=sp.getKind();   //石头路障
										switch(kind)
										{
											case Sprite.KIND_STONE://黑，绿，白色冰块
											case Sprite.KIND_ICE:
											case Sprite.KIND_FOURTEEN:
												// The probe is 4 pixels left, at the bottom row
												// y+15. The push actions start either way, and
												// canPush decides the enabled flag of both sprites.
												if(sp.containsPoint(x-4,y+16-1)&&sp.isActive()){
													sp.onAction((byte)1);   //left in battle
													sprite.onAction((byte)3);   //battle left
													if (canPush(sp)){
														sprite.enabled=true;
														sp.enabled=true;
													}else{
														sprite.enabled=false;
														sp.enabled=false;
													}
													return true;
												}
												break;
											case Sprite.KIND_GATE:   //光门
												// A gate counts when the player's x equals the
												// gate's or is 4 less, the y values match, the gate
												// is not in state 10 and its direction is -1. Both
												// then get their ride actions.
												if ((x==sp.x)||(x==(sp.x-4))){
													if ((y==sp.y)&&sp.state!=10){
														switch (sp.direction) //左移
														{
															case -1:
																sprite.onAction((byte)5);  //surf left
																sp.onAction((byte)10);  //gate front
																return true;
														}
													}
												}
												break;
										}
										sp=sp.getNext();
									}
									break;
								case Sprite.KIND_PLAYER2:
									// A visible player2 pushes only stone and ice kinds, and skips
									// the push while already in state 3.
									if(sprite.hidden==false){//淋雨左边推动石头
										sp=sprites.getFirst();
										while(sp!=null){
											int kind=sp.getKind();   //石头路障
											switch(kind) //石头
											{
												case Sprite.KIND_STONE:
												case Sprite.KIND_ICE:
													if (sprite.state!=3){
														if(sp.isActive()&&sp.containsPoint(x-4,y+16-1)){
															sp.onAction((byte)3); //left in battle
															sprite.onAction((byte)3); //battle left
															return true;
														}
													}
													break;
												case Sprite.KIND_GATE:   //光门
													if ((x==sp.x)||(x==(sp.x-4))){
														if ((y==sp.y)&&sp.state!=10){
															switch (sp.direction) //左移
															{
																case -1:
																	sprite.onAction((byte)7);  //surf left
																	sp.onAction((byte)10);  //gate front
																	return true;
															}
														}
													}
													break;
											}
											sp=sp.getNext();
										}
									}
									else{   //射线转换
										// A hidden player2 reveals the first hidden sprite in the
										// list, wherever it is, unless player2 is already in state
										// 14.
										if (sprite.state!=14){   //淋雨
											sp=sprites.getFirst();
											while(sp!=null){
												if (sp.hidden)
												{
													sprite.onAction((byte)14);  //return left
													sp.onAction((byte)4);  //display
													return true;
												}
												sp=sp.getNext();
											}
										}
									}
									break;
							}
							break;
						case 1:
							switch(sprite.kind)
							{
								case Sprite.KIND_PLAYER1:
									sp=sprites.getFirst();  //暴雪右边推动石头
									while(sp!=null){
										int kind;
										kind=sp.getKind();   //石头路障
										switch(kind)
										{
											case Sprite.KIND_STONE://黑，绿，白色冰块
											case Sprite.KIND_ICE:
											case Sprite.KIND_FOURTEEN:
												if(sp.containsPoint(x+15+4,y+16-1)&&sp.isActive()){
													sp.onAction((byte)2);   //right
													sprite.onAction((byte)2);   //battle right
													if (canPush(sp)){
														sprite.enabled=true;
														sp.enabled=true;
													}else{
														sprite.enabled=false;
														sp.enabled=false;
													}
													return true;
												}
												break;
											case Sprite.KIND_GATE:   //光门
												// Right-facing gates need the player's x to equal
												// the gate's or be 4 more, and direction 1.
												if ((x==sp.x)||(x==(sp.x+4))){
													if ((y==sp.y)&&sp.state!=10){
														switch (sp.direction) //右移
														{
															case 1:
																sprite.onAction((byte)4);  //surf right
																sp.onAction((byte)10);  //gate front
																return true;
														}
													}
												}
												break;
										}
										sp=sp.getNext();
									}
									break;
								case Sprite.KIND_PLAYER2:
									if(sprite.hidden==false){   //淋雨右边推动石头
										sp=sprites.getFirst();
										while(sp!=null){
											int kind=sp.getKind();   //石头路障
											switch(kind)
											{
												case Sprite.KIND_STONE://石头
												case Sprite.KIND_ICE:
													if (sprite.state!=2){
														if(sp.isActive()&&sp.containsPoint(x+15+4,y+16-1)){
															sp.onAction((byte)3);
															sprite.onAction((byte)2);   //battle right
															return true;
														}
													}
													break;
												case Sprite.KIND_GATE:   //光门
													if ((x==sp.x)||(x==(sp.x+4))){
														if ((y==sp.y)&&sp.state!=10){
															switch (sp.direction) //右移
															{
																case 1:
																	sprite.onAction((byte)6);  //surf right
																	sp.onAction((byte)10);  //gate front
																	return true;
															}
														}
													}
													break;
											}
											sp=sp.getNext();
										}
									}
									else{   //射线转换
										if (sprite.state!=13){   //淋雨
											sp=sprites.getFirst();
											while(sp!=null){
												if (sp.hidden)
												{
													sprite.onAction((byte)13);  //return right
													sp.onAction((byte)5);  //display
													return true;
												}
												sp=sp.getNext();
											}
										}
									}
									break;
							}
							break;
					}
					break;
			}
		}
		else{  //非players
			// Non-players are routed by kind, and every one of these paths returns false.
			switch(sprite.kind)
			{
				case Sprite.KIND_STONE://石头/冰块
				case Sprite.KIND_ICE:
				case Sprite.KIND_FOURTEEN:
					// Stones and ice fall with action 6 when unsupported. On a trap with open
					// space ahead they take 7 or 8 by facing; otherwise they settle with 0.
					if (canMove(sprite))
					{
						sprite.onAction((byte)6);
						break;
					}
					if (checkTrap(sprite)){  //陷阱
						switch(sprite.facing)
						{
							case -1:
								sprite.onAction((byte)7);
								break;
							case 1:
								sprite.onAction((byte)8);
								break;
						}
						break;
					}
					sprite.onAction((byte)0);
					break;
				case Sprite.KIND_PLATE:
					boolean blocked=false;
					// The non-short-circuit | tests both players. A plate is blocked when either
					// player's center is inside it, or when an active stone, ice or KIND_FOURTEEN
					// sprite other than itself covers (x+3,y) or (x+12,y).
					if((sprite.containsPoint(player1.getCenterX(),player1.getCenterY()))|
							(sprite.containsPoint(player2.getCenterX(),player2.getCenterY()))){
						blocked=true;
					}
					if (!blocked){  //check player
						blockScan:
						for(a=x+3; a<=(x+12); a+=9){
							Sprite sp = sprites.getFirst();
							while (sp!=null) {
								switch(sp.getKind())
								{
									case Sprite.KIND_STONE:   //石头
									case Sprite.KIND_ICE:
									case Sprite.KIND_FOURTEEN:
										if(sp.containsPoint(a,y)&&sp.isActive()&&(sp!=sprite)){
											blocked=true;
											break blockScan;
										}
										break;
								}
								sp=sp.getNext();
							}
						}
					}
					if(blocked){
						sprite.onAction((byte)1); //border
					}else{
						sprite.onAction((byte)0); //飞动
					}
					break;
				case Sprite.KIND_LIGHTER: //打火机
					// Until Hero.triggered is set, the lighter only picks a direction on each
					// call: left when the tile 4 pixels to its left is nonzero (outside the map
					// reads -1), otherwise right. After that it keeps shifting with action 20
					// until the tile ahead is nonzero.
					if(!Hero.triggered)//未触发
					{
						if (tileAt(x-4,y)!=0){
							sprite.direction=-1;//向左
						}
						else{
							sprite.direction=1;//向右
						}
						break;
					}
					switch(sprite.direction)
					{
						case -1://向左
							if (tileAt(x-4,y)!=0){
								sprite.onAction((byte)0);
							}else{//继续向前
								sprite.onAction((byte)20);   //shift left
							}
							break;
						case 1:
							if (tileAt(x+15+4,y)!=0){
								sprite.onAction((byte)0);
							}else{//继续向前
								sprite.onAction((byte)20);   //shift right
							}
							break;
					}
					break;
				case Sprite.KIND_BLOCK:
					// Player2's foot points are x+4 and x+12 in row y+16. While a hidden player2
					// stands there, action 30 is sent once. removed stops the repeat and is
					// cleared only when player2 is no longer over the block.
					if ((sprite.containsPoint(player2.x+4,player2.y+16))||
							(sprite.containsPoint(player2.x+12,player2.y+16)))
					{
						if (player2.hidden){ //通行
							if (!sprite.removed){
								sprite.removed=true;
								sprite.onAction((byte)30);
							}
						}
					}else{
						sprite.removed=false;
					}
					break;
			}
		}
		return false;
	}

	/**
	 * Decides whether a pushed block may move. Ice never can. Nor can a block overlapped by
	 * another active BLOCK sprite, or touched at x-1 or x+16 by another active solid or hazard
	 * sprite. Then the tiles 4 pixels past both sides, x-4 and x+19 at row y, must be 0 or 65 to
	 * 86, whichever way the push goes.
	 */
	boolean canPush(Sprite sprite)
	{
		if (sprite.getKind()==Sprite.KIND_ICE){   //blue ice block
			return false;
		}
		Sprite sp=sprites.getFirst();
		while(sp!=null){
			switch(sp.getKind())
			{
				case Sprite.KIND_BLOCK: //darkBlock
					if (sp.intersects(sprite)){
						if (sp.isActive()&&(sp!=sprite)){
							return false;
						}
					}
					break;
				case Sprite.KIND_STONE: //绿+黑色木块
				case Sprite.KIND_ICE: //蓝色冰块
				case Sprite.KIND_FOURTEEN:
				case Sprite.KIND_HAZARD:   //black ice block
					if(sp.containsPoint(sprite.x-1,sprite.y)|sp.containsPoint(sprite.x+16,sprite.y)){
						if (sp.isActive()&&(sp!=sprite)){
							return false;
						}
					}
					break;
			}
			sp=sp.getNext();
		}
		if(((tileAt(sprite.x-4,sprite.y)>=65)&&(tileAt(sprite.x-4,sprite.y)<=86))||
				(tileAt(sprite.x-4,sprite.y)==0)){
			// Tested on its own because tileAt reads x-4 from -7 to -1 as column 0.
			if ((sprite.x-4)>=0){
				if(((tileAt(sprite.x+15+4,sprite.y)>=65)&&(tileAt(sprite.x+15+4,sprite.y)<=86))||
						tileAt(sprite.x+15+4,sprite.y)==0){
					return true;  //两边有空间
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when a tile from 46 to 54 lies under either bottom corner (x or x+15 at
	 * y+16) and the way ahead in the facing direction is open. Open means the tile 4 pixels ahead
	 * is 0, 102 or 73 to 86, and no active solid sprite covers that point. For a facing other than
	 * -1 or 1, the trap test alone decides.
	 */
	private boolean checkTrap(Sprite sprite)
	{
		boolean onTrap=false;
		for(int a=0; a<16; a=a+15){//扫描
			if((tileAt(sprite.x+a,sprite.y+16)>=46)
					&&(tileAt(sprite.x+a,sprite.y+16)<=54)){
				onTrap=true;  //陷阱
				break;
			}
		}
		if (onTrap){
			switch (sprite.facing)
			{
				case -1:
					if(((tileAt(sprite.x-4,sprite.y)>=73)&&(tileAt(sprite.x-4,sprite.y)<=86))|
							(tileAt(sprite.x-4,sprite.y)==102)|
							(tileAt(sprite.x-4,sprite.y)==0)){
						Sprite sp=sprites.getFirst();   //left
						while(sp!=null){
							switch (sp.getKind())
							{
								case Sprite.KIND_BLOCK://冰块\木块\石头\视觉块\陷阱
								case Sprite.KIND_STONE:
								case Sprite.KIND_ICE:
								case Sprite.KIND_FOURTEEN:
									if (sp.containsPoint(sprite.x-3,sprite.y)&&sp.isActive()){
										return false;
									}
									break;
							}
							sp=sp.getNext();
						}
					}else{
						return false;
					}
					break;
				case 1:
					if(((tileAt(sprite.x+15+4,sprite.y)>=73)&&(tileAt(sprite.x+15+4,sprite.y)<=86))||
							(tileAt(sprite.x+15+4,sprite.y)==102)||
							(tileAt(sprite.x+15+4,sprite.y)==0)){
						Sprite sp=sprites.getFirst();   //right
						while(sp!=null){
							switch (sp.getKind())
							{
								case Sprite.KIND_BLOCK://冰块\木块\石头\视觉块\陷阱
								case Sprite.KIND_STONE:
								case Sprite.KIND_ICE:
								case Sprite.KIND_FOURTEEN:
									if (sp.containsPoint(sprite.x+15+4,sprite.y)&&sp.isActive()){
										return false;
									}
									break;
							}
							sp=sp.getNext();
						}
					}else{
						return false;
					}
					break;
			}
		}
		return onTrap;
	}

	/**
	 * Converts pixels to a cell and returns -1 outside the 32 by 32 map. Java division truncates
	 * toward zero, so x or y from -7 to -1 lands in column or row 0 and reads as in range; only -8
	 * or less returns -1. tileAt(-4, 20) reads tileMap[2][0].
	 */
	public final byte tileAt(int x,int y){
		x/=tileWidth;
		if ((x<0)||(x>=mapCols)){
			return -1;
		}
		y/=tileHeight;
		if ((y<0)||(y>=mapRows)){
			return -1;
		}
		return tileMap[y][x];//获取指定图块
	}


}

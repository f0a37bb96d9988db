/*
 * Runs one level of a pseudo-3D driving game, both its per-tick logic and its drawing. onTick
 * moves the car, enemies, boat and rocket and requests repaints. onPaint projects road segments
 * into screen lines, draws sky, horizon, road and sprites, then the player car and HUD.
 * updateSegments fills the shared renderData pool with camera-space points; drawSegments projects
 * them front to back for the road and then walks them back to front for sprites. Flags such as
 * needNebo, needWeapon and needScore gate costly redraws. newGame must run before play, and images
 * locked by loadArt in onInit are released in onDone; both use the same level checks.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TXIngameCanvas extends TXCanvas
{
  private long prevAmount=0;
  /**
   * Frame counter, bumped once per onPaint; cursor%2 and cursor%4 drive blinking and animation
   * frames, and cursor%3 paces the end-of-level score tally in makeScore.
   */
  private int cursor;
  /**
   * Screen rectangle of each enemy as last drawn by drawEnemy, indexed like enemy[]; shootHim
   * hit-tests the aim x against it, so shots use the previous draw's positions.
   */
  public int[] enX = new int[2],enY = new int[2],enW = new int[2],enH = new int[2];
  /**
   * Screen rectangle of the boat from the last drawBoat call, used by shootHim for the same hit
   * test as the enemy boxes.
   */
  public int boatX=0,boatY=0,boatW=0,boatH=0;
  private TXBoatObject boat;
  /**
   * Created in loadArt and set to null in onDone; onPaint and blowHim read it, so they must not
   * run outside that window.
   */
  TXRocketObject rocket;
	
  /**
   * Selects what drawScores prints: the "Score:" label while false, the numeric score once the
   * first enemy or boat has been destroyed.
   */
  public static boolean firstScore=false;	
  /**
   * oldHorizonShift keeps the last drawn horizon offset so drawSegments can skip redrawing the
   * horizon image when it has not moved.
   */
  static int FPS, bonusShift=0, bonusScore=0, oldHorizonShift;
  private long globalAmount;
  /**
   * Countdown in milliseconds before play starts; newGame sets it to 5000, onTick subtracts each
   * tick's amount and clamps it at 0.
   */
  private long startTimeShow;
  /**
   * needToHitBoat is set when a rocket hits the boat without destroying it; drawBoat shows the hit
   * image once and clears it. almostEscape is set once the boat passes seven eighths of the track.
   */
  private boolean needToHitBoat, almostEscape=false, pressingFire = false;
  public static TXEnemyObject enemy[];
  /**
   * Milliseconds left before exit(endingCode) is called; a positive value puts onTick into its
   * ending phase.
   */
  public long timeForEnding; 
  public int endingCode;
  static int levelNumber;

  /**
   * Limit on the squared camera-space distance of a projected road line; updateSegments stops
   * walking segments after the first line beyond it.
   */
  private static final long renderDistance = 18874368L;
	
  private Image imageHorizont, imageLight;
  private Image[] imageVan = new Image[8];
  private Image[] imageRocket = new Image[3];  
  private Image[] imageWeapon = new Image[2];
  private Image[] imageBoat = new Image[6];
  private Image[] imageBoom = new Image[4];
  private Image imageSpark, imageFire, imagePopal;
  private Image[] imageBlowVan = new Image[3];	
  private Image[] imageCar = new Image[3];
  private Image[] imageBar = new Image[4];
  private Image imageBox;
  private Image[] imageBlowBar = new Image[2];
  private static final int RENDER_DEPTH = 0;
  private static int QUALITY = 8;
  
  /**
   * Static pool of line records shared by all instances and reused every frame; its length of 200
   * caps how many road lines one frame can hold.
   */
  private static LineRenderData[] renderData;
	
  public TXCar car = new TXCar(); 
  //field which hold unique (i.e. singleton) instance of this class 
  private static TXIngameCanvas instance = new TXIngameCanvas();
	
  /**
   * While updateSegments runs this is the projected height of the last kept line; drawSegments
   * then turns it into a screen Y.
   */
  private int horizont; // Y-coordinate of horizon

  //parameters/constants for visual effects
  public static final int linePos = 40;
  /**
   * needNebo requests a sky repaint, which in turn sets needWeapon and needScore so the HUD drawn
   * over the sky is repainted too. Any overlay that paints over the sky sets needNebo again.
   */
  public boolean needNebo=true, needWeapon=true; 
  public static boolean needScore = true;
  private static final int DEPTH_CLOSE = 0;
	


  /**
   * Camera-space position of one visible road line plus the segment it came from. first marks a
   * line that starts a new visible run, so no road strip is drawn joining it to the line before.
   */
  final class LineRenderData {
    boolean first; int x, y, z, segNum;
  }

  //return unique (i.e. singleton) instance of this class
  public static TXIngameCanvas getInstance()
  { return instance; }

  /**
   * renderData is filled only when still null, so later instances reuse the pool built by the
   * first. buttons, inherited from TXCanvas, gets a single PAUSE entry.
   */
  public TXIngameCanvas()
  {		
    if (renderData==null) 
    {
      renderData = new LineRenderData[200];
      for (int i = 0; i < renderData.length; i++) 
        renderData[i] = new LineRenderData();
    }
			
    buttons = new String[1];
    buttons[0]="PAUSE";

    cursor=0;
  }

  /**
   * Resets per-game state for a fresh run. Starting life is 160000 minus 15000 per difficulty
   * level; for example difLevel 2 gives 130000, and drawBar uses the same formula as its full
   * value. On levels above 0 the rocket weapon is selected, with 3 minus the level number rockets:
   * 2 on level 1 and 1 on level 2.
   */
  public void newGame()
  {		
    //initilize game constants
    car = new TXCar();

    // zeroing variables
    car.life = 160*1000-TripleX.difLevel*15*1000;
    car.finished = false;
    car.outOfTime =0;
    car.currentTurboTime=5000;

    if ((TripleX.levelNumber>0)&&(car!=null)) 
    {
      car.weaponNumber =1;
      car.rocketNumber =3-TripleX.levelNumber;
      car.getRocket =0;
    }

    firstScore=false;
    bonusShift=0; 
    bonusScore=0;
    startTimeShow=5000;
    timeForEnding=0;
    needToHitBoat=false;
    almostEscape=false;
    levelNumber = TripleX.getInstance().levelNumber;
    enemy = TripleX.getInstance().enemy;
    // The boat is taken only on level 2; every other read of boat in this class is likewise behind
    // a levelNumber == 2 check.
    if (levelNumber == 2) boat = TripleX.getInstance().boat;
    needNebo = true;
  }
	
  /**
   * Walks road segments forward from the camera and stores the visible ones in renderData,
   * returning how many were stored. Each step moves the line one segment along the accumulated
   * curvature, rotates it into camera space, stops once it is beyond renderDistance, and drops
   * lines behind the camera or below the current horizon.
   */
  private int updateSegments(Graphics g) {
    TXSegInfo[] segInfo = TripleX.getInstance().getSegInfo();
    int player_z_pos = car.z_pos;
    int x = car.x_pos;
    int y = car.y_pos;
    // Each segment spans 256 z units, so for example z_pos 1000 is in segment 3.
    int segIdx_player_z_pos = player_z_pos / 256;
    // Line's position in road perspective space
    int linex = 0, liney = 0, linez = 0;
    // Used for horizon hiding
    boolean first = true;
    // Horizon's Y-coordinate
    horizont = -Integer.MAX_VALUE;
    // Accumulated curvature of the road
    int curCurvature = 0;
    // Angle of the camera
    int segAngle = segInfo[segIdx_player_z_pos].absoluteCurve +
    											(car.carAngle + 128) / 256;

    // Viewport rotation matrix
    final int cos = TXMath.cos(segAngle);
    // The camera angle is the player segment's absoluteCurve plus carAngle rounded to whole steps
    // of 256 (carAngle 300 gives +1). The later division of the rotated products by 256 treats
    // these sin and cos values as scaled by 256.
    final int sin = TXMath.sin(segAngle);
    // Camera position, moved back along the view direction
    int camz = player_z_pos - 4 * cos;
    // The camera sits 4 sin/cos units behind the car along the view direction; mapx and camz are
    // that shifted position.
    int mapx = x - 4 * sin;
    // Viewport offset
    final int vy = (100 - y);
    // Segment index of line's position in road perspective space
    int loopIdx = camz / 256;
    // Offset of the camera inside its segment
    int mapz = camz % 256;
    // Number of renderData entries filled; it also serves as the index of the next free record.
    int count = 0;				// Printed lines counter
    boolean done = false;

    if (linez > 0) {
      LineRenderData lineRenderData = renderData[count++];
      lineRenderData.x = linex + mapx;
      lineRenderData.y = liney - vy;
      lineRenderData.z = linez - mapz;
      lineRenderData.first = true;
      first = false;
    }

    g.setColor(0x00A000);
    // Project points on map into screen
    while (!done) {
			// Let's advance the segment position and get that segment
			loopIdx = (loopIdx + 1) % segInfo.length;
			TXSegInfo info = segInfo[loopIdx];

			// The curve used to step this line is the total of earlier segments only; this
			// segment's own curve is added further down.
			int cosCurve = TXMath.cos(curCurvature);
			int sinCurve = TXMath.sin(curCurvature);

			// Apply new segment's curve
			linex += sinCurve;
			// Each segment moves the line by the sine of the accumulated curve in x and by its
			// cosine in z, so a straight stretch advances purely in z.
			linez += (cosCurve*256+128)/256;

			// rotate the map around the camera
			int rotX = (mapx + linex) * cos + (linez - mapz) * sin;
			// Height is not rotated: the camera only turns about the vertical axis, so rotY is
			// just the line height minus the viewport offset vy.
			int rotY = liney - vy;
			int rotZ = (linez - mapz) * cos - (mapx + linex) * sin;
			// Dividing by 256 removes the scale carried in from the sin and cos factors.
			rotX /= 256;
			rotZ /= 256;

			// Accumulate the curve of segments ahead of the player
			if (loopIdx > segIdx_player_z_pos)
			{	
				// Curvature builds up only for segments with a higher index than the player's;
				// segments reached after wrapping past the end add no curve.
				curCurvature += info.curve;
      }           
		

			// Since our loop is open, we must come up with a safety check
			//  - we do this by projecting a point onto the map and
			//    see if its too far off
			long delta = ((long)rotX)*rotX + ((long)rotY)*rotY + ((long)rotZ)*rotZ;
			// done stops the loop after this pass, yet this line can still be stored below, so the
			// farthest kept line may lie slightly past the limit.
			done = delta > renderDistance;

			// Check if the line is behind
			if (rotZ <= 0) {
					// Set first to true for next line
					// to start draw for horizon hiding
					first = true;
					// A line behind the camera breaks the visible run, so the next visible line
					// starts fresh instead of being joined to this one.
					continue;           
			}

			// Horizon hiding
			int projY = 256*rotY/rotZ;
			// projY is 256*rotY/rotZ; for example rotY -60 at rotZ 512 gives -30. A line whose
			// projY is below that of the last kept line would land lower on screen, behind a
			// nearer crest, so it is hidden.
			if (projY < horizont) { 
	        first = true;
	        continue;
	    }

			// Fill data for current line
	 		LineRenderData lineRenderData = renderData[count++];
	 		lineRenderData.x = rotX; // Save the world coords for furthur processing
	 		lineRenderData.y = rotY; // Save the world coords for furthur processing
			lineRenderData.z = rotZ; // Save the world coords for furthur processing
			lineRenderData.segNum = loopIdx; // Save the segment number
	 		lineRenderData.first = first;

			// That's no longer the first scanline 
			first = false;
			// Update the horizon
			horizont = projY;

			// If there is no more available lines to store data
			if (count == renderData.length) break;				
    }

    // The loop also ends once count reaches renderData.length, so at most 200 lines are returned.
    return count;
  }
	
  /**
   * Repaints the weapon icon only after a sky redraw has set needWeapon. While car.getRocket is
   * positive it shows "+ Rocket" and asks for a sky redraw, which re-arms needWeapon, so the
   * message stays for getRocket paints. Otherwise, with the rocket weapon selected, it prints the
   * rocket count.
   */
  private void drawWeapon(Graphics g)
  {
    if (false==needWeapon) return;
    needWeapon=false;
		g.drawImage(imageWeapon[car.weaponNumber], getWidth(), 0, 
								Graphics.RIGHT | Graphics.TOP);	
		if (car.getRocket>0) 
		{
		  car.getRocket--;
		  g.setColor(0xFF0000);
		  g.drawString("+ Rocket", getWidth()-1, 15, Graphics.RIGHT | Graphics.TOP);
		  needNebo=true;
		}
		else if (car.weaponNumber ==1) 
		{
		  g.setColor(0x000000);
		  g.drawString(""+car.rocketNumber, 
					    getWidth()-5, 15, Graphics.RIGHT | Graphics.TOP);
		}		
  }
	
  /**
   * Draws the status bar on an 8-pixel black strip at the bottom. On levels 0 and 1 its length is
   * life over full life: a 128-pixel width with life 65000 of 130000 gives 64. On level 2 it shows
   * the boat's remaining distance to the segment 40 before the table's end. Its colour fades from
   * green to red with life, but above 24 percent, on alternate frame pairs, or once finished it is
   * orange, so low life blinks.
   */
  private void drawBar(Graphics g)
  {	
    g.setColor(0);
		g.fillRect(0, getHeight()-8, getWidth(), 9);
		int pr=0;
		if (levelNumber<2) pr = getWidth()*car.life/(160*1000-TripleX.difLevel*15*1000);
		else pr =  getWidth()*(TripleX.getInstance().getSegInfo().length-40-boat.z_pos/256)/(TripleX.getInstance().getSegInfo().length-40);
		g.setColor(255-255*car.life/(160*1000-TripleX.difLevel*15*1000),
						255*car.life/(160*1000-TripleX.difLevel*15*1000),0);
		if ((100*car.life/(160*1000-TripleX.difLevel*15*1000)>24)||(cursor%4>1)||car.finished) g.setColor(255, 143, 1);
		g.fillRect(1, getHeight()-7-bonusShift, pr, 6);
		if (levelNumber<2)
		{
			// During the countdown, "Time" blinks on the bar on alternate frame pairs.
			if ((startTimeShow>0)&&(cursor%4>1))
			{
				g.setColor(0xFFFFFF);
				g.drawString("Time", getWidth()/2, getHeight()-8, 
												   Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, 0, getWidth(), getHeight());
			}
			else if ((car.finished)&&(cursor%4>1)) 
			{ 
			}
		}
  }

  /**
   * Draws an intact roadside object at its projected base point. The image is not scaled; the clip
   * rectangle is set to 1024*imageSize/z and crops it to its apparent size, so at z 2048 a
   * 20-pixel-wide image shows 10 pixels. The caller's clip is saved and restored afterwards.
   */
  private void drawO(Graphics g, int xnow, int ynow, int z_zoom, TXRoadObject obj) 
  {
    // Draw objectes
    {
			final int xPrev = g.getClipX();
			final int yPrev = g.getClipY();
	    final int wPrev = g.getClipWidth();
	    final int hPrev = g.getClipHeight();
			ynow+=5;
			// Objects whose shifted base is within 2 pixels of the bottom edge are skipped; this
			// return comes before the clip is changed.
			if (ynow>getHeight()-2) return;
			switch (obj.objID)
			{
				case 1: 
			    int wSet = 1024*imageBar[0].getWidth() / z_zoom;
			    int hSet = 1024*imageBar[0].getHeight() / z_zoom;
					g.setClip(xnow-wSet/2, ynow-hSet, wSet, hSet);
  				g.drawImage(imageBar[0], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				break;
				case 2: 
				    wSet = 1024*imageBar[1].getWidth() / z_zoom;
				    hSet = 1024*imageBar[1].getHeight() / z_zoom;				    
					g.setClip(xnow-wSet/2, ynow-hSet, wSet, hSet);
  				g.drawImage(imageBar[1], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				break;
  			case 3: 
				    wSet = 1024*imageBar[2].getWidth() / z_zoom;
				    hSet = 1024*imageBar[2].getHeight() / z_zoom;				    
					g.setClip(xnow-wSet/2, ynow-hSet, wSet, hSet);
  				g.drawImage(imageBar[2], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				break;
  			case 4: 
				    wSet = 1024*imageBar[3].getWidth() / z_zoom;
				    hSet = 1024*imageBar[3].getHeight() / z_zoom;				    
					g.setClip(xnow-wSet/2, ynow-hSet, wSet, hSet);
  				g.drawImage(imageBar[3], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				break;
  			case 5: 
				    // objID 5 uses a fixed 40-by-20 box at z 1024 and is not drawn once gone is
				    // set.
				    wSet = 40960 / z_zoom;
				    hSet = 20480 / z_zoom;				    
				    if (!obj.gone)
				    {
							g.setClip(xnow-wSet/2, ynow-hSet, wSet, hSet);
  				    g.drawImage(imageBox, xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				  }
  				break;
    	}
 		 	// reset clipped region
  		g.setClip(xPrev, yPrev, wPrev, hPrev);
	}
	}

	/**
	 * Draws enemy num at its projected point and records its screen box for shootHim. The box side
	 * is 61440/z, for example 20 pixels at z 3072. An exploding enemy plays its blast frames,
	 * sliding back 100 z units per paint, and is respawned when blowState reaches 0. Otherwise the
	 * van image is picked by box size, and the shooting counter flashes muzzle fire on odd counts.
	 */
	private void drawEnemy(Graphics g, int xnow, int ynow, int z_zoom, TXEnemyObject obj, int num) 
	{
    int wSet = 61440 / z_zoom;
    int hSet = 61440 / z_zoom;				    		
		g.setColor(0,0,255);
		enX[num]=xnow-wSet/2;
		enY[num]=ynow-hSet/2+9;
		enW[num]=wSet;
		enH[num]=hSet;
		if (obj.blowState>0) 
		{
			needNebo=true;
			// blowState counts down from 7: 7 shows frame 0, 6 frame 1, and 5 or lower frame 2.
			int stage = 7-obj.blowState;
			if (stage>2) stage=2;
			g.drawImage(imageBlowVan[stage], xnow, ynow+8, 
											 Graphics.HCENTER | Graphics.BOTTOM);
			obj.blowState--;
			if (obj.blowState==0) 
			{
				// respawn the enemy ahead of the player
				obj.life=10;
				// Respawn puts the enemy 100 segments ahead of the car plus rand()%10 more whole
				// segments, with full life and a 3-second pause before it may shoot again.
				obj.z_pos = car.z_pos+25600+TXMath.rand()%10*256;
				obj.nextShootingTime = System.currentTimeMillis()+3000;
			}
			else obj.z_pos-=100;
		}
		else 
		{ 
			// Near enemies (box 20 or wider) use their own picNumber frame; smaller sizes switch
			// to the fixed distant frames 5, 6 and 7 with their base offset adjusted.
			if (wSet>=20)
			{
				g.drawImage(imageVan[obj.picNumber], xnow, ynow+15, 
										   Graphics.HCENTER | Graphics.BOTTOM);
			}  
			else if (wSet>=17) g.drawImage(imageVan[5], xnow, ynow+15, 
										   Graphics.HCENTER | Graphics.BOTTOM);
			else if (wSet>=14) g.drawImage(imageVan[6], xnow, ynow+14, 
										   Graphics.HCENTER | Graphics.BOTTOM);
			else g.drawImage(imageVan[7], xnow, ynow+11, 
										   Graphics.HCENTER | Graphics.BOTTOM);
			if (obj.shooting>0) 
			{ 		
				obj.shooting--;
				if (obj.shooting%2==1) 
				{
					g.drawImage(imageFire, xnow, ynow-2, 
										   Graphics.HCENTER | Graphics.VCENTER);
					// Flagging car.shooted makes onPaint draw a spark over the player car on this
					// frame.
					car.shooted=true;
				}		
			}
		}
		g.setClip(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Draws the boat the same way as drawEnemy and records its box for shootHim. Its blast runs
	 * from blowState 9, showing frames 0 to 3 (capped at 3), and at 0 it schedules exit code 9998.
	 * A live boat alternates between two images each paint, choosing the near, middle or far pair
	 * by box size.
	 */
	private void drawBoat(Graphics g, int xnow, int ynow, int z_zoom, TXBoatObject obj) 
	{
    int wSet = 61440 / z_zoom;
    int hSet = 61440 / z_zoom;				    		
		boatX=xnow-wSet/2;
		boatY=ynow-hSet/2+8;
		boatW=wSet;
		boatH=hSet;
		if (obj.blowState>0) 
		{
			needNebo=true;
			int stage = 9-obj.blowState;
			if (stage>3) stage=3;
			g.drawImage(imageBoom[stage], xnow, ynow+8, 
										  Graphics.HCENTER | Graphics.BOTTOM);
			obj.blowState--;
			if (obj.blowState==0) scheduleExit(9998);
			else obj.z_pos-=100;
		}
		else if (obj.life>0)
		{
			if (wSet>18) 
			g.drawImage(imageBoat[2+cursor%2], xnow, ynow+22, 
											    Graphics.HCENTER | Graphics.BOTTOM);
			else if (wSet>12) g.drawImage(imageBoat[4+cursor%2], xnow, ynow+14, 
											              Graphics.HCENTER | Graphics.BOTTOM);
      else  g.drawImage(imageBoat[cursor%2], xnow, ynow+8, 
											                 Graphics.HCENTER | Graphics.BOTTOM);				
			// A rocket hit that did not sink the boat shows the hit image on one paint only.
			if (needToHitBoat) 
			{
				needToHitBoat=false;
				g.drawImage(imagePopal, xnow, ynow+14, 
														 Graphics.HCENTER | Graphics.BOTTOM);
			}
		}		
		g.setClip(0, 0, getWidth(), getHeight());
	}	
	
	

  /**
   * Draws an object that has been blown up and forces a sky redraw. For objID 1, obj.image is
   * advanced each paint in drawSegments and only frames 0 and 1 exist, so the wreck vanishes after
   * two paints; other ids keep their intact image.
   */
  private void drawBlowO(Graphics g, int xnow, int ynow, int z_zoom, TXRoadObject obj) 
  {
    needNebo=true;
		ynow+=4;
		g.setClip(0, 0, getWidth(), getHeight());
		switch (obj.objID)
		{
			case 1:
				if ((obj.image<2)&&(obj.image>-1)) 
    					g.drawImage(imageBlowBar[obj.image], 
					xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);
  				break;
			case 2: g.drawImage(imageBar[1], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);  				
  				break;
  			case 3: g.drawImage(imageBar[2], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);  				
  				break;
  			case 4: g.drawImage(imageBar[3], xnow, ynow, Graphics.HCENTER | Graphics.BOTTOM);  				
  				break;
  	}
	}	

  /**
   * Fills the road strip between a far line (x, y, w) and a nearer line (x2, y2, w2) with 2-pixel
   * rows stepped 2 pixels apart, interpolating left edge and width linearly. Nothing is drawn when
   * y2 is not below y.
   */
  private void drawPL0(Graphics g, int x, int y, int w, int x2, int y2, int w2,
 											   boolean highlight) 
  {
    // Clip the line to the bottom of the screen
		int screenSize=getHeight()-g.getTranslateY();
    // screenSize takes off the translation from drawSegments so the bottom edge is in translated
    // coordinates. For example y 100, y2 140 and screenSize 128 cut the strip at 28/40 of its
    // span.
    if (y2 > screenSize) {
			w2 = w + (w2 - w) * (screenSize - y) / (y2 - y);
			x2 = x + (x2 - x) * (screenSize - y) / (y2 - y);
      y2 = screenSize;
    }
		// Choose the colour used for drawing.
		if (highlight)
				g.setColor(0xFFFFFF);
		else if (TripleX.levelNumber==0) g.setColor(0x969696);
		else g.setColor(0x606060);		
		// Draw road lines as staggered pixels for a scanline effect.
		int dy = y2 - y;
		int dx = x2 - x;
		int dw = w2 - w;
		for (int by = 0; by < dy; by+=2) {
				int x1r = x + dx * by / dy;
				int w1r = w + dw * by / dy;				
				int ybr = by + y;
				g.fillRect(x1r, ybr, w1r, 2);
		}
  }	
  
  /**
   * Same strip fill as drawPL0, adding on each row a 4-pixel-high band of colour 0x0032C8, of the
   * row's width, starting w1r*10/9 to the right of the row's left edge. The row colour is set
   * again each pass because the band colour replaces it.
   */
  private void drawPL2(Graphics g, int x, int y, int w, int x2, int y2, int w2,
	                 boolean highlight) 
  {
    // Clip the line to the bottom of the screen
		int screenSize = getHeight()-g.getTranslateY();
    if (y2 > screenSize) {
			w2 = w + (w2 - w) * (screenSize - y) / (y2 - y);
			x2 = x + (x2 - x) * (screenSize - y) / (y2 - y);
      y2 = screenSize;
    }
		int color = highlight ? 0xFFFFFF : 0x606060;
		// Draw road lines as staggered pixels for a scanline effect.
		int dy = y2 - y;
		int dx = x2 - x;
		int dw = w2 - w;
		for (int by = 0; by < dy; by+=2) {
				int x1r = x + dx * by / dy;
				int w1r = w + dw * by / dy;				
				int ybr = by + y;
				g.setColor(color);
				g.fillRect(x1r, ybr, w1r, 2);
				g.setColor(0x0032C8);
				g.fillRect(x1r+w1r*10/9,ybr,w1r,4);
			
		}
  }	
  
 	/**
 	 * Draws sky, horizon, ground and road from updateSegments' lines, then the sprites. On screens
 	 * taller than 128 pixels the scene is drawn for 128 and moved down by the excess through
 	 * translate, and it is moved back before returning.
 	 */
 	private void drawSegments(Graphics g)
 	{ 
		TXSegInfo[] segInfo = TripleX.getInstance().getSegInfo();
		final int count = updateSegments(g);
		final int width = getWidth();
		int height = getHeight();	
		int extra=0;
    if (height>128) 
    {
		  extra = height-128;
			height = 128;
    }
		// Center horizon Y position
		horizont = height/2 - horizont;		
		
		// The previous line starts 10 pixels below the screen so the first kept line is never
		// thinned out by the spacing test.
		int px = 0;
		int py = getHeight()+10;
		int pw = 0;
    
    
		// A full-redraw request from TXCanvas (set in onStart) is turned into a sky repaint.
		if (super.needAll) { needNebo=true; super.needAll=false; }
		if (needNebo)
		{
			//Draw sky
			g.setColor(0xECF4FF);
			// The sky fill stops 30 pixels above the horizon line, plus the translation offset,
			// which is not applied yet at this point.
			g.fillRect(0, 0, width, horizont-30+extra);
			needWeapon=true;
			needScore = true;
		}
		g.translate(0, extra);
		// The horizon image scrolls by carAngle/128, wrapped to under 176 in size; two copies are
		// drawn side by side so the scroll never leaves a gap.
		int horizonShift=car.carAngle/128;
		horizonShift%=176;
		if ((horizonShift!=oldHorizonShift)||(needNebo)) 
		{
			oldHorizonShift=horizonShift;
		  if (horizonShift<0) 
		  {
				g.drawImage(imageHorizont, horizonShift, horizont, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(imageHorizont, horizonShift+imageHorizont.getWidth(), horizont, 
							Graphics.BOTTOM | Graphics.LEFT);				
		  }
			else 
			{
				g.drawImage(imageHorizont, horizonShift, horizont, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(imageHorizont, horizonShift-imageHorizont.getWidth(), horizont, 
						            Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		// The sky request is used up here; overlays later in the frame set it again when they
		// paint over the sky.
		needNebo=false;
		if (TripleX.levelNumber==0) g.setColor(0xE6E6E6);
		else g.setColor(0x9ECE6D);
		// Ground is filled from the horizon down to linePos-32 pixels above the scene's bottom,
		// before the road strips are drawn over it.
		g.fillRect(0, horizont, width, height-horizont-linePos+32);
		
		if (TripleX.levelNumber==2)
		{		
			for (int j = 0; j < count; ++j) 
			{
				LineRenderData lineRenderData = renderData[j];

				// Project to screen
				int pz = lineRenderData.z;
				// Road width is 97280/z, so a line at z 760 is 128 pixels wide; x and y use the
				// same divide-by-z projection scaled by 256.
				int pw2 = 97280/pz;
				int px2 = (width-pw2)/2+256*(lineRenderData.x ) / lineRenderData.z;
				int py2 = height/2 - 256*lineRenderData.y / lineRenderData.z;
				// Lines closer than 2 pixels (4 on other levels) to the last drawn one are skipped
				// unless they are among the last two or within 8 pixels of the bottom. Skipped
				// lines leave px, py and pw unchanged, so the next strip spans the gap.
				if ((py-py2<2)&&(j<count-2)&&(py2<getHeight()-8)) continue;

				// Don't draw first line
				if (!lineRenderData.first) 
				{				
					// Strips for the four segments starting 40 before the end of the segment table
					// are drawn highlighted in white.
					drawPL2(g, px2, py2, pw2, px, py, pw, lineRenderData.segNum>=segInfo.length-40+0 && lineRenderData.segNum<=segInfo.length-40+3);
				} 
				py = py2;
				px = px2;
				pw = pw2;
			}
		}
		else
	//Draw road lines
		for (int j = 0; j < count; ++j) 
		{

			LineRenderData lineRenderData = renderData[j];

				// Project to screen
				int pz = lineRenderData.z;
				int pw2 = 97280/pz;
				int px2 = (width-pw2)/2+256*(lineRenderData.x ) / lineRenderData.z;
				int py2 = height/2 - 256*lineRenderData.y / lineRenderData.z;
				if ((py-py2<4)&&(j<count-2)&&(py2<getHeight()-8)) continue;

				// Don't draw first line
				if (!lineRenderData.first)
					drawPL0(g, px2, py2, pw2, px, py, pw, lineRenderData.segNum>=segInfo.length-40+0 && lineRenderData.segNum<=segInfo.length-40+3);
				py = py2;
				px = px2;
				pw = pw2;
		}
    // Draw sprite objects from furthest to closest
    for (int j = count; --j>=0;) 
    {
      // Walking j downward draws sprites farthest first, so nearer ones cover them.
      LineRenderData lineRenderData = renderData[j];
      TXSegInfo info = segInfo[lineRenderData.segNum];

      if (info.obj!=null)
      {
        TXRoadObject obj = info.obj;

        // A blown object advances its wreck frame once per paint it is visible.
        if (obj.blow) obj.image++;
        
        int xnow, ynow;

        xnow = (width/2 + (256*(lineRenderData.x + obj.objX))/lineRenderData.z);
        ynow = (height/2 - (256*lineRenderData.y)/lineRenderData.z);
        if (obj.blow)   
          drawBlowO(g, xnow, ynow, lineRenderData.z, obj);	         
         else    
          drawO(g, xnow, ynow, lineRenderData.z, obj);    
      }
			
      // Enemies and the boat are drawn on the line whose segment matches their z_pos/256; one on a
      // skipped or hidden segment is not drawn that frame.
      if (levelNumber>=1)
      for (int i = 0; i < enemy.length; i++)
      {
       	TXEnemyObject obj = enemy[i];
  			if (obj.z_pos/256 == lineRenderData.segNum)  
  			{
		        int xnow, ynow;
            xnow = (width/2 + (256*(lineRenderData.x + obj.x_pos))/lineRenderData.z);
          	ynow = (height/2 - (256*lineRenderData.y)/lineRenderData.z);
        	  drawEnemy(g, xnow, ynow, lineRenderData.z, obj, i);
      	}
  		}
	    if (levelNumber==2)
	    if (boat.z_pos/256 == lineRenderData.segNum)
  			{
		        int xnow, ynow;
            xnow = (width/2 + (256*(lineRenderData.x + boat.x_pos))/lineRenderData.z);
          	ynow = (height/2 - (256*lineRenderData.y)/lineRenderData.z);
        	  drawBoat(g, xnow, ynow, lineRenderData.z, boat);
      	}
		}
		// Undoes the translation for taller screens and resets the clip so the HUD draws in
		// full-screen coordinates.
		g.translate(0, -extra);
		g.setClip(0, 0, getWidth(), getHeight());
	}
	
	void drawString(String s, int x, int y, int z, Graphics g)
	{
		g.setColor(0xFF3232);
		g.drawString(s, x, y, z);
	}	
	
  /**
   * After the finish, the mission message and final score are repainted every frame on a white
   * panel, and a sky redraw is requested. During play the score corner is repainted only when
   * needScore is set.
   */
  private void drawScores(Graphics g)
  {
    if (car.finished)
    {	
      needNebo=true;
    	g.setColor(0xFFFFFF);
    	g.fillRect(0, 0, getWidth(), 35);
    	Font f = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
    	g.setFont(f);
    	String line = "Mission";
    	String secondLine = "accomplished";
    	int padForX = f.stringWidth(line);
    	int padForSecond = f.stringWidth(secondLine);
    	
    	drawString(line, (getWidth()-padForX)/2, 2, Graphics.LEFT | Graphics.TOP,g);
    	drawString(secondLine, (getWidth()-padForSecond)/2, 16, Graphics.LEFT | Graphics.TOP,g);
    
    	line = "Your Score: "+TripleX.score;
    	padForX = f.stringWidth(line);    	
    	drawString(line, (getWidth()-padForX)/2, 32, Graphics.LEFT | Graphics.TOP,g);
    }	
    else
    {	
      if (!needScore) return;
    	needScore=false;
    	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    	g.setColor(0xECF4FF);
    	g.fillRect(0, 0, 40, 12);
    	g.setColor(0x000000);
    	if (firstScore) g.drawString(""+TripleX.score, 0, 1, Graphics.TOP | Graphics.LEFT);
    	else g.drawString("Score:", 0, 1, Graphics.TOP | Graphics.LEFT);
    }	
  }

	/**
	 * Turns remaining life into score at the end of a level, one step every third paint. Each step
	 * takes 10000 life for 100 points; the rest pays 10 points per full 1000 and sets life to 1,
	 * which onTick reads as the tally being over. For example, life 25000 becomes 15000, then
	 * 5000, then 1 with 50 more points.
	 */
	private void makeScore()
	{
		if ((car.life<=1)||(cursor%3!=0)) return;
		if (car.life>10*1000) 
		{
			car.life-=10*1000;
			TripleX.score+=100;
			needScore=true;
		}	
		else 
		{
			TripleX.score+=car.life/1000*10;
			car.life=1;
		}	
		if (car.life<1) car.life =1;		
	}
		

  /** Called when a canvas is started. */
  protected void onStart() 
  { super.needAll = true; }


	/**
	 * Locks the shared images this level needs and keeps local references. Level 0 takes the
	 * second horizon and barrier images; other levels take the enemy, rocket, weapon and effect
	 * images; level 2 adds the boat and explosion images. A fresh rocket object is made each time.
	 */
	public void loadArt() {
		TripleX dg = TripleX.getInstance();

		imageCar[0]= dg.imageCar[0].lock();
		imageCar[1]= dg.imageCar[1].lock();
		imageCar[2]= dg.imageCar[2].lock();
      
		if (TripleX.levelNumber==0) 
		{
			imageHorizont = dg.imageHorizont2.lock();
			imageBlowBar[0] = dg.imageBlowBar[0].lock();
			imageBlowBar[1] = dg.imageBlowBar[1].lock();
			imageBar[0] = dg.imageBar[0].lock();
			imageBar[1] = dg.imageBar[1].lock();
			imageBar[2] = dg.imageBar[2].lock();
			imageBar[3] = dg.imageBar[3].lock();
		}	
		else
		{
			imageHorizont = dg.imageHorizont.lock();
			imageLight = dg.imageLight.lock();
			imageSpark = dg.imageSpark.lock();
			imageFire = dg.imageFire.lock();
			imagePopal = dg.imagePopal.lock();			
			imageBlowVan[0] = dg.imageBlowVan[0].lock();
			imageBlowVan[1] = dg.imageBlowVan[1].lock();
			imageBlowVan[2] = dg.imageBlowVan[2].lock();			
			imageVan[0] =dg.imageVan[0].lock();
			imageVan[1] =dg.imageVan[1].lock();
			imageVan[2] =dg.imageVan[2].lock();		
			imageVan[3] =dg.imageVan[3].lock();
			imageVan[4] =dg.imageVan[4].lock();
			imageVan[5] =dg.imageVan[5].lock();
			imageVan[6] =dg.imageVan[6].lock();
			imageVan[7] =dg.imageVan[7].lock();
			// Rockets
			imageRocket[0] = dg.imageRocket[0].lock();
			imageRocket[1] = dg.imageRocket[1].lock();
			imageRocket[2] = dg.imageRocket[2].lock();
		// Weapon
			imageWeapon[0] = dg.imageWeapon[0].lock();
			imageWeapon[1] = dg.imageWeapon[1].lock();		
			//Other
			imageBox = dg.imageBox.lock();
			
		}	
		if (TripleX.levelNumber==2)
		{
			for (int i=0; i<imageBoat.length; i++) imageBoat[i] = dg.imageBoat[i].lock();
			imageBoom[0] = dg.imageBoom[0].lock();
			imageBoom[1] = dg.imageBoom[1].lock();
			imageBoom[2] = dg.imageBoom[2].lock();
			imageBoom[3] = dg.imageBoom[3].lock();
		}
		rocket = new TXRocketObject();
	}


	/** Called each game tick. */
	protected void onTick(long amount) {
		// The tick has three phases: a 5000 ms countdown, a 3000 ms ending delay after scheduleExit,
		// and normal play. Only normal play moves the car, enemies, boat and rocket.
		if (startTimeShow>0)
		{
			  // The countdown and ending phases still step and repaint but skip the car and enemy
			  // updates, so the scene stays still.
			  prevAmount =amount;
				startTimeShow -= amount;
				if (startTimeShow<0) startTimeShow = 0;
				globalAmount = amount;
				step();
				this.repaint();
		} 
		else if (timeForEnding> 0) 
		{
			prevAmount=amount;
			timeForEnding -= amount;	

			// exit receives the code saved by scheduleExit. Resetting timeForEnding to 0 stops
			// further exit calls.
			if (timeForEnding<=0)
			{
				// exit gets the code saved by the most recent scheduleExit.
				exit(endingCode);
				timeForEnding =0;
			}	
			globalAmount = amount;
			step();
			this.repaint();
		}	
		else { 	
			prevAmount=amount;
			globalAmount = amount;
			step(); 
			this.repaint(); 
			// The car moves after the repaint request, so a frame may show the position from
			// before this tick.
			car.tick(amount);
			TripleX dg = TripleX.getInstance(); 
			if (levelNumber>=1)
			{ 
				if (!car.finished)
					for (int i=0; i<enemy.length; i++) enemy[i].tick(amount,i);
			}	
			if (levelNumber==2)
			{  
				boat.tick(amount);
				// Past the segment 40 before the end the boat has escaped. The scheduled delay
				// makes later ticks take the ending branch, so the exit is scheduled only once.
				if (boat.z_pos/256>dg.getSegInfo().length-40)
				{  
                    scheduleExit(9996); 
                }
				else if (boat.z_pos/256>7*dg.getSegInfo().length/8-40) almostEscape=true; 				
			}	
            if (rocket.available)
            {
           		rocket.tick(amount);           	
           		// A rocket whose state has reached 0 has arrived. enemyNumber 2 means the boat, as
           		// chosen in blowHim; 0 and 1 are the enemy indexes.
           		if (rocket.state==0)
           		{ 
               		rocket.available = false;
               		if (rocket.enemyNumber == 2) 
               		{ 
               			// Each rocket takes 5 from the boat's life; a boat that survives shows the
               			// hit image next paint.
               			boat.life -= 5; 
               			if (boat.life<=0)
               			{
               				TripleX.vibrate(300);
               				TripleX.playSound(4);
               				boat.blowState = 9;
               				car.scoreNumber = 1000+100*TripleX.difLevel;
          		     		TripleX.score+=car.scoreNumber;
          		     		needScore=true;
           				    car.timeForShowScore = System.currentTimeMillis()+800;
           				}
           				else needToHitBoat=true;
               		}
               		else
               		{
               			TXEnemyObject obj = enemy[rocket.enemyNumber];
               			obj.blowState = 7;
               			obj.shooting = 0;
               			TripleX.playSound(4);
               			// A rocket kill scores 300 plus 30 per difficulty level, for example 360
               			// at difLevel 2; shootHim awards 50 per level for a gun kill.
               			car.scoreNumber = 300+30*TripleX.difLevel;
          		 		TripleX.score+=car.scoreNumber;
          		 		car.timeForShowScore = System.currentTimeMillis()+800;
			  	 		firstScore=true;
			  	 		needScore=true;
           			}
           		}
            }	

			// Running out of rockets switches back to the gun.
			if (car.rocketNumber==0) car.weaponNumber = 0;
			if (car.finished) 
			{
				// When finished, level 2 exits at once. Other levels first tally life into score
				// until life is 1, then exit with 9995 if the score has not beaten this level's
				// levelScore and levelGame is false, and with 7 otherwise.
				if (TripleX.levelNumber==2) scheduleExit(9997);
				else if (car.life==1)
				{	
					if ((TripleX.score<=TripleX.levelScore[levelNumber])&&(TripleX.levelGame==false)) scheduleExit(9995);
					else scheduleExit(7);
				}	
				else makeScore();
			}	
			else if (car.life<=0) // GAME OVER
			{
				// After life runs out, outOfTime counts down once per tick while onPaint animates
				// the "Out Of Time" text; the exit is scheduled once it reaches 0.
				if (car.outOfTime>0) car.outOfTime--;
			    else scheduleExit(9999);
			}	
		}
		
	}


	/** Called when the canvas is supposed to initialize itself. */
	protected void onInit() {
		// The horizon shift always lies within ±175, so it never equals this value and the first
		// paint is sure to draw the horizon.
		oldHorizonShift=Integer.MAX_VALUE;
		// Images are locked before the first paint; onPaint does nothing while imageHorizont is
		// still null.
		loadArt();
		TripleX.stopSound();
	}
    
	/**
	 * Starts the 3000 ms ending delay handled by onTick. Another call replaces the code and
	 * restarts the delay.
	 */
	public void scheduleExit(int code)
	{
    	timeForEnding=3000;
    	endingCode=code;
	}
    
	/**
	 * Releases each shared image that loadArt locked, following the same level branches, so
	 * TripleX.levelNumber must not change between the two calls. Local references are cleared and
	 * the rocket is dropped.
	 */
	protected void onDone() {
		TripleX dg = TripleX.getInstance(); 
		if (dg!=null)
		{
			for (int i=0; i<imageCar.length; i++)
			{ 
				dg.imageCar[i].release();
				imageCar[i]=null;
			}	
			if (TripleX.levelNumber==0) 
			{
				dg.imageHorizont2.release();
				imageHorizont = null;
				for (int i=0; i<imageBlowBar.length; i++)
				{
					imageBlowBar[i] = null;
					dg.imageBlowBar[i].release();
				}	
				for (int i=0; i<imageBar.length; i++)
				{
					imageBar[i] = null;
					dg.imageBar[i].release();
				}	
			}	
			else
			{
				dg.imageHorizont.release();
				imageHorizont = null;
				dg.imageLight.release();
				imageLight = null;				
				dg.imageSpark.release();
				imageSpark = null;		
				dg.imageFire.release();
				imageFire = null;
				dg.imagePopal.release();
				imagePopal = null;
				for (int i=0; i<imageBlowVan.length; i++)
				{
					dg.imageBlowVan[i].release();
					imageBlowVan[i] = null;
				}	
				for (int i=0; i<imageVan.length; i++)
				{
					dg.imageVan[i].release();
					imageVan[i] = null;
				}	
				for (int i=0; i<imageRocket.length; i++)
				{
					dg.imageRocket[i].release();
					imageRocket[i] = null;
				}	
				for (int i=0; i<imageWeapon.length; i++)
				{
					dg.imageWeapon[i].release();
					imageWeapon[i] = null;
				}
				dg.imageBox.release();
				imageBox = null;					
			}				
			if (TripleX.levelNumber==2)
			{
				for (int i=0; i<imageBoat.length; i++)
				{
					dg.imageBoat[i].release();
					imageBoat[i] = null;
				}	
				for (int i=0; i<imageBoom.length; i++)
				{
					dg.imageBoom[i].release();
					imageBoom[i] = null;
				}	
			}	
		}		
		rocket = null;
		TripleX.stopSound();
		TripleX.playSound(0);
	}
	
	/** Called when the canvas should paint itself. */
	protected void onPaint(Graphics g) {
		// The frame counter advances even when the frame is skipped for missing art.
		cursor++;		
		if (imageHorizont==null) return;
		drawSegments(g);

		// Car frame: 0 straight, 1 left, 2 right
       	int playerID=0;
       	// Frame 1 is used when steering left and frame 2 when steering right, with left taking
       	// precedence if both flags are set.
       	if (car.carLeft) playerID=1;
       else 
       if (car.carRight) playerID=2;
      // With the gun selected on levels 1 and up, the muzzle light blinks on alternate frames
      // while shooting.
      if ((cursor%2==0)&&(car.myshoot)&&(levelNumber>=1)&&
      							(car.weaponNumber ==0))
      {
		g.drawImage(imageLight, getWidth()/2-2,
					getHeight()+car.carY-4-32,  Graphics.BOTTOM | Graphics.HCENTER);
      }			
			int shakeX=0;
			int shakeY=0;
   		// While the shacking counter runs, the car is offset by 3-rand()%6 in x and y each frame
   		// to shake it.
   		if (car.shacking>0)	
			{
				car.shacking--;
				shakeX=3-TXMath.rand()%6;
				shakeY=3-TXMath.rand()%6;
			}
			if (rocket.available)
			{
			// Rocket frames above 2 reuse the last image.
			if(rocket.picNumber < 3) g.drawImage(imageRocket[rocket.picNumber], rocket.xPic, rocket.yPic+5, Graphics.VCENTER | Graphics.HCENTER);
			else g.drawImage(imageRocket[2], rocket.xPic, rocket.yPic+5, Graphics.VCENTER | Graphics.HCENTER);
			}
			g.drawImage(imageCar[playerID], 
						getWidth()/2+shakeX, 
						getHeight()+car.carY-4+shakeY,  Graphics.BOTTOM | Graphics.HCENTER);
			if (car.shooted)
			{	
				car.shooted = false;				
				g.drawImage(imageSpark, getWidth()/2+shakeX+5-TXMath.rand()%10, 
										 getHeight()+car.carY-27+shakeY+5-TXMath.rand()%10,
						Graphics.VCENTER | Graphics.HCENTER);
			}			
		
		// Aim marker
		g.setColor(0xffffff);

	 	// The aim marker sits 8 pixels toward the steering side. Shooting runs here in paint so
	 	// that shootHim can use the enemy boxes recorded by drawSegments this frame.
	 	if (levelNumber>=1)
		{
			 if (playerID==0)
	   			g.fillRect(getWidth()/2-2, getHeight()+car.carY-57+8, 3, 3);
	   		else if (playerID==1)
	   			 g.fillRect(getWidth()/2-8-2, getHeight()+car.carY-57+8, 3, 3);
	   		else g.fillRect(getWidth()/2+8-2, getHeight()+car.carY-57+8, 3, 3);
		   	if (car.myshoot)
		   	{
           if (car.weaponNumber ==0) shootHim(playerID,g);
           else if (!rocket.available) blowHim();
          }
		
	   	drawWeapon(g);
	 	}		
	   	// While turbo is active "Super Charge" is shown; otherwise, for showCharging frames, a bar
	   	// shows the charge level.
	   	if (car.carTurbo)
	   	{
   			Font fb = Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   			g.setFont(fb);
	   		g.setColor(0x000000);
	   		g.drawString("Super", 40, 0, Graphics.TOP | Graphics.LEFT);
	   		g.drawString("Charge", 40, 12, Graphics.TOP | Graphics.LEFT);
	   	}
	   	else if (car.showCharging>0)
	   	{
				Font fb = Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setFont(fb);
	   		car.showCharging--;
	   		g.setColor(0x000000);
	   		g.drawString("charging", 40, 0, Graphics.TOP | Graphics.LEFT);
	   		g.setColor(255,0,0);
	   		// The bar's length is currentTurboTime over 5000 times the text width, so 2500 fills
	   		// half of it.
	   		g.fillRect(40, 15, (int)(car.currentTurboTime*
	   		fb.stringWidth("charging")/5000), 3);
	   		needNebo=true;
	   	}
	   	drawScores(g);
	   	if (car.outOfTime>0)
	   	{
				Font fb = Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				g.setFont(fb);
				
	   		// The text drops 4 pixels per tick from the top as outOfTime counts down from 30,
	   		// stopping at linePos (40); for example outOfTime 28 puts it at 8.
	   		int outOfTimeSteps = 30-car.outOfTime;
	   		int yn = outOfTimeSteps*4; 
					if (yn>linePos) yn=linePos;
	   		int padForX = fb.stringWidth("Out Of Time");
	   		drawString("Out Of Time", (getWidth()-padForX)/2, yn, Graphics.TOP | Graphics.LEFT , g);	
				needNebo=true;			 				
			}
			if ((!car.finished)&&(almostEscape))
			if (cursor%4>1)
			{
				Font fb = Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				g.setFont(fb);
					
				String strS = "is escaping";
				// The wording switches to "escaped" once exit code 9996 has been scheduled.
				if (endingCode==9996) strS = "escaped";
				int yn = 30;
	   		int padForX = fb.stringWidth("The AHAB sub");
	   		g.setColor(250, 50, 50);
	   		drawString("The AHAB sub", 
	   				(getWidth()-padForX)/2, yn, 
	   				Graphics.TOP | Graphics.LEFT , g);	
	   	  padForX = fb.stringWidth(strS);
	   		drawString(strS, 
	   				(getWidth()-padForX)/2, yn+15, 
	   				Graphics.TOP | Graphics.LEFT , g);	
				needNebo=true;			 				
			}						
			if (startTimeShow>0)
			{
				Font fb = Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				g.setFont(fb);
					
				String strS = "";
				// Over a 5000 ms countdown, "3" shows for the first 2000 ms, then "2", "1" and
				// "GO" for 1000 ms each.
				if (startTimeShow>3000) strS="3";
				else if (startTimeShow>2000) strS="2";
				else if (startTimeShow>1000) strS="1";
				else strS="GO";
	   		int padForX = fb.stringWidth(strS);		
	   		drawString(strS, (getWidth()-padForX)/2, 38, Graphics.TOP | Graphics.LEFT , g);	
	   		// Unless levelGame is set, the countdown also shows the score this level requires.
	   		if (!TripleX.levelGame)
		   	{	   		
   				strS = ""+TripleX.levelScore[TripleX.levelNumber]+" points"; padForX = fb.stringWidth(strS); int yn2 = 10;		
   				drawString(strS, (getWidth()-padForX)/2, yn2, Graphics.TOP | Graphics.LEFT , g);
   				strS = "needed"; padForX = fb.stringWidth(strS); yn2+=14;		
   				drawString(strS, (getWidth()-padForX)/2, yn2, Graphics.TOP | Graphics.LEFT , g);	
				}	
				needNebo=true;			 
			}		
			// The last kill's points blink in red until timeForShowScore, 800 ms after the kill.
			if ((System.currentTimeMillis() < car.timeForShowScore)&&(cursor%2==0))
			{
   				g.setColor(255,0,0);
   				g.setFont(Font.getFont(
							Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
   				g.drawString("+"+car.scoreNumber, 2, 20, Graphics.LEFT | Graphics.TOP);
   				needNebo=true;			 		
			}
			drawBar(g); 
	}
	
	/**
	 * Fires a rocket at the nearest target in range, spending one rocket. When enemy 0 has the
	 * smaller z_pos and is not exploding, only enemy 0 is considered, and it counts if it is under
	 * 13 segments ahead. Otherwise enemy 1 is taken under the same limit if it is not exploding.
	 * With no enemy picked on level 2, the boat is taken when it is between 3 and 15 segments
	 * ahead. The shoot request is always cleared, even when nothing is fired.
	 */
	protected void blowHim()
	{
		car.myshoot=false;
		if (car.rocketNumber <= 0) return;
    needNebo=true;
		int who=-1;
		// Target the nearest enemy in range, then the boat
		if ((enemy[0].z_pos<enemy[1].z_pos)&&(enemy[0].blowState==0))
		{
			if (enemy[0].z_pos<car.z_pos + 2560 + 768)
			who=0;
		}	
		else 
		if ((enemy[1].z_pos<car.z_pos + 2560 + 768)&&(enemy[1].blowState==0))
			who=1;
		if (who==-1)
		if (levelNumber==2)
        	if ((boat.z_pos>car.z_pos + 768)&&(boat.z_pos<car.z_pos + 3840))
				{
					who = 2;
				}
		if (who!=-1)	
        {			
			car.rocketNumber--;
		needWeapon=true;
        if (car.rocketNumber==0) car.weaponNumber=0;
		rocket.available=true;
		rocket.set(who);
        }
	}

	
	/**
	 * Gun hit test for one frame. The aim x is the marker's column; an enemy is hit if it is
	 * within 10+3*i segments ahead, its last drawn box covers the aim x with 2 pixels of slack,
	 * and it is not exploding. Each hit frame takes 2 enemy life or 1 boat life, and the first hit
	 * found returns true. Shooting stays on for following frames only while the fire key is held.
	 */
	protected boolean shootHim(int dir, Graphics g) 
	{
	  if (!pressingFire) car.myshoot=false; 
		int aimY = getHeight()+car.carY-57-1;
		int aimX;
		if (dir==0) aimX = getWidth()/2;
		else if (dir==1) aimX = getWidth()/2-8;
		else aimX = getWidth()/2+8;
		if (!TripleX.soundIsPlaying(3)) TripleX.playSound(3);
		for (int i = 0; i < enemy.length; i++)
		{
			TXEnemyObject obj = enemy[i];
			if ((obj.z_pos<car.z_pos+2560+3*i*256)
				&&(aimX>enX[i]-2)&&(aimX<enX[i]+enW[i]+2)
				&&(obj.blowState==0))
			{
				if ((cursor%2==0))
				{ 
  				g.drawImage(imagePopal, aimX, aimY, 
  										  Graphics.VCENTER | Graphics.HCENTER);	
					needNebo=true;
				}	
 				obj.life-=2;
				if (obj.life<=0) 
  			{
          TripleX.playSound(4);
          obj.blowState = 7;
        	  obj.shooting = 0;
      	  	// A gun kill scores 300 plus 50 per difficulty level, for example 400 at difLevel 2.
      	  	TripleX.score+=300+50*TripleX.difLevel;
      	  	car.scoreNumber=300+50*TripleX.difLevel;
        	 	car.timeForShowScore = System.currentTimeMillis()+800;
			  	firstScore=true;
					needScore=true;
				}
				return true;
			}
		}	
		if ((levelNumber==2)&&((aimX>boatX-2)&&(aimX<boatX+boatW+2))&&(boat.blowState==0))
			{
				if ((cursor%2==0))
				{ 
					g.drawImage(imageSpark, aimX, aimY, 
											   Graphics.VCENTER | Graphics.HCENTER);
				}     			
    				boat.life--;
    				if (boat.life<=0)
    				{
          				TripleX.playSound(4);
    					TripleX.vibrate(300);
          				boat.blowState = 9;
          				TripleX.score+=1000+100*TripleX.difLevel;
          				car.scoreNumber=1000+100*TripleX.difLevel;
        	 			car.timeForShowScore = System.currentTimeMillis()+800;
			  	 			firstScore=true;
						needScore=true;
					}	
				return true;
			}
		return false;
	}
	
	/** Called when a key is pressed. */
	protected void keyPressed(int keyCode) 
	{
	    // Key codes pass through getKeyAction, so number keys match their KEY_NUM cases and arrows
	    // match the game actions. The -6 key exits with 111. Fire (FIRE, 3 or 5) is accepted only
	    // after the countdown and outside the ending delay; 1 and 9 toggle between the two
	    // weapons; # toggles sound.
	    switch (getKeyAction(keyCode))
	    {
	    case -6:
	        exit(111);
	        break;
	    case UP:
	        car.keyUp = true;
	        break;
	    case LEFT:
	        car.keyLeft = true;
	        break;
	    case RIGHT:
	        car.keyRight = true;
	        break;
	    case DOWN:
	        car.keyDown = true;
	        break;
	 	case FIRE:
	       	if (startTimeShow<=0)
	       	if (timeForEnding<=0)
	       	{
		        car.myshoot = true;	        
	          if ((car.weaponNumber ==0)&&(levelNumber>0)) 
						{						
						  TripleX.playSound(3);
            }	
            pressingFire = true;
         	} 
	        break;
		case KEY_POUND: 
			TripleX.soundOn = 1-TripleX.soundOn;
			if (TripleX.soundOn==0) TripleX.stopSound();
			else 
			{		
				TripleX.playSound(1);
			}	
			break;
			case KEY_NUM1: 
				needNebo=true;
				car.weaponNumber =1-car.weaponNumber;
				break;
			case KEY_NUM2: 
				car.keyUp = true;
				break;
			case KEY_NUM3: 
	       	if (startTimeShow<=0)
	       	if (timeForEnding<=0)
	       	{
		        car.myshoot = true;	        
	          if ((car.weaponNumber ==0)&&(levelNumber>0)) 
						{						
						  TripleX.playSound(3);
            }	
            pressingFire = true;
         	} 
				break;
			case KEY_NUM4:	
				car.keyLeft = true;
				break;
			case KEY_NUM5:
		    	if (startTimeShow<=0)
        	if (timeForEnding<=0)
		    {
		        car.myshoot = true;
	          if ((car.weaponNumber ==0)&&(levelNumber>0)) 
						{						
						  TripleX.playSound(3);
            }	
            pressingFire = true;
           } 
				break;
			case KEY_NUM6: 
				car.keyRight = true;
				break;
		case KEY_NUM8: 
			car.keyDown = true;
			break;		
		case KEY_NUM9: 
			needNebo=true;
			car.weaponNumber =1-car.weaponNumber;
			break;
		}		
	} 

	/** Called when a key is released. */
	protected void keyReleased(int keyCode) {
	    // Releasing FIRE or 3 clears only pressingFire, so shootHim stops shooting on the next
	    // frame; releasing 5 clears myshoot at once.
	    switch (getKeyAction(keyCode))
	    {
	    case UP:
	        car.keyUp = false;
	        break;
	    case LEFT:
	        car.keyLeft = false;
	        break;
	    case RIGHT:
	        car.keyRight = false;
	        break;
	    case DOWN:
	        car.keyDown = false;
	        break;
	 	case FIRE:
	        pressingFire = false;
	        break;
			case KEY_NUM2: 
				car.keyUp = false;
				break;
			case KEY_NUM3: 
				pressingFire = false;
				break;
			case KEY_NUM4: 
				car.keyLeft = false;
				break;
			case KEY_NUM5:
				car.myshoot = false;
				break;
			case KEY_NUM6: 
				car.keyRight = false;
				break;
			case KEY_NUM8: 
				car.keyDown = false;
				break;
		}		

	} 

	/** Utility to determine the type of action for the given key code. */
	private int getKeyAction(int keyCode) {
		// Number keys, star, pound and the raw codes -5, -6 and -7 are returned unchanged so the
		// switches can match them directly. Any other code goes through getGameAction, and an
		// IllegalArgumentException from it becomes 0, which no case matches.
		if (
			 (keyCode==KEY_NUM0)||
			 (keyCode==KEY_NUM1)||(keyCode==KEY_NUM2)||
			 (keyCode==KEY_NUM3)||(keyCode==KEY_NUM5)||
			 (keyCode==KEY_NUM4)||(keyCode==KEY_NUM6)||	
			 (keyCode==KEY_NUM7)||(keyCode==KEY_NUM8)||(keyCode==-5)||
			 (keyCode==KEY_NUM9)||(keyCode==KEY_STAR)||(keyCode==KEY_POUND)||(keyCode==KEY_NUM8)
			 ||(keyCode==-6)||(keyCode==-7)) 
			 return keyCode;
        int result = 0;
        try {
            result = getGameAction(keyCode);
        }
        catch (IllegalArgumentException ex) {
            result = 0;
        }
        return result;
	}

}

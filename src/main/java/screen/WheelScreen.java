package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.Character;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ItemData;
import unnamed.MenuItem;
import unnamed.Mover;
import unnamed.PacketSender;
import unnamed.Point3;
import unnamed.SpriteObject;
import unnamed.SpritePart;
import unnamed.Text;

/**
 * This is the wheel screen
 * 
 * The player pulls the pointer by holding the touch and releases it
 * to send the spin request. The rewards sent back are revealed one by one.
 * 
 */
public final class WheelScreen extends BaseScreen
{	
	/**
	 * Calculated wheel radius
	 */
	private int radius;
	/**
	 * Center point for thw wheel position
	 */
	private Point3 center;
	/**
	 * Basic step angle between wheel slots
	 */
	private int stepAngle;
	/**
	 * Number of wheel slots
	 */
	private int slotCount;
	/**
	 * Current pointer angle, between 90 and 270
	 */
	private int wheelAngle;
	/**
	 * Current spin speed
	 */
	private int spinTicks;
	/**
	 * Id of the wheel
	 */
	private short wheelId;
	/**
	 * Pointer angle chosen when the touch was released
	 */
	private int selectedAngle;
	/**
	 * Wheel slot icon
	 */
	private Bitmap slotIcon;
	/**
	 * Dimmed slot icon
	 */
	private Bitmap slotDimIcon;
	/**
	 * Background frame icon
	 */
	private Bitmap wheelFrame;
	/**
	 * Marker frame icon for each slot.
	 */
	private Bitmap markerIcon;
	/**
	 * Sprite image for coin particle
	 */
	private FrameImage coinSprite;
	/**
	 * Particle container
	 */
	private Vector particles;
	/**
	 * Current wheel rotation in 1/20 degrees
	 */
	private int rotation;
	/**
	 * Flag to indicate if the result is shown currently
	 */
	private boolean resultsShown;
	/**
	 * Set when the server answered the player's spin,
	 * cleared once the wheel has stopped.
	 */
	private boolean spinPending;
	/**
	 * Set once the player has touched the screen
	 */
	private boolean ready = false;
	/**
	 * Prize items to be used.
	 */
	private Vector rewards = new Vector();
	/**
	 * Start animating the reward animation at this current time
	 */
	private long startTime = 0; 
	/**
	 * Wheel screen state
	 * 
	 * 0 Normal state
	 * 1 Spinning (process reward)
	 * 2 All rewards are revealed, touch the screen now.
	 */
	private int  state = -1;
	/**
	 * Parent screen to return to if this screen is closed.
	 */
	private BaseScreen parentScreen;
	/**
	 * Reveal flags of the rewards
	 */
	private boolean[] claimed;
	
	/**
	 * Instance of the wheel screen
	 * Use if for singleton pattern
	 */
	public static WheelScreen instance;

	public WheelScreen()
	{
		// The pack is opened for the current zoom level, so the images match the sizes scaled by
		// zoomLevel below.
		FilePack.open2(Text.dialLucky + Text.scaleSuffixes[CanvasAvatar.scale]);
        slotIcon = FilePack.loadBitmap("c");
        wheelFrame = FilePack.loadBitmap("sq");
        slotDimIcon = FilePack.loadBitmap("q");
        coinSprite = FrameImage.load("st", 11 * CanvasAvatar.scale, 11 * CanvasAvatar.scale);
        markerIcon = FilePack.loadBitmap("cb");
        // The pack is released once all five images are loaded; any later load needs it opened
        // again.
        FilePack.instance = null;
        System.gc();
        
		// Narrow screens get the smaller radius; both scale with zoomLevel, e.g. 80 * 2 = 160
		// pixels at zoom 2.
		if(CanvasAvatar.screenWidth < 200*CanvasAvatar.scale)
		{
			radius = 80 * CanvasAvatar.scale;
		}
		else
		{
			radius = 90 * CanvasAvatar.scale;
		}
		/**
		 * Center of the wheel
		 */
		center = new Point3(CanvasAvatar.screenWidth, CanvasAvatar.centerY);
		/**
		 * Fixed step angle between two slots
		 */
		stepAngle = 30;
		/**
		 * Number of slots of the wheel
		 */
		slotCount = 360 / stepAngle;
		
		new MenuItem(Text.clubLabel, 0);
		new MenuItem(Text.shopLabel, 1);
		new MenuItem(Text.parkLabel, 2);
		centerButton = null;
		/**
		 * This state is for the first screen
		 */
		state = 0;
		/**
		 * This is the position the wheel pointer sits at
		 */
		wheelAngle = 90;
		/**
		 * Reveal flags of the three rewards
		 */
		claimed = new boolean[3];
		/**
		 * Particle container
		 */
		particles = new Vector();
		
	}
	/**
	 * Apply the rewards to the character and show them as floating effects.
	 * 
	 * @param rewards Rewards given
	 * @param character Character receiving the rewards
	 * @param delay Value passed on to the floating effects, raised by 20 per text
	 */
	private static void applyRewards(Vector rewards, Character character, int delay)
	{
		for(int i = 0; i < rewards.size(); i++)
		{
			ItemData itemData = (ItemData)rewards.elementAt(i);
			String text;
			switch(itemData.kind)
			{
			// Item rewards show only their cropped sprite image and leave delay unchanged.
			case 1:
			{
				SpriteObject sprite = SpriteTable.get(itemData.code);
				SpritePart part = SpriteTable.parts[sprite.spriteIndex];
				CanvasAvatar.showFloatingImage(0, character.posX, character.posY - 50, -1,
						GameUtil.cropBitmap(part.offsetX * CanvasAvatar.scale, part.offsetY * CanvasAvatar.scale, part.sizeX * CanvasAvatar.scale,
						part.sizeY * CanvasAvatar.scale, SpriteTable.get((int) part.imageIndex).image), delay);
				text = "";
				break;
			}
			case 2:
			{
				text = "+" + itemData.cost + Text.coinLabel;
				int coins = character.stats[0];
				character.setValue(itemData.cost + coins);
				// delay rises before the text is shown, so with delay 0 a coin and an xp reward
				// float at 20 and 40.
				delay += 20;
				break;
			}
			case 3:
			{
				text = "+" + itemData.value + " xp";
				int experience = character.exp;
				character.setExperience(itemData.value + experience);
				delay += 20;
				break;
			}
			case 4:
			{
				text = "+" + itemData.level + Text.staminaLabel;
				int[] stats = character.stats;
				int stamina = stats[2];
				// Stamina is written into stats[2] directly, while coins and experience go through
				// setters.
				stats[2] = itemData.level + stamina;
				delay += 20;
				break;
			}
			default:
				text = "";
				break;
			}
			// Item rewards leave text empty, so no floating text is shown for them.
			if(!text.equals(""))
			{
				CanvasAvatar.showFloatingText(text, character.posX, character.posY - 50, -1, 1, delay);
			}
		}
	}
	/**
	 * Singleton pattern
	 * 
	 * @return instance of the wheel screen
	 */
	public static WheelScreen getInstance()
	{
		// The screen and its images are built on first use and reused afterwards.
		if(instance == null)
		{
		    instance = new WheelScreen();
		}
		return instance;
	}
	/**
	 * Spawning particle at the given screen location.
	 * 
	 * In wheel slot, the particle is spawned at the center of the slot.
	 * The particle sprite changed very 5 game ticks.
	 * 
	 * @param x spawn location of x (pixels)
	 * @param y spawn location of y (pixels)
	 */
	private void spawnParticles(int x, int y)
	{
		for(int i = 0; i < 10; i++)
		{
			int xDim = 1;
			// Even indices fly left and odd ones right, so five particles go each way.
			if(i % 2 == 0)
			{
				xDim = -1;
			}
			Mover particle = new Mover(x, y);
			particle.elapsed = 0;
			// randomBelow(80) / 10 gives a whole speed from 0 to 7; range is the vertical speed,
			// negative so the particle first rises.
			particle.speed = (GameUtil.randomBelow(8 * 10) / 10)*xDim;
			particle.range = -(GameUtil.randomBelow(7 * 10) / 10);
			particles.addElement(particle);
		}
	}
	/**
	 * Show reword information to the reward player.
	 * The spinner can be the player or another character.
	 * 
	 * @param who Id of the character who spun the wheel
	 * @param goldUsed Base value passed on to the floating reward effects
	 * @param rewards Rewards given
	 */
	public final void showRewards(int who, int goldUsed, Vector rewards)
	{
		// Only the player's own spin animates the wheel; other characters get their rewards
		// applied at once.
		if(who == GameMidlet.gameData.id)
		{
			state = 1;
			this.rewards = rewards;
			// A further pull gives a faster start: selectedAngle 180 gives spinTicks 190, which
			// then drops by one per tick.
			spinTicks = (selectedAngle-90)+100;
			spinPending = true;
			CanvasAvatar.endWait();
		}
		else
		{
			Character character = Board.findActorById(who);
			if(character != null)
			{
	            applyRewards(rewards, character, goldUsed + 100 + 20);
	        }
		}
	}
	/**
	 * Access routine for screen manager.
	 * Set the background screen and make it in the front of the screen.
	 * 
	 * @param background Background screen (map)
	 * @param wheelIndex Id of the wheel sent with the spin request
	 */
	public final void open(BaseScreen background, short wheelIndex)
	{
		parentScreen = background;
		wheelId = wheelIndex;
		// Clears a hold left from the previous screen so the pointer does not start moving on
		// entry.
		CanvasAvatar.keysHeld[5] = false;
		super.enter();
	}
	/**
	 * Render the wheel image and texts.
	 * 
	 * @param g Render target
	 */
	@Override
	public final void render(Graphics g)
	{
		parentScreen.drawBackground(g);
    	CanvasAvatar.resetGraphics(g);
        // rotation is kept in 1/20 degree units, e.g. 3600 is 180 degrees.
        int angle = (rotation / 20);
        int rad;
		for(int i = 0; i < slotCount; i++)
		{
			rad = i * stepAngle + angle;
			// i * stepAngle + angle stays below 720, so one subtraction is enough.
			if(rad > 360)
			{
				rad -= 360;
			}
			// The center sits on the right screen edge, so only slots between 82 and 278 degrees
			// are drawn.
			if(rad < 82 || rad > 278)
			{
			    continue;
			}
			rad = GameUtil.normalizeAngle(rad);
			// The shift by 10 treats cos and sin as scaled by 1024; y is negated because screen y
			// grows downward.
			int x = (radius * GameUtil.cos(rad)) >> 10;
			int y = -(radius * GameUtil.sin(rad)) >> 10;
			Graphics.drawImageAnchored(markerIcon, center.x + x, center.y + y, 3);			
		}
        if(resultsShown)
        {
        	for(int i = 0; i < rewards.size(); i++)
        	{
        		// startTime is in tenths of a second; reward i shows after (i+1)*5, i.e. 0.5, 1.0
        		// and 1.5 seconds.
        		if((System.currentTimeMillis() / 100) - startTime > (i+1)*5)
        		{
        			ItemData itemData = (ItemData)rewards.elementAt(i);
		        	switch(itemData.kind)
		        	{
		        	case 1:	// Sprite reward
		        		// price and power hold the screen position set in tick when the wheel
		        		// stopped.
		        		SpriteTable.get(itemData.code).drawAt(g, itemData.price, itemData.power, 3);
		        		Font.instance.drawString(g, itemData.title, itemData.price - (17 * CanvasAvatar.scale), itemData.power + uiScale * 4, 1);
		        		break;
		        	case 2:	// Coins are added
		        		Font.instance.drawString(g, Text.coinLabel, itemData.price, itemData.power + uiScale * 3, 2);
		        		Font.instance.drawString(g, ""+itemData.cost, itemData.price - (17 * CanvasAvatar.scale), itemData.power + uiScale * 4, 1);
		        		break;
		        	case 3: // Experiences are added
		        		Font.instance.drawString(g, "xp", itemData.price, itemData.power + uiScale * 3, 2);
		        		Font.instance.drawString(g, ""+itemData.value, itemData.price - (17 * CanvasAvatar.scale), itemData.power + uiScale * 4, 1);
		        		break;
		        	case 4: // Stamina is added
		        		Font.instance.drawString(g, Text.staminaLabel, itemData.price, itemData.power + uiScale * 3, 2);
		        		Font.instance.drawString(g, ""+itemData.level, itemData.price - (17 * CanvasAvatar.scale), itemData.power + uiScale * 4, 1);
		        		break;
		        	}	        		
        		}
        	}
        }
		int oldRotNum = 0; 
		for(int i = 0; i < slotCount; i++)
		{
			rad = i * stepAngle + angle;
			if(rad > 360)
			{
				rad -= 360;
			}
			if(rad < 82 || rad > 278)
			{
			    continue;
			}
			int normalized = GameUtil.normalizeAngle(rad);
			int x = (radius * GameUtil.cos(normalized)) >> 10;
			int y = -(radius * GameUtil.sin(normalized)) >> 10;
			long milli = ((System.currentTimeMillis() / 100) - startTime);
	        // In the 150..210 band, slots whose reveal time has passed skip the dim overlay;
	        // oldRotNum counts those slots in drawing order.
	        if(resultsShown && rad >= 150 && rad <= 210 && (milli > (oldRotNum+1)*5 || milli <= (oldRotNum+1)*5 - 5))
	        {	
				oldRotNum++;
	        }
	        else
	        {
				Graphics.drawImageAnchored(slotDimIcon, center.x + x, center.y + y, 3);
	        }
        	Graphics.drawImageAnchored(slotIcon, center.x + x, center.y + y, 3);
		}
        // The frame is drawn twice, once above and once below the center, both ending at the
        // center.
        Graphics.drawImageRegion(wheelFrame, 0, 0, 64 * CanvasAvatar.scale, 62 * CanvasAvatar.scale, 0, center.x, 
        		center.y, Graphics.ANCHOR_BOTTOM| Graphics.ANCHOR_RIGHT);
        Graphics.drawImageRegion(wheelFrame, 0, 0, 64 * CanvasAvatar.scale, 62 * CanvasAvatar.scale, 1, center.x, 
        		center.y, Graphics.ANCHOR_TOP| Graphics.ANCHOR_RIGHT);
        rad = GameUtil.normalizeAngle(wheelAngle);
        // The pointer tip sits at a third of the radius plus 2; the base corners lie 6 pixels away
        // at plus and minus 90 degrees.
        int x = ((radius/3+2) * GameUtil.cos(rad)) >> 10;
        int y = -((radius/3+2) * GameUtil.sin(rad)) >> 10;
        /**
         * Side corners of the pointer triangle
         */
        rad = wheelAngle + 90;
        if(rad > 360)
        {
        	rad -= 360;
        }
        rad = GameUtil.normalizeAngle(rad);
        int x2 = (6 * GameUtil.cos(rad)) >> 10;
        int y2 = -(6 * GameUtil.sin(rad)) >> 10;;
        
        rad = wheelAngle - 90;
        if(rad < 0)
        {
        	rad += 360;
        }
        rad = GameUtil.normalizeAngle(rad);
        int x3 = (6 * GameUtil.cos(rad)) >> 10;
        int y3 = -(6 * GameUtil.sin(rad)) >> 10;
        g.setColor(0xffdd0000);
        g.fillTriangle(center.x + x, center.y + y, center.x + x2, center.y + y2, center.x + x3, center.y + y3);
        g.fillRoundRect(center.x - (6 * CanvasAvatar.scale), center.y - (6 * CanvasAvatar.scale), 12 * CanvasAvatar.scale, 12 * CanvasAvatar.scale, 12 * CanvasAvatar.scale, 12 * CanvasAvatar.scale);
        if(resultsShown || spinTicks > 0)
        {
        	drawParticles(g);
        }
		super.render(g);
	}
	/**
	 * Draw particle sprites at the spawn location
	 * 
	 * @param g render target
	 */
	private void drawParticles(Graphics g)
	{
		/**
		 * Draw particle images
		 */
		for(int index = 0; index < particles.size(); index++)
		{
			Mover particle = (Mover) particles.elementAt(index);
			coinSprite.drawFrame(particle.elapsed/5, particle.posX, particle.posY, 0, 3, g);
		}

	}
	/**
	 * This is the update routine should be called every tick.
	 * 
	 * While no result is shown, holding the touch pulls the pointer
	 * and releasing it sends the spin request.
	 */
	@Override
	public final void update()
	{
		if(!resultsShown)
		{
			if(state == 0)
			{
				// Touch is mapped onto key slot 5, so the code below treats it like a held key.
				if(CanvasAvatar.touchDown)
				{
					// ready is set by the first touch and cleared after each spin; until then the
					// pointer cannot be pulled and no request is sent.
					if(!ready)
					{
						ready = true;
					}
					CanvasAvatar.keysHeld[5] = true;
					CanvasAvatar.keysReleased[5] = false;
				}
				if(CanvasAvatar.pointerReleased)
				{
					CanvasAvatar.touchDown = false;
					CanvasAvatar.keysReleased[5] = true;
					CanvasAvatar.keysHeld[5] = false;
				}
			}
	        if(CanvasAvatar.keysHeld[5] && !spinPending && ready)
	        {
	        	// Steps of 3 from 90 reach 270 exactly, so the pointer stays within 90..270.
	        	if(wheelAngle < 270)
			    {
	        		wheelAngle += 3;
	        	}
	        }
	        else
	        {
			    if(wheelAngle > 90)
			    {
				    wheelAngle -= 3;
			    }
	        }
	        /**
	         * When the touch is released, the chosen angle is sent to the server.
	         */
	        if(CanvasAvatar.keysReleased[5])
		    {
	        	// A release without pulling sends nothing; the value sent is the pull in degrees,
	        	// 3 to 180.
	        	if(wheelAngle > 90 && !spinPending && ready)
	        	{
	        		selectedAngle = wheelAngle;
			        PacketSender.getInstance().sendShortPair(wheelId, selectedAngle - 90);
			        CanvasAvatar.showLoading();
	        	}
		        // Cleared on every release so each release is handled once.
		        CanvasAvatar.keysReleased[5] = false;
		    }
		}
        // Once all rewards are revealed, any touch closes the screen.
        if(state == 2 && CanvasAvatar.touchDown)
        {
        	onDrag(2, 0);
        }
		super.update();
	}
	/**
	 * This is the touch routine.
	 * This will be invoked when the event like
	 * the screen was touched and it calls this method
	 * after the touch event is released.
	 * 
	 * @param whichZone Touched zone number
	 * @param touchType touched type is assumed 0
	 */
	@Override
	public final void onDrag(int whichZone, int touchType)
	{
		switch(whichZone)
		{
		case 0:
			ready = true;
			break;
		case 2:
			/**
			 * closes the reward screen
			 * call the perult screen's enter method
			 * so that the previous screen is showing around
			 */
			parentScreen.enter();
			resultsShown = false;
			/**
			 * Initialize
			 */
			state = 0;
			for(int i = 0; i < claimed.length; i++)
			{
				claimed[i] = false;
			}
			particles.removeAllElements();
			// The player's own rewards are applied only here, when the screen closes.
			applyRewards(rewards, GameMidlet.gameData, 0);
			break;
		}
	}
	/**
	 * Update routine should be called every tick-time
	 * It processes the spinning routines and particles
	 */
	@Override
	public final void tick()
	{

		parentScreen.tick();
		if(spinTicks > 0)
		{
			// rotation decreases and wraps at 7200, which is 360 degrees in 1/20 units.
			rotation -= spinTicks;
			if(rotation < 0)
			{
				rotation += 360 * 20;
			}
			/**
			 * Step down the spin speed
			 */
			if(spinTicks < 10)
			{
				/**
				 * Stop once the wheel lines up with a slot
				 */
				if((rotation / 20) % 30 == 0 )
				{
					// Below 10 the speed stays at 9, under the 20 units of one degree, so an
					// aligned degree cannot be skipped. Stopping on a multiple of 30 puts slots
					// exactly at 150, 180 and 210, where rewards are drawn.
					spinTicks = 0;
				}
			}
			else
			{
				spinTicks--;
			}
			/**
			 * While the spinning, it should spawn particle.
			 */
			if(CanvasAvatar.frameCounter % 8 == 4)
			{
				/**
				 * Select one slot randomly
				 */
				int gen = GameUtil.randomBelow(slotCount);
				int angle = (rotation / 20);
				/**
				 * Move to that angle and get the center location
				 */
		        int rad = gen * stepAngle + angle;
				if(rad > 360)
				{
					rad -= 360;
				}
				rad = GameUtil.normalizeAngle(rad);
				int x = (radius * GameUtil.cos(rad)) >> 10;
				int y = -(radius * GameUtil.sin(rad)) >> 10;
				spawnParticles(center.x + x, center.y + y);
			}
			
		}
		else if(spinPending)
		{
			/**
			 * Spinning is finished, prepare the next state
			 */
			spinPending = false;
			// Runs once, after the wheel stops for the player's spin.
			resultsShown = true;
			ready = false;
			startTime = System.currentTimeMillis() / 100;
			for(int i = 0; i < rewards.size(); i++)
			{
				ItemData idata = (ItemData)rewards.elementAt(i);
			    /**
			     * Calculate the location of the reward
			     */
				int rad = 150;
				// Rewards 0, 1 and 2 sit at 150, 180 and 210 degrees; any further reward would
				// share 210.
				if(i == 0)
				{
					rad = 150;
				}
				else if(i == 1)
				{
					rad = 180;
				}
				else
				{
					rad = 210;
				}
				rad = GameUtil.normalizeAngle(rad);
				int x = (radius * GameUtil.cos(rad)) >> 10;
				int y = -(radius * GameUtil.sin(rad)) >> 10;
				idata.price = center.x + x;
				idata.power = center.y + y;
			}
		}
		/**
		 * Go to state 2 once all three rewards are revealed
		 */
		if(state == 1)
		{
			int livingSprites = 0;
			for(int i = 0; i < claimed.length; i++)
		    {
				if(claimed[i])
				{
					livingSprites++;
				}
		    }
			// Needs all three flags, which are set only for existing rewards, so fewer than three
			// rewards keep state at 1.
			if(livingSprites == 3)
			{
			    state = 2;
			}
		}
		/**
		 * Update every particles
		 */
		for(int i = 0; i < particles.size(); i++)
		{
			Mover particle = (Mover) particles.elementAt(i);
			particle.posX += particle.speed;
			// Speed moves one step toward zero per tick but stops at 1 or -1, e.g. 5 becomes 4, 3,
			// 2, 1; a speed of 0 stays 0.
			if(particle.speed > 1 || particle.speed < -1)
				particle.speed -= (particle.speed / GameUtil.abs(particle.speed) );
			particle.posY += particle.range;
			// range grows by 1 per tick, so a rising particle slows, then falls.
			particle.range++;
			particle.elapsed++;
			// Particles are dropped after 21 updates, so only frames 0 to 4 are drawn.
			if(particle.elapsed > 20)
			{
				particles.removeElement(particle);
				i--;
			}
		}
		if(resultsShown)
		{
        	for(int i = 0; i < rewards.size(); i++)
        	{
        		// claimed has three entries, so at most three rewards are expected here.
        		if(!claimed[i] && (System.currentTimeMillis() / 100) - startTime > (i+1)*5)
        		{
        			claimed[i] = true;
        			ItemData itemData = (ItemData)rewards.elementAt(i);
        			spawnParticles(itemData.price, itemData.power);
        		}
        	}
		}
	}
}

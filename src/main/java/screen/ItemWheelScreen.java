/*
 * Pop-up action menu drawn over the map, with two layouts chosen by ringMode. setItems lays
 * buttons on an arc around the player or the active menu target, and tick grows that arc's radius.
 * A tap followed by a quick release, or a steady press, calls settle. setRingItems instead places
 * items on a circle near the camera point, and anchors glide from their start positions into
 * slots. onDrag and onClick turn the chosen item into ChatState or PacketSender calls.
 * clearSelection hands control back to parentScreen, which enter records.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.Attribute;
import unnamed.Character;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.PacketSender;
import unnamed.Point3;
import unnamed.SpeechLabel;
import unnamed.Stage;
import unnamed.Text;
import unnamed.TextLine;

public final class ItemWheelScreen extends BaseScreen
{
	
	public ItemWheelScreen()
	{
		if( CanvasAvatar.scale > 0 )
		{
			int index = CanvasAvatar.scale;
		}
		// CanvasAvatar.scale must be a valid index into Text.scaleSuffixes. The loading sheet uses
		// square cells of 24*uiScale.
		FilePack.open2("temp" + Text.scaleSuffixes[CanvasAvatar.scale]);
		loadingImage = new FrameImage(
			FilePack.loadBitmap( "loading" ),
			uiScale * 24,
            uiScale * 24 );
		FilePack.instance = null;
		System.gc();
	}
	
	private MenuItem createItem(String name, int aniId, int frameId)
	{
		return new FrameMenuItem(this, name, aniId, frameId);
	}
	
	public boolean busy = false;
	private BaseScreen parentScreen;
	/**
	 * true after setRingItems and false after setItems or clearSelection. render, update and tick
	 * read anchors only while it is true.
	 */
	private boolean ringMode = false;
	public static ItemWheelScreen instance;
	static FrameImage  loadingImage;
	/**
	 * Degrees between ring slots, equal to 360 divided by the item count. Five items give 72.
	 */
	private int angleStep = 0;
	/**
	 * Ring radius used for drawing and hit tests. It starts at 5 and grows by 10*uiScale per tick
	 * while below ringSpan.
	 */
	private int ringRadius;
	private int ringSpan = uiScale*50;
	/**
	 * While false, the pressed item draws with commandRight frame 1. enter and settle both set it
	 * back to true.
	 */
	private boolean touching;
	private int selectedIndex2;
	/**
	 * Degrees between arc items. Item i sits at 45*i + 22 degrees, because 45/2 is 22: item 0 at
	 * 22, item 1 at 67, item 7 at 337.
	 */
	private int listSpacing = 45;
	private int itemSpan;
	private int itemWidth;
	private float curRadius;
	private int maxRadius;
	private int centerX;
	private int centerY;
	/**
	 * Ticks left before a delayed settle. tick counts it down and calls settle when it reaches 0.
	 */
	private int pendingFrames;
	/**
	 * Growth step for curRadius. Each tick multiplies it by 1.5 before adding it.
	 */
	private float listStep = 5f;
	private int ringX;
	private int ringY;
	public Point3 followTarget;
	private long pressTime;
	private long frameClock;
	/**
	 * One Point3 per ring item, holding an actor id and a drawn position. tick moves these points;
	 * clearSelection uses their ids and then drops the vector.
	 */
	private Vector anchors;
	
	public static ItemWheelScreen getInstance() {
		// The constructor does not assign instance, so this is the only place the shared screen is
		// created and stored.
		if (instance == null) {
			instance = new ItemWheelScreen();
			return instance;
		} else {
			return instance;
		}
	}
	
	/**
	 * Precondition: enter has run at least once, so parentScreen is not null. Because anchors
	 * becomes null here, ringMode must be cleared in the same call.
	 */
	private void clearSelection() {
		this.parentScreen.enter();
		
		if (this.ringMode){
			for (int i=0; i<anchors.size(); i++){
				Point3 anchor = (Point3) anchors.elementAt(i);
				Character chr = Board.findActorById(anchor.id);
				if (chr != null) chr.selected = false;
			}
			anchors = null;
		} else if (ChatState.selectedCharacter != null) {
			ChatState.selectedCharacter.selected = false;
		}
		ringMode = false;
		
		hoverSprite = null;
		this.centerButton = null;
	}
	
	private void settle()
	{
		this.blankItem.activate();
        touching = true;
	}
	
	@Override
	public void onClick(int type, int p) {
		switch (type) {
			case M_BACK:
				{
					this.showMainMenu();
					break;
				}
			case M_HEAL:
				{
					this.busy = false;
					PacketSender.getInstance().requestHeal(GameMidlet.gameData.id);
					break;
				}
			case M_TRADE:
				{
					ChatState.getInstance();
					ChatState.startTrade( ChatState.selectedCharacter );
					break;
				}
			case M_RESET:
				{
					// Sends sendShortInt(26, -1) and closes the dialog, without any confirm step.
					PacketSender.getInstance().sendShortInt( 26, -1 );
					CanvasAvatar.closeDialog();
					break;
				}
			case M_MARRY:
				{
					ChatState.getInstance();
					ChatState.proposeMarriage();
					break;
				}
			case M_BROTHER:
				{
					ChatState.getInstance();
					ChatState.proposeBrotherhood();
					break;
				}
			case M_FRIENDLY:
				{
					ChatState.getInstance();
					ChatState.proposeFriendship();
					break;
				}
			case M_PROFILE:
				{
					if( ChatState.selectedCharacter != null )
					{
						ChatScreen.getInstance().showProfile( ChatState.selectedCharacter );
					}
					break;
				}
			case M_GIFT:
				{
					ChatState.getInstance();
					ChatState.sendGift();
					break;
				}
			case M_SERVICE:
				{
					ChatState.getInstance().openService(ChatState.buddies);
					break;
				}
			// Rebuilds the arc from inventory attributes whose tag is 1. Each becomes an
			// AnimatedMenuItem whose action is UseItemAction2. An empty inventory produces an
			// empty arc.
			case 16:
				{
					Vector items = new Vector();
					if( ChatState.inventoryItems.size() > 0 )
					{
						for( int i = 0; i < ChatState.inventoryItems.size(); i++ )
						{
							Attribute item = (Attribute)ChatState.inventoryItems.elementAt( i );
							if( item.tag == 1 )
							{
								items.addElement(new AnimatedMenuItem(this, item.text, new UseItemAction2(this, item), item));
							}
						}
					}
					this.setItems(items);
					break;
				}
			case M_ANTHOUGHT:
				{
					// Same proposal call as M_FRIENDLY, but with ChatState.alternateMode set
					// first.
					ChatState.alternateMode = true;
					ChatState.getInstance();
					ChatState.proposeFriendship();
					break;
				}
		}
	}
	
	@Override
	public void render(Graphics g) {
		// The parent screen draws first, so the menu appears over it, and super.render draws last,
		// on top of everything.
		this.parentScreen.drawBackground(g);
		CanvasAvatar.resetGraphics(g);
		CanvasAvatar.painter.paint(g);
		
		if (this.ringMode) {
			for (int i=0; i<items.size(); i++){
				MenuItem item = (MenuItem) items.elementAt(i);
				int x = 0, y = 0;
				// Items that have an anchor draw at the anchor's moving position. Items beyond
				// anchors.size() use the current ringRadius. Products are shifted right by 10,
				// which divides them by 1024.
				if (i < anchors.size()) {
					Point3 p = (Point3)anchors.elementAt(i);
					x=p.x;
					y=p.y;
				} else {
					x = ringX + (((ringRadius*GameUtil.cos(GameUtil.normalizeAngle(angleStep*i))) >> 10));
					y = ringY + (-(ringRadius*GameUtil.sin(GameUtil.normalizeAngle(angleStep*i))) >> 10);
				}
				item.drawLabel(g,x,y);
				Font.smallFont.drawString(g, item.label, x, y-uiScale*25 - Font.getHeight(), 2);
			}
		} else {
			// When the parent is the item grid, no name or figure is drawn. Otherwise the selected
			// character is drawn when followTarget is set, and the player when it is not.
			if (this.parentScreen!=ItemGridMenu.instance) {
				if (ChatState.selectedCharacter != null&&followTarget!=null) {
					ChatState.selectedCharacter.renderExtra( g, centerX, centerY + 35 * uiScale / 2 + 5, false);
					Font.instance.drawString( g, ChatState.selectedCharacter.label, centerX, centerY - 35 * uiScale/2 - textHeight, 2 );
				}
				if (followTarget == null) {
					GameMidlet.gameData.renderExtra( g, centerX, centerY + 35 * uiScale/2, false );
					Font.instance.drawString( g, GameMidlet.gameData.label, centerX, centerY - 35 * uiScale/2 - textHeight, 2 );
				}
			}
			CanvasAvatar.resetGraphics( g );
			
			for (int i=0; i<items.size(); i++) {
				int x = (int)(curRadius*GameUtil.cos(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10;
				int y = -(int)(curRadius*GameUtil.sin(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10;
				MenuItem item = (MenuItem)items.elementAt(i);
				if (!touching&&i==selectedIndex2) {
					ContextMenu.commandRight.drawFrame(1, centerX+x, centerY+y, 0, 3, g);
				} else {
					ContextMenu.commandRight.drawFrame(0, centerX+x, centerY+y, 0, 3, g);
				}
				Font.smallFont.drawString(g, item.label, centerX+x, centerY+y-uiScale*20-(textHeight/2), 2);
				g.setColor(0);
				item.drawLabel(g, centerX+x, centerY+y);
			}
		}
		super.render(g);
	}
	
	public void setItems(Vector list) {
		items = list;
		// For uiScale 2 this gives 80 + 30 = 110. The scale-1 case on screens wider than 300 adds
		// another 20.
		itemSpan = uiScale*40+(uiScale-1)*30;
		if( CanvasAvatar.scale == 1 && CanvasAvatar.screenWidth > 300 ) itemSpan += 20;
		
		itemWidth = itemSpan + uiScale*2;
		for (int i=0; i<list.size(); i++) {
			MenuItem item = (MenuItem)list.elementAt(i);
			int t = Font.instance.measure(item.label)+10;
			if (t>itemWidth) {
				itemWidth = t;
			}
		}
		
		ringX = 0;
		// The row is centred when it fits. For example, 4 items of width 100 on a 480-wide screen
		// give ringX = 40; otherwise ringX is pinned at 5.
		if( list.size() * itemWidth < CanvasAvatar.screenWidth )
		{
			ringX = ( CanvasAvatar.screenWidth - list.size() * itemWidth ) / 2;
		}
		else
		{
			ringX = 5;
		}
		
		positions = new Point3[list.size()];
		rangeMin = new short[list.size()];
		rangeMax = new short[list.size()];
		
		// Keeps the previous selection only while it still indexes the new list.
		if (this.selectedIndex2 >= list.size()) {
			this.selectedIndex2 = 0;
		}
		this.ringMode = false;
		if( ChatState.selectedCharacter != null )
		{
			ChatState.selectedCharacter.selected = true;
		}
		
		ringY = CanvasAvatar.screenHeight - (30*uiScale) - itemWidth/2;
        
        // Map coordinates are multiplied by Stage.uiScale and the camera offset is subtracted,
        // giving screen pixels.
        if( this.followTarget != null && Board.activeMenu != null ) {
			centerX = (int)( Board.activeMenu.posX * Stage.uiScale - MapCamera.getInstance().currentX );
			centerY = (int)( Board.activeMenu.posY * Stage.uiScale - MapCamera.getInstance().currentY );
		} else {
			centerX = (int)( GameMidlet.gameData.posX * Stage.uiScale - MapCamera.getInstance().currentX );
			centerY = (int)( GameMidlet.gameData.posY * Stage.uiScale - MapCamera.getInstance().currentY );
		}
		
		maxRadius = (60*uiScale);
		// The arc must fit on screen with radius maxRadius plus 25*uiScale. With uiScale 2 and a
		// height of 320, centerY is capped at 150. Only the bottom edge is clamped vertically.
		if (centerY>CanvasAvatar.screenHeight-(maxRadius)-uiScale*25) {
			centerY = CanvasAvatar.screenHeight-(maxRadius)-uiScale*25;
		}
		if (centerX<(maxRadius)+uiScale*25) {
			centerX = (maxRadius)+uiScale*25;
		} else if( centerX > CanvasAvatar.screenWidth - maxRadius - uiScale*25 ) {
			centerX = CanvasAvatar.screenWidth - maxRadius - uiScale*25;
		}
		// Restarting from 20*uiScale with a step of 2 makes tick animate the arc opening again.
		curRadius = 20*uiScale;
		listStep = 2f;
		
		// enter must run before centerButton is set, because enter goes through super.enter.
		this.enter();
		if (CanvasAvatar.scale == 0)
		{
			this.centerButton = this.blankItem;
		}
		
		// viewWidth is the screen minus both side margins, and scrollMax is how far content
		// extends past it. In the 480 example: 480 - 80 = 400 and 400 - 400 = 0.
		viewWidth = CanvasAvatar.screenWidth-(ringX<<1);
		scrollMax = list.size()*itemWidth-viewWidth;
		int mnx = 25 * uiScale;
		int mny = CanvasAvatar.screenHeight - 25 * uiScale;
		for( int i = 0; i < rangeMin.length; i++ )
		{
			rangeMin[i] = (short)( 25 * uiScale );
			rangeMax[i] = (short)( CanvasAvatar.screenHeight - 25 * uiScale );
			
			positions[i] = new Point3( mnx, mny );
		}
	}
	
	public void setRingItems(Vector list, Vector anchors) {
		this.anchors = anchors;
		items = list;
		ringMode = true;
		// An empty list throws ArithmeticException here. anchors must be non-null, because render
		// and tick read it.
		angleStep = 360 / list.size();
		ringRadius = 5;
		ringX = (int)( Board.camera.x - MapCamera.getInstance().currentX );
		ringY = (int)( Board.camera.y - MapCamera.getInstance().currentY );
		
		int ringUnit = uiScale;
		// Clamps the centre so a ring of ringSpan plus half a 35*uiScale item stays on screen.
		// With uiScale 2 the margin is 100 + 35 = 135.
		if (ringX < ringSpan + (35*uiScale)/2) {
			ringX = ringSpan + (35*uiScale)/2;
		} else if (ringX > CanvasAvatar.screenWidth-ringSpan-(35*uiScale)/2) {
			ringX = CanvasAvatar.screenWidth-ringSpan-(35*uiScale)/2;
		}
		if (ringY < ringSpan + (35*uiScale)/2) {
			ringY = ringSpan + (35*uiScale)/2;
		}
		if (ringY > CanvasAvatar.screenHeight-ringSpan-(35*uiScale)/2) {
			ringY = CanvasAvatar.screenHeight-ringSpan-(35*uiScale)/2;
		}
		this.enter();
	}
	
	@Override
	public void update()
	{
		// Counts update calls. Press durations are measured in these units.
		this.frameClock++;
		if (ringMode) {
			if (CanvasAvatar.touchDown) {
				// A touch inside the 40*uiScale square centred on hoverSprite closes the ring; the
				// else branch handles that. Any other touch is hit-tested against the items.
				if ((hoverSprite==null)||!CanvasAvatar.hitTest(hoverSprite.posX-(20*uiScale),hoverSprite.posY-20*uiScale,(40*uiScale),(40*uiScale))) {
					boolean found = false;
					for (int i=0; i<items.size(); i++){
						MenuItem item = (MenuItem) items.elementAt(i);
						int x = ((ringRadius*GameUtil.cos(GameUtil.normalizeAngle(angleStep*i))) >> 10);
						int y = -(ringRadius*GameUtil.sin(GameUtil.normalizeAngle(angleStep*i))) >> 10;
						
						// Each ring item's hit box is 40 by 50 units, starting 30 units above its
						// point. It uses ringRadius, so targets track the growing ring.
						if (CanvasAvatar.hitTest(x+ringX-(20*uiScale),y+ringY-(30*uiScale),(40*uiScale),(50*uiScale))) {
							found = true;
							// pointerReleased is cleared before the listener runs, so a screen the
							// listener opens does not see this release. listener must be non-null
							// in ring mode.
							CanvasAvatar.pointerReleased = false;
							this.clearSelection();
							item.listener.execute();
							break;
						}
					}
					
					if (!found) {
						this.clearSelection();
					}
				} else {
					// tapping the bubble above the player closes the ring
					this.clearSelection();
					GameMidlet.gameData.mode=-5;
					Board.busy = false;
					CanvasAvatar.currentScreen.enter();
				}
				// Both flags are consumed so the same tap is not handled again on the next update.
				CanvasAvatar.touchDown = false;
				
				CanvasAvatar.pointerReleased = false;
				
			}
		} else {
			if (CanvasAvatar.touchDown) {
				boolean found = false;
				for (int i=0; i<items.size(); i++) {
					int x = ((int)(curRadius*GameUtil.cos(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10);
					int y = -(int)(curRadius*GameUtil.sin(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10;
					
					// Arc hit boxes are 30*uiScale squares centred on each button.
					if (CanvasAvatar.hitTest(x+centerX-(15*uiScale),y+centerY-(15*uiScale),(30*uiScale),(30*uiScale))) {
						pressed=true;
						selectedIndex2 = i;
						found = true;
						CanvasAvatar.touchDown = false;
						pressTime = frameClock;
						break;
					}
				}
				// Tapping outside every button closes the menu. The early return skips
				// super.update.
				if (!found) {
					CanvasAvatar.touchDown = false;
					this.clearSelection();
					return;
				}
			} 
			if (pressed) {
				long ht = (frameClock-pressTime);
				int tx = CanvasAvatar.dragDeltaX();
				int ty = CanvasAvatar.dragDistanceY();
				// A drag that stays within 10*uiScale on both axes shows the pressed frame, but
				// only if it lands 4 to 7 updates after the press. Moving further cancels it.
				if (CanvasAvatar.pointerDragged) {
					if (GameUtil.abs(tx)<10*uiScale&&
						GameUtil.abs(ty)<=10*uiScale){
						if (ht>3&&ht<8){
							touching = false;
						}
					} else {
						touching = true;
					}
				}
				if (CanvasAvatar.pointerReleased) {
					for (int i=0; i<items.size(); i++) {
						int x = ((int)(curRadius*GameUtil.cos(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10);
						int y = -(int)(curRadius*GameUtil.sin(GameUtil.normalizeAngle(listSpacing*i+(listSpacing/2)))) >> 10;
						if (CanvasAvatar.hitTest(x+centerX-(15*uiScale),y+centerY-(15*uiScale),(30*uiScale),(30*uiScale))) {
							// Only a release over the pressed item counts. Releasing within 4
							// updates shows the pressed frame and schedules settle 5 ticks later.
							// A later release settles at once if the pressed frame is still
							// showing.
							if (i == selectedIndex2) {
								if (ht<=4) {
									touching = false;
									pendingFrames = 5;
								} else if (!touching) {
									this.settle();
								}
							}
						}
					}
					CanvasAvatar.pointerReleased = false;
				}
			}
		}
		super.update();
	}
	
	@Override
	public void onDrag(int vDir, int bar) {
		switch (vDir) {
		case 1:
			{
				// clearSelection runs first, so parentScreen.enter() happens before the chosen
				// action rather than after it.
				this.clearSelection();
				MenuItem item = (MenuItem)items.elementAt(selectedIndex2);
				if (item.listener != null) {
					item.listener.execute();
				} else {
					this.onClick(item.code, item.argument);
				}
				break;
			}
		case 0:
			this.clearSelection();
			
		}
	}
	
	@Override
	public void enter() {
		// Repeated setItems calls go through enter while this screen is already current. The guard
		// keeps the original parent instead of recording this screen.
		if( CanvasAvatar.currentScreen != this ) {
			this.parentScreen = CanvasAvatar.currentScreen;
		}
		super.enter();
		this.touching = true;
	}
	
	private MenuItem blankItem = new MenuItem( Text.blankLabel, 1 );
	@Override
	public void onStart()
	{
		blankItem= new MenuItem( Text.blankLabel, 1 );
	}
	
	public void showInventory() {
		// Configures the item grid as read-only, with an own tab and a shared tab, and adds a quit
		// entry on tab 1. It enters the grid only if the grid is not already current.
		if( CanvasAvatar.currentScreen != instance ) {
			ItemGridMenu.getInstance().readOnly = true;
			ItemGridMenu.getInstance()
				.init( new String[]{ Text.ownTabTitle, Text.sharedTabTitle },
					new Vector[]{ ChatState.getInstance().buildOwnItems( GameMidlet.gameData, 0, true ),
						ChatState.getInstance().buildList( GameMidlet.sharedItems, GameMidlet.gameData.id, 1, Text.sharedItemsNote, true ) }, null, null );
			ItemGridMenu.getInstance().setMainItem( ChatState.getInstance().buildGridItems( GameMidlet.gameData.items, 0, 0 ), 0 );
			ItemGridMenu.getInstance().setMainItem( ChatState.getInstance().buildGridItems( GameMidlet.sharedItems, 1, 0 ), 1 );
			ItemGridMenu.getInstance().setSubItem( new MenuItem( Text.quitLabel, new OpenQuitDialogAction( this ) ), 1 );
			if( CanvasAvatar.currentScreen != ItemGridMenu.getInstance() ) {
				ItemGridMenu.getInstance().enter();
				ItemGridMenu.getInstance();
				ItemGridMenu.showDetails( true );
				ItemGridMenu.pendingRefresh = true;
				ItemGridMenu.getInstance().refresh();
			}
		}
	}
	
	public void showMainMenu() {
		
		if( ChatState.selectedCharacter != null) {
			// Board.activeMenu is cast to Character, so this only works for Character instances.
			// id -100 with flags 0 leads to the confirm prompt instead of the arc.
			if (
				(
					Board.activeMenu != null &&
					Board.activeMenu.flags == 0 &&
					((unnamed.Character)Board.activeMenu).id == -100
				)
			) {
				CanvasAvatar.showConfirm( "B\u1ea1n c\u00f3 mu\u1ed1n b\u1ea5t \u0111\u1ea7u l\u1ec3 c\u01b0\u1edbi kh\u00f4ng ?", new ConfirmResetAction(this) );
			} else {
				this.ringMode = false;
				Vector items = new Vector();
				// The third argument is the cell index in the commandLeft sheet. Indices past one
				// row wrap to the second row.
				items.addElement(createItem(Text.marryLabel, M_MARRY , 13));
				items.addElement(createItem(Text.viewInfo, M_PROFILE , 2));
				items.addElement(createItem(Text.trade, M_TRADE , 11));
				items.addElement(createItem(Text.resetLabel, M_RESET , 12));
				items.addElement(createItem(Text.brotherLabel, M_BROTHER , 21));
				items.addElement(createItem(Text.sendGift, M_GIFT , 22));
				items.addElement(createItem(Text.anthoughtLabel,   M_ANTHOUGHT , 19));
				items.addElement(createItem("Kh\u00e1c...", 16 , 6));
				this.setItems(items);
			}
		}
	}
	
	public static SpeechLabel hoverSprite;
	public static FrameImage highlightImage;
	
	
	private Vector items;
	private short rangeMin[];
	private short rangeMax[];
	private Point3 positions[];
	private int scrollPos;		//hien tai
	private int scrollTarget;	//se di toi
	private int scrollVel;		//van toc
	private int scrollAccel;	//gia toc
	private int scrollMax;
	private int viewWidth;
	/**
	 * These codes link createItem entries to the onClick cases.
	 */
	private static final int M_RESET = 8;
	private static final int M_BROTHER = 10;
	private static final int M_FRIENDLY = 11;
	private static final int M_TRADE = 7;
	private static final int M_MARRY = 9;
	private static final int M_PROFILE = 12;
	private static final int M_GIFT = 13;
	private static final int M_ANTHOUGHT = 17;
	private static final int M_SERVICE = 15;
	private static final int M_HEAL = 6;
	private static final int M_BACK = 3;
	private int flingSpeed;
	
	@Override
	public void tick(){
		try{
			// The parent ticks first, so the scene underneath keeps animating. Exceptions in this
			// block are printed and swallowed, so the scroll code below still runs.
			this.parentScreen.tick();
			if (this.pendingFrames>0) {
				pendingFrames--;
				if (pendingFrames == 0) {
					this.settle();
				}
			}
			if (ringMode) {
				// move each anchor toward its slot on the ring, at most unitSize*10 per tick
				for (int i=0; i<anchors.size(); i++){
					
					Point3 anchor = (Point3) anchors.elementAt(i);
					int tx = ((this.ringSpan*GameUtil.cos(GameUtil.normalizeAngle(angleStep*i))) >> 10);
					int ty = -(this.ringSpan*GameUtil.sin(GameUtil.normalizeAngle(angleStep*i))) >> 10;
					int x = ringX+tx;
					int y = ringY+ty;
					
					if (GameUtil.distance(anchor.x,anchor.y,x,y)>uiScale*10) {
						int angle2 = GameUtil.atan2Angle(x-anchor.x,-(y-anchor.y));
						anchor.x+=(uiScale*10*GameUtil.cos(GameUtil.normalizeAngle(angle2))>>10);
						anchor.y+=(-uiScale*10*GameUtil.sin(GameUtil.normalizeAngle(angle2))>>10);
						
					} else {
						anchor.x = x;
						anchor.y = y;
					}
					
				}
				// The step is not clamped. With uiScale 1 the radius goes 5, 15, ..., 55 and stops
				// above ringSpan 50.
				if (ringRadius	< ringSpan ) ringRadius+=uiScale*10;
			} else {				
				// With uiScale 1, curRadius goes 20, 23, 27.5, 34.25, 44.4, 59.6, 82.3 and then
				// stops. The final radius can exceed maxRadius.
				if (curRadius	< maxRadius ) {
					listStep +=listStep/2;				
					curRadius +=listStep;
				}
				for (int i=0; i<items.size(); i++) {
					((MenuItem)items.elementAt(i)).onSelected();
				}
			}
		
		} catch(Exception tickex) {
			tickex.printStackTrace();
		}
		if( flingSpeed != 0 )
		{ // co van toc
			if( scrollPos < 0 || scrollPos > scrollMax )
			{ // dang quay lui vao trong view. giam van toc
				// Outside [0, scrollMax] the speed loses a quarter each tick and the position
				// moves by a twentieth of it. Speed is zeroed once below 20 in magnitude.
				flingSpeed -= flingSpeed / 4;
				scrollPos += flingSpeed / 20;
				if( Math.abs( flingSpeed / 10 ) <= 1 ) {
					flingSpeed = 0;
				}
			}
			if( scrollPos < 0 )
			{
				if( scrollPos < -viewWidth / 2 )
				{ // ve ko dung muc, dua lai
					scrollPos = -viewWidth / 2;
					scrollTarget = 0;
					flingSpeed = 0;
				}
			}
			else if( scrollPos > scrollMax )
			{ // ve ko dung muc
				if( scrollPos > scrollMax + viewWidth / 2 )
				{ // dua lai
					scrollPos = scrollMax + viewWidth / 2;
					scrollTarget = scrollMax;
					flingSpeed = 0;
				}
			}
			else
			{
				scrollPos += flingSpeed / 10;
			}
			
			scrollTarget = scrollPos;
			// Speed decays by a tenth each tick and drops to 0 once its magnitude is under 10.
			flingSpeed -= flingSpeed / 10;
			if( flingSpeed / 10 == 0 )
			{
				flingSpeed = 0;
			}
		}
		else
		{ // khong di chuyen
			if( scrollPos < 0 )
			{
				scrollTarget = 0;
			}
			else if( scrollPos > scrollMax )
			{
				scrollTarget = scrollMax;
			}
		}
		if( scrollPos != scrollTarget )
		{
			// Spring toward scrollTarget, with scrollVel kept in sixteenths. For a gap of 10 from
			// a velocity of 0: acceleration is 40, velocity 40, the position moves 2, and the
			// velocity keeps 40 & 15 = 8.
			scrollAccel = ( scrollTarget - scrollPos ) << 2;
			scrollVel += scrollAccel;                             // scrollVel chua van toc hien tai
			scrollPos += scrollVel >> 4;
			scrollVel &= 15;
		}
	}
	
}

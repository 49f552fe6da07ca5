package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.MovingSprite;
import unnamed.PacketSender;
import unnamed.ResultInfo;
import unnamed.Stage;
import unnamed.Text;

/**
 * The race (state 12, UpdatePacketHandler): six runners line up, players bet on them, and the
 * server sends each runner's steps, which the runners play out on the track. The camera follows
 * the runner picked, and the result of the player's bets is shown when the race is over.
 */
public final class GameState extends BaseScreen {
    public static GameState instance;
    /** Frame of the runner's sheet for a state (0 standing, 1 running, 2 held back) and tick. */
    public static byte[][] frameTable = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {1, 1, 2, 2, 3, 3, 4, 4, 1, 2, 3, 4},
            {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1}};
    public static Bitmap boostImage;
    public static Bitmap hitImage;
    public static Bitmap[] flashFrames;
    public static Bitmap[] hitFrames;
    public MovingSprite[] sprites = new MovingSprite[0];
    /** Bets are shown beside the runners. */
    public boolean showLabels;
    /** Ticks before the runners set off. */
    public int pauseTicks;
    /** Next finishing place. */
    public byte finishOrder = 1;
    /** The runner picked, which the camera follows. */
    public byte selectedIndex;
    /** Seconds the current phase lasts, counted from startTime. */
    public int timeLimit;
    public long startTime;
    public ResultInfo result;
    /** Owner name and level per lane, from packet 2. */
    private String[] laneNames = new String[6];
    private int trackTop;
    private int laneHeight;
    private int cameraX;
    private MenuItem betItem;
    private MenuItem exitItem;
    private MenuItem closeItem;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public GameState() {
        String dir = Text.resourceDirs[CanvasAvatar.scale - 1] + "/race/";
        boostImage = GameUtil.loadAssetBitmap(dir + "boost.png");
        hitImage = GameUtil.loadAssetBitmap(dir + "hit.png");
        flashFrames = new Bitmap[3];
        for (int i = 0; i < flashFrames.length; i++) {
            flashFrames[i] = GameUtil.loadAssetBitmap(dir + "flash" + i + ".png");
        }
        hitFrames = new Bitmap[5];
        for (int i = 0; i < hitFrames.length; i++) {
            hitFrames[i] = GameUtil.loadAssetBitmap(dir + "hit" + i + ".png");
        }
        this.betItem = new MenuItem(Text.bet, 1, this);
        this.exitItem = new MenuItem(Text.exit, new ExitCommand(this));
        this.closeItem = new MenuItem(Text.close, 2, this);
    }

    /**
     * New runners (a line-up, or a race joined late) or new steps for the runners on the track.
     * In a line-up duration is the seconds left to bet; in a race the ticks before the start.
     */
    public final void setupSprites(MovingSprite[] newSprites, short duration, boolean appendSteps, boolean lineUp) {
        if (newSprites != null) {
            this.sprites = newSprites;
            this.result = null;
            this.finishOrder = 1;
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].posX = 0;
                this.sprites[i].state = 0;
            }
        }
        layoutLanes();
        // the track takes over the board's width: the map's cells are asked for again on the way back
        Board.currentLevel = -1;
        if (lineUp) {
            this.showLabels = true;
            this.timeLimit = duration;
            this.startTime = System.currentTimeMillis();
            Board.mapWidth = (CanvasAvatar.screenWidth / uiScale) / Board.tileSize;
        } else {
            this.pauseTicks = duration;
            this.finishOrder = 1;
            // The track ends where the longest run ends; runners stop a tile past it.
            int longest = 0;
            for (int i = 0; i < this.sprites.length; i++) {
                int length = 0;
                for (int k = 0; this.sprites[i].stepDurations != null && k < this.sprites[i].stepDurations.length; k++) {
                    length += this.sprites[i].stepDurations[k] * this.sprites[i].stepValues[k];
                }
                longest = length > longest ? length : longest;
            }
            Board.mapWidth = longest / Board.tileSize + 1;
        }
        if (this.selectedIndex >= this.sprites.length) {
            this.selectedIndex = 0;
        }
        if (CanvasAvatar.currentScreen != this) {
            enter();
        }
        CanvasAvatar.endWait();
    }

    private void layoutLanes() {
        this.trackTop = CanvasAvatar.rowTop + Font.getHeight() * 2;
        this.laneHeight = (CanvasAvatar.screenHeight - unnamed.ScrollMenu2.commandHeight - this.trackTop) / 6;
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].posY = (this.trackTop + (i + 1) * this.laneHeight - 4) / uiScale;
        }
    }

    /**
     * A player of the race: who owns the runner in lane slot.
     */
    public final void setPlayerInfo(short id, String name, short iconId, byte level, byte group, byte slot) {
        if (slot >= 0 && slot < this.laneNames.length) {
            this.laneNames[slot] = name + " Lv" + level;
        }
    }

    public final void showMessage(String text) {
        CanvasAvatar.showToast(text, 80);
    }

    @Override
    public final void enter() {
        instance = this;
        CanvasAvatar.clearDialogs();
        super.enter();
    }

    private boolean running() {
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i].stepDurations != null && this.sprites[i].stepIndex < this.sprites[i].stepDurations.length) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void tick() {
        if (this.pauseTicks > 0) {
            this.pauseTicks--;
        }
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].update();
        }
        if (this.sprites.length > 0) {
            MapCamera.getInstance().followTarget = this.sprites[this.selectedIndex];
            this.cameraX = this.sprites[this.selectedIndex].posX * uiScale - CanvasAvatar.screenWidth / 3;
            int maxX = (Board.mapWidth + 1) * Board.tileSize * uiScale - CanvasAvatar.screenWidth;
            if (this.cameraX > maxX) {
                this.cameraX = maxX;
            }
            // the start stays a little in from the left edge, so the bets beside the runners show
            if (this.cameraX < -CanvasAvatar.screenWidth / 6) {
                this.cameraX = -CanvasAvatar.screenWidth / 6;
            }
        }
        this.leftButton = null;
        if (this.result != null && !running()) {
            this.centerButton = this.closeItem;
        } else {
            this.centerButton = this.showLabels && !running() && this.pauseTicks <= 0 && this.sprites.length > 0 ? this.betItem : null;
        }
        this.rightButton = this.exitItem;
    }

    @Override
    public final void update() {
        super.update();
        // A tap on a lane picks its runner.
        if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(0, this.trackTop, CanvasAvatar.screenWidth, this.laneHeight * 6)) {
            CanvasAvatar.touchDown = false;
            int lane = (CanvasAvatar.pointerY - this.trackTop) / this.laneHeight;
            if (lane >= 0 && lane < this.sprites.length) {
                this.selectedIndex = (byte) lane;
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        g.setColor(0xFF7EC850);
        g.fillRect(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
        for (int i = 0; i < 6; i++) {
            int y = this.trackTop + i * this.laneHeight;
            g.setColor(i == this.selectedIndex ? 0xFFE8C27A : i % 2 == 0 ? 0xFFD9B26A : 0xFFCFA760);
            g.fillRect(0, y, CanvasAvatar.screenWidth, this.laneHeight - 2);
            if (this.laneNames[i] != null) {
                Font.smallFont.drawString(g, this.laneNames[i], 4, y + 2, 0);
            }
        }
        g.translate(-this.cameraX, 0);
        int finishX = Board.mapWidth * Board.tileSize * uiScale;
        g.setColor(0xFFFFFFFF);
        g.fillRect(finishX, this.trackTop, 3 * Stage.uiScale, this.laneHeight * 6);
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].paint(g);
        }
        CanvasAvatar.resetGraphics(g);
        if (this.timeLimit > 0 && !running()) {
            long left = this.timeLimit - (System.currentTimeMillis() - this.startTime) / 1000L;
            if (left > 0) {
                Font.titleFont.drawString(g, String.valueOf(left), CanvasAvatar.centerX, CanvasAvatar.rowTop + 2, 2);
            }
        }
        if (this.result != null && !running()) {
            drawResult(g);
        }
        // the hub's bottom bar, as the hub's screens draw it (its images are loaded with the hub)
        if (AvatarMenuScreen.started) {
            CanvasAvatar.painter.paintHud(g);
        }
        super.render(g);
    }

    private void drawResult(Graphics g) {
        String[] lines = {this.result.text, Text.levelLabels[2] + " " + this.result.level,
                CanvasAvatar.a(this.result.score), (this.result.money >= 0 ? "+" : "") + CanvasAvatar.a(this.result.money) + " " + Text.goldUnit(),
                "+" + this.result.exp + " exp", Text.moneyLabel + CanvasAvatar.a(this.result.total)};
        int lineHeight = Font.getHeight() + 2;
        int width = CanvasAvatar.screenWidth * 3 / 4;
        int height = lines.length * lineHeight + 20 * Stage.uiScale;
        int x = (CanvasAvatar.screenWidth - width) / 2;
        int y = (CanvasAvatar.screenHeight - height) / 2;
        CanvasAvatar.painter.paintTiles(g, x, y, width, height, -1, false);
        for (int i = 0; i < lines.length; i++) {
            Font.instance.drawString(g, lines[i], CanvasAvatar.centerX, y + 10 * Stage.uiScale + i * lineHeight, 2);
        }
    }

    @Override
    public final void onTouchUp(int command, int argument) {
        switch (command) {
            case 1:
                // The amount is typed, then bet on the runner picked (packet 5).
                CanvasAvatar.showTextInput(Text.bet, new PlaceBetAction(this));
                break;
            case 2:
                this.result = null;
                break;
            default:
                break;
        }
    }

    /**
     * OK of the bet prompt.
     */
    final void placeBet(String amount) {
        try {
            int value = Integer.parseInt(amount.trim());
            if (value > 0 && this.selectedIndex < this.sprites.length) {
                CanvasAvatar.clearDialogs();
                PacketSender.getInstance().sendIntPairClear(this.sprites[this.selectedIndex].id, value);
            }
        } catch (Exception e) {
        }
    }
}

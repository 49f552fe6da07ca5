package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import screen.Font;

/**
 * The betting table (game type 22, ItemPacketHandler): up to five players put chips on six
 * faces, three dice are thrown and the faces that come up pay. grid holds every player's chips,
 * a row per seat and a column per face. While betting is open the local player taps faces to
 * pile up chips and sends them with the bet command (packet 21).
 */
public final class Game extends TeamScreen {
    /** The one betting table. */
    public static Game topFarmLabel;
    /** A chip, drawn on the faces the local player has bet on. */
    public static Bitmap pImage;
    /** 0 waiting for the start, 1 betting open, 2 betting closed. */
    public byte phase;
    /** Set while the table waits for a full refresh of the bets. */
    public boolean needsRefresh;
    /** Chips per seat (row) and face (column). */
    public byte[][] grid;
    /** Chips put down and not sent yet, one Slot2 per face. */
    private Vector pending;
    private int[] totals;
    /** The three faces thrown, or null before the throw. */
    private byte[] dice;
    private MenuItem betItem;
    private MenuItem clearItem;
    private MenuItem continueItem;
    private int boardX;
    private int boardY;
    private int cellWidth;
    private int cellHeight;

    public static Game currentState() {
        if (topFarmLabel == null) {
            topFarmLabel = new Game();
        }
        return topFarmLabel;
    }

    public Game() {
        this.grid = new byte[5][6];
        this.totals = new int[6];
        this.pending = new Vector();
        for (int i = 0; i < 6; i++) {
            this.pending.addElement(new Slot2());
        }
        this.betItem = new MenuItem(Text.bet, 40);
        this.clearItem = new MenuItem(Text.cancel, 41);
        this.continueItem = new MenuItem(Text.doContinue, 50);
    }

    /**
     * The betting phase changes; a new betting round clears the last throw and the chips not
     * sent.
     */
    public final void setPhase(int phase) {
        this.phase = (byte) phase;
        if (phase == 1) {
            localMode = true;
            isReady = false;
            this.dice = null;
            clearPending();
            computeSeats();
            applySeats();
        }
    }

    /**
     * Seconds left in the current phase.
     */
    public final void setState(byte seconds) {
        lastTime = System.currentTimeMillis() + seconds * 1000L;
    }

    public final void setTimes(byte[] faces) {
        this.dice = faces;
    }

    /**
     * A player's chips changed (their grid row was rewritten).
     */
    public final void refreshRow(byte row) {
        countTotals();
    }

    /**
     * The dice are in: totals are counted again and each face that came up is announced.
     */
    public final void refreshAll() {
        countTotals();
        if (this.dice != null) {
            String faces = "";
            for (int i = 0; i < this.dice.length; i++) {
                faces += (i > 0 ? " - " : "") + (this.dice[i] + 1);
            }
            showBubbleAt(faces, 60, -1);
        }
    }

    /**
     * Money won or lost on a face by a player, shown over the face.
     */
    public final void setCell(byte row, byte column, int value) {
        if (value != 0 && column >= 0 && column < 6) {
            CanvasAvatar.spawnAmountEffect(value, this.boardX + (column % 3) * this.cellWidth + this.cellWidth / 2,
                    this.boardY + (column / 3) * this.cellHeight + this.cellHeight / 2, -1, row * 5);
        }
    }

    /**
     * End of a round: every player's money changes by their value; the table waits for the
     * continue command.
     */
    public final void setValues(int[] values) {
        for (int i = 0; i < values.length && i < members.size(); i++) {
            Character member = (Character) members.elementAt(i);
            if (member.id != -1 && values[i] != 0) {
                member.setDisplayValue(member.getActiveValue() + values[i]);
                if (member.id == GameMidlet.gameData.id) {
                    GameMidlet.gameData.setGold(member.getActiveValue());
                }
                playEffect(member.id, values[i]);
            }
        }
        lastTime = 0L;
        isReady = true;
    }

    /**
     * The whole table was sent (a player joining a round in progress).
     */
    public final void finish() {
        countTotals();
        if (this.phase != 0) {
            localMode = true;
            computeSeats();
            applySeats();
        }
        this.needsRefresh = false;
    }

    @Override
    public final void reset() {
        for (int row = 0; row < this.grid.length; row++) {
            for (int column = 0; column < 6; column++) {
                this.grid[row][column] = 0;
            }
        }
        this.dice = null;
        this.phase = 0;
        clearPending();
        countTotals();
        super.reset();
    }

    private void clearPending() {
        for (int i = 0; i < 6; i++) {
            ((Slot2) this.pending.elementAt(i)).count = 0;
        }
    }

    private int pendingTotal() {
        int total = 0;
        for (int i = 0; i < 6; i++) {
            total += ((Slot2) this.pending.elementAt(i)).count;
        }
        return total;
    }

    private void countTotals() {
        for (int column = 0; column < 6; column++) {
            this.totals[column] = 0;
            for (int row = 0; row < this.grid.length; row++) {
                this.totals[column] += this.grid[row][column];
            }
        }
    }

    /**
     * Five seats: the local player at the bottom, the others round the table.
     */
    @Override
    public final void initLayout() {
        super.initLayout();
        int unit = Stage.uiScale;
        int bottom = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - unit * 5;
        seatPositions = new Point3[]{new Point3(CanvasAvatar.screenWidth / 4, unit * 55, 2),
                new Point3(unit * 13, CanvasAvatar.centerY - 20, 0),
                new Point3(CanvasAvatar.centerX, bottom, 2),
                new Point3(CanvasAvatar.screenWidth - unit * 13, CanvasAvatar.centerY - 20, 1),
                new Point3(CanvasAvatar.screenWidth * 3 / 4, unit * 55, 2)};
        this.cellWidth = (CanvasAvatar.screenWidth - unit * 100) / 3;
        if (this.cellWidth > unit * 70) {
            this.cellWidth = unit * 70;
        }
        this.boardY = unit * 65;
        this.cellHeight = (bottom - unit * 60 - Font.getHeight() * 2 - this.boardY) / 2;
        if (this.cellHeight > this.cellWidth) {
            this.cellHeight = this.cellWidth;
        }
        this.boardX = (CanvasAvatar.screenWidth - this.cellWidth * 3) / 2;
    }

    @Override
    public final void render(Graphics g) {
        drawBackground(g);
        super.render(g);
    }

    @Override
    public final void drawBackground(Graphics g) {
        super.drawBackground(g);
        drawMembers(g);
        if (localMode || isSpectating) {
            int me = indexOf(GameMidlet.gameData.id);
            for (int column = 0; column < 6; column++) {
                int x = this.boardX + (column % 3) * this.cellWidth;
                int y = this.boardY + (column / 3) * this.cellHeight;
                boolean won = false;
                for (int i = 0; this.dice != null && i < this.dice.length; i++) {
                    won |= this.dice[i] == column;
                }
                g.setColor(won ? 0xFFFFD700 : 0xFFF5E6C8);
                g.fillRect(x + 2, y + 2, this.cellWidth - 4, this.cellHeight - 4);
                g.setColor(0xFF6B3E1B);
                g.drawRect(x + 2, y + 2, this.cellWidth - 4, this.cellHeight - 4);
                Font.titleFont.drawString(g, String.valueOf(column + 1), x + this.cellWidth / 2, y + 4, 2);
                Font.smallFont.drawString(g, String.valueOf(this.totals[column]), x + this.cellWidth / 2, y + this.cellHeight - Font.getHeight() - 4, 2);
                int mine = ((Slot2) this.pending.elementAt(column)).count + (me >= 0 && me < this.grid.length ? this.grid[me][column] : 0);
                if (mine > 0) {
                    Graphics.drawImageAnchored(pImage, x + this.cellWidth / 2, y + this.cellHeight / 2, 3);
                    Font.valueFont.drawString(g, String.valueOf(mine), x + this.cellWidth - 6, y + this.cellHeight / 2 - Font.getHeight() / 2, 1);
                }
            }
            int diceY = this.boardY + this.cellHeight * 2 + 4;
            for (int i = 0; this.dice != null && i < this.dice.length; i++) {
                int size = Font.getHeight() + 6;
                int x = CanvasAvatar.centerX + (i - 1) * (size + 6) - size / 2;
                g.setColor(0xFFFFFFFF);
                g.fillRect(x, diceY, size, size);
                g.setColor(0xFF000000);
                g.drawRect(x, diceY, size, size);
                Font.instance.drawString(g, String.valueOf(this.dice[i] + 1), x + size / 2, diceY + 3, 2);
            }
            if (lastTime != 0L) {
                Font.titleFont.drawString(g, String.valueOf((lastTime - System.currentTimeMillis()) / 1000L + 1), CanvasAvatar.centerX,
                        this.boardY - Font.getHeight() - 2, 2);
            }
            for (int i = 0; i < maxMembers && i < members.size(); i++) {
                Character member = (Character) members.elementAt(i);
                if (member.id != -1) {
                    Point3 seat = seatPositions[seatOrder[i]];
                    Font.smallFont.drawString(g, member.getActiveValue() + " " + Text.goldUnit(), seat.x,
                            seatOrder[i] == 2 ? seat.y - 60 : seat.y + 5, seat.z);
                }
            }
        }
        CanvasAvatar.resetGraphics(g);
    }

    @Override
    public final void update() {
        super.update();
        // A tap on a face adds a chip while betting is open.
        if (CanvasAvatar.touchDown && (localMode && !isSpectating) && this.phase == 1 && !isReady
                && CanvasAvatar.hitTest(this.boardX, this.boardY, this.cellWidth * 3, this.cellHeight * 2)) {
            CanvasAvatar.touchDown = false;
            int column = (CanvasAvatar.pointerX - this.boardX) / this.cellWidth + (CanvasAvatar.pointerY - this.boardY) / this.cellHeight * 3;
            if (column >= 0 && column < 6) {
                ((Slot2) this.pending.elementAt(column)).count++;
            }
        }
    }

    @Override
    public final void tick() {
        super.tick();
        if (localMode || isSpectating) {
            if (lastTime != 0L && (startTime = System.currentTimeMillis()) > lastTime) {
                lastTime = 0L;
            }
            this.leftButton = null;
            if (isReady) {
                this.centerButton = this.continueItem;
                this.rightButton = null;
            } else if (this.phase == 1 && !isSpectating && pendingTotal() > 0) {
                this.centerButton = this.betItem;
                this.rightButton = this.clearItem;
            } else {
                this.centerButton = null;
                this.rightButton = null;
            }
        } else {
            updateStatus();
            this.rightButton = null;
        }
    }

    @Override
    public final void onDrag(int command, int argument) {
        switch (command) {
            case 40:
                // The chips go out as one count per face; sending zeroes them.
                ServerSender.getInstance().sendItemList(this.pending);
                break;
            case 41:
                clearPending();
                break;
            default:
                super.onDrag(command, argument);
                break;
        }
    }

    @Override
    public final void onPause() {
        reset();
        super.onPause();
    }
}

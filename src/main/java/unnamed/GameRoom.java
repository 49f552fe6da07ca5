/*
 * Keeps the local state of a four-seat card table and drives it from server answers: setPoints
 * starts a deal, and applyMove, updateValues, showOutcome, showSummary, setReady and setGrid each
 * apply one message, mostly through startTurn, which sets whose turn it is, the phase and the
 * deadline in lastTime. tick turns the phase into the buttons the local player sees on their turn.
 * onDrag checks the raised cards locally (count, meld) before sending a request, and the hand
 * changes only when the answer arrives. Hand cards are MovingPoint objects whose pathIndex holds
 * the card byte and whose moving flag marks a raised card. Thrown and laid piles are Byte vectors
 * indexed by the seat that indexOf returns.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import screen.ByteArrays;
import screen.Font;
import screen.MovingPoint;

/**
 * The meld card table (game type 7, ScenePacketHandler), four players with nine cards each. On
 * their turn a player takes the last card thrown when it completes a meld with cards of their
 * hand (eat), or draws one from the deck, and then throws a card. When the rounds are over the
 * players lay their melds down and may add cards to melds on the table. A card is a byte: rank
 * value / 4, suit value % 4.
 */
public final class GameRoom extends TeamScreen {
    /**
     * One shared table, created on first use, so its state lasts from game to game until reset or
     * the next setPoints.
     */
    private static GameRoom instance;
    /** What the player whose turn it is does now. */
    private static final byte TAKE = 0;
    /**
     * Must throw exactly one card; the first player of a deal starts here.
     */
    private static final byte THROW = 1;
    /**
     * Set only from outside through setPhase; done then sends sendMelds(false).
     */
    private static final byte LAY_DOWN = 2;
    /**
     * Entered when showSummary reports the local player's laying as done.
     */
    private static final byte ADD = 3;
    /**
     * The local player's cards, kept sorted by card value; setPoints replaces it with the Vector
     * it receives.
     */
    private Vector hand = new Vector();
    /** Cards thrown, per seat (Byte). */
    private Vector[] thrown = new Vector[4];
    /** Cards laid down per seat, melds separated by -1 (Byte). */
    private Vector[] laid = new Vector[4];
    private byte phase;
    /**
     * -1 means nobody's turn, which hides every turn button.
     */
    private int turnId = -1;
    private int turnSeconds = 30;
    private int deckCount;
    /**
     * -1 when no thrown card can be eaten; tick offers eat only otherwise.
     */
    private byte lastThrown = -1;
    /**
     * Lets showOutcome find the pile whose top card was eaten.
     */
    private int lastThrownBy = -1;
    /**
     * handX, handY and step are set by layoutHand: first card centre, baseline and spacing.
     */
    private int handX;
    private int handY;
    private int step;
    /**
     * Command numbers 30 to 35 are handled in onDrag; 50 goes on to the superclass.
     */
    private MenuItem throwItem = new MenuItem(Text.fire, 30);
    private MenuItem drawItem = new MenuItem(Text.get, 31);
    private MenuItem eatItem = new MenuItem(Text.eat, 32);
    private MenuItem layItem = new MenuItem(Text.downPhom, 33);
    private MenuItem addItem = new MenuItem(Text.okLabel, 34);
    private MenuItem doneItem = new MenuItem(Text.done, 35);
    private MenuItem continueItem = new MenuItem(Text.doContinue, 50);

    public static GameRoom getInstance() {
        if (instance == null) {
            instance = new GameRoom();
        }
        return instance;
    }

    public GameRoom() {
        // Every seat gets its vectors here, so later code clears and fills them without null
        // checks.
        for (int i = 0; i < 4; i++) {
            this.thrown[i] = new Vector();
            this.laid[i] = new Vector();
        }
    }

    private static boolean isMe(int id) {
        return id == GameMidlet.gameData.id;
    }

    /**
     * A new deal: the local player's cards, the seconds a turn lasts, who starts and the cards
     * left in the deck. The first player holds one card more and starts by throwing.
     */
    public final void setPoints(byte seconds, Vector cards, int firstId, int deck) {
        // The local player takes part in this deal; isReady false hides continue and lets taps
        // raise cards.
        localMode = true;
        isReady = false;
        for (int i = 0; i < 4; i++) {
            this.thrown[i].removeAllElements();
            this.laid[i].removeAllElements();
        }
        this.hand = cards;
        sortHand();
        // Each card starts at the screen centre; layoutHand then gives it a target in the fan.
        for (int i = 0; i < this.hand.size(); i++) {
            MovingPoint card = (MovingPoint) this.hand.elementAt(i);
            card.x = CanvasAvatar.centerX;
            card.y = CanvasAvatar.centerY;
        }
        // Zero or a negative time falls back to 30 seconds.
        this.turnSeconds = seconds > 0 ? seconds : 30;
        this.deckCount = deck;
        this.lastThrown = -1;
        this.lastThrownBy = -1;
        // The first player holds the extra card, so their turn begins with a throw, not a take.
        startTurn(firstId, THROW);
        computeSeats();
        applySeats();
        layoutHand();
        Character first = findMember(firstId);
        if (first != null) {
            showBubbleAt(first.label + Text.goesFirst, 20, first.id);
        }
    }

    /**
     * lastTime is an absolute deadline in milliseconds: 30 seconds gives now + 30000.
     * drawBackground shows (lastTime - now) / 1000 + 1, so 29.5 s left reads 30.
     */
    private void startTurn(int playerId, byte phase) {
        this.turnId = playerId;
        this.phase = phase;
        lastTime = System.currentTimeMillis() + this.turnSeconds * 1000L;
    }

    /**
     * A player threw a card (-1 when the turn ran out); the next player takes.
     */
    public final void applyMove(int playerId, int nextId, byte card, byte extra) {
        // A timed-out turn (-1) touches no pile and leaves the previous last thrown card as it
        // was.
        if (card != -1) {
            // A seat outside 0..3 skips the pile, but the card is still taken from the hand and
            // recorded as last thrown.
            int seat = indexOf(playerId);
            if (seat >= 0 && seat < 4) {
                this.thrown[seat].addElement(Byte.valueOf(card));
            }
            if (isMe(playerId)) {
                // The local card leaves the hand only now, when the server confirms the throw.
                removeCards(new byte[]{card});
            }
            this.lastThrown = card;
            this.lastThrownBy = playerId;
        }
        startTurn(nextId, TAKE);
    }

    /**
     * A player drew from the deck; the deck now holds deck cards.
     */
    public final void updateValues(int playerId, int deck) {
        // The drawn card itself reaches the local hand through selectSlot; other players only see
        // the count.
        this.deckCount = deck;
        startTurn(playerId, THROW);
        showBubbleAt(Text.get, 30, playerId);
    }

    /**
     * The card the local player drew.
     */
    public final void selectSlot(byte card) {
        MovingPoint point = new MovingPoint(card);
        point.x = CanvasAvatar.centerX;
        point.y = CanvasAvatar.centerY;
        this.hand.addElement(point);
        // Sorting puts the new card in rank order before the fan is laid out again.
        sortHand();
        layoutHand();
    }

    /**
     * The answer to taking the last card thrown: on success the taker has it and throws next.
     */
    public final void showOutcome(boolean success, int card, int playerId, byte kind) {
        if (success) {
            // The eaten card is the top of the thrower's pile, so the last element is removed.
            int seat = indexOf(this.lastThrownBy);
            if (seat >= 0 && seat < 4 && this.thrown[seat].size() > 0) {
                this.thrown[seat].removeElementAt(this.thrown[seat].size() - 1);
            }
            if (isMe(playerId)) {
                selectSlot((byte) card);
            }
            // Cleared so eat is not offered again for the same card.
            this.lastThrown = -1;
            startTurn(playerId, THROW);
            showBubbleAt(Text.eat, 40, playerId);
        } else if (isMe(playerId)) {
            showBubbleAt(Text.wrongPhom, 60, playerId);
        }
    }

    /**
     * A player laid down melds (cards separated by -1); done marks the end of their laying.
     */
    public final void showSummary(boolean hasData, int[] cards, boolean done, int playerId) {
        int seat = indexOf(playerId);
        if (hasData) {
            Vector removed = new Vector();
            for (int i = 0; i < cards.length; i++) {
                // A -1 separator is stored only once the seat's pile has cards, so a pile never
                // starts with a gap: {-1, 8, 9, 10} on an empty pile stores 8, 9, 10.
                if (seat >= 0 && seat < 4 && (cards[i] != -1 || this.laid[seat].size() > 0)) {
                    this.laid[seat].addElement(Byte.valueOf((byte) cards[i]));
                }
                // Separators are never taken from the hand, only real cards.
                if (cards[i] != -1) {
                    removed.addElement(Byte.valueOf((byte) cards[i]));
                }
            }
            if (isMe(playerId)) {
                byte[] values = new byte[removed.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = ((Byte) removed.elementAt(i)).byteValue();
                }
                removeCards(values);
            }
            showBubbleAt(Text.downPhom, 40, playerId);
        }
        // The local player moves on to adding cards to melds on the table.
        if (done && isMe(playerId)) {
            this.phase = ADD;
        }
    }

    /**
     * The answer to adding a card to a meld on the table.
     */
    public final void setReady(boolean accepted, byte card) {
        // An accepted real card leaves the hand; a refusal, or -1, shows the wrong-meld bubble.
        if (accepted && card != -1) {
            removeCards(new byte[]{card});
        } else {
            showBubbleAt(Text.wrongPhom, 60, GameMidlet.gameData.id);
        }
    }

    public final void setPhase(byte phase) {
        this.phase = phase;
    }

    @Override
    public final void refresh() {
        layoutHand();
    }

    /**
     * End of the game: every player's money change, and the cards left in each hand.
     */
    public final void setGrid(int[] values, int[][] cards) {
        // Member index i matches pile index i; empty seats (id -1) are skipped.
        for (int i = 0; i < 4 && i < members.size(); i++) {
            Character member = (Character) members.elementAt(i);
            if (member.id == -1) {
                continue;
            }
            this.laid[i].removeAllElements();
            // Each seat's list ends at its first -1 or at the array's end.
            for (int j = 0; j < cards[i].length && cards[i][j] != -1; j++) {
                this.laid[i].addElement(Byte.valueOf((byte) cards[i][j]));
            }
            // The shown value becomes the active value plus the change, e.g. 500 + (-120) = 380;
            // the local player's gold is then read back from the member.
            member.setDisplayValue(member.getActiveValue() + values[i]);
            if (isMe(member.id)) {
                GameMidlet.gameData.setGold(member.getActiveValue());
            }
            playEffect(member.id, values[i]);
            showBubbleAt(values[i] > 0 ? Text.win : values[i] < 0 ? Text.lose : Text.draw, 100, member.id);
        }
        // Hand emptied, no turn, countdown stopped; isReady shows continue and blocks card taps.
        this.hand.removeAllElements();
        this.turnId = -1;
        lastTime = 0L;
        isReady = true;
    }

    /**
     * The table as it stands, for a player who comes in during a game.
     */
    public final void setBoardState(byte phase, int turnId, int deck, int[][] thrownCards, int[][] eaten, int seconds) {
        // Only a player not in this deal is marked as watching.
        isSpectating = !localMode;
        this.deckCount = deck;
        for (int i = 0; i < 4; i++) {
            this.thrown[i].removeAllElements();
            this.laid[i].removeAllElements();
            // -1 entries are dropped, so these piles hold cards with no meld separators.
            for (int j = 0; j < thrownCards[i].length; j++) {
                if (thrownCards[i][j] != -1) {
                    this.thrown[i].addElement(Byte.valueOf((byte) thrownCards[i][j]));
                }
            }
            for (int j = 0; j < eaten[i].length; j++) {
                if (eaten[i][j] != -1) {
                    this.laid[i].addElement(Byte.valueOf((byte) eaten[i][j]));
                }
            }
        }
        // A non-positive time keeps the previous turn length.
        this.turnSeconds = seconds > 0 ? seconds : this.turnSeconds;
        startTurn(turnId, phase);
        computeSeats();
        applySeats();
    }

    /**
     * Swap sort by card value; since rank is value / 4, equal ranks end side by side in suit
     * order: 9, 4, 8 becomes 4, 8, 9.
     */
    private void sortHand() {
        for (int i = 0; i < this.hand.size() - 1; i++) {
            for (int j = i + 1; j < this.hand.size(); j++) {
                if (((MovingPoint) this.hand.elementAt(i)).pathIndex > ((MovingPoint) this.hand.elementAt(j)).pathIndex) {
                    Object card = this.hand.elementAt(i);
                    this.hand.setElementAt(this.hand.elementAt(j), i);
                    this.hand.setElementAt(card, j);
                }
            }
        }
    }

    private void removeCards(byte[] cards) {
        // Scanning backwards keeps removeElementAt from skipping the next card; each hand card
        // matching any listed value goes.
        for (int i = this.hand.size() - 1; i >= 0; i--) {
            for (int j = 0; j < cards.length; j++) {
                if (((MovingPoint) this.hand.elementAt(i)).pathIndex == cards[j]) {
                    this.hand.removeElementAt(i);
                    break;
                }
            }
        }
        layoutHand();
    }

    /**
     * Values of the raised cards, sorted ascending so isMeld's run test sees ranks in order.
     */
    private byte[] selectedCards() {
        Vector picked = new Vector();
        for (int i = 0; i < this.hand.size(); i++) {
            MovingPoint card = (MovingPoint) this.hand.elementAt(i);
            if (card.moving) {
                picked.addElement(card);
            }
        }
        byte[] values = new byte[picked.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((MovingPoint) picked.elementAt(i)).pathIndex;
        }
        ByteArrays.sort(values);
        return values;
    }

    /**
     * A meld: three or more cards of one rank, or three or more running ranks of one suit.
     */
    private static boolean isMeld(byte[] cards) {
        if (cards.length < 3) {
            return false;
        }
        boolean sameRank = true;
        boolean run = true;
        for (int i = 1; i < cards.length; i++) {
            // Same rank means the same value / 4 as the first card.
            sameRank &= cards[i] / 4 == cards[0] / 4;
            // A run needs the first card's suit and a rank one above the previous card, so the
            // input must be sorted: {4, 8, 12} gives ranks 1, 2, 3 in suit 0; {4, 5, 6} is three
            // of rank 1.
            run &= cards[i] % 4 == cards[0] % 4 && cards[i] / 4 == cards[i - 1] / 4 + 1;
        }
        return sameRank || run;
    }

    private void layoutHand() {
        int count = this.hand.size();
        if (count == 0) {
            return;
        }
        // Spacing shares the screen, capped at two thirds of a card: width 480, card 60, ten cards
        // gives 420 / 10 = 42, capped to 40.
        this.step = (CanvasAvatar.screenWidth - slotWidth) / count;
        if (this.step > slotWidth / 3 * 2) {
            this.step = slotWidth / 3 * 2;
        }
        // Centres the whole fan: 40 * 9 + 60 = 420 wide, left edge (480 - 420) / 2 = 30, first
        // card centre 30 + 30 = 60.
        this.handX = (CanvasAvatar.screenWidth - (this.step * (count - 1) + slotWidth)) / 2 + slotWidth / 2;
        this.handY = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - Stage.uiScale * 10 - slotHeight / 2;
        for (int i = 0; i < count; i++) {
            MovingPoint card = (MovingPoint) this.hand.elementAt(i);
            // Raised cards sit 15 scale units higher than the rest.
            card.setTarget(this.handX + i * this.step, this.handY - (card.moving ? Stage.uiScale * 15 : 0));
        }
    }

    @Override
    public final void initLayout() {
        super.initLayout();
        if (this.hand != null) {
            layoutHand();
        }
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
            for (int i = 0; i < 4 && i < members.size(); i++) {
                Character member = (Character) members.elementAt(i);
                if (member.id == -1) {
                    continue;
                }
                // seatOrder maps the member index to a screen position.
                Point3 seat = seatPositions[seatOrder[i]];
                // Thrown cards pile up between the seat and the middle, laid ones beside them.
                int x = (seat.x + CanvasAvatar.centerX) / 2;
                int y = (seat.y + CanvasAvatar.centerY) / 2;
                drawRow(g, this.thrown[i], x - Stage.uiScale * 20, y);
                drawRow(g, this.laid[i], x + Stage.uiScale * 20, y + Font.getHeight());
                // Seat 2 gets its money line above the seat; the others get it below.
                Font.smallFont.drawString(g, member.getActiveValue() + " " + Text.goldUnit(), seat.x,
                        seatOrder[i] == 2 ? seat.y - 60 : seat.y + 5, seat.z);
                // The countdown shows only for the player on turn, and only while a deadline is
                // set.
                if (member.id == this.turnId && lastTime != 0L) {
                    Font.titleFont.drawString(g, String.valueOf((lastTime - System.currentTimeMillis()) / 1000L + 1), seat.x,
                            seatOrder[i] == 2 ? seat.y - 60 - Font.getHeight() : seat.y + 5 + Font.getHeight(), seat.z);
                }
            }
            Font.smallFont.drawString(g, String.valueOf(this.deckCount), CanvasAvatar.centerX, CanvasAvatar.centerY - Font.getHeight() / 2, 2);
            for (int i = 0; i < this.hand.size(); i++) {
                MovingPoint card = (MovingPoint) this.hand.elementAt(i);
                // Only the last card and raised cards are painted face up.
                if (i == this.hand.size() - 1 || card.moving) {
                    card.paintFront(g);
                } else {
                    card.paintBack(g);
                }
            }
        }
        CanvasAvatar.resetGraphics(g);
    }

    /**
     * A row of small cards; -1 leaves a gap between melds.
     */
    private void drawRow(Graphics g, Vector cards, int x, int y) {
        for (int i = 0; i < cards.size(); i++) {
            byte value = ((Byte) cards.elementAt(i)).byteValue();
            if (value != -1) {
                MovingPoint card = new MovingPoint(value);
                // x advances with i even over a -1, leaving a one-card gap between melds.
                card.x = x + i * Stage.uiScale * 8;
                card.y = y;
                card.paint(g);
            }
        }
    }

    @Override
    public final void update() {
        super.update();
        // A tap raises or lowers a card of the hand; the top card under the pointer wins.
        if (CanvasAvatar.touchDown && localMode && !isReady) {
            for (int i = this.hand.size() - 1; i >= 0; i--) {
                MovingPoint card = (MovingPoint) this.hand.elementAt(i);
                if (card.isTouched()) {
                    CanvasAvatar.touchDown = false;
                    card.moving = !card.moving;
                    layoutHand();
                    break;
                }
            }
        }
    }

    @Override
    public final void tick() {
        super.tick();
        for (int i = 0; i < this.hand.size(); i++) {
            ((MovingPoint) this.hand.elementAt(i)).step();
        }
        if (localMode || isSpectating) {
            // Once the deadline passes, lastTime 0 hides the countdown.
            if (lastTime != 0L && (startTime = System.currentTimeMillis()) > lastTime) {
                lastTime = 0L;
            }
            // Buttons are cleared and rebuilt every tick from the current phase.
            this.leftButton = null;
            this.centerButton = null;
            this.rightButton = null;
            if (isReady) {
                this.centerButton = this.continueItem;
            } else if (localMode && isMe(this.turnId)) {
                switch (this.phase) {
                    case TAKE:
                        this.centerButton = this.drawItem;
                        this.rightButton = this.lastThrown != -1 ? this.eatItem : null;
                        break;
                    case THROW:
                        this.centerButton = this.throwItem;
                        break;
                    case LAY_DOWN:
                        this.centerButton = this.layItem;
                        this.rightButton = this.doneItem;
                        break;
                    default:
                        this.centerButton = this.addItem;
                        this.rightButton = this.doneItem;
                        break;
                }
            }
        } else {
            updateStatus();
            this.rightButton = null;
        }
    }

    @Override
    public final void onDrag(int command, int argument) {
        byte[] cards;
        switch (command) {
            // Throw needs exactly one raised card.
            case 30:
                cards = selectedCards();
                if (cards.length == 0) {
                    showBubbleAt(Text.notSelectCard, 50, GameMidlet.gameData.id);
                } else if (cards.length > 1) {
                    showBubbleAt(Text.onlyOneCard, 50, GameMidlet.gameData.id);
                } else {
                    ServerSender.getInstance().sendByteValue(cards[0]);
                }
                break;
            case 31:
                // Loading stays until the drawn card arrives.
                CanvasAvatar.showLoading();
                ServerSender.getInstance().sendOpSixtyThree();
                break;
            case 32:
                cards = selectedCards();
                // The meld test includes the last thrown card: raised 5 and 9 with 13 gives ranks
                // 1, 2, 3 in suit 1, a run.
                byte[] meld = new byte[cards.length + 1];
                System.arraycopy(cards, 0, meld, 0, cards.length);
                meld[cards.length] = this.lastThrown;
                ByteArrays.sort(meld);
                if (cards.length == 0) {
                    showBubbleAt(Text.notSelectCard, 50, GameMidlet.gameData.id);
                } else if (!isMeld(meld)) {
                    showBubbleAt(Text.notPhom, 50, GameMidlet.gameData.id);
                } else {
                    int[] values = new int[cards.length];
                    for (int i = 0; i < cards.length; i++) {
                        values[i] = cards[i];
                    }
                    CanvasAvatar.showLoading();
                    // Sends the raised cards with the card being taken as the tail.
                    ServerSender.getInstance().sendIndexListWithTail(values, this.lastThrown);
                }
                break;
            case 33:
                cards = selectedCards();
                if (cards.length == 0) {
                    showBubbleAt(Text.notSelectCard, 50, GameMidlet.gameData.id);
                } else if (!isMeld(cards)) {
                    showBubbleAt(Text.notPhom, 50, GameMidlet.gameData.id);
                } else {
                    sendMelds(true);
                }
                break;
            case 34:
                cards = selectedCards();
                if (cards.length == 0) {
                    showBubbleAt(Text.notSelectCard, 50, GameMidlet.gameData.id);
                } else {
                    int[] values = new int[cards.length];
                    for (int i = 0; i < cards.length; i++) {
                        values[i] = cards[i];
                    }
                    // No local meld check here; the server's answer comes back through setReady.
                    ServerSender.getInstance().sendIndexList(values);
                }
                break;
            case 35:
                // Nothing (more) to lay down (the answer moves on to adding) or to add (the turn ends).
                if (this.phase == LAY_DOWN) {
                    sendMelds(false);
                } else {
                    ServerSender.getInstance().sendIndexList(new int[0]);
                    // Clearing the turn removes the buttons at once, before any answer.
                    this.turnId = -1;
                }
                break;
            default:
                super.onDrag(command, argument);
                break;
        }
    }

    /**
     * Lays the raised cards down as one meld, or nothing; the packet always lists ten places.
     */
    private void sendMelds(boolean raised) {
        // Ten places: hand cards first, then -1 fillers. group 1 marks a raised card as laid when
        // raised is true; false marks none, so nothing is laid down.
        MovingPoint[] places = new MovingPoint[10];
        for (int i = 0; i < places.length; i++) {
            places[i] = i < this.hand.size() ? (MovingPoint) this.hand.elementAt(i) : new MovingPoint((byte) -1);
            places[i].group = (byte) (raised && i < this.hand.size() && places[i].moving ? 1 : 0);
        }
        ServerSender.getInstance().sendCellList(places);
    }

    @Override
    public final void reset() {
        // Empties the hand and ends any turn before the superclass resets.
        this.hand.removeAllElements();
        this.turnId = -1;
        this.lastThrown = -1;
        super.reset();
    }

    @Override
    public final void onPause() {
        // Leaving the screen drops the table state the same way reset does.
        reset();
        super.onPause();
    }
}

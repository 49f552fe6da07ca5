/*
 * Drives a scripted, multi-step tutorial shown over the map, farm and chat screens. Each showStep
 * method loads its text set once and records its screen. It sets the step's positions and key
 * codes in shared statics, usually places a kind -9 object and pans MapCamera. It then wraps the
 * step's text into pages with setLines and advances its own static counter. TutorialNextListener
 * pages through the text and calls the next step. render and update act only while currentScreen
 * is the shown screen and no popup is open. Counters are static, so they outlive each
 * TutorialScreen instance.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import screen.BaseScreen;
import screen.Board;
import screen.ChatState;
import screen.FarmScreen;
import screen.Font;
import screen.MapScreen;
import screen.MessageBubble;
import screen.Sprite;

public final class TutorialScreen extends Stage {
    /**
     * Positions for whichever step set last filled it, because each step method replaces the
     * array.
     */
    static short[] xPositions;
    private static short[] yPositions;
    /**
     * Expected key values per step, read by matchesKey at the step counter minus one.
     */
    private static byte[] keyCodes;
    public static BaseScreen currentScreen;
    public static Bitmap background;
    public static Bitmap overlay;
    public static int jIndex = 0;
    private static int bIndex = 0;
    /**
     * When false, render draws the box only on blinking frames and skips the soft keys, and update
     * lets the arrow keys through.
     */
    public static boolean redraw = false;
    static int eIndex = 0;
    public static int fIndex = 0;
    public static int aIndex = 0;
    static int iIndex = 0;
    /**
     * Set by showResult when a step set reaches its end; while it is set, matchesKey accepts every
     * key.
     */
    public static boolean failed = false;
    /**
     * Map selection order for the city steps; showNextI applies stepOrder[eIndex] for the first
     * five steps.
     */
    private static byte[] stepOrder = new byte[]{(byte) 3, (byte) 7, (byte) 4, (byte) 1, (byte) 5};
    static int gIndex = 0;
    private static int hIndex = 0;
    int pageTop;
    private int pageHeight;
    String[][] lines;
    private String[][] jTexts;
    private String[][] bTexts;
    String[][] eTexts;
    private String[][] fTexts;
    String[][] aTexts;
    private String[][] iTexts;
    private String[][] gTexts;
    private String[][] hTexts;
    /**
     * Cycles 0 to 7, advancing once for each frame the text is drawn.
     */
    public byte animTick = (byte) 0;
    private int pageLeft;
    int pageNumber;

    /**
     * A new screen clears failed and turns redraw on, but the static step counters keep their
     * values.
     */
    public TutorialScreen() {
        failed = false;
        redraw = true;
        this.pageLeft = 10;
        this.pageNumber = 0;
        centerButton = new MenuItem(Text.next, new TutorialNextListener(this));
        leftButton = new MenuItem(Text.cancel, new ExitPromptListener(this));
    }

    private void setLines(String[] strArr) {
        this.lines = new String[strArr.length][];
        for (int i = 0; i < this.lines.length; i++) {
            // The wrap width leaves pageLeft on both sides plus 35 per scale unit. At screen width
            // 320 with scale 1 that is 320 - 20 - 35 = 265 pixels.
            this.lines[i] = Font.instance.wrapText(strArr[i], (CanvasAvatar.screenWidth - (this.pageLeft << 1)) - (CanvasAvatar.scale * 35));
        }
        // pageNumber is left as it is, so it must already be a valid page of the new lines before
        // updatePages reads it.
        updatePages();
        redraw = true;
    }

    /**
     * Tells whether key is the expected value for the current step of the running level. Levels 9,
     * 23, 25 and 57 compare against keyCodes at their counter minus one. Any other level, or
     * failed being set, accepts every key. For example, level 9 with fIndex 2 after showStepC
     * accepts only 100.
     */
    public static boolean matchesKey(int key) {
        boolean matched = true;
        if (!failed) {
            switch (Board.currentLevel) {
                case 9:
                    if (fIndex - 1 < keyCodes.length && key == keyCodes[fIndex - 1]) {
                        return matched;
                    }
                    break;
                case 23:
                    if (gIndex - 1 < keyCodes.length && key == keyCodes[gIndex - 1]) {
                        return matched;
                    }
                    break;
                case 25:
                    if (aIndex <= keyCodes.length && key == keyCodes[aIndex - 1]) {
                        return matched;
                    }
                    break;
                case 57:
                    if (bIndex <= keyCodes.length && key == keyCodes[bIndex - 1]) {
                        return matched;
                    }
                    break;
                default:
                    return matched;
            }
            matched = false;
        }
        return matched;
    }

    public static void reset() {
    }

    /**
     * Closes a step set. It rewinds to page 0, sets failed, replaces the kind -9 objects with one
     * at (x, y), and pans the camera to x and y times CanvasAvatar.scale. It then shows the hint
     * texts on CanvasAvatar.tutorial.
     */
    final void showResult(int x, int y) {
        this.pageNumber = 0;
        failed = true;
        removeMarkers();
        FieldObject sprite = new FieldObject(-9, x, y, 20);
        Board.actors.addElement(sprite);
        Board.sortByY(Board.actors);
        MapCamera.getInstance().dragTo((float) (CanvasAvatar.scale * x), (float) (CanvasAvatar.scale * y));
        MapCamera.autoFollow = true;
        String[] strArr = CanvasAvatar.texts.getHintTexts();
        CanvasAvatar.tutorial.setLines(strArr);
    }

    /**
     * Maps iIndex as showTutorialStart does: below 3 gives 0, 3 gives 1, 4 gives 2, and higher
     * values are used as they are. It starts a new farm-plot step only when that index is within
     * xPositions.
     */
    public static void startDialog() {
        int i = iIndex;
        if (i < 3) {
            i = 0;
        } else if (i == 3) {
            i = 1;
        } else if (i == 4) {
            i = 2;
        }
        if (i < xPositions.length) {
            CanvasAvatar.tutorial = new TutorialScreen();
            CanvasAvatar.tutorial.showTutorialStart();
        }
    }

    final void updatePages() {
        // The box holds lastStateA per line plus savedX padding at top and bottom, and never less
        // than two lines. With lastStateA 15 and savedX 4, one line gives 23, which is raised to
        // 38.
        this.pageHeight = (lastStateA * this.lines[this.pageNumber].length) + (savedX << 1);
        if (this.pageHeight < (lastStateA << 1) + (savedX << 1)) {
            this.pageHeight = (lastStateA << 1) + (savedX << 1);
        }
        this.pageTop = 5;
    }

    static void removeMarkers() {
        // The index steps back after each removal so that the element shifted into that slot is
        // still checked. The cast happens only after the flags test passes.
        for (int i = 0; i < Board.actors.size(); i++) {
            Sprite sprite = (Sprite) Board.actors.elementAt(i);
            if (sprite.flags == (byte) 1 && ((FieldObject) sprite).kind == -9) {
                Board.actors.removeElement(sprite);
                i--;
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        if (currentScreen == CanvasAvatar.currentScreen && CanvasAvatar.popup == null && CanvasAvatar.activePopup == null) {
            CanvasAvatar.resetGraphics(g);
            g.translate(0, CanvasAvatar.topOffset);
            // With redraw off, the box shows when frameCounter % 20 is 3 to 19 and hides when it
            // is 0 to 2, so it blinks.
            if (redraw || CanvasAvatar.frameCounter % 20 > 2) {
                int i;
                MessageBubble.drawFrame(g, this.pageLeft, this.pageTop, CanvasAvatar.screenWidth - (this.pageLeft << 1), this.pageHeight, -1, 0, 0);
                if (this.lines != null && this.lines[this.pageNumber] != null) {
                    // A one-line page is drawn 2 pixels higher; lines otherwise stack lastStateA
                    // apart, centred on the box's middle.
                    i = this.lines[this.pageNumber].length == 1 ? 2 : 0;
                    for (int i2 = 0; i2 < this.lines[this.pageNumber].length; i2++) {
                        Font font = Font.instance;
                        String str = this.lines[this.pageNumber][i2];
                        int i3 = this.pageLeft;
                        font.drawString(g, str, ((CanvasAvatar.screenWidth - (this.pageLeft << 1)) / 2) + i3, (this.pageTop + (this.pageHeight / 2)) - ((this.lines[this.pageNumber].length * lastStateA) / 2) + (i2 * lastStateA) - i, 2);
                    }
                    this.animTick++;
                    if (this.animTick >= 8) {
                        this.animTick = (byte) 0;
                    }
                    // The translation moves into map or camera world coordinates, and the Stage
                    // render below draws in them when redraw is set.
                    if (CanvasAvatar.currentScreen == MapScreen.instance) {
                        g.translate((int) (-MapScreen.scrollX + MapScreen.getInstance().originX), (int) (-MapScreen.scrollY + MapScreen.getInstance().originY));
                    } else {
                        g.translate(-(int) MapCamera.getInstance().currentX, -(int) MapCamera.getInstance().currentY);
                    }
                }
            }
            if (redraw) {
                super.render(g);
                // Transform and clip are reset so that later drawing covers the whole screen
                // again.
                CanvasAvatar.resetGraphics(g);
                Graphics.setClip(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
            }
        }
    }

    /**
     * Farm steps. aIndex 0 installs the position and key tables. aIndex equal to aTexts.length
     * ends the set through showResult. Step 1 first removes the step 0 kind -9 object. Each step
     * then places an object, pans to x times uiScale at height 20 times uiScale, and shows its
     * text.
     */
    public final void showStepA(BaseScreen baseScreen) {
        if (this.aTexts == null) {
            this.aTexts = CanvasAvatar.texts.getFarmTutorial();
        }
        currentScreen = baseScreen;
        if (aIndex == 0) {
            xPositions = new short[]{(short) 372, (short) -1, (short) -1, (short) 220};
            yPositions = new short[]{(short) 25, (short) -1, (short) -1, (short) 25};
            keyCodes = new byte[]{(byte) 52, (byte) -1, (byte) -1, (byte) 24};
        } else if (aIndex == this.aTexts.length) {
            showResult(170, 150);
            return;
        }
        if (aIndex == 1) {
            removeMarkers();
        }
        FieldObject sprite = new FieldObject(-9, xPositions[aIndex], yPositions[aIndex], 20);
        Board.actors.addElement(sprite);
        Board.sortByY(Board.actors);
        MapCamera.getInstance().dragTo((float) (xPositions[aIndex] * uiScale), (float) (uiScale * 20));
        MapCamera.autoFollow = true;
        CanvasAvatar.tutorial.setLines(this.aTexts[aIndex]);
        aIndex++;
    }

    /**
     * Clothes steps. Only step 0 places an object 12 to the right of xPositions[0] (at x 204) and
     * pans there. Later steps only turn camera follow on, and bIndex equal to bTexts.length ends
     * the set.
     */
    public final void showStepB(BaseScreen baseScreen) {
        if (this.bTexts == null) {
            this.bTexts = CanvasAvatar.texts.getClothesTutorial();
        }
        currentScreen = baseScreen;
        if (bIndex == 0) {
            xPositions = new short[]{(short) 192};
            keyCodes = new byte[]{(byte) 56};
            FieldObject sprite = new FieldObject(-9, xPositions[bIndex] + 12, 135, 20);
            Board.actors.addElement(sprite);
            Board.sortByY(Board.actors);
            MapCamera.getInstance().dragTo((float) (xPositions[bIndex] + 12), (float) (CanvasAvatar.scale * 130));
        } else if (bIndex == this.bTexts.length) {
            showResult(180, 240);
            return;
        } else {
            MapCamera.autoFollow = true;
        }
        CanvasAvatar.tutorial.setLines(this.bTexts[bIndex]);
        bIndex++;
    }

    @Override
    public final void update() {
        if (redraw) {
            CanvasAvatar.painter.pickFarthest(this.leftButton, this.centerButton, this.rightButton);
            CanvasAvatar.painter.onPause();
            super.update();
        }
        // Keys are swallowed only while the tutorial text is showing over its own screen.
        if (redraw && currentScreen == CanvasAvatar.currentScreen && CanvasAvatar.activePopup == null && CanvasAvatar.popup == null && this.lines != null) {
            // Swallow the arrow keys while the tutorial text is shown
            boolean[] upKeys = CanvasAvatar.keysPressed;
            // All three locals refer to the same keysPressed array, so indices 8, 6, 4 and 2 of
            // that single array are cleared.
            boolean[] leftKeys = CanvasAvatar.keysPressed;
            boolean[] rightKeys = CanvasAvatar.keysPressed;
            CanvasAvatar.keysPressed[8] = false;
            rightKeys[6] = false;
            leftKeys[4] = false;
            upKeys[2] = false;
        }
    }

    /**
     * City steps. The first five calls select stepOrder[eIndex] on the map, and the sixth shows
     * text only. The call after that, when eIndex equals stepOrder.length + 1 (6), ends the
     * tutorial and switches it off.
     */
    public final void showNextI() {
        if (eIndex == stepOrder.length + 1) {
            CanvasAvatar.tutorial = null;
            CanvasAvatar.tutorialEnabled = false;
            return;
        }
        if (this.eTexts == null) {
            this.eTexts = CanvasAvatar.texts.getCityTutorial();
        }
        currentScreen = MapScreen.instance;
        redraw = true;
        if (eIndex < stepOrder.length) {
            MapScreen.getInstance().selectedIndex = stepOrder[eIndex];
        }
        CanvasAvatar.tutorial.setLines(this.eTexts[eIndex]);
        eIndex++;
    }

    /**
     * Positions and keys are rebuilt on every call. Step 0 places an object without panning; steps
     * 1 and 2 pan to x times uiScale and then place one. fIndex 3 ends the set through showResult.
     */
    public final void showStepC() {
        if (this.fTexts == null) {
            this.fTexts = CanvasAvatar.texts.getEntertainmentTutorial();
        }
        currentScreen = ChatState.instance;
        xPositions = new short[3];
        xPositions[0] = (short) 180;
        xPositions[1] = (short) 312;
        xPositions[2] = (short) 720;
        keyCodes = new byte[]{(byte) 10, (byte) 100, (byte) 107};
        if (fIndex != 0) {
            if (fIndex == xPositions.length) {
                showResult(288, 150);
                return;
            } else {
                MapCamera.getInstance().dragTo((float) (xPositions[fIndex] * uiScale), (float) (uiScale * 20));
                MapCamera.autoFollow = true;
            }
        }
        FieldObject sprite = new FieldObject(-9, xPositions[fIndex], 50, 20);
        Board.actors.addElement(sprite);
        Board.sortByY(Board.actors);
        CanvasAvatar.tutorial.setLines(this.fTexts[fIndex]);
        fIndex++;
    }

    /**
     * Step 0 only shows text; its object is placed by TutorialNextListener on the last page. Steps
     * 1 and 2 pan to and mark xPositions[gIndex], and gIndex 3 ends the set through showResult.
     */
    public final void showStepD() {
        if (this.gTexts == null) {
            this.gTexts = CanvasAvatar.texts.getEntertainmentTutorial();
        }
        currentScreen = ChatState.instance;
        xPositions = new short[3];
        xPositions[0] = (short) 865;
        xPositions[1] = (short) 445;
        xPositions[2] = (short) 95;
        keyCodes = new byte[]{(byte) 57, (byte) 104, (byte) 58, (byte) 100, (byte) 107};
        if (gIndex != 0) {
            if (gIndex == xPositions.length) {
                showResult(640, 150);
                return;
            }
            MapCamera.getInstance().dragTo((float) (xPositions[gIndex] * uiScale), (float) (uiScale * 20));
            MapCamera.autoFollow = true;
            FieldObject sprite = new FieldObject(-9, xPositions[gIndex], 50, 20);
            Board.actors.addElement(sprite);
            Board.sortByY(Board.actors);
        }
        CanvasAvatar.tutorial.setLines(this.gTexts[gIndex]);
        gIndex++;
    }

    /**
     * Only sets the next text and advances hIndex; it places no object and moves no camera.
     */
    public final void showStepE() {
        if (this.hTexts == null) {
            this.hTexts = CanvasAvatar.texts.getClothesTutorial();
        }
        CanvasAvatar.tutorial.setLines(this.hTexts[hIndex]);
        hIndex++;
    }

    /**
     * Farm-plot steps. iIndex 0 to 2 use point 0, 3 to 6 use points 1 to 4, and higher values
     * index directly. Objects are placed only for steps 0 to 2, 4 and 5. Every step pans to the
     * point at height 36 times uiScale and clears the farm's pendingMenu.
     */
    public final void showTutorialStart() {
        int i = 0;
        if (this.iTexts == null) {
            this.iTexts = CanvasAvatar.texts.getFarmPlotTutorial();
        }
        currentScreen = FarmScreen.instance;
        if (iIndex == 0) {
            // Points are read from the farm layout only at step 0, so later steps use those
            // recorded values; three of the five points add 12 to x.
            xPositions = new short[]{(short) ((FarmScreen.getInstance().groups[0].x * Board.tileSize) + 12), (short) (FarmScreen.maxCell.x + 12), (short) FarmScreen.anchorX, (short) FarmScreen.hud.posX, (short) (FarmScreen.rightMarker.x + 12)};
            yPositions = new short[]{(short) 36, (short) 36, (short) (FarmScreen.anchorY + 15), (short) 36, (short) 36};
        }
        int i2 = iIndex;
        if (i2 >= 3) {
            if (i2 == 3) {
                i = 1;
            } else if (i2 == 4) {
                i = 2;
            } else if (i2 == 5) {
                i = 3;
            } else if (i2 == 6) {
                i = 4;
            } else {
                i = i2;
            }
        }
        if (iIndex < 3 || iIndex == 4 || iIndex == 5) {
            FieldObject sprite = new FieldObject(-9, xPositions[i], yPositions[i], 20);
            Board.actors.addElement(sprite);
            Board.sortByY(Board.actors);
        }
        MapCamera.getInstance().dragTo((float) (xPositions[i] * uiScale), (float) (uiScale * 36));
        MapCamera.autoFollow = true;
        CanvasAvatar.tutorial.setLines(this.iTexts[iIndex]);
        iIndex++;
        FarmScreen.getInstance().pendingMenu = null;
    }

    /**
     * Fishing steps. Step 0 only sets keyCodes. Steps 1 to 3 pan to and mark point jIndex - 1,
     * scaled by CanvasAvatar.scale, so point (480, 110) at scale 2 pans to (960, 220). Later steps
     * turn camera follow off, and jIndex equal to jTexts.length ends the set.
     */
    public final void showTutorialNext() {
        if (this.jTexts == null) {
            this.jTexts = CanvasAvatar.texts.getFishingTutorial();
        }
        currentScreen = ChatState.instance;
        if (jIndex == 0) {
            keyCodes = new byte[]{(byte) 56};
        } else if (jIndex == this.jTexts.length) {
            showResult(170, 170);
            return;
        } else if (jIndex < 4) {
            xPositions = new short[]{(short) 12, (short) 480, (short) 230};
            yPositions = new short[]{(short) 110, (short) 110, (short) 12};
            MapCamera.getInstance().dragTo((float) (xPositions[jIndex - 1] * CanvasAvatar.scale), (float) (yPositions[jIndex - 1] * CanvasAvatar.scale));
            MapCamera.autoFollow = true;
            FieldObject sprite = new FieldObject(-9, xPositions[jIndex - 1], yPositions[jIndex - 1], 20);
            Board.actors.addElement(sprite);
            Board.sortByY(Board.actors);
        } else {
            MapCamera.autoFollow = false;
        }
        CanvasAvatar.tutorial.setLines(this.jTexts[jIndex]);
        jIndex++;
    }
}

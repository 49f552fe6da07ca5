/*
 * A screen-level callback interface. It covers point queries (getIndexAt, isBlocked), choosing
 * among three MenuItems, paint hooks that take a Graphics with coordinates, panels, MovingPoint
 * maps or MenuItems, and lifecycle calls such as onEnter, onPause, onResume, onExit and onClose.
 * The interface sets no call order and no defaults, so every implementer must supply each method,
 * even one that does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import screen.Message2;
import screen.MovingPoint;
import screen.TextInputField;

public interface GameCallbacks {
    int getIndexAt(int x, int y);

    /**
     * Only pickTarget returns a value among the three-item choosers. pickNearest and pickFarthest
     * return void, so their choice has to go through implementer state.
     */
    int pickTarget(MenuItem first, MenuItem second, MenuItem third);

    void update();

    void setState(int cursor);

    void paint(Graphics g);

    void paintAt(Graphics g, int x, int y);

    void paintScaled(Graphics g, int x, int y, int scale);

    void paintRegion(Graphics g, int x, int y, int width, int height);

    /**
     * Takes a labels string, an options array and a two-dimensional Bitmap array, and the
     * signature links none of their sizes. Implementers must check them against each other.
     */
    void drawComplexPanel(Graphics g, int fullX, int fullY, int side, int outerSize, int x, int y, int innerW, int labelLen, String labels, int innerH, int flags, boolean selectable, String[] options, Bitmap[][] images);

    void paintTiles(Graphics g, int fullX, int fullY, int side, int outerSize, int borderSize, boolean vertical);

    void paintWithEffect(Graphics g, int fullX, int fullY, int side, int outerSize, TextInputField field, boolean hasFocus);

    void paintFlag(Graphics g, int buttonIndex, int focusState, boolean isPressed);

    void paintTargets(Graphics g, MenuItem target1, MenuItem target2, MenuItem target3);

    void drawText(Graphics g, String text, int x, int y, int align);

    void paintOverlay(Graphics g, MovingPoint map);

    void showMessage(Message2 layer, int dir);

    void flush();

    void setCursor(int colorIndex);

    void paintBack(Graphics g);

    void paintFrame(Graphics g, int fullX, int fullY, int side, int outerSize);

    void paintGroup(Graphics g, MenuItem target1, MenuItem target2, MenuItem target3);

    void paintLayer(Graphics g, MovingPoint map);

    void pickNearest(MenuItem target1, MenuItem target2, MenuItem target3);

    boolean isBlocked(int x, int y);

    void tick();

    void paintIcons(Graphics g);

    void paintPanel(Graphics g, MovingPoint map);

    void paintBox(Graphics g, int fullX, int fullY, int side, int outerSize);

    void pickFarthest(MenuItem target1, MenuItem target2, MenuItem target3);

    void onEnter();

    void paintHud(Graphics g);

    void paintCursor(Graphics g, MovingPoint map);

    void onExit();

    void reset();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();

    void onShow();

    void onHide();

    void onClose();
}

package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Base screen state with three soft-key buttons shared by touch and key input.
 */
public class Stage {
    public static int savedX;
    public static int savedY;
    public static int savedZ;
    public static byte lastStateA;
    public static byte lastStateB;
    public static byte lastStateC;
    public static byte lastStateD;
    private static int cooldownA;
    private static int cooldownB;
    private static int cooldownC;
    public MenuItem leftButton;
    public MenuItem centerButton;
    public MenuItem rightButton;
    public static int uiScale = 0;
    public boolean menuOpen = false;
    public boolean pressed;
    public static float zoom = 1.0f;
    public static byte buttonStateA = 0;
    public static byte buttonStateB = 0;
    public static byte buttonStateC = 0;
    public static int bottomInset;
    public static int buttonHeight;
    public static int headerHeight;
    public static int labelHeight;
    public static int textHeight;
    public static int timerHeight;
    public static int padding;

    /**
     * Sets the UI scale (1 or 2) and the sizes that follow it. Runs once the screen size is known
     * and the fonts are loaded.
     */
    public static void initMetrics(int scale) {
        uiScale = scale;
        // 8 a scale unit, as ContextMenu's example; StatsPanel's six rows then end inside the panel
        padding = 8 * scale;
        textHeight = screen.Font.getHeight();
        labelHeight = textHeight;
        timerHeight = textHeight;
        // the line heights that ChatPopup (and TutorialScreen, MessageBox) step text rows by
        lastStateA = (byte) textHeight;
        lastStateC = (byte) textHeight;
    }

    /**
     * Touch and key flags are cleared before the action runs so the same press is not seen again
     * by whatever screen it opens.
     */
    private void triggerButton(MenuItem item) {
        if (item != null) {
            CanvasAvatar.touchDown = false;
            CanvasAvatar.pointerReleased = false;
            CanvasAvatar.clearKeys();
            runAction(item);
            SoundManager.playEffect(7);
            buttonStateB = 0;
            buttonStateA = 0;
            buttonStateC = 0;
        }
    }

    public void activate() {
    }

    public void onTouchUp(int x, int y) {
    }

    public void onDrag(int x, int y) {
    }

    public void onClick(int x, int y) {
    }

    /**
     * Dispatch order: listener first, then owner.onTouchUp, then this stage's own onDrag with the
     * entry's code and argument.
     */
    public final void runAction(MenuItem entry) {
        if (entry != null) {
            if (entry.listener != null) {
                entry.listener.execute();
            } else if (entry.owner != null) {
                entry.owner.onTouchUp(entry.code, entry.argument);
            } else {
                onDrag(entry.code, entry.argument);
            }
        }
    }

    public void onSelected() {
    }

    /**
     * The stage comes up with its soft keys released, so the press that opened it does not show
     * on them.
     */
    public void enter() {
        buttonStateA = 0;
        buttonStateB = 0;
        buttonStateC = 0;
    }

    /**
     * Per-frame logic, run after update. Does nothing by default.
     */
    public void tick() {
    }

    /**
     * A key went down. Only stages that take typed keys act on it.
     */
    public void onKey(int keyCode, int unused) {
    }

    /**
     * Soft-key states follow the pointer over the three buttons.
     */
    public void updateCommands() {
        CanvasAvatar.painter.pickNearest(this.leftButton, this.centerButton, this.rightButton);
    }

    public void update() {
        if (cooldownA > 0) {
            cooldownA--;
        }
        if (cooldownB > 0) {
            cooldownB--;
        }
        if (cooldownC > 0) {
            cooldownC--;
        }
        // While a tutorial is up for this screen and no dialog is open, soft keys are neither
        // updated nor handled.
        if (CanvasAvatar.activePopup == null && CanvasAvatar.tutorial != null && TutorialScreen.redraw && TutorialScreen.currentScreen == CanvasAvatar.currentScreen) {
            if (CanvasAvatar.currentScreen != screen.ChatScreen.instance && (CanvasAvatar.tutorial == null || !TutorialScreen.redraw || TutorialScreen.currentScreen != CanvasAvatar.currentScreen)) {
                CanvasAvatar.painter.onStart();
            }
        } else {
            updateCommands();
            if (CanvasAvatar.pointerReleased) {
                // A release fires a button only if its state reached 4 or scale is 0. All three
                // states are cleared after any release.
                switch (CanvasAvatar.painter.pickTarget(this.leftButton, this.centerButton, this.rightButton)) {
                    case 0:
                        if (buttonStateA == 4 || CanvasAvatar.scale == 0) {
                            triggerButton(this.leftButton);
                        }
                        break;
                    case 1:
                        if (buttonStateB == 4 || CanvasAvatar.scale == 0) {
                            triggerButton(this.centerButton);
                        }
                        break;
                    case 2:
                        if (buttonStateC == 4 || CanvasAvatar.scale == 0) {
                            triggerButton(this.rightButton);
                        }
                        break;
                    default:
                        break;
                }
                buttonStateA = 0;
                buttonStateB = 0;
                buttonStateC = 0;
            }
            if (CanvasAvatar.currentScreen != screen.ChatScreen.instance) {
                CanvasAvatar.painter.onStart();
            }
        }
        // Only the first matching key acts per update. Key 5 falls back to the left button when
        // there is no center button and this is the current stage.
        if (CanvasAvatar.isKeyPressed(7)) {
            activate();
        } else if (CanvasAvatar.isKeyPressed(5)) {
            if (this.centerButton != null && this.centerButton.label != null) {
                CanvasAvatar.clearKeys();
                triggerButton(this.centerButton);
            }
            if (this.centerButton == null && this.leftButton != null && CanvasAvatar.currentScreen == this) {
                triggerButton(this.leftButton);
            }
        } else if (CanvasAvatar.isKeyPressed(12)) {
            if (this.leftButton != null && this.leftButton.label != null) {
                triggerButton(this.leftButton);
            }
        } else if (CanvasAvatar.isKeyPressed(13) && this.rightButton != null && this.rightButton.label != null) {
            triggerButton(this.rightButton);
        }
    }

    public void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintTargets(g, this.leftButton, this.centerButton, this.rightButton);
    }
}

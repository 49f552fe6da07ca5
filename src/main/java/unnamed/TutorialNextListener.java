/*
 * Runs when the tutorial's next key is pressed. Before the last page, it advances the page, and on
 * the last page of certain level steps it pans the camera to the next point. On the last page, it
 * ends, restarts or advances the tutorial according to Board.currentLevel and the static step
 * counters.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.Board;
import screen.FarmScreen;
import screen.MapScreen;

final class TutorialNextListener implements Action {
    private TutorialScreen owner;

    TutorialNextListener(TutorialScreen tutorial) {
        this.owner = tutorial;
    }

    @Override
    public final void execute() {
        // With three pages, presses move pageNumber from 0 to 1 to 2, and the third press takes
        // the last-page branch.
        if (this.owner.pageNumber < this.owner.lines.length - 1) {
            TutorialScreen tutorialScreen = this.owner;
            tutorialScreen.pageNumber++;
            TutorialScreen.redraw = true;
            this.owner.updatePages();
            if (Board.currentLevel == 23) {
                // showStepD has already incremented gIndex, so 1 means its first step is showing.
                // The kind -9 object placed here is the one that step skipped.
                if (TutorialScreen.gIndex == 1 && this.owner.pageNumber == this.owner.lines.length - 1) {
                    MapCamera.getInstance().dragTo((float) (TutorialScreen.xPositions[0] * TutorialScreen.uiScale), (float) (TutorialScreen.uiScale * 20));
                    MapCamera.autoFollow = true;
                    FieldObject sprite = new FieldObject(-9, TutorialScreen.xPositions[TutorialScreen.gIndex - 1], 50, 20);
                    Board.actors.addElement(sprite);
                    Board.sortByY(Board.actors);
                }
            } else if (Board.currentLevel == 9 && TutorialScreen.fIndex == 1 && this.owner.pageNumber == this.owner.lines.length - 1) {
                MapCamera.getInstance().dragTo((float) TutorialScreen.xPositions[0], (float) 20);
                MapCamera.autoFollow = true;
            }
        } else if (this.owner.pageNumber == this.owner.lines.length - 1) {
            MapCamera.autoFollow = false;
            // Level 100 ends the tutorial outright.
            if (100 == Board.currentLevel) {
                CanvasAvatar.tutorial = null;
            } else if (CanvasAvatar.currentScreen == MapScreen.instance && this.owner.eTexts != null && TutorialScreen.eIndex == this.owner.eTexts.length) {
                this.owner.showNextI();
            } else {
                if (Board.currentLevel == 24) {
                    // Farm steps 3 to 6 replace this screen with a new TutorialScreen showing the
                    // next farm-plot step.
                    if (TutorialScreen.iIndex == 3 || TutorialScreen.iIndex == 4 || TutorialScreen.iIndex == 5 || TutorialScreen.iIndex == 6) {
                        TutorialScreen.removeMarkers();
                        CanvasAvatar.tutorial = new TutorialScreen();
                        CanvasAvatar.tutorial.showTutorialStart();
                        TutorialScreen.redraw = true;
                        return;
                    } else if (TutorialScreen.iIndex == 7 && TutorialScreen.redraw && !TutorialScreen.failed) {
                        this.owner.showResult((FarmScreen.hoverCell.x + 27) + 50, 178);
                        return;
                    }
                } else if (Board.currentLevel == 25) {
                    if (TutorialScreen.aIndex == this.owner.aTexts.length - 1) {
                        CanvasAvatar.tutorial = null;
                    }
                } else if (Board.currentLevel == 13) {
                    // Level 13 rewinds to page 0 and moves to the next fishing step until
                    // showResult has set failed.
                    this.owner.pageNumber = 0;
                    if (!TutorialScreen.failed) {
                        this.owner.showTutorialNext();
                        return;
                    }
                }
                // Otherwise the box returns to the top and redraw turns off, which leaves a
                // blinking box and lets the arrow keys through.
                this.owner.pageTop = 5;
                TutorialScreen.redraw = false;
            }
        }
    }
}

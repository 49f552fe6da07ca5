/*
 * Drives the client between its major modes and opens the dialogs whose callbacks are the small
 * Action classes beside it. changeState reads GameMidlet.retryLimit as the mode left by the
 * previous call. It runs set-up for the new mode only while ServerMessageHandler2 has a state
 * installed, then stores the new mode. LeaveGameAction clears that state, so after leaving, calls
 * only record the mode. The dialog methods pair menu items with Actions that call back into
 * resetView, PacketSender or the connection.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Hashtable;
import java.util.Vector;

// GameFlow - Orchestrates game state transitions
public final class GameFlow {

    public static GameFlow instance;
    /**
     * Set by showLoginPrompt and stays true until a changeState call starts while the stored mode
     * is still 9.
     */
    public static boolean awaitingReply;
    /**
     * Only showStartPrompt reads and sets this; once true, later prompts show the single notice
     * instead of the two options.
     */
    private boolean introShown = false;

    // Switch between major game views
    public static void changeState(byte state) {
        // retryLimit still holds the previous mode here, because it is overwritten only at the
        // end, so a change made while leaving mode 9 drops the pending reply flag.
        if (GameMidlet.retryLimit == 9) {
            awaitingReply = false;
        }

        // Set up the new state only while a handler is active
        if (ServerMessageHandler2.getInstance().state != null) {
            switch (state) {
               case 10:
                  ServerMessageHandler.install();
                  // Three exclusive paths: a pendingId of -1 requests by SpriteTable.currentId; a
                  // pending id with no farm items resyncs everything; otherwise the loaded items
                  // are kept and the plot is refreshed for the player's own id.
                  if(screen.GameData.pendingId == -1) {
                     RequestSender request = RequestSender.getInstance();
                     request.startPacket((byte)51);
                     request.writeInt2(screen.SpriteTable.currentId);
                     request.send();
                  } else if((screen.FarmScreen.items == null)) {
                	  RequestSender.getInstance().sendSyncAll();
                  } else {
                     ActionSender.getInstance().sendPosition(25, 0);
                     screen.FarmScreen.resetFlags();
                     screen.FarmScreen.getInstance().refreshPlot(GameMidlet.gameData.id, false);
                  }
                  break;
               case 11:
                  PacketReceiver.enterReceiveMode();
                  screen.Board.currentLevel = -1;
                  ActionSender.getInstance().sendPosition(21, 0);
                  // A follow-up request with 0 goes out only when ChatState has a pending request
                  // other than -1, with the loading indicator shown first.
                  if (screen.ChatState.pendingRequest != -1) {
                     CanvasAvatar.showLoading();
                     RequestWriter.getInstance().sendIntCode67(0);
                  }
                  break;
                case 12:
                    // UpdatePacketHandler is created on the first entry to mode 12 and reused
                    // afterwards, and it is installed as the state before the request goes out.
                    if (UpdatePacketHandler.instance == null) {
                        UpdatePacketHandler.instance = new UpdatePacketHandler();
                    }
                    ServerMessageHandler2.getInstance().state = UpdatePacketHandler.instance;
                    PacketSender sender = PacketSender.getInstance();
                    CanvasAvatar.showLoading();
                    sender.startPacket((byte) 1);
                    sender.send();
                    break;
                case 9:
                    PacketHandler3.register();
                    // A selectX of -1 runs the destination set-up below; any other value only
                    // clears the board's selected index.
                    if (screen.Board.selectX == -1) {
                        // When the avatar menu has started, it and the dialog are closed instead
                        // of picking a destination.
                        if (!screen.AvatarMenuScreen.started) {
                            // Because retryLimit is still the previous mode, the set-up depends on
                            // where the change came from. From 12 the tile size, timer and
                            // selection are reset before resending the current position, and from
                            // 3 the position is only resent. Otherwise the target room wins over a
                            // pending position, which wins over the default view.
                            if (GameMidlet.retryLimit == 12) {
                                screen.Board.tileSize = 24;
                                CanvasAvatar.stateTimer = 0;
                                screen.Board.lastSelected = -1;
                                ActionSender.getInstance().sendPosition(screen.ChatState.currentPosition, -1);
                            } else if (GameMidlet.retryLimit == 3) {
                                ActionSender.getInstance().sendPosition(screen.ChatState.currentPosition, -1);
                            } else if (screen.ChatState.targetRoom != -1) {
                                screen.ChatState.getInstance();
                                screen.ChatState.openTargetRoom();
                            } else if (screen.ChatState.pendingPosition != -1) {
                                CanvasAvatar.showLoading();
                                ActionSender.getInstance().sendPosition(screen.ChatState.pendingPosition, -1);
                                screen.ChatState.pendingPosition = -1;
                            } else {
                                screen.ChatState.getInstance().showDefault();
                            }
                            break;
                        }
                        screen.AvatarMenuScreen.getInstance().close();
                        CanvasAvatar.closeDialog();
                        break;
                    }
                    screen.Board.selectedIndex = -1;
                    break;
                case 8:
                    ScreenPacketHandler.register();
                    // Checked in order: leave id, then target room, then home. The leave id is
                    // reset to -1 after sending so it goes out only once.
                    if (screen.ChatState.pendingLeaveId != -1) {
                        PacketSender.getInstance().sendLeaveId(screen.ChatState.pendingLeaveId);
                        screen.ChatState.pendingLeaveId = -1;
                    } else if (screen.ChatState.targetRoom != -1) {
                        // The room number is offset by 57 for the board, so a targetRoom of 2
                        // loads 59. The tutorial step runs only with tutorials enabled and the
                        // board's level equal to 57 after the load.
                        CanvasAvatar.board.load(screen.ChatState.targetRoom + 57);
                        if (CanvasAvatar.tutorialEnabled && screen.Board.currentLevel == 57) {
                            (CanvasAvatar.tutorial = new TutorialScreen()).showStepB(screen.ChatState.instance);
                        }
                        GameMidlet.gameData.setMode(4);
                        CanvasAvatar.closeDialog();
                    } else {
                        screen.ChatState.getInstance().showHome();
                        CanvasAvatar.closeDialog();
                    }
                    break;
                case 3:
                    RoomPacketHandler.register();
                    screen.ChatState.getInstance();
                    screen.ChatState.prepareRoom();
                    break;
                default:
                    break;
            }
        }

        // Apply new mode
        GameMidlet.retryLimit = state;
        GameUtil.log(2, "type=" + GameMidlet.retryLimit);
    }

    // Handle incoming chat/global message
    public static void showMessage(int type, String sender, String body) {
        screen.ChatScreen.getInstance().updateThread(type, sender, body, false, null);
    }

    // Restore map view to default camera state
    public static void resetView() {
        // Nothing happens on the menu screen; otherwise the camera's target and current X are both
        // put at 100.0 before the chat view is cleared and Message2 refreshed.
        if (CanvasAvatar.currentScreen != screen.MenuScreen.getInstance()) {
            MapCamera camera = MapCamera.getInstance();
            MapCamera.getInstance().targetX = 100.0F;
            camera.currentX = 100.0F;
            screen.ChatState.getInstance();
            screen.ChatState.clearView();
            screen.Message2.getInstance().refresh();
        }
    }

    // Exit to menu flow with restored state
    public static void returnToMenu() {
        // The logged-in account is loaded before the handler and requests that use its userId.
        GameMidlet.gameData.setName(screen.Message2.getInstance().nameField.getText());
        // The server accepted the login: only now is the account remembered (or forgotten).
        screen.Message2.getInstance().remember();
        CanvasAvatar.started = true;
        ScreenPacketHandler.register();
        // With activeIndex -1 an empty -11 packet is sent instead of opening the home view; either
        // way the code-70 request for the player's id follows.
        if (screen.SpriteTable.activeIndex == -1) {
            RequestWriter writer = RequestWriter.getInstance();
            writer.startPacket((byte) -11);
            writer.send();
        } else {
            screen.ChatState.getInstance().showHome();
        }
        RequestWriter.getInstance().sendIntCode70(GameMidlet.gameData.id);
        // New empty tables replace the sprite and image caches, dropping every entry cached before
        // this point.
        screen.SpriteTable.spriteCache = new Hashtable<Object, Object>();
        screen.SpriteTable.imageCache = new Hashtable<Object, Object>();
    }

    // Offer two options the first time, afterwards only show a notice
    public final void showStartPrompt() {
        // introShown becomes true below even when the Message2 screen suppresses the prompt, so
        // that first call still uses up the two-option form.
        if (CanvasAvatar.currentScreen != screen.Message2.instance) {
            if (!introShown) {
                CanvasAvatar.inputDialog.show(Text.startPrompt, new MenuItem(Text.continueOption, new QueueRefreshAction(this)), new MenuItem(Text.resetOption, new ResetViewAction(this)));
            } else {
            	CanvasAvatar.showMessage(Text.resetNotice, new ConfirmResetAction(this));
            }
        }
        introShown = true;
    }

    // Show a confirmation dialog, or a plain message when mode is not 0
    public final void showConfirm(byte type, byte mode, String target) {
        if (mode == 0) {
        	// type is carried to RelationChoiceAction, where 0 sends accept and any other value
        	// sends remove.
        	CanvasAvatar.showConfirm(target, new RelationChoiceAction(this, type));
        } else {
        	CanvasAvatar.showMessage(target);
        }
    }

    // Display list of items/actions for current context
    public final void showOptionList(int context, byte length, String[] items, String title, String arg1, boolean[] types) {
        // Any open popup and dialog are dropped before the new list is built.
        if (CanvasAvatar.activePopup != null) {
            CanvasAvatar.activePopup = null;
        }
        CanvasAvatar.closeDialog();
        Vector options = new Vector();
        int index = 0;

        // iterate through available actions
        for (; index < items.length; index++) {
            // Each callback carries its own position plus context and length, so items {"A","B"}
            // give OptionSelectAction indexes 0 and 1; an empty array opens an empty menu.
            options.addElement(new MenuItem(items[index], new OptionSelectAction(this, index, context, length)));
        }

        // A non-null title selects ChatPopup, which also receives arg1 and the types flags;
        // without a title the same options open in ScrollMenu.
        if (title != null) {
            screen.ChatPopup.getInstance().open(options, context, title, arg1, types);
        } else {
            screen.ScrollMenu.getInstance().open(options);
        }
    }

    // Show a notice; dismissing it shuts down the connection and refreshes the menu
    public final void showAlert(String text) {
        // Dismissing the notice runs RefreshPanelAction, which shuts the network client down and
        // refreshes Message2.
        CanvasAvatar.showMessage(text, new RefreshPanelAction(this));
    }

    // Show a two-option prompt and wait for the reply
    public final void showLoginPrompt(String userId, String username) {
        LoginConfirmAction callback = new LoginConfirmAction(this, username);
        // The dialog cannot be cancelled, so it closes only through one of its two items; userId
        // is shown as the dialog text and Back goes to ChatState.instance with -1.
        CanvasAvatar.inputDialog.setCancelable(false);
        CanvasAvatar.inputDialog.show(userId, new MenuItem(Text.confirmLabel, callback), new MenuItem(Text.back, -1, screen.ChatState.instance));
        // Set after the dialog is shown; changeState clears it on a change made while the mode is
        // 9.
        awaitingReply = true;
    }

    // Show simple dialog or exit confirmation
    public final void showDialog(String message, boolean onResult) {
        if (onResult) {
        	// With onResult true, dismissing the message runs LeaveGameAction and tears the
        	// session down.
        	CanvasAvatar.showMessage(message, new LeaveGameAction(this));
        } else {
        	CanvasAvatar.showMessage(message);
        }
    }
}

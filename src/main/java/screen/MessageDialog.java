package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

public final class MessageDialog extends AbstractScreen {

	private String lines[];
	
	private unnamed.Action listener;
	
	private Bitmap icon;
	
	private int dialogX, dialogY, dialogWidth, dialogHeight;
	
	private int slideOffset = 0;
	
	public TextInputField textBox = new TextInputField();

	/**
	 * While set, the back key closes the dialog; a prompt that must be answered clears it until
	 * one of its commands is chosen.
	 */
	private boolean cancelable = true;

	/**
	 * Width is the text width plus 20 px, clamped between half the screen and the screen width
	 * minus 40. Example on a 480 px screen: text of 100 gives 240, text of 600 gives 440.
	 */
	private void layoutText(String text, int kind) {
		icon = null;
		dialogWidth = CanvasAvatar.screenWidth - 40;
		if (Font.instance.measure(text) + 20 < dialogWidth) {
			dialogWidth = Font.instance.measure(text) + 20;
		}
		if (dialogWidth < CanvasAvatar.screenWidth / 2) {
			dialogWidth = CanvasAvatar.screenWidth / 2;
		}
		lines = Font.instance.wrapText(text, dialogWidth - 20);
		dialogHeight = 10 + (buttonHeight / 2)
				+ textBox.height + (textHeight * lines.length) + 60;
		dialogX = (CanvasAvatar.screenWidth - dialogWidth) / 2;
		dialogY = CanvasAvatar.screenBottom - dialogHeight - 50;

		textBox.enabled = false;
		textBox.width = dialogWidth - 20 * uiScale;
		positionAt(CanvasAvatar.screenBottom);
		textBox.setText("");
		textBox.setInputMode(kind);
		// the dialog takes the place of the wait box (e.g. the server's answer to a login)
		CanvasAvatar.endWait();
		// and of the commands of the dialog shown before (each show sets its own)
		leftButton = null;
		rightButton = null;
		CanvasAvatar.activePopup = this;
	}

	/**
	 * The dialog sits above commandHeight, and the text box is anchored to the dialog's bottom edge.
	 */
	public final void positionAt(int bottom) {
		dialogY = bottom - unnamed.ScrollMenu2.commandHeight - dialogHeight - 5;
		textBox.left = CanvasAvatar.centerX - (textBox.width / 2);
		textBox.top = dialogY + dialogHeight - textBox.height - (buttonHeight / 2)
				- 10;
		if (centerButton != null && AvatarMenuScreen.started) {
			centerButton.paramA = -1;
		}

	}

	@Override
	public final void render(unnamed.Graphics g) {
		CanvasAvatar.resetGraphics(g);
		Font font = Font.instance;
		CanvasAvatar.painter.paintTiles(g, dialogX, dialogY, dialogWidth,
				dialogHeight, -1, false);
		// Text lines are centred in the space above the text box; an icon pushes them up by half
		// its height.
		int lineY = dialogY + ((textBox.top - dialogY) / 2) - ((textHeight * lines.length) / 2)
				+ 4 * uiScale;
		if (icon != null) {
			unnamed.Graphics.drawImageAnchored(icon, dialogX + (dialogWidth / 2), (textBox.top) - (icon.getHeight() / 2) - 5 * uiScale, 3);
			lineY -= icon.getHeight() / 2;
		}
		for (int i = 0; i < lines.length; i++) {
			font.drawString(g, lines[i], CanvasAvatar.centerX, lineY, 2);
			lineY += textHeight;

		}
		textBox.draw(g);
		if (AvatarMenuScreen.started) {
		CanvasAvatar.resetGraphics(g);
		CanvasAvatar.painter.paintHud(g);
		CanvasAvatar.painter.paintGroup(g, leftButton, centerButton,
				rightButton);
		}else {
			super.render(g);
		}
	}

	private int scrollOffset = 0;

	/**
	 * Call after showConfirm or showMessage, since this uses centerButton and dialogHeight.
	 */
	public final void setIcon(Bitmap count) {
		icon = count;
		dialogHeight += icon.getHeight();
		positionAt(CanvasAvatar.screenBottom);
		centerButton.paramA = CanvasAvatar.centerX;
		centerButton.paramB = dialogY + dialogHeight
				- (buttonHeight / 2);

	}

	public final void showConfirm(String text, unnamed.Action message, int confirmButtonText) {
		layoutText(text, confirmButtonText);
		CanvasAvatar.activePopup = this;
		// Unlike showMessage, this enables the text box and passes the action to it as callback.
		textBox.setEnabled(true);
		textBox.callback = message;
		centerButton = new unnamed.MenuItem(unnamed.Text.okLabel, message, CanvasAvatar.centerX,
				dialogY + dialogHeight - (buttonHeight / 2));
		if (AvatarMenuScreen.started) {
			centerButton.paramA = -1;
		}

	}

	public final void showMessage(String text, unnamed.Action onMessage, int confirmButtonText) {
		layoutText(text, confirmButtonText);
		// a kind other than 0 (1 a number, 2 text) asks for a value: OK reads it from the box
		textBox.setEnabled(confirmButtonText != 0);
		listener = onMessage;
		centerButton = new unnamed.MenuItem(unnamed.Text.okLabel, listener, CanvasAvatar.centerX,
				dialogY + dialogHeight - (buttonHeight / 2));
		if (AvatarMenuScreen.started) {
			centerButton.paramA = -1;
		}
		CanvasAvatar.activePopup = this;

	}

	/**
	 * A message with one command, placed where showMessage puts OK. The dialog closes before the
	 * command runs.
	 */
	public final void show(String text, unnamed.MenuItem command) {
		layoutText(text, 0);
		listener = null;
		leftButton = null;
		rightButton = null;
		centerButton = new unnamed.MenuItem(command.label, new DialogCommand(this, command), CanvasAvatar.centerX,
				dialogY + dialogHeight - (buttonHeight / 2));
		if (AvatarMenuScreen.started) {
			centerButton.paramA = -1;
		}
	}

	/**
	 * A message with two commands on the left and right soft keys. The dialog closes before the
	 * chosen command runs.
	 */
	public final void show(String text, unnamed.MenuItem left, unnamed.MenuItem right) {
		layoutText(text, 0);
		listener = null;
		centerButton = null;
		leftButton = new unnamed.MenuItem(left.label, new DialogCommand(this, left));
		rightButton = new unnamed.MenuItem(right.label, new DialogCommand(this, right));
	}

	@Override
	public final void update() {
		// The slide offset halves toward 0 on each update, for example 40, 20, 10, 5, 3, 2, 1,
		// then snaps to 0.
		if (unnamed.GameUtil.abs(0 - slideOffset) > 1) {
			slideOffset += (0 - slideOffset) / 2;
			positionAt(slideOffset);
		} else {
			slideOffset = 0;
		}
		// TextInputField leaves the pointer alone while a dialog is open; this dialog's own text
		// box takes the taps on it.
		CanvasAvatar.activePopup = null;
		textBox.update();
		CanvasAvatar.activePopup = this;
		// The right soft key is hidden while the text box is being edited.
		if (textBox.isActive()) {
			rightButton = null;
		}
		if (AvatarMenuScreen.started) {
		CanvasAvatar.painter.pickFarthest(leftButton, centerButton,
				rightButton);
		}else {
			super.update();
		}
	}

	public final void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public final void activate() {
		if (cancelable) {
			CanvasAvatar.closeDialog();
		}
	}

	public MessageDialog() {
		textBox.enabled = false;
	}

	@Override
	public final void onDrag(int x, int y) {
		// Drags pass through to the screen behind the dialog.
		CanvasAvatar.currentScreen.onDrag(x, y);
	}

	public final String getText() {
		return textBox.getText();
	}
}

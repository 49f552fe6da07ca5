package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.PacketSender;
import unnamed.ServerMessageHandler2;
import unnamed.ShowNameMenu;
import unnamed.Text;

/**
 * Login and register form. The skin (CanvasAvatar.painter.showMessage) places the box and the
 * three fields; register mode adds confirmField, login mode shows the remember check box instead.
 * The account is kept in the private file ACCOUNT_FILE when remembered.
 */
public final class Message2 extends BaseScreen
{
	private static final String ACCOUNT_FILE = "avatarAcc";
	public static Message2 instance;
	public static boolean initialized;
	public static int hash;
	public TextInputField nameField;
	public TextInputField passwordField;
	public TextInputField confirmField;
	/**
	 * As the skins set them: boxHeight is the box's horizontal size and boxWidth its vertical one,
	 * labelY is the x and labelX the y of the remember check box.
	 */
	public int boxX;
	public int boxY;
	public int boxWidth;
	public int boxHeight;
	public int labelX;
	public int labelY;
	public long loginTime;
	private boolean registering;
	private boolean savePassword = true;
	private String[] infoLines;

	public Message2()
	{
		nameField = new TextInputField();
		passwordField = new TextInputField();
		confirmField = new TextInputField();
		passwordField.setInputMode(2);
		confirmField.setInputMode(2);
		nameField.hint = Text.accountName;
	}

	public static Message2 getInstance()
	{
		if (instance == null)
		{
			instance = new Message2();
		}
		return instance;
	}

	/**
	 * Lays the form out for the whole screen height (no keyboard up) and sets the soft keys of the
	 * current mode.
	 */
	public final void prepare()
	{
		if (CanvasAvatar.scale == 2)
		{
			updatePosition(CanvasAvatar.screenHeight / 2);
		}
		else
		{
			updatePosition(CanvasAvatar.screenHeight);
		}
		if (registering)
		{
			leftButton = new MenuItem(Text.back, 1);
			centerButton = new MenuItem(Text.register, 0);
		}
		else
		{
			leftButton = new MenuItem(Text.register, 1);
			centerButton = new MenuItem(Text.login, 0);
		}
		rightButton = null;
	}

	/**
	 * The skin places the box for the given value: the centre of the free height on HD, the free
	 * height itself otherwise (GameMidlet.syncPosition halves it for HD).
	 */
	public final void updatePosition(int position)
	{
		CanvasAvatar.painter.showMessage(this, position);
	}

	/**
	 * Reads the remembered account into the fields; without one they keep what they hold.
	 */
	public final void loadAccount()
	{
		String saved = GameUtil.readFileString(ACCOUNT_FILE, CanvasAvatar.context);
		if (saved == null)
		{
			return;
		}
		String[] account = Font.normalFont.split(saved, "\n");
		if (account.length == 2)
		{
			nameField.setText(account[0]);
			passwordField.setText(account[1]);
			savePassword = true;
		}
	}

	/**
	 * Saves the typed account, or clears the saved one when the check box is off; run once the
	 * server has accepted the login (GameFlow.returnToMenu).
	 */
	public final void remember()
	{
		if (savePassword)
		{
			GameUtil.writeFileString(ACCOUNT_FILE, nameField.getText() + "\n" + passwordField.getText(), CanvasAvatar.context);
		}
		else
		{
			GameUtil.writeFileString(ACCOUNT_FILE, "", CanvasAvatar.context);
		}
	}

	/**
	 * Connects to the server picked in ChapterListScreen and queues the login; the queue goes out
	 * once the key has arrived. A name the server does not know is registered by the same -2.
	 */
	public final void login()
	{
		// a new session: the login reply (-4) is read only while no state handler is set
		ServerMessageHandler2.getInstance().state = null;
		int region = ShowNameMenu.getInstance().toggles[4];
		NetworkClient.getInstance().connect(GameMidlet.serverHosts[region][ChapterListScreen.selectedGroup][ChapterListScreen.selectedItem],
			GameMidlet.serverPorts[region][ChapterListScreen.selectedGroup][ChapterListScreen.selectedItem]);
		PacketSender sender = PacketSender.getInstance();
		sender.sendClientInfo();
		sender.sendMapInfo((byte) 1);
		sender.sendThreeStrings(nameField.getText(), passwordField.getText(), "2.5.0");
	}

	/**
	 * A server message (-52), shown at once in the message box over the form or the loading box.
	 */
	public final void showMessage(String text)
	{
		CanvasAvatar.showMessage(text);
	}

	/**
	 * The server's information line (-8), kept above the box.
	 */
	public final void setInfoSV(String text)
	{
		infoLines = Font.normalFont.wrapText(text, CanvasAvatar.screenWidth - 20 * CanvasAvatar.scale);
	}

	@Override
	public final void enter()
	{
		prepare();
		super.enter();
	}

	/**
	 * Back to the login form, e.g. after a refused login or a lost connection: the message that
	 * led here (whose OK runs this) and anything else open over the form close.
	 */
	@Override
	public final void refresh()
	{
		CanvasAvatar.clearDialogs();
		registering = false;
		confirmField.setText("");
		enter();
	}

	@Override
	public final void onResume()
	{
		prepare();
	}

	@Override
	public final void onDrag(int code, int argument)
	{
		switch (code)
		{
			case 0:
				submit();
				break;
			case 1:
				registering = !registering;
				confirmField.setText("");
				prepare();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the fields with the code's own messages and opens the server list, where picking a
	 * server logs in.
	 */
	private void submit()
	{
		String error = null;
		if (nameField.getText().equals(""))
		{
			error = Text.nameErrors[0];
		}
		else if (passwordField.getText().equals(""))
		{
			error = Text.nameErrors[1];
		}
		else if (registering && confirmField.getText().equals(""))
		{
			error = Text.nameErrors[2];
		}
		else if (registering && !confirmField.getText().equals(passwordField.getText()))
		{
			error = Text.nameErrors[3];
		}
		if (error != null)
		{
			CanvasAvatar.showMessage(error);
			return;
		}
		ChapterListScreen.getInstance().enter();
	}

	@Override
	public final void update()
	{
		nameField.update();
		passwordField.update();
		if (registering)
		{
			confirmField.update();
		}
		else if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(labelY, labelX, nameField.width, nameField.height))
		{
			CanvasAvatar.touchDown = false;
			savePassword = !savePassword;
		}
		super.update();
	}

	@Override
	public final void tick()
	{
		CanvasAvatar.painter.update();
	}

	@Override
	public final void render(Graphics g)
	{
		drawBackground(g);
		drawOverlay(g);
		super.render(g);
	}

	@Override
	public final void drawBackground(Graphics g)
	{
		CanvasAvatar.painter.paint(g);
	}

	/**
	 * The box with its title, labels, fields and check box, and the server's information above it.
	 */
	public final void drawOverlay(Graphics g)
	{
		CanvasAvatar.resetGraphics(g);
		CanvasAvatar.painter.paintTiles(g, boxX, boxY, boxHeight, boxWidth, -1, false);
		int lineHeight = Font.getHeight();
		Font.titleFont.drawString(g, registering ? Text.register : Text.login, boxX + boxHeight / 2, boxY + (nameField.top - boxY - lineHeight) / 2, 2);
		int labelRight = nameField.left - 5 * CanvasAvatar.scale;
		Font.instance.drawString(g, Text.accountLabel, labelRight, nameField.top + (nameField.height - lineHeight) / 2, 1);
		Font.instance.drawString(g, Text.passwordLabel, labelRight, passwordField.top + (passwordField.height - lineHeight) / 2, 1);
		nameField.draw(g);
		passwordField.draw(g);
		if (registering)
		{
			Font.instance.drawString(g, Text.reEnter, labelRight, confirmField.top + (confirmField.height - lineHeight) / 2, 1);
			confirmField.draw(g);
		}
		else
		{
			CanvasAvatar.painter.paintFlag(g, labelY, labelX, savePassword);
		}
		if (infoLines != null)
		{
			for (int line = 0; line < infoLines.length; ++line)
			{
				Font.normalFont.drawString(g, infoLines[line], CanvasAvatar.centerX, boxY - (infoLines.length - line) * lineHeight - 5, 2);
			}
		}
	}
}

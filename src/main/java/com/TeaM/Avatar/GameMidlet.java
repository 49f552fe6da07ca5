/*
 * Main game activity. onCreate reads the provider and agent texts from raw resources, gathers
 * device facts, creates the CanvasAvatar view, links the network client, packet writer and server
 * message handler, and lays the canvas under a scroll view that hosts text input. Almost all
 * fields are static and shared with the screen classes. Text input goes through guiState:
 * startInput stores a request, a short thread posts to GuiHandler, and updateGuiState then adds or
 * removes the edit box on the activity's thread. syncPosition and finishPosition move the active
 * screen as the keyboard offset TextInputField.offsetY changes.
 */
package com.TeaM.Avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import screen.Board;
import screen.ChatScreen;
import screen.ChatState;
import screen.Font;
import screen.IntroScreen;
import screen.ListScreen2;
import screen.Message2;
import screen.SpriteTable;
import screen.myEditText;
import screen.TextInputField;

import unnamed.ResourceCache;
import unnamed.SubMenu;
import unnamed.NetworkClient;
import unnamed.PacketWriter;
import unnamed.Text;
import unnamed.MapCamera;
import unnamed.GameFlow;
import unnamed.ServerMessageHandler2;
import unnamed.PacketSender;
import unnamed.SoundPlayer;
import unnamed.Character;
import unnamed.GameUtil;
import unnamed.SoundManager;

public class GameMidlet extends Activity implements Runnable {

	/**
	 * Set in onCreate; getOrientation2 dereferences it, so that method needs onCreate to have run.
	 */
	public static GameMidlet instance;
	/**
	 * Edit box to add when guiState is 1 or to remove when it is 2; updateGuiState sets it to null
	 * after state 2 or 3.
	 */
	public static myEditText inputText = null;
	public static String agent;
	public static Character gameData;
	public static ResourceCache resources;
	public static Vector pendingMessages = new Vector();
	public static AssetManager assets;
	public static int versionCode;
	public static Vector pendingList = new Vector();
	public static String deviceId;
	public static String deviceModel;
	public static Vector sharedItems = new Vector();
	// Resource version and name the server announces with -17 before login.
	public static byte resourceVersion;
	public static String resourceName;
	private static RelativeLayout rootLayout;
	private static ScrollView scrollView;
	private static RelativeLayout contentLayout;
	private static CanvasAvatar canvas;
	/**
	 * Pre-incremented by nextId and reset to 0 in onDestroy, so the first id after a reset is 1.
	 */
	private static int idCounter;

	/**
	 * Indexed [region][group][entry]: region 0 has two groups, region 1 has one, and serverPorts
	 * uses the same region and group layout.
	 */
	public static String serverHosts[][][] = new String[2][][];
	public static int serverPorts[][][] = new int[2][][];
	public static String[][][] serverConfig;

	/**
	 * The outer index has two entries, like the regions of serverHosts, with two URLs in each.
	 */
	public static final String[][] updateUrls = new String[][] {
			{ "http://servers.example/srvips/avatar3.txt", "http://mirror.example/srvips/avatar_C.txt"},
			{ "http://servers.example/srvips/avatarinter2.txt", "http://mirror.example/srvips/avatarinter_C.txt"} };
	public static int retryLimit = 8;
	
	/**
	 * Parsed in onCreate from the raw resource "provider"; a value of -1 makes onCreate call
	 * SpriteTable.applyDefaultProvider.
	 */
	public static byte provider = 0;
	
	public static boolean isHtcChaCha = false;
	static {
		serverHosts[0] = new String[2][];
		serverHosts[1] = new String[1][];
		serverPorts[0] = new int[2][];
		serverPorts[1] = new int[1][];
		
		serverHosts[0][0] = new String[]{
				"203.0.113.1", 
				"203.0.113.2", 
				"203.0.113.3", 
				"203.0.113.4", 
				"203.0.113.5",
				"203.0.113.6", 
				"203.0.113.7", 
				"203.0.113.8"};
		serverHosts[0][1] = new String[]{
				"203.0.113.9", 
				"203.0.113.10", 
				"203.0.113.10"};	
		serverHosts[1][0] = new String[]{
				"203.0.113.11" };
		
		serverPorts[0][0] = new int[]{19128,19128,19128,19128,19128,19128,19128,19128,19128};
		serverPorts[0][1] = new int[]{19128,19128,18128};
		serverPorts[1][0] = new int[]{19128};
		// The setting avatar.server=HOST:PORT points every server of the tables at one machine.
		String server = System.getProperty("avatar.server");
		if (server != null) {
			// lastIndexOf means only the final colon splits host from port. For "h:20000", every
			// host becomes "h" and every port 20000, and each array keeps its length. A value
			// without a colon, or with a non-numeric port, throws here and fails class
			// initialization.
			int colon = server.lastIndexOf(':');
			for (int region = 0; region < serverHosts.length; region++) {
				for (int group = 0; group < serverHosts[region].length; group++) {
					java.util.Arrays.fill(serverHosts[region][group], server.substring(0, colon));
					java.util.Arrays.fill(serverPorts[region][group], Integer.parseInt(server.substring(colon + 1)));
				}
			}
		}
		
		serverConfig = Text.loadServerConfig();
		Boolean.valueOf(true);
	}

	private Handler handler = new GuiHandler(this);
	/**
	 * Reads the default display's orientation through instance.
	 */
	public static int getOrientation2(){
		int orientation2 = ((WindowManager) GameMidlet.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		
		return orientation2;
	}
	public static void sendSms(String body, String address)
	{
		if(address.indexOf("sms://") != -1)
		{
			address = Font.replace(address, "sms://", "");
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("smsto:"+address));
		i.putExtra("sms_body", body);  
		i.putExtra("compose_mode", true);    
		CanvasAvatar.context.startActivity(i);
	}

	/**
	 * Looks the id up by name through CanvasAvatar.getRawId and reads one byte per call to read;
	 * on an IOException it returns the bytes read before the failure.
	 */
	public static byte[] readRawResource(String name) {
		int id = CanvasAvatar.getRawId(name);
		InputStream inputStream = CanvasAvatar.resources.openRawResource(id);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			for (int data = inputStream.read(); data != -1; data = inputStream
					.read()) {
				byteArrayOutputStream.write(data);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}

	public static int nextId() {
		++idCounter;
		return idCounter;
	}

	/**
	 * Fetches the URL with GET and decodes the body with the platform default charset. Any failure
	 * ends in null, including a non-200 reply: openHttpStream then gives null, and is.read throws
	 * inside the try. It uses the static connection set by openHttpStream, so calls that overlap
	 * share that field.
	 */
	public static String fetchUrlText(String urlString) {
		InputStream is = null;
		try {
			is = openHttpStream(urlString);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len = 0;
			while ((len = is.read(buff)) != -1)
				baos.write(buff, 0, len);
			byte[] data = baos.toByteArray();
			if (is != null) {
				is.close();
				connection.disconnect();
			}
			return new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * Last connection opened by openHttpStream; fetchUrlText disconnects it when it is done.
	 */
	private static HttpURLConnection connection;

	/**
	 * Follows redirects and returns the response stream only for HTTP 200; for any other code, a
	 * non-HTTP URL or an I/O error it returns null.
	 */
	private static InputStream openHttpStream(String urlString) {
		InputStream in = null;
		int response = -1;
		URL url;
		try {
			url = new URL(urlString);
			URLConnection conn = url.openConnection();

			if (!(conn instanceof HttpURLConnection))
				throw new IOException("URL is not an Http URL");

			connection = (HttpURLConnection) conn;
			connection.setAllowUserInteraction(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			response = connection.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK)
				in = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Text from the most recent readRawText call.
	 */
	private static String cachedText;

	/**
	 * Returns the resource text untrimmed, so onCreate's Integer.parseInt needs the "provider"
	 * resource to hold only the number, e.g. "1" with no trailing line break.
	 */
	private String readRawText(String name) {
		String result = null;
		int id = CanvasAvatar.getRawId(name);
		InputStream inputStream = getResources().openRawResource(id);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			for (int data = inputStream.read(); data != -1; data = inputStream
					.read()) {
				byteArrayOutputStream.write(data);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		cachedText = byteArrayOutputStream.toString();

		if (cachedText != null) {
			result = cachedText;
		} else {
			result = cachedText = "0";
		}

		return result;
	}

	/**
	 * 0 means nothing pending, 1 adds and shows inputText, 2 removes it, and 3 drops it without
	 * touching the layout; each case that acts resets it to 0.
	 */
	private static int guiState = 0;

	/**
	 * GuiHandler runs this for every message that run posts, so the view tree changes happen on
	 * the activity's thread.
	 */
	public static void updateGuiState() {
		DebugLog.log("updateGUIState: " + guiState);
		switch (guiState) {
		case 0:
			break;
		case 1: {
			DebugLog.log("updateGUIStateaaa: 1");
			// contentLayout sits in the scroll view above the canvas, so the box appears over the
			// game; focus and showSoftInput follow so the keyboard opens for it.
			contentLayout.addView(inputText);
			guiState = 0;
			inputText.requestFocus();
			inputText.setFocusable(true);
			inputText.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) CanvasAvatar.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputText, 0);
			break;
		}
		case 2: {
			contentLayout.removeView(inputText);
			
			guiState = 0;
			inputText = null;
			DebugLog.log("updateGUIStateaaa: 2");
			break;
		}
		case 3: {
			// Unlike state 2, this leaves any box already added to contentLayout attached.
			DebugLog.log("updateGUIState: 3");
			guiState = 0;
			inputText = null;
			break;
		}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This layout is replaced by rootLayout at the end of onCreate.
		setContentView(com.vn.vietnam.avatar.R.layout.main);

		findViewById(com.vn.vietnam.avatar.R.id.myText);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		assets = this.getAssets();

		// A resource that is not a plain integer throws NumberFormatException and stops onCreate;
		// the byte cast wraps, so "255" is also stored as -1.
		provider = (byte) Integer.parseInt(readRawText("provider"));

		agent = readRawText("agent");
		if (gameData == null) {
			gameData = new Character();
		}

		GameMidlet.instance = this;
		try {
			// Any exception here, such as a SecurityException when permission is missing, leaves
			// an empty string instead of stopping startup.
			deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (Exception e) {
			deviceId = "";
		}
		try {
			versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			versionCode = -1;
		}
		try {
			deviceModel = android.os.Build.MODEL;
		} catch (Exception e) {
			deviceModel = "";
		}
		if (deviceModel.compareTo("HTC ChaCha A810e") == 0) {
			isHtcChaCha = true;
		}
		
		// Created before CanvasAvatar.screenWidth and screenHeight are read and before canvas.init
		// runs.
		GameMidlet.canvas = new CanvasAvatar(this);
		
		if (GameMidlet.provider == -1) {
			SpriteTable.applyDefaultProvider();
		}
		getSystemService(Context.VIBRATOR_SERVICE);
		
		gameData = new Character();

		resources = new ResourceCache();
		int width = CanvasAvatar.screenWidth;
		int height = CanvasAvatar.screenHeight;

		canvas.init();

		IntroScreen.getInstance().enter();
		
		// NetworkClient.handler gets ServerMessageHandler2, whose network field gets
		// GameFlow.instance, and PacketSender's sink becomes the NetworkClient singleton, so all
		// three use one client.
		ServerMessageHandler2 messageHandler = ServerMessageHandler2.getInstance();
		if (GameFlow.instance == null) {
			GameFlow.instance = new GameFlow();
		}
		messageHandler.network = GameFlow.instance;
		NetworkClient.getInstance().handler = ServerMessageHandler2.getInstance();
		PacketWriter ps = PacketSender.getInstance();
		NetworkClient sink = NetworkClient.getInstance();
		ps.sink = null;
		ps.sink = sink;

		// RelativeLayout draws later children on top, so the scroll view holding contentLayout
		// lies over the canvas.
		rootLayout = new RelativeLayout(this);
		rootLayout.addView(canvas);

		scrollView = new ScrollView(this);
		contentLayout = new RelativeLayout(this);
		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView);
		setContentView(rootLayout);
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			// don't have a valid sim
			Boolean.valueOf(false);
			
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Boolean.valueOf(false);
			break;
		case TelephonyManager.SIM_STATE_READY:
			Boolean.valueOf(true);
			break;
		}
		
        // SpriteTable keeps its cache only when the saved "avatar" file text equals "2.5.0"; a
        // missing file or any other text clears it.
        String saved = GameUtil.readFileString("avatar", CanvasAvatar.context);
		if (saved == null || !saved.equals("2.5.0")) {
			SpriteTable.clearCache();
		}

	}

	@Override
	public void onDestroy() {
		// Clears pendingList and the id counter and shuts the network client down before
		// killProcess ends the process, so all static state is rebuilt on the next launch.
		pendingList.removeAllElements();
		idCounter = 0;
		NetworkClient.getInstance().shutdown();
		NetworkClient.instance = null;
		SoundManager.release();
		
		android.os.Process.killProcess(android.os.Process.myPid());

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		DebugLog.log("onPause");
		SoundPlayer.reset();
		super.onPause();
	}

	@Override
	public void onResume() {
		DebugLog.log("onResume");
		SoundPlayer.release();
				
		// When returning to a game that has already started and whose network client is no longer
		// connected, chat state is reset and Message2 is entered.
		if (CanvasAvatar.started && !NetworkClient.getInstance().connected) {
			ChatState.getInstance();
			ChatState.reset();
			Message2.getInstance().enter();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		DebugLog.log("onStop");
		SoundPlayer.stop();
		super.onStop();
	}

	@Override
	public void run() {
		Looper.prepare();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Last offsetY that syncPosition acted on. finishPosition sets it to -1 and offsetY to 0, so
	 * the next syncPosition sees 0 != -1 and repositions even at offset 0.
	 */
	private static int lastPosition = 0;
	/**
	 * The parameters shadow the static fields, hence the GameMidlet prefix. The statics are
	 * written before Thread.start, so the message posted by run sees them.
	 */
	public final void startInput(int guiState, myEditText inputText) {
		GameMidlet.guiState = guiState;
		GameMidlet.inputText = inputText;

		Thread localThread = new Thread(this);
		localThread.start();
	}
	/**
	 * Does nothing while offsetY equals lastPosition. Otherwise it moves ListScreen2 and the map
	 * camera during a transition, then at most one of Message2 (for its three fields), inputDialog
	 * or SubMenu, and ChatScreen when that screen is current.
	 */
	public static void syncPosition() {
		if (lastPosition != TextInputField.offsetY) {
			if (ListScreen2.transitioning) {
				ListScreen2.getInstance().updatePosition(TextInputField.offsetY);
				MapCamera.getInstance().updatePosition(CanvasAvatar.board, TextInputField.offsetY);
			}
			if (TextInputField.activeField == Message2.getInstance().nameField
					|| TextInputField.activeField == Message2.getInstance().confirmField
					|| TextInputField.activeField == Message2.getInstance().passwordField) {
				// At scale 2 Message2 gets half the offset, e.g. an offsetY of 120 is passed as
				// 60.
				if (CanvasAvatar.scale == 2) {
					Message2.getInstance().updatePosition(TextInputField.offsetY / 2);
				} else {
					Message2.getInstance().updatePosition(TextInputField.offsetY);
				}
			}
			else if(TextInputField.activeField == CanvasAvatar.inputDialog.textBox){
				CanvasAvatar.inputDialog.positionAt(TextInputField.offsetY);
			}
			else if(CanvasAvatar.activeScreen != null && CanvasAvatar.activeScreen == SubMenu.instance){
					SubMenu.getInstance().updatePosition(TextInputField.offsetY);
			}
			if (CanvasAvatar.currentScreen == ChatScreen.instance) {
				ChatScreen.getInstance().updatePosition(TextInputField.offsetY);
			}
		}
		
		lastPosition = TextInputField.offsetY;
	}
	/**
	 * Reverses syncPosition. It zeroes offsetY, returns the same screens to
	 * CanvasAvatar.restPosition (halved for Message2 at scale 2), and lets ListScreen2 and
	 * ChatScreen finish input.
	 */
	public static void finishPosition(){
		DebugLog.log("donePosTF");
		lastPosition = -1;
		TextInputField.offsetY = 0;
		if(TextInputField.activeField == Message2.getInstance().nameField
				|| TextInputField.activeField == Message2.getInstance().confirmField ||  TextInputField.activeField == Message2.getInstance().passwordField){
			if(CanvasAvatar.scale == 2){
				Message2.getInstance().updatePosition(CanvasAvatar.restPosition / 2);
			}else{
				Message2.getInstance().updatePosition(CanvasAvatar.restPosition);}
		}
		else if(TextInputField.activeField == CanvasAvatar.inputDialog.textBox){
			CanvasAvatar.inputDialog.positionAt(CanvasAvatar.restPosition);
		}
		else if(CanvasAvatar.activeScreen != null && CanvasAvatar.activeScreen == SubMenu.instance){
				SubMenu.getInstance().updatePosition(CanvasAvatar.restPosition);
		}
		if(ListScreen2.transitioning){ 
			ListScreen2.getInstance().updatePosition(CanvasAvatar.restPosition);
			MapCamera.getInstance().updatePosition(CanvasAvatar.board, CanvasAvatar.restPosition);				
		}
			// Checked after the move above, and transitioning is cleared only here, so ListScreen2
			// is both repositioned and finished.
			if(ListScreen2.transitioning){
				ListScreen2.getInstance().finishInput();
				ListScreen2.transitioning = false;
			}
			if (CanvasAvatar.currentScreen == ChatScreen.instance){
			ChatScreen.getInstance().updatePosition(CanvasAvatar.restPosition);
			ChatScreen.getInstance().finishInput();}
	}
}

/*
 * Launcher step before the game. A worker thread downloads a '#'-separated update record, and the
 * handler compares its version with the installed versionName. If the server version is newer, a
 * dialog offers the download link, or else quitting or starting the game, depending on a flag in
 * the record. Otherwise, or when the record is empty or null, it starts GameMidlet and finishes.
 */
package com.TeaM.Avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends Activity {

	private Context contect;
	private String dataUpdate;
	String urlUpdate = "https://update.example/checkupdate/avatar.php";

	/**
	 * Created while the activity is built, on its thread, so the dialog and startGame run there
	 * even though loadDataUpdate posts from a worker.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (null != dataUpdate && dataUpdate.length() > 0) {
				// Needs at least five fields: data[1] quit flag, data[2] server version, data[3]
				// dialog text, data[4] link, with data[0] not read; e.g. "x#1#2.6.0#Update#L".
				final String data[] = dataUpdate.split("#");
				int killNotUpdate = Integer.parseInt(data[1]);
				String versionServer = data[2];
				String versionNameCurrent;
				try {
					versionNameCurrent = contect.getPackageManager()
							.getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;
					if (compareVersions(versionNameCurrent, versionServer) < 0) {
						new AlertDialog.Builder(contect)
								.setTitle("Cập Nhật")
								.setMessage(data[3])
								.setPositiveButton(
										android.R.string.yes,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only opens the link; the launcher stays and the
												// game is not started.
												openUrl(data[4]);
											}

										})
								.setNegativeButton(
										android.R.string.no,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// A flag of 1 closes the launcher without starting
												// the game; any other value starts it anyway.
												if (killNotUpdate == 1) {
													finish();
												} else {
													startGame();
												}
											}

										})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					} else {
						startGame();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				startGame();
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contect = this;

		Thread thread = new Thread() {
			public void run() {
				try {
					MainActivity.this.loadDataUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Runs on the worker thread and joins lines with no separator, so line breaks in the reply
	 * disappear; message 0 then hands the result to handler.
	 */
	private void loadDataUpdate() {
		BufferedReader in = null;
		try {
			URL url = new URL(urlUpdate);
			in = new BufferedReader(new InputStreamReader(
					url.openStream()));

			StringBuilder sb = new StringBuilder(100);
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}

			dataUpdate = sb.toString();
			in.close();
			handler.sendEmptyMessage(0);

		} catch (MalformedURLException e) {
		} catch (IOException e) {
			// update check failed: go on and start the game
			handler.sendEmptyMessage(0);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Compares dot-separated parts left to right, treating missing parts as "0". E.g. "2.5.0"
	 * against "2.10" gives 2 = 2, then 5 < 10, so the result is negative; "2.5" equals "2.5.0".
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Integer.valueOf(p).compareTo(Integer.valueOf(q));
			} catch (NumberFormatException e) {
				// If either part is not an integer, e.g. "5b", the two parts are compared as text.
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void openUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(browserIntent);
	}
	
	/**
	 * finish takes the launcher off the back stack once the game activity is started.
	 */
	private void startGame(){
		Intent intent = new Intent(this, GameMidlet.class);
		startActivity(intent);
		finish();
	}

}

/*
 * Drives SplashActivity under Robolectric with a launcher intent, then waits until a dialog
 * appears or another activity is started. It prints the dialog's title and message, or the URL the
 * main screen's WebView loaded.
 */
package cn.com.lanrator.bjsi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import cn.com.lanrator.bjsi.ui.MainActivity;
import cn.com.lanrator.bjsi.ui.SplashActivity;
import cn.com.lanrator.bjsi.ui.SplashActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as a phone's launcher does and prints what the user sees after the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Each poll checks the latest dialog first, so a dialog wins when both a dialog and a
		// started activity exist.
		Object seen = SplashActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				? ShadowAlertDialog.getLatestAlertDialog() : shadowOf(splash).getNextStartedActivity());
		if (seen instanceof AlertDialog) {
			System.out.println("Dialog: " + shadowOf((AlertDialog) seen).getTitle());
			System.out.println(shadowOf((AlertDialog) seen).getMessage());
		} else {
			// The intent the splash started is reused to build MainActivity, so the WebView
			// reports the URL that real startup would load.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, (Intent) seen).setup().get();
			WebView wv = main.findViewById(R.id.wv_main_id);
			System.out.println("Main screen, showing " + shadowOf(wv).getLastLoadedUrl());
		}
	}
}

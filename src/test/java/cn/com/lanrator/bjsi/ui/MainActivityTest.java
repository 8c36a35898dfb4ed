/*
 * Builds MainActivity under Robolectric and checks that it loads the url resource and installs a
 * WebViewClient. It also checks how the progress bar reacts to progress callbacks.
 */
package cn.com.lanrator.bjsi.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import cn.com.lanrator.bjsi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void showsThePageAndHidesTheBarOnceLoaded() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		WebView wv = a.findViewById(R.id.wv_main_id);
		ProgressBar pb = a.findViewById(R.id.main_pb_id);
		assertEquals(a.getString(R.string.url), shadowOf(wv).getLastLoadedUrl());
		assertNotNull(shadowOf(wv).getWebViewClient());
		WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
		// The callbacks are called directly on the installed chrome client: 50 must move the bar
		// and leave it visible, while 100 must hide it.
		chrome.onProgressChanged(wv, 50);
		assertEquals(50, pb.getProgress());
		assertEquals(View.VISIBLE, pb.getVisibility());
		chrome.onProgressChanged(wv, 100);
		assertEquals(View.GONE, pb.getVisibility());
	}
}

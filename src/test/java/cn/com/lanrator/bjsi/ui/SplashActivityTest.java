/*
 * Exercises SplashActivity's startup paths under Robolectric against a local HTTP server bound to
 * the port of the update XML URL resource. Each test picks the XML the server returns, launches
 * the splash, and polls with await until a dialog, toast or started activity appears. Covered are
 * no network, same version, a declined update, an accepted update signed with the same or other
 * keys, missing storage, and a failed check.
 */
package cn.com.lanrator.bjsi.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import cn.com.lanrator.bjsi.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Bytes served for any path ending in .apk; the download tests compare the saved file with
	 * them.
	 */
	static final byte[] APK = "update package".getBytes();
	static final File SAVED = new File("/sdcard/bjsi.apk");
	final android.app.Application app = RuntimeEnvironment.getApplication();
	final URI xmlUri = URI.create(app.getString(R.string.apk_downlaod_xml));
	HttpServer server;
	String xml; // the update XML served; null answers 404

	@Before
	public void startServer() throws Exception {
		// Binding the loopback address on the XML URL's port lets the splash's requests reach this
		// server; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", xmlUri.getPort()), 0);
		server.createContext("/", ex -> {
			// Paths ending in .apk always get APK. Any other path gets the current xml, or a 404
			// when xml is null.
			byte[] body = ex.getRequestURI().getPath().endsWith(".apk") ? APK : xml == null ? null : xml.getBytes("UTF-8");
			// A length of -1 tells HttpServer the response has no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Deleting the saved package keeps a later test from reading a file left by an earlier
		// one.
		SAVED.delete();
	}

	/** Idles the main looper until what returns something, as the splash's threads finish. */
	public static <T> T await(Supplier<T> what) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about ten seconds. Each check comes after idling, so
		// whatever has been posted to the main thread has run.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = what.get();
			if (t != null) return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The package URL is resolved against the XML URL, so a .../x/update.xml address gives
	 * .../x/bjsi.apk and the download hits this server's .apk branch.
	 */
	String updateXml(String version) {
		return "<info><versioncode>" + version + "</versioncode><des>Faster pages</des><urlapk>"
				+ xmlUri.resolve("bjsi.apk") + "</urlapk></info>";
	}

	Intent next(SplashActivity a) throws InterruptedException {
		return await(() -> shadowOf(a).getNextStartedActivity());
	}

	void assertMainOpened(SplashActivity a) throws InterruptedException {
		// Opening the main screen also requires the splash to finish itself.
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	static void click(AlertDialog d, int button) {
		// Idling after the click runs whatever the button's listener posts to the main thread.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	AlertDialog offeredUpdate(SplashActivity a) throws InterruptedException {
		// The update dialog must show the download title, with the served des text as its message.
		AlertDialog d = await(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals(app.getString(R.string.download_title), shadowOf(d).getTitle());
		assertEquals("Faster pages", shadowOf(d).getMessage());
		return d;
	}

	@Test
	public void noNetworkOffersSettingsOrExit() throws Exception {
		// With no active network the dialog is read without await, so it must exist as soon as
		// setup returns.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity a = launch();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.splash_dialog_title), shadowOf(d).getTitle());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());

		a = launch();
		// On a second launch the negative button finishes the splash without starting anything.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sameVersionOpensMainScreen() throws Exception {
		// The test relies on 1.0 being treated as the installed version, so the splash goes
		// straight on with no dialog.
		xml = updateXml("1.0");
		assertMainOpened(launch());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newVersionIsOfferedAndCanBePutOff() throws Exception {
		xml = updateXml("1.1");
		SplashActivity a = launch();
		click(offeredUpdate(a), AlertDialog.BUTTON_NEGATIVE);
		assertMainOpened(a);
	}

	/** Accepts the update with storage mounted, the archive's signatures being sameKeys or others. */
	Intent download(boolean sameKeys) throws Exception {
		xml = updateXml("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SAVED.getParentFile().mkdirs();
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		// The archive's signature matches the one set on the installed package below only when
		// sameKeys is true; the outcome of installing or opening the main screen follows from that
		// match.
		archive.signatures = new Signature[] {new Signature(sameKeys ? "0a0b" : "0c0d")};
		// Registering the archive for the saved path lets the package manager report the
		// downloaded file's signatures.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(SAVED.getPath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0a0b")};
		SplashActivity a = launch();
		click(offeredUpdate(a), AlertDialog.BUTTON_POSITIVE);
		// The progress dialog is captured before waiting, so its max and progress can still be
		// checked after it is dismissed.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent started = next(a);
		assertArrayEquals(APK, Files.readAllBytes(SAVED.toPath()));
		// Max and progress both equal the served length, 14 bytes for "update package", showing
		// that the whole body was counted.
		assertEquals(APK.length, pd.getMax());
		assertEquals(APK.length, pd.getProgress());
		assertFalse(pd.isShowing());
		assertTrue(a.isFinishing());
		return started;
	}

	@Test
	public void acceptedUpdateFromSameKeysIsInstalled() throws Exception {
		Intent in = download(true);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		// The install intent points at the saved file through a file URI with the package-archive
		// MIME type.
		assertEquals("file://" + SAVED.getPath(), in.getDataString());
		assertEquals("application/vnd.android.package-archive", in.getType());
	}

	@Test
	public void acceptedUpdateFromOtherKeysOpensMainScreen() throws Exception {
		assertEquals(MainActivity.class.getName(), download(false).getComponent().getClassName());
	}

	@Test
	public void acceptedUpdateWithoutStorageSaysSoAndOpensMainScreen() throws Exception {
		xml = updateXml("1.1");
		// Removed storage makes the accepted update fail with update_error_msg, and the splash
		// then opens the main screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity a = launch();
		click(offeredUpdate(a), AlertDialog.BUTTON_POSITIVE);
		assertMainOpened(a);
		assertEquals(app.getString(R.string.update_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedCheckSaysSoAndOpensMainScreen() throws Exception {
		// Two failing checks, a 404 for the XML and XML without versioncode, must each end with
		// the update_msg toast and the main screen.
		for (String served : new String[] {null, "<info><des>no version</des></info>"}) {
			xml = served;
			// Clearing toasts between rounds keeps the first round's toast from passing the second
			// round's check.
			ShadowToast.reset();
			SplashActivity a = launch();
			assertMainOpened(a);
			assertEquals(app.getString(R.string.update_msg), await(ShadowToast::getTextOfLatestToast));
		}
	}
}

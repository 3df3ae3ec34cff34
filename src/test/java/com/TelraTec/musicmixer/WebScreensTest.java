/*
 * Robolectric tests that start the app's two web-page screens from intents and check what each one
 * loads and how its WebViewClient reacts. Each test first resolves its intent through the package
 * manager, then builds the activity, finds its WebView, and inspects the shadow's last loaded URL
 * and client. The browser screen takes its page from the "URL" extra. The privacy screen loads a
 * fixed bundled page behind a progress dialog. The test drives the page-finished, error and link
 * callbacks itself and checks the dialogs and loads that follow.
 */
package com.TelraTec.musicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TelraTec.musicmixer.mixer.Privacy_Policy_activity;
import com.TelraTec.musicmixer.mixer.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	static final String PAGE = "file:///android_asset/privacy_policy.html";
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void webBrowserShowsTheGivenPageAndKeepsLinksInside() {
		Intent intent = new Intent(app, WebBrowser.class).putExtra("URL", PAGE);
		// An activity missing from the manifest resolves to null, so the test fails here before
		// the screen is built.
		assertEquals(WebBrowser.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		WebView web = Robolectric.buildActivity(WebBrowser.class, intent).setup().get().findViewById(R.id.webView);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		WebSettings settings = web.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getBuiltInZoomControls() && settings.getUseWideViewPort());
		// False means the client lets the WebView follow the link itself, so links stay inside
		// this screen.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/other.html"));
	}

	@Test
	public void privacyPolicyLoadsTheBundledPageBehindAProgressDialog() throws Exception {
		Intent intent = new Intent(app, Privacy_Policy_activity.class);
		assertEquals(Privacy_Policy_activity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		WebView web = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get().findViewById(R.id.webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		try (InputStream page = app.getAssets().open("privacy_policy.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Nothing is sent anywhere"));
		}
		// The latest dialog is the one the activity showed while setup() took it to resumed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// the WebView's callbacks, as a renderer makes them
		client.onPageFinished(web, PAGE);
		assertFalse(progress.isShowing());

		// This is the four-argument error callback; the test expects its description to become the
		// alert's message under the title "Error".
		client.onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "file not found", PAGE);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("Error", shadowOf(error).getTitle());
		assertEquals("file not found", shadowOf(error).getMessage());

		// Unlike the browser, this client returns true and loads the link itself, which is why the
		// last loaded URL changes to it.
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/other.html"));
		assertEquals("file:///android_asset/other.html", shadowOf(web).getLastLoadedUrl());
	}
}

/*
 * Shows the bundled privacy_policy.html in a WebView with JavaScript on. A progress dialog stays
 * up until a page finishes loading, a load error shows its description in an alert, and tapped
 * links open inside the same view.
 */
package com.TelraTec.musicmixer.mixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TelraTec.musicmixer.R;

public class Privacy_Policy_activity extends Activity{

	private ProgressDialog progressDialog ;
	private WebView webView;  

	@Override
	public void onBackPressed() { 
		super.onBackPressed();
		finish();
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_policy);

		webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Create an alert dialog box
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Shown before loading starts; onPageFinished checks isShowing, so later page loads do not
		// dismiss it twice.
		progressDialog = ProgressDialog.show(Privacy_Policy_activity.this, "Please Wait...", "Loading...");

		// Set a custom web view client
		webView.setWebViewClient(new WebViewClient() {

			// page loading finished
			@Override
			public void onPageFinished(WebView view, String url) {

				Log.i("Main", "Finished loading URL: " + url);

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// Error
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				Log.e("Main", "Error: " + description);

				// The one dialog built earlier is reused for every error; its OK button only
				// closes it.
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {return;}});
				alertDialog.show();
			}

			// All links will open in the same window
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i("Main", "Processing webview url click...");
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("file:///android_asset/privacy_policy.html");

	}
}

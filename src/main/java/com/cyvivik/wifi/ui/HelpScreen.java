/*
 * Shows a help screen. It hides the title bar, fills the help and support text from HTML string
 * resources, shows the version string and applies custom fonts. Clicks on the support link, back
 * button and legal button all go to one `onClick` that dispatches by view id. The hardware back
 * key closes the screen, and choosing any options-menu item opens the statistics screen.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;

public class HelpScreen extends Activity implements OnClickListener {

	private final String TAG = "HelpMain";
	private TextView helpMainText  = null;
	private TextView helpTitle = null;
	private TextView aioSupport = null;
	private TextView version = null;
	private Button goBackButton = null;
	private Button legalButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		//this line removes the default title of the screen
		//must be called before setContent or else there is an error
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpmain);
		helpTitle = (TextView)findViewById(R.id.helptitle);
		helpMainText = (TextView)findViewById(R.id.helpmaintext);
		aioSupport = (TextView)findViewById(R.id.aioSupportLink);
		version = (TextView)findViewById(R.id.versionText);
		goBackButton = (Button) findViewById(R.id.goBackButton);
		legalButton = (Button) findViewById(R.id.legalButton);
		// The typefaces read from this one `CustomFonts` instance are applied to every text view
		// and button below.
		final CustomFonts aioFonts = new CustomFonts();
		// `Html.fromHtml` turns the markup in the string resources into styled text instead of
		// showing the raw tags.
		helpMainText.setText(Html.fromHtml(getString(R.string.help_main_text)));
		aioSupport.setText(Html.fromHtml(getString(R.string.aio_support_link)));
		version.setText("Version: " + getString(R.string.wise_version_no)); 
		helpTitle.setTypeface(aioFonts.lubalin_bold);
		helpMainText.setTypeface(aioFonts.avantGarde);
		aioSupport.setTypeface(aioFonts.avantGarde);
		goBackButton.setTypeface(aioFonts.avantGarde);
		legalButton.setTypeface(aioFonts.avantGarde);
		version.setTypeface(aioFonts.avantGarde);
		// The activity itself is the listener for all three views, so `onClick` must switch on
		// their ids.
		aioSupport.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		legalButton.setOnClickListener(this);



	}

	public void onClick(View v) {
		// Clicks from any id other than the three cases do nothing.
		switch(v.getId()) {
		case R.id.goBackButton:
			this.finish();
			break;
		case R.id.aioSupportLink:
			// A VIEW intent with the URI taken from a string resource lets the system choose an
			// app to open the link.
			final Intent launchHelpLink = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.help_link)));
			startActivity(launchHelpLink);
			break;
		case R.id.legalButton:
			// An explicit intent to `HelpLegal`, built from the application context.
			final Intent helpInfo = new Intent(getApplicationContext(), HelpLegal.class);
			startActivity(helpInfo);
			break;	
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after finishing; all other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The switch has only a default branch, so any selected item opens `StatisticsView` before
		// the superclass result is returned.
		switch (item.getItemId()) {
		default:
			startActivity(new Intent(this, StatisticsView.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

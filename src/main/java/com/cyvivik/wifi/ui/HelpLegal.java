/*
 * Shows the help and legal screen: scrollable help text rendered from HTML, plus two tappable
 * texts that open the EULA and privacy policy links with ACTION_VIEW. onCreate binds the views,
 * sets their fonts and registers this activity as the click listener for the two link texts only,
 * so onClick handles just those ids. The back key finishes the activity directly.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;

/**
 * This is class is responsible for showing the Help
 * Legal Screen.
 *
 */
public class HelpLegal extends Activity implements View.OnClickListener
{
	private final String TAG = "HelpLegal";
	
	/**
	 * Text View object to show the help legal text.
	 */
	private TextView tandctext = null;
	
	/**
	 * Text View object to show terms and conditions.
	 */
	private TextView tandcFullText = null;
	
	/**
	 * Text View object to show EULA text.
	 */
	private TextView eulaTitle = null;
	/**
	 * Text View object to show Privacy Policy text.
	 */
	private TextView privacyPolicyText = null;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.help_legal);
		
		tandctext = (TextView) findViewById(R.id.termsAndConditionText);
		tandcFullText = (TextView) findViewById(R.id.termsAndConditionAcceptanceText);
		eulaTitle = (TextView) findViewById(R.id.eulaTitle);
		privacyPolicyText = (TextView) findViewById(R.id.privacyPolicyText);
		
	
		// Lets the TextView scroll its own content without an enclosing ScrollView.
		tandctext.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Html.fromHtml turns the markup in the string resource into styled text.
		tandctext.setText(Html.fromHtml(getString(R.string.help_legal_text)));
		
		// Set Custom Cricket Font
		CustomFonts cricketFonts = new CustomFonts();
		tandctext.setTypeface(cricketFonts.avantGardeGothicBook);
		privacyPolicyText.setTypeface(cricketFonts.avantGardeGothicDemi);
		tandcFullText.setTypeface(cricketFonts.avantGardeGothicDemi);
		eulaTitle.setTypeface(cricketFonts.avantGardeGothicBold);
		
		tandcFullText.setOnClickListener(this);
		privacyPolicyText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.termsAndConditionAcceptanceText:
			// The URI comes from a string resource and is handed to whatever app handles
			// ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.eula_link))));
			
			break;
			
		case R.id.privacyPolicyText:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
			break;
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		// Back is consumed by finishing here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
}

/*
 * Shown after the license is declined. It renders a decline message from a string resource with
 * mixed font weights and offers Close App and Cancel. Close App stops the service through
 * WiseUtility, finishes this activity and launches CompleteClose. Cancel and the back key both
 * only finish this activity.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.CustomTypefaceSpan;
import com.cyvivik.wifi.utils.WiseUtility;

public class EULADeclinedScreen extends Activity implements OnClickListener {

	private final String TAG = "EULA_Decline";
	private Button closeAppButton = null,cancelButton = null;
	private TextView declineTitle=null,declineText=null;
	private CustomFonts cricketFonts = new CustomFonts();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declined);

		closeAppButton = (Button) findViewById(R.id.closeAppButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		declineTitle = (TextView) findViewById(R.id.declineTitle);
		declineText = (TextView) findViewById(R.id.declineText);

		// The HTML resource is parsed into a span builder so that fonts can be set per character
		// range. Book weight covers the whole text, then bold covers characters 27 to 31 and 50 to
		// 56 (setSpan ends are exclusive).
		SpannableStringBuilder declineSpan = new SpannableStringBuilder(Html.fromHtml(getString(R.string.decline_text)));
		declineSpan.setSpan (new CustomTypefaceSpan("", cricketFonts.avantGardeGothicBook), 0, declineSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// These offsets are fixed, so they only fit while decline_text keeps its wording and is at
		// least 57 characters long. Shorter text makes setSpan throw, and any edit to the string
		// means updating them.
		declineSpan.setSpan (new CustomTypefaceSpan("", cricketFonts.avantGardeGothicBold), 27, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		declineSpan.setSpan (new CustomTypefaceSpan("", cricketFonts.avantGardeGothicBold), 50, 57, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		declineText.setText(declineSpan);
		
		closeAppButton.setTypeface(cricketFonts.avantGardeGothicDemi);
		cancelButton.setTypeface(cricketFonts.avantGardeGothicDemi);
		declineTitle.setTypeface(cricketFonts.avantGardeGothicBold);
		// The base typeface set here is still overridden by the spans above on their ranges.
		declineText.setTypeface(cricketFonts.avantGardeGothicBook);

		closeAppButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.closeAppButton:
			// The service is stopped before the closing activity is launched.
			WiseUtility.Stopservice(getApplicationContext());
			Intent closeAll = new Intent(getApplicationContext(),CompleteClose.class);
			finish();
			startActivity(closeAll);
			break;
		case R.id.cancelButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other screens, back here finishes the activity, so it acts like Cancel.
		if(keyCode == KeyEvent.KEYCODE_BACK) {       
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}

/*
 * Shows the end-user terms, records acceptance and moves the user on to the next setup step.
 * onCreate styles the terms text and wires the links and buttons, and onStart may show a notice to
 * users who accepted earlier terms. Accept works only with the check box ticked: it clears the
 * new-terms notification and runs StartWelcomeFlowAndServicesTask. That task stores acceptance and
 * starts services off the UI thread, then picks the next screen from the saved welcome checkpoint
 * unless launched from the terms reminder, and finishes. Decline opens the declined screen, and
 * Back stops the service and closes.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.Notifications;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.CustomTypefaceSpan;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;
import com.cyvivik.wifi.utils.WiseUtility;

public class TermsAndCondition extends Activity implements View.OnClickListener {

	private final String TAG = "EULA";
	private static final String NEW_EULA_NOTIFICATION = "com.cyvivik.wifi.NEW_EULA_NOTIFICATION";
	private Button acceptButton = null, declineButton = null;
	private TextView tandctext = null, tandcFullText = null, eulaTitle = null, privacyPolicyText = null;
	private CheckBox acceptedBox = null;
	private TextView acceptCheckText = null;
	/**
	 * Read from the launching intent; when true, the accept path skips the welcome routing and
	 * only finishes.
	 */
	private boolean fromEulaReminder = false;
	/**
	 * Built once in onCreate and shown only while the accept task runs.
	 */
	private Dialog loadingDialog = null;

	/**
	 * Set once the update notice is shown and never cleared in this class, so onStart shows that
	 * notice at most once per activity instance.
	 */
	private boolean updateEulaDialogVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.termsandcondition);

		this.tandctext = (TextView) findViewById(R.id.termsAndConditionText);
		this.tandcFullText = (TextView) findViewById(R.id.termsAndConditionAcceptanceText);
		this.privacyPolicyText = (TextView) findViewById(R.id.privacyPolicyText);
		this.eulaTitle = (TextView) findViewById(R.id.eulaTitle);
		this.acceptButton = (Button) findViewById(R.id.acceptButton);
		this.declineButton = (Button) findViewById(R.id.declineButton);
		this.acceptedBox = (CheckBox) findViewById(R.id.checkBoxAccepted);
		this.acceptCheckText = (TextView) findViewById(R.id.acceptCheckText);
		// A missing extra reads as false, so a normal launch goes through the welcome routing
		// after acceptance.
		this.fromEulaReminder = getIntent().getBooleanExtra("fromEulaReminder", false);

		CustomFonts cricketFonts = new CustomFonts();

		SpannableStringBuilder eulaSpan = new SpannableStringBuilder(Html.fromHtml(getString(R.string.terms_and_condition_text)));
		// The first 42 characters of the rendered text get the bold face at 1.4 times size.
		// Everything from index 42 to the end gets the book face and, below, normal alignment.
		eulaSpan.setSpan(new CustomTypefaceSpan("", cricketFonts.avantGardeGothicBold), 0, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		eulaSpan.setSpan(new RelativeSizeSpan(1.4f), 0, 42, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		eulaSpan.setSpan(new CustomTypefaceSpan("", cricketFonts.avantGardeGothicBook), 42, eulaSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// apply bold to certain parts of the terms and conditions text
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 1127, 1465, 0);
		// These bold ranges, like the one just above, are fixed character offsets into the text
		// after HTML conversion. Changing the string resource shifts them, and an end past the
		// text length makes setSpan throw IndexOutOfBoundsException.
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 33360, 33413, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 33557, 33933, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 34226, 34302, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 34923, 34947, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 34987, 35012, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 36276, 36425, 0);
		eulaSpan.setSpan(new StyleSpan(Typeface.BOLD), 42238, 42438, 0);

		eulaSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 42, eulaSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.tandctext.setText(eulaSpan);

		this.tandctext.setLinksClickable(true);
		this.tandctext.setAutoLinkMask(Linkify.ALL);
		// The scrolling movement method lets the long terms text scroll inside its own view.
		this.tandctext.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.tandcFullText.setTypeface(cricketFonts.avantGardeGothicDemi);
		this.privacyPolicyText.setTypeface(cricketFonts.avantGardeGothicDemi);
		this.eulaTitle.setTypeface(cricketFonts.avantGardeGothicBold);
		this.acceptButton.setTypeface(cricketFonts.avantGardeGothicDemi);
		this.declineButton.setTypeface(cricketFonts.avantGardeGothicDemi);
		this.acceptCheckText.setTypeface(cricketFonts.avantGardeGothicBook);

		// The dialog is only built here; the accept task's onPreExecute shows it.
		setUpLoadingDialog();

		this.tandcFullText.setOnClickListener(this);
		this.privacyPolicyText.setOnClickListener(this);
		this.acceptButton.setOnClickListener(this);
		this.declineButton.setOnClickListener(this);
	}

	private void setUpLoadingDialog() {
		// set up loading dialog here
		this.loadingDialog = new Dialog(this);

		this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.loadingDialog.setContentView(R.layout.loadingdialog);

		// The transparent window background leaves only the layout's own drawing visible; the same
		// is done for the other two dialogs.
		this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView dialogTitle = (TextView) this.loadingDialog.findViewById(R.id.loadingDialogTitle);
		TextView dialogBody = (TextView) this.loadingDialog.findViewById(R.id.loadingDialogBody);

		CustomFonts customeDialogFonts = new CustomFonts();
		dialogTitle.setTypeface(customeDialogFonts.avantGardeGothicBold);
		dialogBody.setTypeface(customeDialogFonts.avantGardeGothicBold);
	}

	private void eulaUpdateDialog() {
		// The notice appears only for users who accepted an earlier version of the terms.
		// Otherwise nothing is shown and the flag stays false, so every onStart checks again.
		if (EulaUtils.isPreviousTermsAccepted(this.getApplicationContext())) {
			// present update EULA dialog

			final Dialog eulaUpdateDialog = new Dialog(this);

			eulaUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			eulaUpdateDialog.setContentView(R.layout.eulaupdatedialog);

			eulaUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView dialogTitle = (TextView) eulaUpdateDialog.findViewById(R.id.eulaUpdateDialogTitle);
			TextView dialogBody = (TextView) eulaUpdateDialog.findViewById(R.id.eulaUpdateDialogBody);
			Button dialogButton = (Button) eulaUpdateDialog.findViewById(R.id.eulaUpdateDialogButton);

			CustomFonts customeDialogFonts = new CustomFonts();
			dialogTitle.setTypeface(customeDialogFonts.avantGardeGothicBold);
			dialogBody.setTypeface(customeDialogFonts.avantGardeGothicBook);
			dialogButton.setTypeface(customeDialogFonts.avantGardeGothicDemi);

			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (eulaUpdateDialog != null && eulaUpdateDialog.isShowing()) {
						eulaUpdateDialog.dismiss();
					}
				}
			});

			// Set before show, so later onStart calls skip building a second notice.
			this.updateEulaDialogVisible = true;
			eulaUpdateDialog.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The acceptance text and the privacy text each open a link taken from a string resource
		// with a generic view intent.
		case R.id.termsAndConditionAcceptanceText:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.eula_link))));

			break;

		case R.id.privacyPolicyText:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));

			break;

		case R.id.declineButton:

			// Decline opens the declined screen without finishing this one, so this screen stays
			// on the back stack.
			Intent declinedScreen = new Intent(getApplicationContext(), EULADeclinedScreen.class);
			startActivity(declinedScreen);

			break;

		case R.id.acceptButton:

			// Acceptance needs the tick. Without it, a dialog asks for it and nothing is stored or
			// started.
			if (this.acceptedBox.isChecked()) {

				SmartWiFiLog.d(TAG, "Starting Services...");
				
				// Clears any pending new-terms notification before the task starts.
				Notifications.cancel(this.getApplicationContext(), NotificationType.NEW_EULA);

				StartWelcomeFlowAndServicesTask startApp = new StartWelcomeFlowAndServicesTask();

				// Each tap on accept creates a new task, because an AsyncTask instance can execute
				// only once.
				startApp.execute();

			} else {

				// tell user to accept check box
				final Dialog dialog = new Dialog(this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.euladialog);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				TextView eulaDialogTitle = (TextView) dialog.findViewById(R.id.eulaDialogTitle);
				TextView eulaDialogBody = (TextView) dialog.findViewById(R.id.eulaDialogBody);
				Button dialogButton = (Button) dialog.findViewById(R.id.eulaDialogButton);

				CustomFonts customeDialogFonts = new CustomFonts();
				eulaDialogTitle.setTypeface(customeDialogFonts.avantGardeGothicBold);
				eulaDialogBody.setTypeface(customeDialogFonts.avantGardeGothicBook);
				dialogButton.setTypeface(customeDialogFonts.avantGardeGothicDemi);

				dialogButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

				dialog.show();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// stop the service and close the activity when BACK is pressed
			SmartWiFiLog.i(this.TAG, "scanlist onKeyDown called");

			// Back leaves without accepting, so the service is stopped before the screen closes.
			WiseUtility.Stopservice(getApplicationContext());

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static field, assigned in the default branch of onPostExecute and read right after it there.
	 */
	public static WifiManager m_wifimng;
	
	/**
	 * An inner class, so its callbacks use the activity's dialog, flag and context. The framework
	 * calls onPreExecute on the UI thread, then doInBackground on a worker thread, then
	 * onPostExecute on the UI thread.
	 */
	public class StartWelcomeFlowAndServicesTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
		
			// set that we are past the Terms and Conditions
			EulaUtils.storeTermsAcceptance(getApplicationContext());

			// Both storing acceptance and starting services run on the worker thread, keeping the
			// UI thread free while the loading dialog shows.
			ServiceUtils.startServices(getApplicationContext(), false);
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before any routing, so it is gone before the next screen
			// starts.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// skip the welcome flow when opened from the EULA reminder
			if(!fromEulaReminder){
				
				int welcomeCheckpoint = WiseSharedPrefUtils.getWelcomeCheckpoint(getApplicationContext());
				SmartWiFiLog.d(TAG, "WelcomeCheckpoint: " + welcomeCheckpoint);
				
				// Checkpoint 0 opens the tutorial, and 1 opens home selection with the data-save
				// screen class as its destination extra. Checkpoint 2 opens the data-save screen,
				// and any other value, such as 3 or -1, falls to the default branch.
				switch (welcomeCheckpoint) {
				case 0:
					Intent tutorialScreen = new Intent(getApplicationContext(), TutorialScreen.class);
					startActivity(tutorialScreen);
					break;
				case 1:
					Intent intentHomeSelect = new Intent(getApplicationContext(), HomeSelect.class);
					intentHomeSelect.putExtra("hotspotSetupDestination", DataSaveScreen.class);
					startActivity(intentHomeSelect);
					break;
				case 2:
					Intent dataSaveScreen = new Intent(getApplicationContext(), DataSaveScreen.class);
					startActivity(dataSaveScreen);
					break;
				default:
						// In the default branch, Startup opens when Wi-Fi is on and the Wi-Fi
						// settings screen opens when it is off.
						m_wifimng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						if (m_wifimng.isWifiEnabled()) {
							Intent startupScreen = new Intent(getBaseContext(), Startup.class); 
							 startActivity(startupScreen);
						}
						else{
							Intent wifisettings = new Intent(getBaseContext(), WiFiSettings.class); 
			                 startActivity(wifisettings);
						}
					break;
				}
			}
			
			// Finishing in every case removes the terms screen, so Back from the next screen does
			// not return here.
			finish();
			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs on each return to this activity; the flag keeps the update notice from
		// appearing again once it has been shown.
		if (!this.updateEulaDialogVisible) {
			eulaUpdateDialog();
		}

	}

}

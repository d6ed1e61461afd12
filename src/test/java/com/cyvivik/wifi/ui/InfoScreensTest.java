/*
 * Builds the app's information screens directly and checks them against the app's own string
 * resources rather than fixed text. It covers the FAQ list and its answer screen, the legal page's
 * links, and the help screen's buttons and menu. The log test starts the service against the stub
 * server and waits for the service's lines to reach the internal log file. It then checks that the
 * log screen loads that file, and that saving writes a copy to external storage and offers it
 * through a share chooser.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseWiFiService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * FAQ, Legal, Help and Log, opened as the app opens them, with the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Shared by all the tests; there is no setUp, so only the log test calls AppStart.host.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void faqQuestionOpensItsAnswerRows() {
		FaqListView list = Robolectric.buildActivity(FaqListView.class).setup().get();
		String[] questions = app.getResources().getStringArray(R.array.faq_list_array);
		String[] answers = app.getResources().getStringArray(R.array.faq_answers_array);
		ListView listView = (ListView) list.findViewById(R.id.faqlist);
		assertEquals(questions.length, listView.getAdapter().getCount());

		// populateItems lays out the rows, so performItemClick has a row view at position 1 to
		// click.
		shadowOf(listView).populateItems();
		shadowOf(listView).performItemClick(1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(FaqAnswersView.class.getName(), next.getComponent().getClassName());
		// The two extras carry the question and answer found at the same index of the two arrays.
		assertEquals(questions[1], next.getStringExtra("QUESTION"));
		assertEquals(answers[1], next.getStringExtra("ANSWER"));

		FaqAnswersView answer = Robolectric.buildActivity(FaqAnswersView.class, next).setup().get();
		assertEquals(questions[1], ((TextView) answer.findViewById(R.id.faq_question)).getText().toString());
		LinearLayout rows = (LinearLayout) answer.findViewById(R.id.innerLayoutFaqAnswers);
		// The answer screen shows one row per part of the answer split on the bullet character;
		// "a•b•c", for example, must give three rows. The last row's second child holds the text
		// of the last part.
		String[] parts = answers[1].split("•");
		assertEquals(parts.length, rows.getChildCount());
		TextView lastText = (TextView) ((LinearLayout) rows.getChildAt(parts.length - 1)).getChildAt(1);
		assertEquals(parts[parts.length - 1], lastText.getText().toString());
	}

	@Test
	public void legalLinksOpenEulaAndPrivacyPages() {
		HelpLegal legal = Robolectric.buildActivity(HelpLegal.class).setup().get();
		// Only that the terms text is not empty is checked.
		assertTrue(((TextView) legal.findViewById(R.id.termsAndConditionText)).getText().length() > 0);

		legal.findViewById(R.id.termsAndConditionAcceptanceText).performClick();
		Intent eula = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, eula.getAction());
		// Both links open ACTION_VIEW on the URI parsed from the matching string resource.
		assertEquals(Uri.parse(app.getString(R.string.eula_link)), eula.getData());

		legal.findViewById(R.id.privacyPolicyText).performClick();
		Intent privacy = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals(Uri.parse(app.getString(R.string.privacy_policy_link)), privacy.getData());
	}

	@Test
	public void helpOpensByItsIntentAndItsButtonsLeadOn() {
		Activity help = Robolectric.buildActivity(HelpScreen.class, new Intent(app, HelpScreen.class)).setup().get();
		// The version line is "Version: " followed by the version string resource.
		assertEquals("Version: " + app.getString(R.string.wise_version_no),
				((TextView) help.findViewById(R.id.versionText)).getText().toString());

		help.findViewById(R.id.aioSupportLink).performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse(app.getString(R.string.help_link)), link.getData());

		help.findViewById(R.id.legalButton).performClick();
		assertEquals(HelpLegal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The detailview menu item opens StatisticsView, the log screen tested below.
		shadowOf(help).clickMenuItem(R.id.detailview);
		assertEquals(StatisticsView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		help.findViewById(R.id.goBackButton).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void logShowsSmartWiFiLogAndSavesAndSharesIt() throws Exception {
		// The host, with the app's data folder, and a mounted SD card.
		File log = new File(StatisticsView.INTERNAL_LOG_PATH);
		// The file is deleted first, so a non-zero length below can only come from this run's
		// service.
		log.delete();
		AppStart.host(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The running service's log lines reach the file that the Log screen shows.
		StubServer.start();
		ServiceController<WiseWiFiService> service = Robolectric.buildService(WiseWiFiService.class).create();
		// Polls up to 10000 ms for the file to gain content; if it stays empty, the assertion
		// fails.
		assertTrue(AppStart.runUntil(() -> log.length() > 0, 10000));
		// The service is destroyed before the read, so its onDestroy line is in the file.
		service.destroy();
		String line = "WiseWiFiService: onDestroy";
		// Each line is written after an HTML break, so the file must hold "<BR>" followed by the
		// line.
		assertTrue(read(log).contains("<BR>" + line));

		StatisticsView view = Robolectric.buildActivity(StatisticsView.class).setup().get();
		// The web view loads the internal log straight from its file path.
		assertEquals("file://" + StatisticsView.INTERNAL_LOG_PATH,
				shadowOf((android.webkit.WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());

		shadowOf(view).clickMenuItem(R.id.saveToSdCard);
		// The toast names the saved file wifi...html; the pattern leaves the middle of the name
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Saved log wifi.*\\.html to SD Card"));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(app.getString(R.string.logFile), send.getStringExtra(Intent.EXTRA_SUBJECT));
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared copy lies directly in the external storage directory and holds the same
		// service line.
		assertEquals(Environment.getExternalStorageDirectory(), shared.getParentFile());
		assertTrue(read(shared).contains(line));
	}

	/**
	 * Reads the whole file as UTF-8. An I/O failure returns an empty string, so a contains check
	 * fails instead of throwing.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}
}

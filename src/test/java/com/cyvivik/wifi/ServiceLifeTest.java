/*
 * Drives WiseWiFiService and WatchDog through their lifecycle under Robolectric the way the app
 * does. A start request is made through ServiceUtils, WatchDog or a boot broadcast, and
 * runStartedServices then drains the start intents Robolectric recorded and builds the matching
 * service controllers. The shared fields service and watchDog hold whichever controllers were
 * built last, and tearDown destroys them so the service's static instance does not carry into the
 * next test. AppStart.runFor lets the services' queued work run for a number of milliseconds
 * before the checks.
 */
package com.cyvivik.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The service's life, started the way the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLifeTest {

	/**
	 * The Robolectric application cast to the app's own class, so the tests can read its parameter
	 * list and shared preferences.
	 */
	private final WiseApplicationClass app = (WiseApplicationClass) RuntimeEnvironment.getApplication();
	private ServiceController<WiseWiFiService> service;
	private ServiceController<WatchDog> watchDog;

	/**
	 * Destroys only what is still alive. The service is checked through its static getter because
	 * a test may already have destroyed it, and watchDog is null when nothing started it or a test
	 * cleared it.
	 */
	@After
	public void tearDown() {
		if (WiseWiFiService.getWiseService() != null)
			service.destroy();
		if (watchDog != null)
			watchDog.destroy();
	}

	/** Runs what ServiceUtils, BootReciever or WatchDog asked Android to start, as Android would. */
	private void runStartedServices() {
		// Each getNextStartedService call removes one recorded intent, so the loop ends when the
		// queue is empty; a second start of the same class replaces the earlier controller in the
		// field.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			// Intents are told apart only by component class name: any intent not naming WatchDog
			// is built as WiseWiFiService.
			if (i.getComponent().getClassName().equals(WatchDog.class.getName()))
				watchDog = Robolectric.buildService(WatchDog.class, i).create().startCommand(0, 1);
			else
				service = Robolectric.buildService(WiseWiFiService.class, i).create().startCommand(0, 1);
		}
	}

	/**
	 * The test server is started before the service, and the EULA is stored before startServices,
	 * which returns false without it.
	 */
	private void acceptEulaAndStart() throws Exception {
		StubServer.start();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		assertTrue(ServiceUtils.startServices(app, false));
		runStartedServices();
	}

	@Test
	public void eulaAcceptanceStartsServiceThatRunsItsMachineAndStopsWithWatchDog() throws Exception {
		AppStart.host(app);
		assertFalse(ServiceUtils.startServices(app, false)); // no EULA accepted: nothing starts
		assertNull(shadowOf(app).getNextStartedService());

		acceptEulaAndStart();
		assertNotNull(watchDog);
		assertSame(service.get(), WiseWiFiService.getWiseService());
		// Lets the started services' queued work run for 1500 ms before the state checks below.
		AppStart.runFor(1500);

		// the first state loaded the initial data, built the trusted words and went on
		assertFalse(app.getParamList().isEmpty());
		assertNotNull(service.get().getPrevState());
		// I-am-alive reached WatchDog; the boot flag is stored
		assertTrue(WatchDog.mMesgRcvdFlag);
		assertTrue(app.getSharedPreferences("servicebootsettings", Context.MODE_PRIVATE).getBoolean("servicepriorstate", false));

		WiseUtility.Stopservice(app);
		// The stopped-service queue is read in order, so the service must be stopped before
		// WatchDog.
		assertEquals(WiseWiFiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(WatchDog.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void watchDogRestartsTheServiceWhenItIsGone() throws Exception {
		acceptEulaAndStart();
		AppStart.runFor(500);
		// Only the service is destroyed and WatchDog is left running, the case the watchdog check
		// below handles.
		service.destroy();
		assertNull(WiseWiFiService.getWiseService());

		WatchDog.watchDogTask.run(); // the timer's 7-minute check
		// The check's start request is only recorded; this builds the service from it.
		runStartedServices();
		assertNotNull(WiseWiFiService.getWiseService());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenItWasRunning() throws Exception {
		AppStart.host(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppStart.runFor(100);
		// Before any EULA acceptance the stored boot flag is unset, so the boot broadcast starts
		// nothing.
		assertNull(shadowOf(app).getNextStartedService()); // never ran: nothing starts

		acceptEulaAndStart();
		AppStart.runFor(500);
		service.destroy();
		watchDog.destroy();
		// Clearing watchDog means a non-null value at the end can only come from the boot start.
		watchDog = null;

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppStart.runFor(100);
		runStartedServices();
		assertNotNull(WiseWiFiService.getWiseService());
		assertNotNull(watchDog);
	}
}

/*
 * Points WiseSysClassNet at a temporary directory laid out like /sys/class/net and writes
 * statistics files for each interface. It checks that the rx and tx readers parse the files,
 * return -1 when a file or interface is missing, and throw IOException on text that is not a
 * number. sysClassNetDir is a mutable static, so the original path is saved with each test
 * instance and restored after each test. This is a plain JUnit test with no Robolectric.
 */
package com.cyvivik.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The byte counters that DataUsageRecorder reads, from a made-up /sys/class/net tree. */
public class WiseSysClassNetTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	/**
	 * Captured when JUnit creates the test instance, before any counter call changes the static.
	 */
	private final String mRealDir = WiseSysClassNet.sysClassNetDir;

	@After
	public void restore() {
		WiseSysClassNet.sysClassNetDir = mRealDir;
	}

	private void counter(String iface, String name, String text) throws IOException {
		// Layout: <root>/<iface>/statistics/<name>.
		File dir = new File(mTmp.getRoot(), iface + "/statistics");
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.US_ASCII));
		// Every call sets the same temporary root; it is reset in restore().
		WiseSysClassNet.sysClassNetDir = mTmp.getRoot().getPath();
	}

	@Test
	public void readsCountersOfEachInterfaceAndMinusOneWhenMissing() throws IOException {
		// 123456789012 is above the int maximum of 2147483647, so the reader must parse to long.
		// The trailing newline matches the format of sysfs files.
		counter("wlan0", "rx_bytes", "123456789012\n");
		counter("wlan0", "tx_bytes", "42\n");
		counter("rmnet0", "rx_bytes", "7\n");

		assertEquals(123456789012L, WiseSysClassNet.getRxBytes("wlan0"));
		assertEquals(42L, WiseSysClassNet.getTxBytes("wlan0"));
		assertEquals(7L, WiseSysClassNet.getRxBytes("rmnet0"));
		// rmnet0 has rx_bytes but no tx_bytes file, and eth0 has no directory at all. Both give
		// -1.
		assertEquals(-1L, WiseSysClassNet.getTxBytes("rmnet0"));
		assertEquals(-1L, WiseSysClassNet.getRxBytes("eth0"));
	}

	@Test
	public void counterThatIsNotANumberIsAnIOException() throws IOException {
		counter("wlan0", "rx_bytes", "n/a\n");
		// fail throws an AssertionError, which is not an IOException, so it escapes the catch and
		// the test fails.
		try {
			WiseSysClassNet.getRxBytes("wlan0");
			fail("no IOException");
		} catch (IOException expected) {
		}
	}
}

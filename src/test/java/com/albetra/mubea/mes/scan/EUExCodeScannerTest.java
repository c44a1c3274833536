/*
 * Robolectric tests drive the scanner plug-in and check its effects only through Android log
 * output, grouped by tag: ScanManager for scan-engine calls, DeviceManager for device calls,
 * EBrowserView for each javascript url handed to the page. Each test calls plug-in methods, fakes
 * terminal broadcasts with scan(), then compares the logged messages, in order, with the expected
 * lists.
 */
package com.albetra.mubea.mes.scan;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.util.List;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EUExCodeScannerTest {

	private static final String[] NONE = {};
	private final Application app = RuntimeEnvironment.getApplication();
	private final EUExCodeScanner scanner = new EUExCodeScanner(app, new EBrowserView(app));

	/**
	 * Returns the messages logged under one tag, oldest first.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Builds the exact url a page callback is expected to load; the value sits inside single
	 * quotes.
	 */
	private static String js(String method, String value) {
		return "javascript:if(uexCodeScanner." + method + "){uexCodeScanner." + method + "('" + value + "');}";
	}

	/**
	 * A null code leaves out the bytes and length extras, so the broadcast carries only the type.
	 * Idling the main looper delivers the broadcast before returning, so callbacks are already
	 * logged when asserts run.
	 */
	private void scan(String code, int length) {
		Intent intent = new Intent("urovo.rcv.message").putExtra("barcodeType", (byte) 11);
		if (code != null) {
			intent.putExtra("barocode", code.getBytes()).putExtra("length", length);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initScanReceivesCodes() {
		scanner.initScan(NONE);
		scan("4006381333931", 13);
		scan("ABC", 3);
		scanner.clean();
		// After clean() this broadcast is expected to reach the page no more.
		scan("X", 1);
		assertEquals(asList("openScanner", "switchOutputMode 0"), logs("ScanManager"));
		assertEquals(asList(js("cbOnReceivedCodeType", "11"), js("cbOnReceivedCode", "4006381333931"),
				js("cbOnReceivedCodeType", "11"), js("cbOnReceivedCode", "ABC")), logs("EBrowserView"));
	}

	@Test
	public void broadcastBranches() {
		scanner.initScan(NONE);
		// The page indices checked below hold only if each broadcast with a code logs one
		// type/code pair and the null one logs nothing; a doubled receiver would shift them.
		scanner.initScan(NONE);
		scan(null, 0);
		// A length of 9 over 3 bytes still gives "ABC", while -1 gives an empty code.
		scan("ABC", 9);
		scan("ABC", -1);
		// A quote and a backslash in the code are expected to arrive escaped, as a\'b\\c.
		scan("a'b\\c", 5);
		List<String> page = logs("EBrowserView");
		assertEquals(asList(js("cbOnReceivedCode", "ABC"), js("cbOnReceivedCode", ""),
				js("cbOnReceivedCode", "a\\'b\\\\c")), asList(page.get(1), page.get(3), page.get(5)));
	}

	@Test
	public void scannerCalls() {
		scanner.initScan(NONE);
		scanner.switchOutputMode(new String[] {"1"});
		scanner.openScan(NONE);
		scanner.closeScan(NONE);
		scanner.startDecode(NONE);
		scanner.stopDecode(NONE);
		// Six calls yield eight messages, since initScan alone logs two.
		assertEquals(asList("openScanner", "switchOutputMode 0", "switchOutputMode 1", "openScanner",
				"closeScanner", "stopDecode", "startDecode", "stopDecode"), logs("ScanManager"));
	}

	@Test
	public void deviceCalls() {
		// Fixes the serial so the cbGetDeviceId value is known.
		ShadowBuild.setSerial("UR-42");
		scanner.getDeviceId(NONE);
		new EUExCodeScanner(app, new EBrowserView(app)).setCurrentTime(new String[] {"1900000000000"});
		scanner.enableHomeKey(new String[] {"false"});
		scanner.enableStatusBar(new String[] {"true"});
		assertEquals(asList("setCurrentTime 1900000000000", "enableHomeKey false", "enableStatusBar true"),
				logs("DeviceManager"));
		assertEquals(asList(js("cbGetDeviceId", "UR-42")), logs("EBrowserView"));
	}

	@Test
	public void callsBeforeSetUpOrWithoutValuesDoNothing() {
		scanner.switchOutputMode(new String[] {"1"});
		scanner.openScan(NONE);
		scanner.closeScan(NONE);
		scanner.startDecode(NONE);
		scanner.stopDecode(NONE);
		scanner.enableHomeKey(NONE);
		scanner.enableStatusBar(NONE);
		scanner.setCurrentTime(NONE);
		scanner.initScan(NONE);
		scanner.switchOutputMode(NONE);
		assertEquals(asList("openScanner", "switchOutputMode 0"), logs("ScanManager"));
	}
}

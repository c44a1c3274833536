/*
 * Plays the host engine once: builds the plug-in on a page view, starts scanning, delivers one
 * barcode broadcast, then asks for the device id. Nothing is asserted; the logged calls and
 * callback urls are printed for reading.
 */
package com.albetra.mubea.mes.scan;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.zywx.wbpalmstar.engine.EBrowserView;

import static org.robolectric.Shadows.shadowOf;

// Does the AppCan engine's part: loads the plug-in and calls it as a page would.
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() {
		// Sends Log output to standard output so each call and url shows up.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		EUExCodeScanner scanner = new EUExCodeScanner(app, new EBrowserView(app));
		String[] none = {};
		scanner.initScan(none);
		scanner.startDecode(none);
		byte[] code = "4006381333931".getBytes();
		app.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", code)
				.putExtra("length", code.length).putExtra("barcodeType", (byte) 11));
		// Idling the main looper delivers the broadcast to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		scanner.getDeviceId(none);
	}
}

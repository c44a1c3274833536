/*
 * Exposes a handheld device's barcode scanner and some system controls as plugin calls from a
 * JavaScript page, and reports results by running JavaScript callbacks. initScan must run first:
 * it creates the ScanManager, the beep sound and the vibrator, and registers a broadcast receiver
 * for scan results. Until then, openScan, closeScan, startDecode, stopDecode and switchOutputMode
 * do nothing. Each received barcode produces two callbacks, the code type and then the code text,
 * both sent through callBackPluginJs. The device-control methods lazily create and share one
 * DeviceManager.
 */
package com.albetra.mubea.mes.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.DeviceManager;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExCodeScanner extends EUExBase {

	private SoundPool soundpool = null;
	private int soundid;
	private Vibrator mVibrator;
	private ScanManager mScanManager;
	private BroadcastReceiver mScanReceiver;

	protected DeviceManager mDevice;

	final static int mMyActivityRequestCode = 10000;

	public static final String CALLBACK_ON_RECEIVED_CODE = "uexCodeScanner.cbOnReceivedCode";
	public static final String CALLBACK_ON_RECEIVED_CODE_TYPE = "uexCodeScanner.cbOnReceivedCodeType";
	private static final String CALLBACK_ON_GET_DEVICE_ID = "uexCodeScanner.cbGetDeviceId";
	private static final String CALLBACK_ON_SET_CURRENT_TIME = "uexCodeScanner.cbSetCurrentTime";
	private static final String CALLBACK_ON_ENABLE_HOME_KEY = "uexCodeScanner.cbEnableHomeKey";
	private static final String CALLBACK_ON_ENABLE_STATUS_BAR = "uexCodeScanner.cbEnableStatusBar";
	private static final String CALLBACK_ON_INIT = "uexCodeScanner.cbInit";

	private static final String SCAN_ACTION = "urovo.rcv.message";

	public EUExCodeScanner(Context context, EBrowserView view) {
		super(context, view);

	}

	@Override
	protected boolean clean() {
		// A non-null receiver shows that initScan has run, so a second clean call neither
		// unregisters twice nor releases the sound pool again.
		if (mScanReceiver != null) {
			mContext.unregisterReceiver(mScanReceiver);
			mScanReceiver = null;
			soundpool.release();
		}
		// Returns false whether or not anything was released.
		return false;
	}

	public void enableHomeKey(String[] parm)
	{
		if (parm.length == 0) {
			return;
		}
		if(mDevice==null){
			mDevice = new DeviceManager();
		}
		mDevice.enableHomeKey(Boolean.parseBoolean(parm[0]));
	}

	public void enableStatusBar(String[] parm)
	{
		if (parm.length == 0) {
			return;
		}
		if(mDevice==null){
			mDevice = new DeviceManager();
		}
		mDevice.enableStatusBar(Boolean.parseBoolean(parm[0]));
	}

	public void getDeviceId(String[] parm)
	{
		if(mDevice==null){
			mDevice = new DeviceManager();
		}
		if(mDevice != null){
			callBackPluginJs(CALLBACK_ON_GET_DEVICE_ID, mDevice.getDeviceId());
		}else{
			callBackPluginJs(CALLBACK_ON_GET_DEVICE_ID, "0");
		}
	}

	public void setCurrentTime(String[] parm)
	{
		if (parm.length == 0) {
			return;
		}
		if(mDevice==null){
			mDevice = new DeviceManager();
		}
		if(mDevice != null){

			// The first argument must be a decimal long, or Long.parseLong throws
			// NumberFormatException.
			mDevice.setCurrentTime(Long.parseLong(parm[0]));
		}else{
			callBackPluginJs(CALLBACK_ON_SET_CURRENT_TIME, "0");
		}
	}

	public void initScan(String[] param){
		// Cleaning first means a repeated initScan does not leave an earlier receiver registered
		// or an earlier sound pool unreleased.
		clean();
		mScanManager = new ScanManager();
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Allows one stream at a time, played on the notification stream.
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load("/etc/Scan_new.ogg", 1);
		mScanReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without this byte array are ignored, with no sound or vibration.
				byte[] barcode = intent.getByteArrayExtra("barocode");
				if (barcode == null) {
					return;
				}
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				mVibrator.vibrate(100);
				// The length is clamped to the range 0 to barcode.length so the String constructor
				// below cannot throw. For example, length 20 with a 12-byte array gives 12, and a
				// missing length gives 0, which yields an empty code.
				int barocodelen = intent.getIntExtra("length", 0);
				if (barocodelen < 0) {
					barocodelen = 0;
				} else if (barocodelen > barcode.length) {
					barocodelen = barcode.length;
				}
				byte codeType = intent.getByteExtra("barcodeType", (byte) 0);
				Log.i("debug", "----codetype--" + codeType);
				// The type callback is sent before the text, so the page receives them in that
				// order.
				callBackPluginJs(CALLBACK_ON_RECEIVED_CODE_TYPE , Byte.toString(codeType));
				// The bytes are decoded with the platform default charset.
				String barcodeStr = new String(barcode, 0, barocodelen);
				callBackPluginJs(CALLBACK_ON_RECEIVED_CODE , barcodeStr);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		mContext.registerReceiver(mScanReceiver, filter);
		mScanManager.openScanner();
		mScanManager.switchOutputMode(0);
	}

	public void switchOutputMode(String[] params){
		// An empty call is ignored, and a non-integer argument throws NumberFormatException.
		if(params.length==0){
			return;
		}
		if(mScanManager!=null){
			mScanManager.switchOutputMode(Integer.parseInt(params[0]));
		}
	}

	public void openScan(String[] params){
		if(mScanManager!=null)
			mScanManager.openScanner();
	}

	public void closeScan(String[] params){
		if(mScanManager!=null)
			mScanManager.closeScanner();
	}

	public void startDecode(String[] params){
		if(mScanManager!=null){
			// Stopping, then pausing 100 ms, restarts any decode already running. An interrupted
			// sleep is only printed, and startDecode still runs.
			mScanManager.stopDecode();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mScanManager.startDecode();
			}
	}

	public void stopDecode(String[] params)
	{
		if(mScanManager!=null){
			mScanManager.stopDecode();
			}
	}

	/**
	 * Builds a javascript: URL that calls methodName only if it is defined, passing the value as a
	 * single-quoted string. A null value appears as the text null inside the quotes.
	 */
	private void callBackPluginJs(String methodName, String jsonData) {
		// escape the value so it stays inside the single-quoted JS string literal
		if (jsonData != null) {
			// Backslashes are doubled first so the backslashes added afterwards are not doubled
			// again. For example, a'b becomes a\'b.
			jsonData = jsonData.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
		}
		String js = "javascript:" + "if(" + methodName + "){"
				+ methodName + "('" + jsonData + "');}";

		onCallback(js);
	}

}

// Stand-in for the AppCan engine's page view: logs each url and hands it to the WebView.
package org.zywx.wbpalmstar.engine;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class EBrowserView extends WebView {

	public EBrowserView(Context context) {
		super(context);
	}

	@Override
	public void loadUrl(String url) {
		Log.i("EBrowserView", url);
		super.loadUrl(url);
	}
}

// Stand-in for the AppCan engine's plug-in base: keeps the context and hands callbacks to the page.
package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;

import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {

	protected Context mContext;
	private EBrowserView mBrowserView;

	public EUExBase(Context context, EBrowserView view) {
		mContext = context;
		mBrowserView = view;
	}

	protected abstract boolean clean();

	public void onCallback(String js) {
		mBrowserView.loadUrl(js);
	}
}

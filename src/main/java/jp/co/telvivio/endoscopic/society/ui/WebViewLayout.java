/*
 * Creates one WebView in code, stretched over the whole frame, and hands it out through getWebView
 * so callers can load pages and set it up.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A layout that holds one WebView.
 */
public class WebViewLayout extends FrameLayout {
	private final WebView mWebView;

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return mWebView;
	}
}

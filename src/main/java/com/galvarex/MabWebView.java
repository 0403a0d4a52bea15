package com.galvarex;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

/**
 * A web page on the game's activity. It loads online_url when built, and shows offline_url when the
 * online page fails. show() hands it to the activity, which flips it in front of Unity's view.
 */
public class MabWebView extends WebView {

	public interface MabWebViewListener {
		void OnLoaded();
		void OnError();
		void OnClicked();
		void OnClosed();
	}

	private final String online_url;
	private final String offline_url;
	private final MabWebViewListener listener;

	public MabWebView( String online_url, String offline_url, MabWebViewListener listener ) {
		super( UnityPlayerGalvaRexActivity.getInstance() );
		this.online_url = online_url;
		this.offline_url = offline_url;
		this.listener = listener;
		setWebViewClient( new WebViewClient() {
			@Override
			public void onPageFinished( WebView view, String url ) {
				listener.OnLoaded();
			}

			@Override
			public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error ) {
				if( request.isForMainFrame() ) {
					listener.OnError();
					// The offline page is not loaded again when it is the page that failed.
					if( offline_url != null && !offline_url.equals( request.getUrl().toString() ) ) {
						loadUrl( offline_url );
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request ) {
				if( request.hasGesture() ) {
					listener.OnClicked();
				}
				return false;
			}
		});
		load();
	}

	public void load() {
		getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
		loadUrl( online_url );
	}

	@Override
	public void reload() {
		getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
		loadUrl( online_url );
	}

	public void show() {
		UnityPlayerGalvaRexActivity.getInstance().StartWebView( this );
	}

	public void launch() {
		ViewFlipper flipper = UnityPlayerGalvaRexActivity.getInstance().getViewFlipper();
		if( getParent() == null ) {
			flipper.addView( this );
		}
		flipper.setDisplayedChild( flipper.indexOfChild( this ) );
	}

	public void hide() {
		UnityPlayerGalvaRexActivity.getInstance().getViewFlipper().setDisplayedChild( 0 );
		listener.OnClosed();
	}
}

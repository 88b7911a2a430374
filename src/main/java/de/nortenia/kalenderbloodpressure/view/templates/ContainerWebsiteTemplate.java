/*
 * Shows the page at the container's path in a full-size WebView, with a spinner until loading
 * ends. load starts the spinner. show loads the path each time the template appears, and hide
 * stops any load still running. The page-finished callback stops the spinner and takes it out of
 * the view tree. loadView must run before show or hide, since they use the WebView it creates.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerWebsite;
import de.nortenia.kalenderbloodpressure.view.controls.CustomActivityIndicatorView;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;

public class ContainerWebsiteTemplate extends ContainerBaseTemplate {
	private ContainerWebsite _websiteContainer;
	
	public ContainerWebsiteTemplate(ContainerBase container, Context context) {
		super(container, context);
	}
	
	protected void initialize(Object container) {
		super.initialize(container);
		
		_websiteContainer = (ContainerWebsite)container;
	}
	
	public void load() {
		super.load();
		
		_viewActivityIndicator.setIsAnimating(true);
	}
	
	public void show() {
		super.show();
		
		_webView.loadUrl(_websiteContainer.getPath());
	}
	
	public void hide() {
		super.hide();
		
		_webView.stopLoading();
	}
	
	protected void loadView() {		
		super.loadView();

		_webView = new WebView(getContext());
		// Added before the spinner, so the spinner is drawn on top of the page.
		_viewContent.addView(_webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		WebSettings settings = _webView.getSettings();
		// The wide viewport and overview mode start a page zoomed out to fit the view's width.
		// Built-in zoom controls let the user zoom in from there.
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		 
		_webView.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		    	super.onPageFinished(view, url);
		    	
		    	// The page can finish more than once, for example on redirects or a later show.
		    	// After the first removal the spinner has no parent, so the removal is skipped.
		    	if(_viewActivityIndicator != null) {
					_viewActivityIndicator.setIsAnimating(false);
					if(_viewActivityIndicator.getParent() != null) {
						((ViewGroup)_viewActivityIndicator.getParent()).removeView(_viewActivityIndicator);					
					}
				} 	
		    }
		});
		_viewActivityIndicator = new CustomActivityIndicatorView(this.getContext());
		_viewContent.addView(_viewActivityIndicator);
    _viewActivityIndicator.setStyle(CustomActivityIndicatorView.StyleSmallDark);
		// Centred in the content area: for 320 by 480 bounds, the centre is at 160, 240.
		_viewActivityIndicator.setCenter(new CustomView.Point(_viewContent.getBounds().width() / 2, _viewContent.getBounds().height() / 2));
	}
	
	protected String baseTemplateGetTitle() {
		return _websiteContainer.title;
	}
	
	private WebView _webView;
	private CustomActivityIndicatorView _viewActivityIndicator;
}

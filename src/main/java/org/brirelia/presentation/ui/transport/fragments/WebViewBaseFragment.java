/*
 * Abstract base for screens that show one web page: subclasses supply the address in getUrl and
 * may override getWebViewClient. initView configures the WebView with JavaScript enabled and
 * clears its history, form data and cache. load must run only after initView, since webView is
 * assigned there.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;

public abstract class WebViewBaseFragment extends BaseFragment {

   protected WebView webView;

   protected abstract String getUrl();
   protected WebViewClient getWebViewClient(){
      return new WebViewClient();
   }

   @Override
   protected void initView(Bundle savedInstanceState) {
      webView = (WebView)getView().findViewById(R.id.webView);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(getWebViewClient());
      webView.setWebChromeClient(new WebChromeClient());
      webView.clearHistory();
      webView.clearFormData();
      webView.clearCache(true);
   }

   protected void load(){
      webView.loadUrl(getUrl());
   }

   @Override
   protected int getContentView() {
      return R.layout.fragment_webview;
   }


}

/*
 * Shows a url in a full-screen dialog built around a WebView. show() stores the url in the
 * fragment arguments, and onCreateDialog reads it back, configures the view through GeneralUtil
 * and routes link loads to GeneralUtil.getaUrl.
 */
package com.teldavik.teldavik.fragment.web;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldavik.teldavik.utils.GeneralUtil;

/** A web page (e.g. a campaign) shown in a dialog over the current screen. */
public class WebDialogFragment extends DialogFragment {
    private static final String URL = "WebDialogFragment_url";

    public static void show(Activity activity, String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        // The activity must be a FragmentActivity, or this cast throws.
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "WebDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        WebView webView = new WebView(getActivity());
        GeneralUtil.configureWebView(webView);
        GeneralUtil.registJSHandlers(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself; false lets the
                // page load inside the dialog.
                return GeneralUtil.getaUrl(getActivity(), url);
            }
        });
        webView.loadUrl(getArguments().getString(URL));
        dialog.setContentView(webView);
        // Set after setContentView so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}

/*
 * Shows the user agreement by loading an HTML file bundled in the app's assets into a WebView
 * bound by ButterKnife, on a titled screen with a back button.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class UserAgreementActivity extends BaseActivity{

    @Bind(R.id.agreement_layout) WebView agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);

        setTitle(getString(R.string.user_agreement));
        requestBackButton();

        agreement.loadUrl("file:///android_asset/mineregprotocol.html");
    }

}

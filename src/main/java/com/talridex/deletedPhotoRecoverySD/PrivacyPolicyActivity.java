package com.talridex.deletedPhotoRecoverySD;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the bundled privacy policy HTML in a WebView built in code; no layout file is used.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize WebView
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        // Set WebViewClient to handle page navigation within the WebView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        // Load HTML file from assets folder
        webView.loadUrl("file:///android_asset/Privacy_Policy_DeletedPhotoRecovery.html");

        // Set the WebView as the content
        setContentView(webView);
    }
}

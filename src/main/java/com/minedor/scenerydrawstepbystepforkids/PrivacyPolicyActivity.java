/*
 * Shows the bundled privacy policy page from the app's assets in a full-screen WebView, with a
 * back button that plays the click sound and leaves the screen.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView backButton;
    WebView webView;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    AppUtils.playClickSound(PrivacyPolicyActivity.this);
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, as Android requires that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);

        backButton = findViewById(R.id.imgBack);
        webView = findViewById(R.id.webPrivacyPolicy);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacypolicy.html");

        backButton.setOnClickListener(createClickListener());
    }
}

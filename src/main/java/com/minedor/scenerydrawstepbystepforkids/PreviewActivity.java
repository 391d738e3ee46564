/*
 * Shows a saved drawing from the file path passed in the "path" extra and lets the user share it
 * through a chooser or delete it after a confirmation dialog. onCreate loads the banner and
 * interstitial ads, gives the three buttons their click listeners and decodes the image. It also
 * stores imagePath, which the share and delete handlers read later. Deleting removes the file from
 * disk and its media store row by path, then leaves through onBackPressed. When the screen was
 * opened from the editor, onBackPressed finishes the list screen and opens MyDrawingActivity
 * before showing an interstitial if one is loaded.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

public class PreviewActivity extends AppCompatActivity {
    ImageView backButton, shareButton, deleteButton, previewImage;
    private AdView adView;
    InterstitialAd interstitialAd;
    String imagePath;

    /**
     * Each call builds a new listener that picks its action by comparing the clicked view with the
     * button fields by identity, so it only works once onCreate has assigned them.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    AppUtils.playClickSound(PreviewActivity.this);
                    onBackPressed();
                } else if (view == shareButton) {
                    AppUtils.playClickSound(PreviewActivity.this);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "I drew scenery using this app" + '\n' + "[http://play.google.com/store/apps/details?id=" + getPackageName() + "]");
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } else if (view == deleteButton) {
                    AppUtils.playClickSound(PreviewActivity.this);
                    // Nothing is deleted unless the user taps "Yes"; "No" has a null listener and
                    // only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the file is already gone, the media store is left alone, but the
                            // toast and back navigation still run.
                            File file = new File(imagePath);
                            if (file.exists()) {
                                file.delete();
                                // Also remove the file's entry from the media store
                                final ContentResolver resolver = getApplicationContext().getContentResolver();
                                String canonicalPath;
                                try {
                                    // The media store matches rows by the exact stored path
                                    // string, so the canonical form, with symbolic links and "."
                                    // parts resolved, is tried first; if canonicalizing throws,
                                    // the absolute path stands in.
                                    canonicalPath = file.getCanonicalPath();
                                } catch (IOException e) {
                                    canonicalPath = file.getAbsolutePath();
                                }
                                // The "external" files table covers every media type on the
                                // external volume, so one delete reaches the row however the file
                                // was indexed.
                                final Uri uri = MediaStore.Files.getContentUri("external");
                                // The path goes in as a bound "?" argument rather than being
                                // pasted into the selection text, so its characters are not read
                                // as SQL; result is the number of rows removed.
                                final int result = resolver.delete(uri,
                                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
                                // When the canonical path matched no row, the absolute path is
                                // tried, but only if it is a different string, for example when
                                // the path runs through a symbolic link.
                                if (result == 0) {
                                    final String absolutePath = file.getAbsolutePath();
                                    if (!absolutePath.equals(canonicalPath)) {
                                        resolver.delete(uri,
                                                MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                                    }
                                }
                            }
                            // The application context is used because this activity is finished
                            // right after the toast.
                            Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.show();
                }
            }
        };
    }

    /**
     * Whichever branch runs, this activity is finished first and a loaded interstitial is shown
     * afterwards; when no ad is loaded, only a debug log line is written.
     */
    @Override
    public void onBackPressed() {
        // Coming from the editor, the list screen is finished through its static instance, when
        // it is set, and the user lands in MyDrawingActivity.
        if (getIntent().getBooleanExtra("isFromEditor", false)) {
            if (WeaponsListActivity.instance != null) {
                WeaponsListActivity.instance.finish();
            }
            startActivity(new Intent(PreviewActivity.this, MyDrawingActivity.class));
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "full ads wasn't loaded.");
            }
        } else {
            // Without the editor flag, the screen just closes and the previous activity comes
            // back.
            finish();
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "full ads wasn't loaded.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws when
        // the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);

        // The ads SDK is initialized with the app id from resources before any ad object is
        // created.
        MobileAds.initialize(this, getString(R.string.ad_app));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        // The first interstitial starts loading at once, and the listener reloads after every
        // close, so a fresh ad can be ready for the next back press.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Default VM policy so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        backButton = findViewById(R.id.imgBack);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDelete);
        previewImage = findViewById(R.id.imgPreview);

        backButton.setOnClickListener(createClickListener());
        shareButton.setOnClickListener(createClickListener());
        deleteButton.setOnClickListener(createClickListener());

        // If the file cannot be decoded, decodeFile returns null and the ImageView stays empty.
        imagePath = getIntent().getStringExtra("path");
        previewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
}

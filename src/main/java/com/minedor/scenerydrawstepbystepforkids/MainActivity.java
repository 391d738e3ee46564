/*
 * On first start, copies the bundled "images" asset tree into internal storage and points
 * AppUtils.imageDirectory at it, where the drawing screens then read. It then wires three buttons
 * to the list, saved drawings and privacy policy screens. The copy runs only while that folder is
 * absent, but imageDirectory is set on every creation, so the other screens depend on this
 * activity having been created first.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The launcher: installs the bundled drawing art on first start and opens the other screens.
 */
public class MainActivity extends AppCompatActivity {
    ImageView startButton, myDrawingButton, privacyPolicyButton;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playClickSound(MainActivity.this);
                if (view == startButton) {
                    startActivity(new Intent(MainActivity.this, WeaponsListActivity.class));
                } else if (view == myDrawingButton) {
                    startActivity(new Intent(MainActivity.this, MyDrawingActivity.class));
                } else if (view == privacyPolicyButton) {
                    startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                }
            }
        };
    }

    // Copies the asset path, a file or a folder with all it holds, to target.
    private void copyAssets(String path, File target) throws IOException {
        // AssetManager.list gives an empty array for a plain file, so an empty result is copied as
        // a file; otherwise each child is copied in turn, as when images/19/3.webp becomes
        // files/images/19/3.webp.
        String[] names = getAssets().list(path);
        if (names.length == 0) {
            // Parent folders are made here, since folder entries themselves are never copied.
            target.getParentFile().mkdirs();
            try (InputStream in = getAssets().open(path)) {
                // Files.copy without options throws if the target already exists.
                Files.copy(in, target.toPath());
            }
            return;
        }
        for (String name : names) {
            copyAssets(path + "/" + name, new File(target, name));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        AppUtils.imageDirectory = new File(getFilesDir(), "images");
        if (!AppUtils.imageDirectory.exists()) {
            try {
                copyAssets("images", AppUtils.imageDirectory);
            } catch (IOException e) {
                // A failed copy is only logged, and the launcher still opens.
                Log.e("TAG", "drawing art not installed", e);
            }
        }

        startButton = findViewById(R.id.imgStart);
        myDrawingButton = findViewById(R.id.imgMyDrawing);
        privacyPolicyButton = findViewById(R.id.imgPrivacyPolicy);

        startButton.setOnClickListener(createClickListener());
        myDrawingButton.setOnClickListener(createClickListener());
        privacyPolicyButton.setOnClickListener(createClickListener());
    }
}

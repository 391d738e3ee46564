/*
 * Static helpers and values shared by the screens: the click sound, the saved-drawings folder and
 * the installed art folder.
 */
package com.minedor.scenerydrawstepbystepforkids.common;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import java.io.File;

public class AppUtils {
    /** The installed drawing art: thumb/<n>.webp and <n>/<k>.webp. Set by MainActivity. */
    public static File imageDirectory;
    public static int padding;

    public static void playClickSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    public static void setPadding(int value) {
        padding = value;
    }

    /** The folder the saved drawings are written to and listed from. */
    public static File getDrawingDirectory(Context context) {
        // The app's own external Pictures folder; getExternalFilesDir can return null when that
        // storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}

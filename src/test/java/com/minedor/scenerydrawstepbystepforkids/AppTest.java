/*
 * Robolectric tests that drive the real activities through clicks and touch events. Helpers chain
 * the screens the way a user would: MainActivity installs the art, the list opens, a tile is
 * tapped, a popup option is clicked, and the started Intent builds the next activity. Static state
 * in DrawState, AppUtils and WeaponsListActivity carries between these steps, so the order of
 * calls inside a test matters.
 */
package com.minedor.scenerydrawstepbystepforkids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;
import com.minedor.scenerydrawstepbystepforkids.draw.DrawState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make bitmaps hold real pixels, which the getPixel and decodeFile checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * Takes the next started Intent off the shadow's queue, so each call sees a new one; it gives
     * null when none is left.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * setup runs create, start and resume before the activity is returned.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static WeaponsListActivity openList() {
        // MainActivity runs first, so AppUtils.imageDirectory is set and the art installed before
        // the list needs it.
        Robolectric.setupActivity(MainActivity.class);
        WeaponsListActivity list = Robolectric.setupActivity(WeaponsListActivity.class);
        // Runs main-looper tasks due within the next two seconds before the list is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return list;
    }

    static Dialog tapTile(WeaponsListActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.rcSubCategory);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the latest dialog shown, which may be an earlier one when the tap opened none.
        return ShadowDialog.getLatestDialog();
    }

    static DrawActivity draw(int option) {
        WeaponsListActivity list = openList();
        // Tile 5 is used throughout; option is the id of a popup button, such as imgOnPaper or
        // imgOnScreen.
        tapTile(list, 5).findViewById(option).performClick();
        return start(DrawActivity.class, started(list));
    }

    static File saveDrawing(String name, long time) throws Exception {
        File file = new File(AppUtils.getDrawingDirectory(Robolectric.setupActivity(MainActivity.class)), name);
        // An empty file is enough, since only its name and modification time are used.
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    static void stroke(Activity draw, float x) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN, MOVE and UP are 0, 2 and 1, so y runs 10, 110, then 60: a vertical
            // stroke at x that passes through (x, 40).
            draw.findViewById(R.id.drawingView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10 + action * 50, 0));
        }
    }

    @Test
    public void launcherInstallsArtAndOpensEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Checks one file deep in the copied tree: step 3 of drawing 19.
        assertTrue(new File(AppUtils.imageDirectory, "19/3.webp").exists());
        int[] buttons = {R.id.imgStart, R.id.imgMyDrawing, R.id.imgPrivacyPolicy};
        Class<?>[] screens = {WeaponsListActivity.class, MyDrawingActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < 3; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void listShowsTwentyTitlesAndCloseStartsNothing() {
        WeaponsListActivity list = openList();
        RecyclerView grid = list.findViewById(R.id.rcSubCategory);
        assertEquals(20, grid.getAdapter().getItemCount());
        TextView title = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.txt1);
        assertEquals("Mountain Sun", title.getText().toString());
        Dialog popup = tapTile(list, 0);
        popup.findViewById(R.id.imgClose).performClick();
        assertFalse(popup.isShowing());
        assertNull(started(list));
        // A second tap within a second opens no popup.
        assertSame(popup, tapTile(list, 1));
    }

    @Test
    public void onPaperShowsOnlyTheStepsAndStaysWithinThem() {
        // The step is set to 2 before the tile is tapped, yet one previous click leaves 0, so
        // opening the drawing reset it to 0. Three next clicks then stop at 2, so drawing 5 has
        // three step files.
        DrawState.currentStep = 2;
        DrawActivity draw = draw(R.id.imgOnPaper);
        Intent intent = draw.getIntent();
        assertTrue(intent.getBooleanExtra("isOnPaper", false));
        assertEquals("5", intent.getStringExtra("image_id"));
        assertEquals(5, intent.getIntExtra("imgPos", -1));
        assertEquals("Mountain Sun", ((TextView) draw.findViewById(R.id.txtTitle)).getText().toString());
        for (int id : new int[]{R.id.drawingView, R.id.imgUndo, R.id.imgRedo, R.id.imgSave}) {
            assertEquals(View.GONE, draw.findViewById(id).getVisibility());
        }
        click(draw, R.id.imgPrev);
        assertEquals(0, DrawState.currentStep);
        for (int i = 0; i < 3; i++) {
            click(draw, R.id.imgNext);
        }
        assertEquals(2, DrawState.currentStep);
    }

    @Test
    public void strokesUndoAndRedo() {
        DrawActivity draw = draw(R.id.imgOnScreen);
        stroke(draw, 30);
        // (30, 40) lies on the stroke, so it is painted; after undo the bitmap is erased to
        // transparent, which is 0.
        assertNotEquals(0, DrawState.drawingBitmap.getPixel(30, 40));
        click(draw, R.id.imgUndo);
        assertEquals(0, DrawState.undoCount);
        assertEquals(1, DrawState.redoCount);
        assertEquals(0, DrawState.drawingBitmap.getPixel(30, 40));
        click(draw, R.id.imgRedo);
        assertEquals(1, DrawState.undoCount);
        click(draw, R.id.imgUndo);
        // A new stroke after undo clears the redo stack, leaving one stroke kept and none to redo.
        stroke(draw, 60);
        assertEquals(1, DrawState.undoCount);
        assertEquals(0, DrawState.redoCount);
    }

    @Test
    public void saveWritesPngAndOpensPreview() {
        DrawActivity draw = draw(R.id.imgOnScreen);
        stroke(draw, 30);
        click(draw, R.id.imgSave);
        Intent preview = started(draw);
        String path = preview.getStringExtra("path");
        // Paint's default black reaches the saved PNG, since saving draws the whole frame with the
        // strokes.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(path).getPixel(30, 40));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertTrue(preview.getBooleanExtra("isFromEditor", false));
        // Saving finishes the editor after starting the preview.
        assertTrue(draw.isFinishing());
    }

    @Test
    public void previewFromEditorSharesThenDeletesAndGoesToMyDrawings() throws Exception {
        WeaponsListActivity list = openList();
        File file = saveDrawing("a.png", 1000);
        Intent intent = new Intent().putExtra("path", file.getPath()).putExtra("isFromEditor", true);
        PreviewActivity preview = start(PreviewActivity.class, intent);
        click(preview, R.id.imgShare);
        Intent send = started(preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Registers the "media" authority with no provider, so the delete statement sent for the
        // file can be read back below.
        ShadowContentResolver.registerProviderInternal("media", null);
        click(preview, R.id.imgDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        // The recorded delete carries the file's canonical path as its first selection argument.
        assertEquals(file.getCanonicalPath(), shadowOf(preview.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Deleting from a preview opened by the editor finishes the open list and starts
        // MyDrawingActivity.
        assertTrue(list.isFinishing());
        assertEquals(MyDrawingActivity.class.getName(), started(preview).getComponent().getClassName());
        // Runs back once more with no list instance recorded; the test passes only if that throws
        // nothing.
        WeaponsListActivity.instance = null;
        start(PreviewActivity.class, intent).onBackPressed();
    }

    @Test
    public void myDrawingsNewestFirstAndDeletedOneLeaves() throws Exception {
        saveDrawing("old.png", 1000);
        File newest = saveDrawing("new.png", 2000);
        ActivityController<MyDrawingActivity> controller = Robolectric.buildActivity(MyDrawingActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rcSubCategory);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newest.getPath(), started(controller.get()).getStringExtra("path"));
        newest.delete();
        // Pausing and resuming reruns onResume, which reads the folder again after the deletion.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void privacyPolicyLoadsTheAssetPage() {
        PrivacyPolicyActivity privacy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView webView = privacy.findViewById(R.id.webPrivacyPolicy);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(webView).getLastLoadedUrl());
    }
}

/*
 * Shows the step images of one drawing, read from AppUtils.imageDirectory/<imgPos>/<k>.webp, and
 * lets the child trace over them with a finger. Touches grow Path objects, redraw repaints them
 * all onto the shared DrawState.drawingBitmap, and saveDrawing renders the whole frame to a PNG
 * for PreviewActivity. The step number and the bitmaps live in static DrawState and outlive this
 * activity, while the stroke lists belong to each instance. With isOnPaper set, only step
 * navigation is left.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;
import com.minedor.scenerydrawstepbystepforkids.draw.DrawState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows the steps of drawing "imgPos". On screen the child draws over them; on paper only the steps show.
 */
public class DrawActivity extends AppCompatActivity {
    ImageView backButton, saveButton, stepImage, drawingView, previousButton, nextButton, undoButton, redoButton;
    TextView titleText;
    // Strokes taken back by undo wait in undoneStrokes for redo until a new stroke starts.
    ArrayList<Path> strokes = new ArrayList<>(), undoneStrokes = new ArrayList<>();
    /**
     * Its color stays at Paint's default, black; onCreate adds the 8-pixel stroke width and round
     * caps.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int imagePosition;
    /**
     * The number of step files found from 1.webp upward without a gap, set in onCreate; previous
     * and next keep currentStep within 0 to stepCount - 1.
     */
    int stepCount;

    /**
     * Each button gets its own listener, which picks its action by comparing the clicked view with
     * the fields. The sound plays even when a guard refuses the action, such as previous at step
     * 0.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playClickSound(DrawActivity.this);
                if (view == backButton) {
                    onBackPressed();
                } else if (view == previousButton && DrawState.currentStep > 0) {
                    DrawState.currentStep--;
                    showStep();
                } else if (view == nextButton && DrawState.currentStep < stepCount - 1) {
                    DrawState.currentStep++;
                    showStep();
                } else if (view == undoButton && !strokes.isEmpty()) {
                    // strokes and undoneStrokes work as two stacks: undo moves the newest stroke
                    // across and redo moves it back, so both keep their order.
                    undoneStrokes.add(strokes.remove(strokes.size() - 1));
                    redraw();
                } else if (view == redoButton && !undoneStrokes.isEmpty()) {
                    strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
                    redraw();
                } else if (view == saveButton) {
                    saveDrawing();
                }
            }
        };
    }

    /**
     * ACTION_DOWN starts a new Path, and every other action, MOVE and UP included, adds a straight
     * segment to the newest path. Returning true claims the gesture, so the view keeps getting its
     * later events.
     */
    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    strokes.add(new Path());
                    strokes.get(strokes.size() - 1).moveTo(event.getX(), event.getY());
                    // Starting a stroke empties the redo stack, so redo can no longer bring back a
                    // stroke from under newer work.
                    undoneStrokes.clear();
                } else {
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                }
                redraw();
                return true;
            }
        };
    }

    // Draws the strokes onto DrawState.drawingBitmap, made at the surface's size when null.
    private void redraw() {
        // The bitmap is made on first use, by which time the view has been laid out and has a real
        // width and height.
        if (DrawState.drawingBitmap == null) {
            DrawState.drawingBitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
            drawingView.setImageBitmap(DrawState.drawingBitmap);
        }
        // Everything is repainted from the stroke list each time, so clearing first is what makes
        // an undone stroke disappear.
        DrawState.drawingBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(DrawState.drawingBitmap);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
        DrawState.undoCount = strokes.size();
        DrawState.redoCount = undoneStrokes.size();
        drawingView.invalidate();
    }

    /**
     * Steps count from 0 but files from 1: with imagePosition 5, step 2 maps to 5/3.webp under the
     * art folder.
     */
    private File stepFile(int step) {
        return new File(AppUtils.imageDirectory, imagePosition + "/" + (step + 1) + ".webp");
    }

    private void showStep() {
        // The image is decoded anew on every change; a missing or unreadable file gives null and
        // an empty step image.
        DrawState.sketchBitmap = BitmapFactory.decodeFile(stepFile(DrawState.currentStep).getAbsolutePath());
        stepImage.setImageBitmap(DrawState.sketchBitmap);
    }

    // Draws the white frame, which holds the sketch and the strokes over it, into a PNG.
    private void saveDrawing() {
        // The surface's parent holds both the step image and the strokes, so drawing it yields the
        // sketch with the strokes on top.
        View frame = (View) drawingView.getParent();
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(result));

        File file = new File(AppUtils.getDrawingDirectory(this), "Drawing_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("isFromEditor", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draw);

        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        saveButton = findViewById(R.id.imgSave);
        stepImage = findViewById(R.id.imgStep);
        drawingView = findViewById(R.id.drawingView);
        previousButton = findViewById(R.id.imgPrev);
        nextButton = findViewById(R.id.imgNext);
        undoButton = findViewById(R.id.imgUndo);
        redoButton = findViewById(R.id.imgRedo);

        titleText.setText(getIntent().getStringExtra("data"));
        imagePosition = getIntent().getIntExtra("imgPos", 0);
        // Counts up from 1.webp and stops at the first missing number: with 1, 2 and 3 present,
        // stepCount ends at 3.
        while (stepFile(stepCount).exists()) {
            stepCount++;
        }
        showStep();
        // Shows the shared bitmap if one exists; if it is null, the surface stays empty until
        // redraw creates one.
        drawingView.setImageBitmap(DrawState.drawingBitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (getIntent().getBooleanExtra("isOnPaper", false)) {
            drawingView.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(createClickListener());
        saveButton.setOnClickListener(createClickListener());
        previousButton.setOnClickListener(createClickListener());
        nextButton.setOnClickListener(createClickListener());
        undoButton.setOnClickListener(createClickListener());
        redoButton.setOnClickListener(createClickListener());
        drawingView.setOnTouchListener(createTouchListener());
    }
}

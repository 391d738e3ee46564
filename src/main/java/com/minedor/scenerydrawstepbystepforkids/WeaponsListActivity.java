/*
 * Lists twenty drawings in a three-column grid, each with a title and a thumbnail from the app's
 * image directory, and lets the user choose to draw one on screen or on paper. Tapping a tile
 * opens a dialog; picking an option resets the shared DrawState, records the chosen position and
 * starts DrawActivity with the position and title as extras. A static instance field exposes the
 * running screen so another activity can finish it; onCreate sets the field and onDestroy clears
 * it. The tile and dialog handlers share lastClickTime, so taps within one second of the last
 * accepted one are dropped.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;
import com.minedor.scenerydrawstepbystepforkids.draw.DrawState;

import java.util.ArrayList;

public class WeaponsListActivity extends AppCompatActivity {
    /**
     * Set in onCreate, cleared in onDestroy, so PreviewActivity can finish this screen when it
     * returns from the editor.
     */
    public static Activity instance;
    RecyclerView subCategoryList;
    ImageView backButton;
    /**
     * titles sets the item count, and an item's grid position is also its drawing number, used
     * both for the thumbnail file name and for DrawState.selectedIndex.
     */
    ArrayList<String> titles;
    ArrayList<Integer> indices;
    /**
     * Holds the elapsedRealtime in milliseconds of the last accepted tap; starting at 0 lets the
     * first tap through once the device has been up for more than a second.
     */
    long lastClickTime = 0;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    AppUtils.playClickSound(WeaponsListActivity.this);
                    onBackPressed();
                }
            }
        };
    }

    /**
     * This must run after subCategoryList is looked up in onCreate, since it sets that view's
     * layout manager and adapter. The order of the add calls fixes each title's position, and so
     * its thumbnail file and drawing index, so inserting a title in the middle shifts every title
     * after it.
     */
    private void setupList() {
        titles = new ArrayList<>();
        indices = new ArrayList<>();

        titles.add("Spring Scenery");
        indices.add(0);
        titles.add("Colourful Palm");
        indices.add(1);
        titles.add("Road Park");
        indices.add(2);
        titles.add("Egypt Scenery");
        indices.add(3);
        titles.add("Summer Scenery");
        indices.add(4);
        titles.add("Mountain Sun");
        indices.add(5);
        titles.add("Mountain Lake");
        indices.add(6);
        titles.add("Flat Spring");
        indices.add(7);
        titles.add("Park Scenery");
        indices.add(8);
        titles.add("Palms Ocean");
        indices.add(9);
        titles.add("Natural Scenery");
        indices.add(10);
        titles.add("Starry Night");
        indices.add(11);
        titles.add("Sunrise");
        indices.add(12);
        titles.add("Sunset");
        indices.add(13);
        titles.add("Spring Rainbow");
        indices.add(14);
        titles.add("Blue Scenery");
        indices.add(15);
        titles.add("Outdoor");
        indices.add(16);
        titles.add("Paesaggio");
        indices.add(17);
        titles.add("Winter");
        indices.add(18);
        titles.add("Silhouette Tree");
        indices.add(19);


        // With 3 columns, the twenty titles fill six full rows and a seventh row holding two
        // tiles.
        subCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        subCategoryList.setAdapter(new SubCategoryAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_weapons_list);
        // Set before the views are wired, so PreviewActivity can reach and finish this screen
        // while it is alive.
        instance = WeaponsListActivity.this;
        backButton = findViewById(R.id.imgBack);
        subCategoryList = findViewById(R.id.rcSubCategory);

        backButton.setOnClickListener(createClickListener());

        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this object, so a newer instance that
        // set itself before this one's onDestroy keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ItemViewHolder> {
        SubCategoryAdapter() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels / 3;
            AppUtils.setPadding(20);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // The thumbnail path is built from the position, so position 4 ("Summer Scenery")
            // loads imageDirectory/thumb/4.webp; Glide loads it asynchronously and replaces any
            // earlier request on a recycled ImageView.
            holder.title.setText(titles.get(position));
            Glide.with(WeaponsListActivity.this)
                    .load(AppUtils.imageDirectory.getAbsolutePath() + "/thumb/" + position + ".webp").into(holder.image);

            // A new listener is made on every bind so that a recycled holder carries the position
            // it currently shows.
            holder.selectLayout.setOnClickListener(new ItemClickListener(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category_list, null));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout selectLayout;
            ImageView image;
            TextView title;

            ItemViewHolder(View view) {
                super(view);
                selectLayout = view.findViewById(R.id.llSelect);
                image = view.findViewById(R.id.img1);
                title = view.findViewById(R.id.txt1);
            }
        }

        class ItemClickListener implements View.OnClickListener {
            private final int position;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Ignore repeated taps within one second
                long currentTime = SystemClock.elapsedRealtime();
                // Example: after a tap accepted at 4400 ms, a tap at 5000 ms gives 600 and is
                // ignored, while one at 5500 ms gives 1100 and goes through.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                AppUtils.playClickSound(WeaponsListActivity.this);

                final Dialog dialog = new Dialog(WeaponsListActivity.this);
                // Touching outside the dialog does not close it, but the back key still cancels
                // it, since the dialog stays cancelable.
                dialog.setCanceledOnTouchOutside(false);
                // The dialog's title feature must also be requested before its setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_select_drawing);

                ImageView closeButton, onScreenButton, onPaperButton;

                closeButton = dialog.findViewById(R.id.imgClose);
                onScreenButton = dialog.findViewById(R.id.imgOnScreen);
                onPaperButton = dialog.findViewById(R.id.imgOnPaper);

                // One listener serves all three buttons and keeps their references so it can tell
                // which one was clicked by identity.
                DrawOptionClickListener drawOptionClickListener = new DrawOptionClickListener(onScreenButton, onPaperButton, closeButton, dialog);
                closeButton.setOnClickListener(drawOptionClickListener);
                onScreenButton.setOnClickListener(drawOptionClickListener);
                onPaperButton.setOnClickListener(drawOptionClickListener);

                dialog.show();
            }

            class DrawOptionClickListener implements View.OnClickListener {
                final ImageView onScreenButton;
                final ImageView onPaperButton;
                final ImageView closeButton;
                final Dialog dialog;

                DrawOptionClickListener(ImageView onScreenButton, ImageView onPaperButton, ImageView closeButton, Dialog dialog) {
                    this.onScreenButton = onScreenButton;
                    this.onPaperButton = onPaperButton;
                    this.closeButton = closeButton;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View view) {
                    // The intent is built before the button is checked; for the close button it is
                    // never started.
                    Intent intent = new Intent(WeaponsListActivity.this, DrawActivity.class);
                    if (view == onScreenButton) {
                        intent.putExtra("isOnPaper", false);
                    } else if (view == onPaperButton) {
                        intent.putExtra("isOnPaper", true);
                    }

                    // Close only dismisses. A draw option also refreshes lastClickTime, so a tile
                    // tap within a second of it is ignored.
                    if (view != closeButton) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        AppUtils.playClickSound(WeaponsListActivity.this);
                        // Reset the drawing state before opening a new drawing
                        DrawState.sketchBitmap = null;
                        DrawState.drawingBitmap = null;
                        DrawState.currentStep = 0;
                        DrawState.undoCount = 0;
                        DrawState.redoCount = 0;
                        // The same position is passed three ways, as DrawState.selectedIndex, as a
                        // string under "image_id" and as an int under "imgPos"; "data" carries the
                        // title.
                        DrawState.selectedIndex = position;
                        intent.putExtra("image_id", "" + position);
                        intent.putExtra("data", titles.get(position));
                        intent.putExtra("imgPos", position);
                        startActivity(intent);
                    }
                    // The dialog is dismissed in every case, including after the draw screen has
                    // been started.
                    dialog.dismiss();
                }
            }
        }
    }
}

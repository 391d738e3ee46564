/*
 * Lists the PNG drawings in AppUtils.getDrawingDirectory as a three-column grid, newest first, and
 * opens PreviewActivity with a tile's file path. The adapter reads the activity's drawings list
 * directly. onResume refills that list and notifies the adapter in one step, so the grid changes
 * only there. It reuses the activity_weapons_list layout and the item_sub_category_list tile.
 */
package com.minedor.scenerydrawstepbystepforkids;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minedor.scenerydrawstepbystepforkids.common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Grid of the saved drawings, newest first. A tile opens the drawing in PreviewActivity. */
public class MyDrawingActivity extends AppCompatActivity {
    RecyclerView drawingList;
    ImageView backButton;
    ArrayList<File> drawings = new ArrayList<>();

    /**
     * Only the back button is wired here; tiles get their own listeners in the adapter.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    AppUtils.playClickSound(MyDrawingActivity.this);
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shares the list screen's layout, whose ids imgBack and rcSubCategory are used below.
        setContentView(R.layout.activity_weapons_list);
        backButton = findViewById(R.id.imgBack);
        drawingList = findViewById(R.id.rcSubCategory);

        backButton.setOnClickListener(createClickListener());

        drawingList.setLayoutManager(new GridLayoutManager(this, 3));
        drawingList.setAdapter(new DrawingAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, so a drawing deleted in the preview is gone on return.
        drawings.clear();
        // Only names ending in .png are taken, and the match is case-sensitive.
        File[] files = AppUtils.getDrawingDirectory(this).listFiles((directory, name) -> name.endsWith(".png"));
        drawings.addAll(Arrays.asList(files));
        // Sorted by last-modified time, largest first: a file stamped 2000 comes before one
        // stamped 1000.
        Collections.sort(drawings, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        drawingList.getAdapter().notifyDataSetChanged();
    }

    class DrawingAdapter extends RecyclerView.Adapter<DrawingAdapter.ItemViewHolder> {
        @Override
        public int getItemCount() {
            // This follows drawings, so the count is right only after onResume's
            // notifyDataSetChanged.
            return drawings.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Glide loads the file off the main thread and fills the tile later.
            Glide.with(MyDrawingActivity.this).load(drawings.get(position)).into(holder.image);
            // The listener is replaced on every bind and keeps the position from bind time; the
            // path is read from drawings only when the tile is clicked.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.playClickSound(MyDrawingActivity.this);
                    Intent intent = new Intent(MyDrawingActivity.this, PreviewActivity.class);
                    intent.putExtra("path", drawings.get(position).getAbsolutePath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category_list, null));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout selectLayout;
            ImageView image;

            ItemViewHolder(View view) {
                super(view);
                selectLayout = view.findViewById(R.id.llSelect);
                image = view.findViewById(R.id.img1);
            }
        }
    }
}

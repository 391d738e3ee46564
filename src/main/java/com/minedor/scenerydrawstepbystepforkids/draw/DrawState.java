package com.minedor.scenerydrawstepbystepforkids.draw;

import android.graphics.Bitmap;

/** The drawing being made, reset by WeaponsListActivity before each new one. */
public class DrawState {
    /** The image of the step shown, and the finger strokes at the drawing surface's size. */
    public static Bitmap sketchBitmap, drawingBitmap;
    /** currentStep counts from 0. */
    public static int currentStep, undoCount, redoCount, selectedIndex;
}

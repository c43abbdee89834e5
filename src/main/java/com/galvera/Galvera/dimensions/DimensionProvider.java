package com.galvera.Galvera.dimensions;

import com.galvera.Galvera.view.Galvera;

// The SDK's sizes by id, in pixels of this screen
public final class DimensionProvider {
    public static final int BAR_HEIGHT = 4003;

    public static int getPixels(int id) {
        int dp = id == BAR_HEIGHT ? 40 : 0;
        return Math.round(dp * Galvera.getContext().getResources().getDisplayMetrics().density);
    }
}

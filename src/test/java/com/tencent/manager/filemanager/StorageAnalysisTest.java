/*
 * Checks the storage analysis screen against files written before the media provider is registered
 * and against the disk's own figures. Each of the ten grid cells is built through the adapter and
 * read for its name, size text and colour. The header's used share is compared both as text and as
 * progress.
 */
package com.tencent.manager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The storage analysis screen over the MediaStore stand-in and the real disk's figures.
 */
public class StorageAnalysisTest extends PhoneTestCase {

    @Test
    public void showsEachCategorysSizeTheRestAndTheUsedShare() throws Exception {
        // 2048 bytes show as "2 KB" and 4096 as "4 KB". Each size text is a size, two spaces, then
        // a percentage, as in "0 B  0.0%" for Videos, which has no files.
        putFile("DCIM/a.jpg", 2048);
        putFile("Download/setup.bin", 4096);
        registerMediaStore();
        StoreDataActivity activity = start(StoreDataActivity.class, new Intent(app, StoreDataActivity.class));
        GridView grid = activity.findViewById(R.id.store_grid);
        waitFor("the cells", () -> grid.getAdapter() != null);
        assertEquals(10, grid.getCount());

        Map<String, String> sizes = new HashMap<>();
        Map<String, Integer> colours = new HashMap<>();
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Calling getView with a null convertView builds each cell afresh, so the GridView
            // itself never needs layout.
            cells.add(grid.getAdapter().getView(i, null, grid));
        }
        for (View cell : cells) {
            String name = ((TextView) cell.findViewById(R.id.showtext)).getText().toString();
            sizes.put(name, ((TextView) cell.findViewById(R.id.show_size_text)).getText().toString());
            // The colour is read from the fill of the cell's GradientDrawable.
            colours.put(name, ((GradientDrawable) cell.findViewById(R.id.gridview_color).getBackground())
                    .getColor().getDefaultColor());
        }
        assertTrue(sizes.get("Images").startsWith("2 KB  "));
        assertTrue(sizes.get("Downloads").startsWith("4 KB  "));
        assertTrue(sizes.get("Videos").startsWith("0 B  0.0%"));
        assertTrue(sizes.containsKey("Other"));
        assertEquals(app.getColor(R.color.images), (int) colours.get("Images"));
        assertNotEquals(colours.get("Images"), colours.get("Downloads"));

        long total = SDCARD.getTotalSpace();
        // The used share is truncated to an int, so 37.9% gives 37. The tolerance of 1 covers a
        // different rounding in the app and the disk changing between readings.
        int percent = (int) ((double) (total - SDCARD.getFreeSpace()) / total * 100);
        assertEquals(percent, Integer.parseInt(((TextView) activity.findViewById(R.id.store_percent))
                .getText().toString().replace("% Used", "")), 1);
        assertEquals(percent, ((ProgressBar) activity.findViewById(R.id.store_progress)).getProgress(), 1);
    }
}

/*
 * Tests MainFileItemActivity's category lists, built from files put under SDCARD and indexed with
 * registerMediaStore. Each test opens a category by its position in the home grid. Lists load off
 * the main thread, so the tests wait on adapter counts before checking rows. Each test then checks
 * both the UI and the data behind it, either MediaStore display names or the favourites and delete
 * tables.
 */
package com.tencent.manager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.manager.filemanager.databases.DataBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The category lists, reached from the home grid, over the MediaStore stand-in.
 */
public class CategoryListTest extends PhoneTestCase {

    /**
     * These positions match the Util.FileType ordinals.
     */
    private static final int IMAGES = 0;
    private static final int VIDEOS = 1;
    private static final int FAVOURITES = 7;
    private static final int RECYCLE_BIN = 8;

    private static RecyclerView list(MainFileItemActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.file_list);
        // The adapter holds one extra last item beyond the rows, so 30 rows means 31 items. That
        // extra item is hidden once every row is loaded.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    private String displayName(String path) {
        // Looks up the Images _display_name for the file's absolute path, returning null when no
        // row matches. The tests use it to see renames and soft deletes reach MediaStore.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.getContentUri("external"),
                new String[]{"_display_name"}, "_data = ?", new String[]{new File(SDCARD, path).getPath()}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void aCategoryListsItsRowsThirtyAtATime() throws Exception {
        // 35 files is more than one page of 30, so a second page has to load.
        for (int i = 0; i < 35; i++) {
            putFile("DCIM/photo" + i + ".jpg", 10);
        }
        registerMediaStore();
        MainFileItemActivity activity = openCategory(IMAGES);
        assertEquals("Images", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = list(activity, 30);
        Thread.sleep(200);
        row(list, 0);
        // Scrolling to item 30, the extra last item, brings in the next page, and the count then
        // reaches 35.
        list.scrollToPosition(30);
        row(list, 0);
        list(activity, 35);
        list.scrollToPosition(35);
        // With all 35 rows loaded, the extra item at 35 is GONE.
        assertEquals(View.GONE, row(list, 35).getVisibility());
    }

    @Test
    public void aCategoryWithNothingShowsTheEmptyState() {
        registerMediaStore();
        MainFileItemActivity activity = openCategory(VIDEOS);
        View empty = activity.findViewById(R.id.empty_view);
        // No videos were put, so the empty view appears.
        waitFor("the empty state", empty::isShown);

        // The drawer marks the category's own row (Robolectric draws no slide, so it opens at once).
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        RecyclerView menu = activity.findViewById(R.id.left_menu_view);
        assertEquals(View.VISIBLE, row(menu, 7).findViewById(R.id.view).getVisibility());
        assertEquals(View.INVISIBLE, row(menu, 8).findViewById(R.id.view).getVisibility());
    }

    @Test
    public void renamingAMediaRowKeepsItsSuffix() throws Exception {
        putFile("DCIM/photo.jpg", 10);
        registerMediaStore();
        MainFileItemActivity activity = openCategory(IMAGES);
        RecyclerView list = list(activity, 1);
        rowMenu(list, 0, R.id.menu_rename);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.edit_texts);
        // The dialog opens with the name minus its suffix.
        assertEquals("photo", name.getText().toString());

        // An empty name and a name with a dot are refused.
        name.setText("");
        tapInDialog(R.id.renames_text);
        assertEquals("Rename Fail", latestToast());
        rowMenu(list, 0, R.id.menu_rename);
        name.setText("a.b");
        tapInDialog(R.id.renames_text);
        assertEquals("Rename Fail", latestToast());
        // Neither refused attempt changed the MediaStore row.
        assertEquals("photo.jpg", displayName("DCIM/photo.jpg"));

        rowMenu(list, 0, R.id.menu_rename);
        name.setText("sunset");
        tapInDialog(R.id.renames_text);
        assertEquals("Rename Success", latestToast());
        // The suffix is added back, so "sunset" becomes sunset.jpg. The row is still found by its
        // old _data path, so only its display name changed.
        assertEquals("sunset.jpg", displayName("DCIM/photo.jpg"));
        waitFor("the new name", () -> "sunset.jpg".equals(fileName(list, 0)));
    }

    @Test
    public void deletingMovesARowToTheRecycleBinWhereItIsRestoredOrDeletedForGood() throws Exception {
        File photo = putFile("DCIM/photo.jpg", 10);
        registerMediaStore();
        RecyclerView images = list(openCategory(IMAGES), 1);
        rowMenu(images, 0, R.id.menu_delete);
        tapInDialog(R.id.oks);
        assertEquals("Delete Success", latestToast());
        // A soft delete changes the display name to a prefixed one instead of removing the file.
        // An item count of 1 then means the extra item alone, with no rows.
        assertEquals("renamefilenamesphoto.jpg", displayName("DCIM/photo.jpg"));
        waitFor("the row to leave", () -> images.getAdapter().getItemCount() == 1);

        MainFileItemActivity binActivity = openCategory(RECYCLE_BIN);
        RecyclerView bin = list(binActivity, 1);
        // The bin shows the name the file had before it was deleted.
        assertEquals("photo.jpg", fileName(bin, 0));
        rowMenu(bin, 0, R.id.reset_data);
        // Restoring puts the original display name back, the still-open images list gets its row
        // again, and the bin empties.
        assertEquals("photo.jpg", displayName("DCIM/photo.jpg"));
        waitFor("the restored row", () -> images.getAdapter().getItemCount() == 2);
        waitFor("an empty bin", binActivity.findViewById(R.id.empty_view)::isShown);

        // The file is deleted a second time, and this time removed for good from the bin.
        rowMenu(images, 0, R.id.menu_delete);
        tapInDialog(R.id.oks);
        list(binActivity, 1);
        rowMenu(bin, 0, R.id.menu_delete_data);
        // The delete dialog opened from the bin does not show delete_selects.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.delete_selects).isShown());
        tapInDialog(R.id.oks);
        // Deleting for good removes the file on disk and its delete_file row, leaving 0 rows in
        // the bin list.
        assertFalse(photo.exists());
        assertEquals(0, DataBase.getInstance().getDeleteTable().getAllDeleteData().size());
        list(binActivity, 0);
    }

    @Test
    public void aRowIsFavouritedAndUnfavourited() throws Exception {
        putFile("DCIM/photo.jpg", 10);
        registerMediaStore();
        RecyclerView images = list(openCategory(IMAGES), 1);
        // menu_shouc adds the row to collection_file, and the "Success" toast confirms it.
        rowMenu(images, 0, R.id.menu_shouc);
        assertEquals("Success", latestToast());

        MainFileItemActivity favourites = openCategory(FAVOURITES);
        RecyclerView list = list(favourites, 1);
        row(list, 0).findViewById(R.id.right_menu).performClick();
        // In the favourites list the same menu item shows the qvxiao_shouc text, and tapping it
        // removes the row.
        TextView favourite = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_shouc);
        assertEquals(app.getString(R.string.qvxiao_shouc), favourite.getText().toString());
        favourite.performClick();
        idle();
        waitFor("an empty list", favourites.findViewById(R.id.empty_view)::isShown);
        // The favourites list shows its empty state and collection_file has no rows left.
        assertEquals(0, DataBase.getInstance().getCollectionTable().getAllCollectionData().size());
    }

    @Test
    public void rowsChosenByTheirIconsAreDeletedFromTheEditBar() throws Exception {
        for (int i = 0; i < 3; i++) {
            putFile("DCIM/photo" + i + ".jpg", 10);
        }
        registerMediaStore();
        MainFileItemActivity activity = openCategory(IMAGES);
        RecyclerView list = list(activity, 3);
        TextView chosen = activity.findViewById(R.id.select_text);
        String kept = fileName(list, 2);
        // Tapping a row's icon enters edit mode with that row chosen. edit_left_back leaves edit
        // mode and hides the chosen count and the check images.
        row(list, 0).findViewById(R.id.file_or_dir_image).performClick();
        activity.findViewById(R.id.edit_left_back).performClick();
        assertFalse(chosen.isShown());
        assertFalse(row(list, 0).findViewById(R.id.edit_image).isShown());

        row(list, 0).findViewById(R.id.file_or_dir_image).performClick();
        // left_icons also chooses a row, bringing the count to 2.
        row(list, 1).findViewById(R.id.left_icons).performClick();
        assertEquals("2 Item Choice", chosen.getText().toString());
        assertTrue(row(list, 1).findViewById(R.id.edit_image).isSelected());
        // With rows chosen the menu cancels them all, with none it chooses them all.
        rowMenu(list, 0, R.id.menu_sleelctall);
        assertFalse(chosen.isShown());
        rowMenu(list, 0, R.id.menu_sleelctall);
        assertEquals("3 Item Choice", chosen.getText().toString());
        activity.findViewById(R.id.edit_left_back).performClick();
        row(list, 0).findViewById(R.id.file_or_dir_image).performClick();
        row(list, 1).findViewById(R.id.left_icons).performClick();
        // The two chosen rows are deleted, leaving only the third row's name, saved earlier in
        // kept.
        activity.findViewById(R.id.edit_delete_btn).performClick();
        idle();
        tapInDialog(R.id.oks);
        assertEquals("Delete Success", latestToast());
        list(activity, 1);
        assertEquals(kept, fileName(list, 0));
        // After the delete the chosen count is hidden again.
        assertFalse(chosen.isShown());
    }

    @Test
    public void aListOpenedAfterBackLeftEditModeStartsOutOfIt() throws Exception {
        putFile("DCIM/photo.jpg", 10);
        registerMediaStore();
        MainFileItemActivity first = openCategory(IMAGES);
        row(list(first, 1), 0).findViewById(R.id.file_or_dir_image).performClick();
        // Back is pressed while the list is still in edit mode, and a list opened afterwards must
        // not start in it.
        first.onBackPressed();
        assertFalse(row(list(openCategory(IMAGES), 1), 0).findViewById(R.id.edit_image).isShown());
    }

    @Test
    public void searchHighlightsTheKeyAndClearingRestoresTheList() throws Exception {
        putFile("DCIM/beach.jpg", 10);
        // BEACH2 checks that matching ignores case.
        putFile("DCIM/BEACH2.jpg", 10);
        putFile("DCIM/city.jpg", 10);
        registerMediaStore();
        MainFileItemActivity activity = openCategory(IMAGES);
        RecyclerView list = list(activity, 3);
        activity.findViewById(R.id.search_view).performClick();
        ((TextView) activity.findViewById(R.id.edit_texts)).setText("Bea");
        // "Bea" matches beach.jpg and BEACH2.jpg but not city.jpg.
        list(activity, 2);
        Spanned name = (Spanned) ((TextView) row(list, 0).findViewById(R.id.file_names)).getText();
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The highlight span covers characters 0 to 3, the matched "bea".
        assertEquals(0, name.getSpanStart(span));
        assertEquals(3, name.getSpanEnd(span));

        activity.findViewById(R.id.clean_buttons).performClick();
        list(activity, 3);
        // Clearing the search brings back all 3 rows, drawn as plain text rather than a Spanned.
        assertFalse(((TextView) row(list, 0).findViewById(R.id.file_names)).getText() instanceof Spanned);
    }
}

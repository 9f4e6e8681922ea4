/*
 * Runs the image selector and clipper under Robolectric against media rows written by the test.
 * setUp creates real image files in a temporary folder, plus one row whose file does not exist. It
 * registers Media under the media-store authority so loadImages reads those rows, and starts a
 * plain caller activity. Each test launches a screen, builds the started activity with started(),
 * drives taps, and reads the returned paths through result(). rows must be filled before a
 * selector is built, because the query runs in its onCreate.
 */
package com.donkingliang.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.util.DateUtils;
import com.donkingliang.imageselector.util.ImageSelector;
import com.example.wj.loveinduction.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because Robolectric constructs Media itself, and Media has no link to the test
     * instance; setUp clears it for each test.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    private String newest, gif, older;
    private Activity caller;

    /**
     * The device's media store: serves the rows the test writes.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, so each row lists DATA, DATE_ADDED,
            // DISPLAY_NAME and MIME_TYPE in that order. Selection and sort order are ignored, so
            // the rows must already be newest first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Real files are needed: loadImages drops rows whose file is missing, and the clip test
     * decodes the output's size.
     */
    private String image(String directory, String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), directory + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file holds PNG bytes; the gif row differs only in its name and MIME type.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        // In seconds, the unit loadImages multiplies by 1000.
        long now = System.currentTimeMillis() / 1000;
        newest = image("Camera", "a.png", 60, 40);
        gif = image("Camera", "b.gif", 30, 30);
        older = image("Download", "c.png", 30, 30);
        rows.clear();
        // Newest first, as the store sorts by DATE_ADDED DESC.
        rows.add(new Object[]{newest, now, "a.png", "image/png"});
        rows.add(new Object[]{gif, now - 60, "b.gif", "image/gif"});
        // Never written, so loadImages must skip it. That leaves three images and three folders:
        // all, Camera and Download.
        rows.add(new Object[]{new File(folder.getRoot(), "Gone/d.png").getPath(), now - 120, "d.png", "image/png"});
        // A fixed timestamp rather than one relative to now. It still comes last because this
        // provider keeps list order.
        rows.add(new Object[]{older, 1564617600L, "c.png", "image/png"});
        // Registered under MediaStore.AUTHORITY, so the selector's EXTERNAL_CONTENT_URI query
        // reaches Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        caller = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Starts the screen the caller (or the given activity) asked for, for a result.
     */
    private static Activity started(Activity from) throws Exception {
        // getNext takes the recorded start off the queue, so each intent can be taken once. The
        // clip test peeks first to keep its copy.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Built with the very intent that was started, so the extras arrive as in a real launch.
        // setup runs onCreate, which loads the images or starts the selector.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static ArrayList<String> result(Activity activity) {
        // Fails fast when the screen did not finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra(ImageSelector.SELECT_RESULT);
    }

    @Test
    public void listsImagesByFolderAndReturnsTheChosen() throws Exception {
        ImageSelector.builder().start(caller, 1);
        Activity selector = started(caller);
        GridView grid = selector.findViewById(R.id.gv_image);
        // One camera cell plus the three existing files; the missing file adds no cell.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_camera).getVisibility());
        int gifMarks = 0;
        for (int i = 1; i < 4; i++) {
            gifMarks += grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_gif).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, gifMarks);
        // The top image is dated now, so the label shows the group for today.
        assertEquals("今天", ((TextView) selector.findViewById(R.id.tv_time)).getText().toString());
        // Formats the older row's timestamp in milliseconds, plus twelve hours.
        assertEquals("2019/08", DateUtils.formatDateGroup(1564617600000L + 12 * 3600 * 1000));
        ListView folders = selector.findViewById(R.id.lv_folder);
        assertEquals(3, folders.getAdapter().getCount());

        selector.findViewById(R.id.tv_folder_name).performClick();
        // Folders come in first-met order: all, Camera, Download. Item 2 holds one image, plus the
        // camera cell.
        shadowOf(folders).performItemClick(2);
        assertEquals(1, grid.getAdapter().getCount() - 1);
        // Back to all images, so the grid positions below match the full list.
        shadowOf(folders).performItemClick(0);

        // Position 1 is the newest image and position 3 the older one; the gif at 2 is left
        // unchosen.
        shadowOf(grid).performItemClick(1);
        shadowOf(grid).performItemClick(3);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_select).getVisibility());
        selector.findViewById(R.id.btn_confirm).performClick();
        // Paths come back in tap order.
        assertEquals(Arrays.asList(newest, older), result(selector));
    }

    @Test
    public void givenPathsStartChosenAndTheCapHolds() throws Exception {
        // Multi mode, no camera cell, a cap of 1, with the older image preselected at grid
        // position 2.
        ImageSelectorActivity.a(caller, 1, false, false, 1, new ArrayList<>(Arrays.asList(older)));
        Activity selector = started(caller);
        GridView grid = selector.findViewById(R.id.gv_image);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_select).getVisibility());
        // Position 0 is the newest image. With one path already chosen and a cap of 1, the tap
        // only shows the toast.
        shadowOf(grid).performItemClick(0);
        assertEquals("最多只能选1张图片", ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.asList(older), result(selector));
    }

    @Test
    public void singleModeReturnsTheTappedImage() throws Exception {
        // Without the camera cell, position 1 is the gif, and single mode returns it on tap.
        ImageSelector.builder().setSingle(true).setShowCamera(false).start(caller, 1);
        Activity selector = started(caller);
        shadowOf((GridView) selector.findViewById(R.id.gv_image)).performItemClick(1);
        assertEquals(Arrays.asList(gif), result(selector));
    }

    @Test
    public void clipModeReturnsANewSquareImage() throws Exception {
        ImageSelector.builder().setClip(true).start(caller, 1);
        Activity clip = started(caller);
        // Peeking leaves the intent queued, so started(clip) can still take it. The copy is kept
        // for receiveResult.
        Intent pick = shadowOf(clip).peekNextStartedActivityForResult().intent;
        Activity selector = started(clip);
        // The newest image is 60×40, and the selector returns it at once.
        shadowOf((GridView) selector.findViewById(R.id.gv_image)).performItemClick(1);
        // The selector's result intent is passed to the clipper by hand.
        shadowOf(clip).receiveResult(pick, Activity.RESULT_OK,
                shadowOf(selector).getResultIntent());
        clip.findViewById(R.id.btn_confirm).performClick();
        String path = result(clip).get(0);
        assertNotEquals(newest, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The 60×40 image is cropped to its 40×40 middle.
        assertEquals(40, options.outWidth);
        assertEquals(40, options.outHeight);
    }

    @Test
    public void cameraCellReturnsTheSavedPhoto() throws Exception {
        ImageSelector.builder().start(caller, 1);
        Activity selector = started(caller);
        shadowOf((GridView) selector.findViewById(R.id.gv_image)).performItemClick(0);
        Intent camera = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries a 20×10 bitmap in "data", which the selector saves and
        // returns.
        shadowOf(selector).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        String path = result(selector).get(0);
        assertEquals(20, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void goingBackCancels() throws Exception {
        ImageSelector.builder().start(caller, 1);
        Activity selector = started(caller);
        // Leaving without confirming keeps the activity's default result, RESULT_CANCELED.
        selector.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
    }
}

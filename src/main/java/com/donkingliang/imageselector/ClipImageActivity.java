/*
 * Opens ImageSelectorActivity in single mode and shows the picked image. On confirm it returns the
 * crop as a one-element list. The order of calls is fixed: onCreate starts the selector,
 * onActivityResult decodes the reply into bitmap, and clip reads that bitmap. A cancelled or
 * failed pick finishes this screen, so the caller gets no crop.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.imageselector.util.ImageSelector;
import com.donkingliang.imageselector.util.ImageUtils;
import com.example.wj.loveinduction.R;

import java.util.ArrayList;

/**
 * describe：图片裁剪页. Picks one image through the selector and returns the largest square in its
 * middle, saved in the app's cache folder, under ImageSelector.SELECT_RESULT.
 */
public class ClipImageActivity extends Activity {

    /**
     * Request code that onActivityResult checks, so that only the selector's reply is treated as a
     * pick.
     */
    private static final int REQUEST_SELECT = 0x11;

    private ImageView imageView;
    /**
     * Set in onActivityResult from the single picked path and read by clip.
     */
    private Bitmap bitmap;

    /**
     * Starts this screen for a result. onCreate passes the "showCamera" and "selected" extras on
     * to the selector.
     */
    public static void a(Activity activity, int requestCode, boolean showCamera, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("showCamera", showCamera);
        intent.putStringArrayListExtra("selected", selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        imageView = (ImageView) findViewById(R.id.iv_image);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        // Only on first creation: a recreated screen has saved state and must not open a second
        // selector.
        if (savedInstanceState == null) {
            // Single mode with a cap of 1. The camera flag is passed on from this screen's own
            // extra, which defaults to true.
            ImageSelectorActivity.a(this, REQUEST_SELECT, true, getIntent().getBooleanExtra("showCamera", true),
                    1, getIntent().getStringArrayListExtra("selected"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            // Only element 0 is read, because the selector ran in single mode.
            bitmap = ImageUtils.decodeSampledBitmap(data.getStringArrayListExtra(ImageSelector.SELECT_RESULT).get(0), 1080, 1920);
            imageView.setImageBitmap(bitmap);
        } else {
            // Cancelled in the selector: the clipper is cancelled too.
            finish();
        }
    }

    private void clip() {
        // For a 60×40 bitmap, size is 40, x is (60−40)/2 = 10 and y is 0, so the middle 40×40 is
        // kept.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        ArrayList<String> result = new ArrayList<>();
        // The crop goes to a new file under the cache directory, and the returned path is the
        // single result.
        result.add(ImageUtils.saveBitmap(square, getCacheDir().getPath()));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, result));
        finish();
    }
}

/*
 * Loads an image file as a Bitmap shrunk toward a requested size and turned upright by its EXIF
 * orientation, and also rotates, scales by ratio and saves Bitmaps as JPEG. decodeSampledBitmap
 * reads the orientation, decodes bounds only, picks a sample size with calculateInSampleSize,
 * decodes the pixels, then rotates through rotateBitmap.
 */
package com.donkingliang.imageselector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 *  describe：ImageUtils.
 */
public class ImageUtils {

    //计算图片的缩放值
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        // Downsamples only when both sides exceed the request, and takes the larger rounded ratio:
        // 4000x3000 into 1000x1000 gives round(4.0)=4 and round(3.0)=3, so 4 and about 1000x750,
        // while 4000x800 keeps 1.
        if (width > reqWidth && height > reqHeight) {
            final int widthScale = Math.round((float) width / (float) reqWidth);
            final int heightScale = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthScale, heightScale);
        }
        return inSampleSize;
    }

    //旋转图片
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    //通过 Matrix 按比例缩放 Bitmap
    public static Bitmap scaleBitmap(Bitmap bitmap, final int maxWidth, final int maxHeight) {
        final int originWidth = bitmap.getWidth();
        final int originHeight = bitmap.getHeight();

        // The smaller ratio keeps the aspect ratio and fits the box, and it also enlarges small
        // bitmaps: 2000x1000 into 500x500 gives min(0.25, 0.5)=0.25, so 500x250.
        float ratio = Math.min(
                (float) maxWidth / originWidth,
                (float) maxHeight / originHeight);

        // create matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the Bitmap
        matrix.postScale(ratio, ratio);
        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }


    //根据路径获得图片，按EXIF方向旋转，并按给定宽高进行缩放
    public static Bitmap decodeSampledBitmap(String picturePath, int width, int height) {
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(picturePath);
            int rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Flip, transpose and undefined orientations fall through with degree 0, so only the
            // three pure rotations are applied.
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF header ends the call with null before any decoding.
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            if (degree != 0) {
                Bitmap rotateBitmap = rotateBitmap(bitmap, degree);
                // The rotated result is a new Bitmap, so the original is recycled to free its
                // memory before the copy is returned.
                bitmap.recycle();
                return rotateBitmap;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.e("eee", "内存泄露！");
            return null;
        }
    }


    /**
     * 保存bitmap到本地
     */
    public static String saveBitmap(Bitmap mBitmap, String path) {
        // The name has second precision and a 12-hour hh field; a save that produces the same name
        // writes over the earlier file.
        CharSequence format = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        String fileName = format + ".jpg";

        File dir = new File(path);
        //判断文件夹是否存在
        if (!dir.exists()) {
            dir.mkdirs();    //创建文件夹
        }

        String filePath = path + File.separator + fileName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An empty string means the file could not be opened; otherwise the path is returned
            // even if compress reports failure.
            return "";
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

}

/*
 * Exposes a builder that gathers picker options and, on start, opens either the clipping screen or
 * the multi-image screen with a request code. The defaults are camera shown, no clipping and
 * multi-select.
 */
package com.donkingliang.imageselector.util;

import android.app.Activity;

import com.donkingliang.imageselector.ClipImageActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * describe：对外提供的调用类.
 */

public class ImageSelector{

    /**
     * The result extra: the chosen paths as an ArrayList<String>.
     */
    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder(){
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder{
        private boolean clip = false;
        /**
         * Passed to either screen as is, and null when never set.
         */
        private ArrayList<String> selectedImages;
        private boolean showCamera = true;
        private boolean single = false;
        private int maxCount;

        public ImageSelectorBuilder setClip(boolean clip){
            this.clip = clip;
            return this;
        }

        /**
         * With clip set, only showCamera and selectedImages travel with the request code; single
         * and maxCount are passed only on the non-clip path.
         */
        public void start(Activity activity, int requestCode){
            if(clip){
                ClipImageActivity.a(activity, requestCode, showCamera,
                        selectedImages);
            }else{
                ImageSelectorActivity.a(activity, requestCode, single,
                        showCamera, maxCount, selectedImages);
            }
        }

        public ImageSelectorBuilder setSingle(boolean single){
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder setShowCamera(boolean showCamera){
            this.showCamera = showCamera;
            return this;
        }
    }

}

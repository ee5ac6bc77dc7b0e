package com.example.youshi.ui.widget.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale type of image to draw into {@link android.view.View} or on {@link android.graphics.Bitmap}.
 *
 */
public enum ViewScaleType 
{
    /** Scale the image down or up so that the image's largest dimension is equal to the corresponding dimension of the
     * view. Image won't be stretched */
    FIT_INSIDE, 
    
    /** Scale the image so that it fills the view; the overflow is cropped. */
    CROP;

    /** @return {@linkplain ViewScaleType Scale type} which corresponds given image view */
    public static ViewScaleType fromImageView(ImageView imageView) 
    {
        // Only the FIT_* types and CENTER_INSIDE count as fit-inside. Every other type, including
        // CENTER, CENTER_CROP and MATRIX, is treated as CROP.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            default:
                return CROP;
        }
    }
}

/*
 * Loads an image from a URL through the Universal Image Loader singleton at a target size and puts
 * the bitmap into an ImageView. A weak, synchronized map from each view to the URL it last asked
 * for lets a late result for an older request be dropped. Sizes set by the four-argument
 * DisplayImage stay in place for later calls on the same instance.
 */
package com.selbemex.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selbemex.Common.MemoryCache;
import com.selbemex.babyapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

public class ImageLoaderig {

    /**
     * Weak keys let an entry disappear once its view is garbage collected, so this map does not
     * keep views alive.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private static MemoryCache imgCache = new MemoryCache();
	private ExecutorService executorService;
	private Context context;
	private static final int cacheMaxSize = 100;
    /**
     * Target decode size is 200 wide by 180 high until setSize changes it.
     */
    private int height = 180,width = 200;

    public ImageLoaderig(Context context) {
		this.context = context;
	}

    public void DisplayImage(String url, ImageView imageView, int w,int h) {
        setSize(w,h);
        DisplayImage(url, imageView, true);
    }

  	private void setSize(int w,int h){
  		height=h;width=w;
    }


    private static List<String> imagekeyList = new ArrayList<>();

    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {

        try {
            // Images are subsampled by a whole-number factor toward the target size and decoded as
            // RGB_565, which uses two bytes per pixel.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_head_default).resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageSize mImageSize=new ImageSize(width,height);

            // The bitmap is set on imageView when loading completes, unless imageView has been
            // given another URL since. An uninitialised ImageLoader throws here, and the exception
            // is only printed.
            imageViews.put(imageView, String.valueOf(url));
            ImageLoader.getInstance().loadImage(url,mImageSize,options,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // String.valueOf turns a null URL into the text "null", the same text that was
                    // stored, so a null URL still passes this check.
                    if (String.valueOf(url).equals(imageViews.get(imageView))) {
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });
        } catch (Exception e) {e.printStackTrace();
        }


    }
}

/*
 * Lazily creates and caches one configured image loader and one default display-options object in
 * static fields. The loader is configured only on the first getInstance call, so that call must
 * come before the loader is used.
 */
package com.calbevex.easytouch.evo.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderFactory {

    private static ImageLoader imageLoader;
    private static DisplayImageOptions DEFAUT_DISPLAY_IMAGE_OPTIONS;
    
    public static ImageLoader getInstance(Context context) {
        // Only the first call's context is used for configuration; later calls return the cached
        // instance unchanged.
        if (imageLoader == null) {       
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(1024 * 1024 * 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
            
            // ImageLoader.getInstance returns the library's own singleton, which init then
            // configures.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
        
        return imageLoader;
    }
    
    public static DisplayImageOptions getDefaultDisplayImageOptions() {
        // Built once with disc caching enabled and the same object is returned on every later
        // call.
        if (DEFAUT_DISPLAY_IMAGE_OPTIONS == null) {
            DEFAUT_DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .build();
        }
        return DEFAUT_DISPLAY_IMAGE_OPTIONS;
    }
}

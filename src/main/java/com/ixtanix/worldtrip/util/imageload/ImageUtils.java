/*
 * Hands out the single shared ImageLoadInterface; the class created in get decides which library
 * loads images.
 */
package com.ixtanix.worldtrip.util.imageload;

import com.ixtanix.worldtrip.util.imageload.impl.glide.GlideImpl;

/**
 * 全局Config，修改此处即可替换三方
 */
public class ImageUtils {

    private static ImageLoadInterface mInstance;

    /**
     * 获取单例
     *
     * @return ImageLoadInterface
     */
    public static ImageLoadInterface get() {
        // Lazily builds one GlideImpl, checking again under the class lock.
        if (mInstance == null) {
            synchronized (ImageUtils.class) {
                if (mInstance == null)
                    mInstance = new GlideImpl();
            }
        }
        return mInstance;
    }

}

/*
 * Loads bitmaps by URL through three levels: a map of soft references in memory, then an optional
 * image file in a directory, then a network fetch through CustomerHttpClient. getImage answers at
 * once from memory, or returns null and starts a thread. That thread loads the image, caches it
 * and posts it to a Handler, which runs imageCallback on the calling thread and clears isLoading.
 * Images fetched from the network are written into the given directory for later calls.
 */
package com.zalnolix.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalnolix.sdk.net.CustomerHttpClient;
import com.zalnolix.sdk.net.Mlog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncBitmapLoader {
    Context context;
    private Map<String, SoftReference<Bitmap>> imageCache = null;
    private static final String TAG = "AsyncBitmapLoader";
    /**
     * Starts true and is cleared only after a callback has run; nothing here sets it back to true.
     */
    public boolean isLoading = true;

    public AsyncBitmapLoader(Context context) {
        this.context = context;
        imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    }

    public void cleanAll() {
        if (imageCache != null) {
            imageCache.clear();
            // After this the cache is null, so later loads skip the memory lookup and the worker
            // neither caches nor posts a result.
            imageCache = null;
        }

    }

    /**
     * 多线程异步加载图片
     *
     * @param imageUrl      图片地址
     * @param imageCallback 回调接口
     * @return 缓存中的图片，没有时返回null并异步加载
     */
    public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback) {

        return getImage(Constants.CONFIG_ICONPATH, imageUrl, imageCallback);

    }

    public Bitmap loadBitmap(final String path, final String imageUrl, final ImageCallback imageCallback) {

        return getImage(path, imageUrl, imageCallback);

    }

    private Bitmap getImage(final String path, final String imageUrl, final ImageCallback imageCallback) {
        if (imageCache != null && imageCache.containsKey(imageUrl)) { // 如果请求的地址目前存在与cache当中，就返回缓存对应的数据
            // 从缓存中取得
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            // The garbage collector may have cleared the soft reference, in which case the image
            // is loaded again.
            Bitmap cachedBitmap = softReference.get();
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }
        // A Handler built with no Looper binds to the calling thread's Looper, so getImage must
        // run on a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
                isLoading = false;
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = loadImageFromUrl(context, imageUrl, path);
                    // A null bitmap, a cleared cache or an exception sends no message, so the
                    // callback fires only on success.
                    if (bitmap != null && imageCache != null) { // 如果下载成功,加入cache
                        // 通过SoftReference保存对应的数据
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(
                                bitmap));
                        Message message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return null;
    }

    public Bitmap loadImageFromUrl(final Context context, final String url,
                                   final String filePath) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            // With no directory, the image comes from the network on each call and is never
            // written to disk.
            if (filePath == null || "".equals(filePath)) {
                bitmap = CustomerHttpClient.getBitmapFromUrl(context, url);
            } else {
                // The file name is the text after the last slash, so a URL ending in
                // "/icons/a.png" gives "a.png". filePath is joined without a separator, so it must
                // already end with one.
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                Mlog.d(TAG, "filName--->" + fileName);
                File file = new File(filePath + fileName);
                if (file.isFile() && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(filePath + fileName);
                }
                if (bitmap != null) {
                    return bitmap;
                } else {
                    bitmap = CustomerHttpClient.getBitmapFromUrl(context, url);
                    if (bitmap != null) {
                        ImageCacheUtil.saveBmpToSd(bitmap, fileName, filePath);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and null is returned, so the declared exception does not escape
            // from here.
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);//返回一个采样率的大小

        int roundedSize;
        // Up to 8, the size rounds up to a power of two, so 3 gives 4 and 5 gives 8. Above 8 it
        // rounds up to a multiple of 8, so 10 gives 16.
        if (initialSize <= 8) {
            roundedSize = 1;//(使用一个最小比率采样)   注：2的幂  1,2,4,8,16,32,64;
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;//向左移动一位,加倍
            }

        } else {
            roundedSize = (initialSize + 7) / 8 * 8;//向上取到8的倍数

        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,

                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;//图片真实的宽高
        double h = options.outHeight;
        int lowerBound;
        // -1 means no pixel limit. A 4000 by 3000 image with maxNumOfPixels 1000000 gives
        // ceil(sqrt(12)) = 4.
        if (maxNumOfPixels == -1) {
            lowerBound = 1;

        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));//向上取整

        }
        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;

        } else {
            // With minSideLength 500, the same image gives min(8, 6) = 6.
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // When both limits are given, the side bound wins unless it is below the pixel bound. For
        // 6 and 4 this returns 6, which computeSampleSize rounds up to 8.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;

        } else if (minSideLength == -1) {
            return lowerBound;

        } else {
            return upperBound;

        }

    }

    public void saveBitmapToSD(Bitmap bitmap, String url) {
        Bitmap mBitmap;
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        mBitmap = BitmapFactory.decodeFile(Constants.CONFIG_ICONPATH + fileName);
    }

    /**
     * Reads only from CONFIG_ICONPATH; decodeFile returns null when the file is missing or cannot
     * be decoded.
     */
    public Bitmap getBitmapFromSD(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        Bitmap bitmap = BitmapFactory.decodeFile(Constants.CONFIG_ICONPATH + fileName);
        return bitmap;
    }

    /**
     * Runs on the Handler's thread with the loaded bitmap and the URL it was requested for.
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageBitmap, String imageUrl);
    }
}

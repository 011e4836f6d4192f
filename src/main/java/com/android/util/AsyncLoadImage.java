/*
 * Loads images for views, first from an in-memory LRU cache, then from a file on disk, then by
 * HTTP download into that file. The public loadImage overloads build an ImageLoadInfo and pass it
 * to the private loadImage. That method serves cache hits at once; otherwise it shows a
 * placeholder and queues the request in one of two per-view maps. flushRequestsLocal and
 * flushRequests drain those maps with at most one disk task and one network thread running. Each
 * completion applies the bitmap only if the view's queued request still has the same key, then
 * caches it and drains again.
 */
package com.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RecoverySystem;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brasadex.m_rv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * A single instance is shared through getInstance. Each map holds at most one pending request per
 * view, so a newer request for a view replaces the older one.
 */
public class AsyncLoadImage {

    /** 同时进行下载的线程数*/
    private int mMaxThreadCount = 1;
    /** 正在下载的线程数*/
    private int mActiveThreadCount = 0;

    /**
     * Pending network downloads, keyed by target view. An entry is removed once its result is
     * applied or the view gets another request.
     */
    private HashMap<View, ImageLoadInfo> loadViews = new HashMap<View, ImageLoadInfo>();
    /**
     * Pending requests whose file already exists and is non-empty; loadLocal decodes them on an
     * AsyncTask.
     */
    private HashMap<View, ImageLoadInfo> loadLocalViews = new HashMap<View, ImageLoadInfo>();
    private static AsyncLoadImage instance;
    
    /**
     * Default decode budget in bytes for the five-argument loadImage. Init replaces it with 32 dip
     * in pixels times 1024, e.g. 64 px gives 65536.
     */
    public static int MAX_IMAGESIZE = 64 * 1024;

    /**
     * Every getInstance call overwrites this, so downloads and dip conversions use the most
     * recently passed Context.
     */
    private static Context context;
    private AsyncLoadImage() {
        Init();
    }

    /**
     * The first call constructs the instance. The context is stored before that so Init sees it.
     */
    public static AsyncLoadImage getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new AsyncLoadImage();
        }
        return instance;
    }
    
    /**
     * Runs from the constructor after the field initializers. When a context is present, it
     * replaces the default 4 MB cache with one of 8 dip-in-pixels megabytes, e.g. 16 px gives
     * 16777216 bytes.
     */
    public void Init() {
        if (context != null) {
            MAX_IMAGESIZE = Utils.dipTopx(context, 32) * 1024;
            hardCachedSize = Utils.dipTopx(context, 8) * 1024 * 1024;
            sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {
                @Override
                public int sizeOf(String key, Bitmap value) {
                    // The cache size will be measured in bytes rather than
                    // number of items.
                    return value.getRowBytes() * value.getHeight();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                }
            };
        }
    }

    // 当缓存里没有时，去sd卡里加载，加载成功，则保存到缓存里
    public static int hardCachedSize = 4 * 1024 * 1024;

    /**
     * Default cache, built at field initialization from the static 4 MB size. sizeOf charges each
     * bitmap its row bytes times height, so a 100x100 ARGB_8888 bitmap costs 40000 bytes of the
     * budget.
     */
    private LruCache<String, Bitmap> sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            // The cache size will be measured in bytes rather than number of
            // items.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        }
    };

    /**
     * Drops queued requests only. Tasks already running still finish, but their results are
     * skipped because the view is no longer in its map.
     */
    public void destroy() {
        loadViews.clear();
        loadLocalViews.clear();
    }

    /**
     * Empties the bitmap cache without touching queued requests.
     */
    public void clear() {
        sHardBitmapCache.evictAll();
    }

    /************************************************************ 下载图片 ***********************************************************/
    /**
     * @功能:下载图片时用于加载的图片
     */
    public void loadImage(View imageview, String url, String filePath) {
        // Default image type with width and height limits of 0, so the bitmap keeps its decoded
        // size.
        loadImage(imageview, url, filePath, MAX_IMAGESIZE, false);
    }

    public void loadImage(View imageview, String url, String filePath, int max_width, int max_height, boolean isRadiu) {
        loadImage(imageview, url, filePath, 0, ImageLoadInfo.TYPE_DEFAULT, max_width, max_height, isRadiu, false, false);
    }

    public void loadImage(View imageview, String url, String filePath, int max_imagsize, boolean isRadiu) {
        loadImage(imageview, url, filePath, max_imagsize, ImageLoadInfo.TYPE_DEFAULT, 0, 0, isRadiu, false, false);
    }
    
    public void loadImageRounded(View imageview, String url, String filePath, int dipone) {
        // The decode budget grows with the target size: dipone 100 gives 153600 bytes. dipone also
        // serves as the circle's width.
        loadImage(imageview, url, filePath, dipone * 1536, ImageLoadInfo.TYPE_ROUND, dipone, 0, false, false, false);
    }
    
    public void loadImageRounded(View imageview, String url, String filePath, int dipone, boolean isfill) {
        loadImage(imageview, url, filePath, dipone * 1536, ImageLoadInfo.TYPE_ROUND, dipone, 0, false, isfill, false);
    }

    public void loadImageRounded(View imageview, String url, String filePath, int dipone, boolean isfill, boolean isBlur) {
        loadImage(imageview, url, filePath, dipone * 1536, ImageLoadInfo.TYPE_ROUND, dipone, 0, false, isfill, isBlur);
    }
    
    /**
     * Square crop at dipone width, with optional rounded corners.
     */
    public void loadImageSquare(View imageview, String url, String filePath, int dipone, boolean isRadiu) {
        loadImage(imageview, url, filePath, dipone * 1536, ImageLoadInfo.TYPE_SQUARE, dipone, 0, isRadiu, false, false);
    }


    /**
     * @param imageview
     * @param url
     * @param filePath
     *            保存图片地址
     * @param max_imagsize
     *            最大内存,单位为字节
     * @param type
     *            0:无、1：圆形、2：正方形
     * @param max_width
     *            最大宽度（单位:px），针对圆形和正方形按该值进行压缩
     * @param max_height
     *            最大高度（单位:px）
     */
    public void loadImage(View imageview, String url, String filePath, int max_imagsize, int type, int max_width, int max_height, boolean isRadiu, boolean isStroke,
            boolean isBlur) {
        ImageLoadInfo li = new ImageLoadInfo(imageview, url, filePath, max_imagsize, type, max_width, max_height, isRadiu, isStroke, isBlur);
        loadImage(li);
    }

    private void loadImage(ImageLoadInfo item) {
        // A null url cancels whatever is pending for the view and leaves its current image as it
        // is.
        if (item.url == null) {
            loadViews.remove(item.view);
            loadLocalViews.remove(item.view);
        } else {
            System.out.println(item.url);
            // Cache hit: the bitmap is applied synchronously and any pending request for the view
            // is cancelled, since that request would otherwise overwrite this image later.
            if (getBitmap(item.getKey()) != null) {
                try {
                    if (item.view instanceof ImageView) {
                        ImageView image = (ImageView) item.view;
                        image.setImageBitmap(getBitmap(item.getKey()));
                        loadViews.remove(item.view);
                        loadLocalViews.remove(item.view);
                        return;
                    }
                } catch (Exception e) {
                }
                // Views that are not ImageViews, or an ImageView whose setImageBitmap threw, get
                // the bitmap as background.
                item.view.setBackgroundDrawable(new BitmapDrawable(getBitmap(item.getKey())));
                loadViews.remove(item.view);
                loadLocalViews.remove(item.view);
            } else {
                // Cache miss: a placeholder shows at once, circular for round requests, while the
                // real bitmap loads.
                if (item.view instanceof ImageView) {
                    switch (item.type) {
                    case ImageLoadInfo.TYPE_DEFAULT:
                    case ImageLoadInfo.TYPE_SQUARE:
                        if (item.memory_size < Utils.dipTopx(context, 256) * 1024) {
                            ((ImageView) item.view).setImageResource(R.drawable.image_loading);
                        } else {
                            ((ImageView) item.view).setImageResource(R.drawable.image_loading);
                        }
                        break;
                    case ImageLoadInfo.TYPE_ROUND:
                        ((ImageView) item.view).setImageResource(R.drawable.circle_gray);
                        break;
                    }
                } else {
                    switch (item.type) {
                    case ImageLoadInfo.TYPE_DEFAULT:
                    case ImageLoadInfo.TYPE_SQUARE:
                        item.view.setBackgroundResource(R.drawable.image_loading);
                        break;
                    case ImageLoadInfo.TYPE_ROUND:
                        item.view.setBackgroundResource(R.drawable.circle_gray);
                        break;
                    }

                }

                // Removing the view from both maps first keeps it in at most one queue, so a stale
                // request in the other queue cannot overwrite the new one.
                loadViews.remove(item.view);
                loadLocalViews.remove(item.view);
                File file = new File(item.filePath);
                // A non-empty file means an earlier download finished, so only decoding is needed.
                // An empty or missing file sends the request to the network queue.
                if (file.exists() && file.length() > 0) {
                    loadLocalViews.put(item.view, item);
                    flushRequestsLocal();
                } else {
                    loadViews.put(item.view, item);
                    flushRequests();
                }

            }
        }
    }

    /** 本地图片同时操作只有一个 */
    private int mMaxThreadCountLocal = 1;
    /** 正在加载本地图片的线程数 */
    private int mActiveThreadCountLocal = 0;

    private void flushRequestsLocal() {
        // onPreExecute runs synchronously inside execute on the calling thread, so the counter
        // rises before this loop checks again. Without that, the loop would start the same
        // still-queued item over and over.
        while (mActiveThreadCountLocal < mMaxThreadCountLocal && (!loadLocalViews.isEmpty())) {
            View view = null;
            // Takes whichever key the HashMap iterates first, so requests are not served in
            // arrival order.
            for (View it : loadLocalViews.keySet()) {
                view = it;
                break;
            }
            // The item stays in the map until onPostExecute, which uses that entry to detect
            // staleness.
            loadLocal(loadLocalViews.get(view));
        }
    }

    private void loadLocal(final ImageLoadInfo item) {
        AsyncTask<Object, Object, Boolean> asyncTask = new AsyncTask<Object, Object, Boolean>() {

            Bitmap bit;

            /*
             * 任务开始前调用,在这里进行初始化工作
             */
            @Override
            protected void onPreExecute() {
                mActiveThreadCountLocal++;
            }

            /*
             * 后台读取本地图片并按类型处理
             */
            @Override
            protected Boolean doInBackground(Object... params) {
                // Even for a local request this downloads again when the file fails to decode.
                bit = getBitmap(item.url, item.filePath, item.memory_size);
                if (bit == null) {
                    return false;
                } else {

                    if (item.type == ImageLoadInfo.TYPE_SQUARE) {
                        bit = ImageUtils.getSquareBitmap(bit, item.max_width, item.isRadiu);
                    }
                    if (item.type == ImageLoadInfo.TYPE_ROUND) {
                        if (item.isBlur) {
                            bit = ImageUtils.BoxBlurFilter(bit, 3);
                        }
                        bit = ImageUtils.getRoundedBitmap(bit, item.max_width, item.isStroke);
                    }
                    // max_width wins over max_height, and only one factor is computed: max_width
                    // 200 on a 400-pixel-wide bitmap gives scaleW 0.5. With both limits at 0 the
                    // bitmap keeps its size.
                    if (item.type == ImageLoadInfo.TYPE_DEFAULT) {
                        float scaleW = 0;
                        float scaleH = 0;
                        if (item.max_width > 0) {
                            scaleW = item.max_width / ((float) bit.getWidth());
                        } else if (item.max_height > 0) {
                            scaleH = item.max_height / ((float) bit.getHeight());
                        }

                        if (scaleW > 0 || scaleH > 0) {
                            if (scaleW == 0) {
                                bit = ImageUtils.zoom(bit, scaleH);
                            } else if (scaleH == 0) {
                                bit = ImageUtils.zoom(bit, scaleW);
                            } else {
                                bit = ImageUtils.zoom(bit, scaleW > scaleH ? scaleH : scaleW);
                            }

                        }
                        if (item.isRadiu) {
                            bit = ImageUtils.toRoundCorner(bit);
                        }
                    }
                    return bit != null ? true : false;

                }
            }

            /**
             * 任务执行完成后调用，处理完更新UI
             */
            @Override
            protected void onPostExecute(Boolean result) {
                // Applies the result only if the view's queued request is still this one. A newer
                // request with different parameters has a different key, so this bitmap is then
                // discarded and not cached.
                if (loadLocalViews.containsKey(item.view) && loadLocalViews.get(item.view).getKey().equals(item.getKey())) {
                    loadLocalViews.remove(item.view);
                    if (bit != null) {
                        if (item.view instanceof ImageView) {
                            ((ImageView) item.view).setImageBitmap(bit);
                        } else {
                            item.view.setBackgroundDrawable(new BitmapDrawable(bit));
                        }
                        // Only images wider than 250 dip in pixels fade in, over 350 ms.
                        if (bit.getWidth() > Utils.dipTopx(context, 250)) {
                            item.view.startAnimation(AsyncLoadImage.getAlphaAnimation(350, 0.0f, 1.0f));
                        }

                        putBitmap(item.getKey(), bit);
                    } else {
                        // One retry: the first failure re-queues the item with loadTimes 1, and
                        // the flush below restarts it. A second failure leaves the view showing
                        // its placeholder.
                        if (item.loadTimes == 0) {
                            item.loadTimes++;
                            loadLocalViews.put(item.view, item);
                        }
                    }
                }
                // Runs even when the result was discarded, so the slot is released and the next
                // queued request starts.
                mActiveThreadCountLocal--;
                flushRequestsLocal();
            }

        };
        asyncTask.execute("");
    }

    /************************************************************ 下载图片 ***********************************************************/
    private void flushRequests() {
        while (mActiveThreadCount < mMaxThreadCount && (!loadViews.isEmpty())) {
            View view = null;
            for (View it : loadViews.keySet()) {
                view = it;
                break;
            }
            load(loadViews.get(view));
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton.
     * getInstance must therefore first run on the UI thread for the posted callbacks to update
     * views.
     */
    Handler handler = new Handler();

    private void load(final ImageLoadInfo item) {
        // Incremented before the thread starts, not inside it, so the loop in flushRequests sees
        // the slot taken and stops.
        mActiveThreadCount++;
        Thread t = new Thread() {
            Bitmap bit;

            public void run() {
                bit = getBitmap(item.url, item.filePath, item.memory_size);
                if (bit != null) {

                    if (item.type == ImageLoadInfo.TYPE_SQUARE) {
                        bit = ImageUtils.getSquareBitmap(bit, item.max_width, item.isRadiu);
                    }
                    if (item.type == ImageLoadInfo.TYPE_ROUND) {
                        if (item.isBlur) {
                            bit = ImageUtils.BoxBlurFilter(bit, 3);
                        }
                        bit = ImageUtils.getRoundedBitmap(bit, item.max_width, item.isStroke);
                    }
                    // Same max_width-first factor choice as the local path, but scaling goes
                    // through ImageUtils.small instead of zoom.
                    if (item.type == ImageLoadInfo.TYPE_DEFAULT) {
                        float scaleW = 0;
                        float scaleH = 0;
                        if (item.max_width > 0) {
                            scaleW = item.max_width / ((float) bit.getWidth());
                        } else if (item.max_height > 0) {
                            scaleH = item.max_height / ((float) bit.getHeight());
                        }

                        if (scaleW > 0 || scaleH > 0) {
                            if (scaleW == 0) {
                                bit = ImageUtils.small(bit, scaleH);
                            } else if (scaleH == 0) {
                                bit = ImageUtils.small(bit, scaleW);
                            } else {
                                bit = ImageUtils.small(bit, scaleW > scaleH ? scaleH : scaleW);
                            }

                        }
                        if (item.isRadiu) {
                            bit = ImageUtils.toRoundCorner(bit);
                        }
                    }

                }
                // View updates, the maps and the counter are handled on the handler's thread, not
                // on this worker.
                handler.post(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        // Same staleness check, single retry and slot release as loadLocal's
                        // onPostExecute.
                        if (loadViews.containsKey(item.view) && loadViews.get(item.view).getKey().equals(item.getKey())) {
                            loadViews.remove(item.view);
                            if (bit != null) {
                                if (item.view instanceof ImageView) {
                                    ((ImageView) item.view).setImageBitmap(bit);
                                } else {
                                    item.view.setBackgroundDrawable(new BitmapDrawable(bit));
                                }
                                if (bit.getWidth() > Utils.dipTopx(context, 250)) {
                                    item.view.startAnimation(AsyncLoadImage.getAlphaAnimation(350, 0.0f, 1.0f));
                                }
                                putBitmap(item.getKey(), bit);
                            } else {
                                if (item.loadTimes == 0) {
                                    item.loadTimes++;
                                    loadViews.put(item.view, item);
                                }
                            }
                        }
                        mActiveThreadCount--;
                        flushRequests();

                    }
                });
            }
        };
        t.start();
    }

    /**
     * Parameters of one request. type selects a square crop, a circular crop, or plain scaling
     * with optional rounded corners.
     */
    class ImageLoadInfo {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ROUND = 1;
        public static final int TYPE_SQUARE = 2;
        View view;
        String url;//网络图片地址
        String filePath;//存储地址
        int memory_size;//最大内存,单位为字节
        int max_width;//尺寸
        int max_height;
        int loadTimes = 0;//加载失败次数
        boolean isRadiu;//是否圆角
        boolean isStroke;//是否描边
        boolean isBlur;
        int type = 0;

        public ImageLoadInfo(View view, String url, String filePath, int memory_size, int type, int max_width, int max_height, boolean isRadiu, boolean isStroke,
                boolean isBlur) {
            this.view = view;
            this.url = url;
            this.filePath = filePath;
            this.memory_size = memory_size;
            this.type = type;
            this.max_width = max_width;
            this.max_height = max_height;
            this.isRadiu = isRadiu;
            this.isStroke = isStroke;
            this.isBlur = isBlur;
        }

        /**
         * Concatenates every parameter except view and loadTimes. The result is both the cache key
         * and the identity used in the staleness checks, so the same url at two sizes is cached
         * twice.
         */
        public String getKey() {
            return url + filePath + String.valueOf(memory_size) + String.valueOf(type) + String.valueOf(max_width) + String.valueOf(max_height) + isRadiu + isStroke + isBlur;
        }
    }

    /**
     * Urls that getBitmap is downloading right now. The set is synchronized because worker threads
     * and AsyncTask threads add and remove entries concurrently.
     */
    Set<String> urlLoad = Collections.synchronizedSet(new HashSet<String>());

    // 根据url及path获取bitmap
    public Bitmap getBitmap(String url, String filePath, int max_imagsize) {
        // While another thread downloads the same url, this polls once a second for up to 15
        // seconds. The file that thread writes can then be decoded instead of fetched twice.
        int waitedSeconds = 0;
        while (waitedSeconds < 15 && urlLoad.contains(url)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waitedSeconds++;
        }
        // A missing or undecodable file yields null and triggers the download. The file is decoded
        // again only if downFile reports success.
        Bitmap bit = ImageUtils.getBitmap(filePath, max_imagsize);
        if (bit == null) {
            urlLoad.add(url);
            if (downFile(context, url, filePath, null)) {
                bit = ImageUtils.getBitmap(filePath, max_imagsize);
            }
            urlLoad.remove(url);
        }
        return bit;
    }

    /**
     * @功能:设置图片
     * @param key
     *            作为索引
     * @param bitmap
     */
    public boolean putBitmap(String key, Bitmap bitmap) {
        // Null bitmaps are refused and report false.
        if (null != bitmap && sHardBitmapCache != null) {
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(key, bitmap);
            }
            return true;
        }
        return false;
    }

    /**
     * @功能:取出缓存图片
     */
    public Bitmap getBitmap(String key) {
        if (sHardBitmapCache != null) {
            synchronized (sHardBitmapCache) {
                Bitmap bitmap = sHardBitmapCache.get(key);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * Builds the fade used for large images; callers pass 350 ms from alpha 0 to 1.
     */
    public static Animation getAlphaAnimation(int duration, float fromAlpha, float toAlpha) {
        AlphaAnimation am = new AlphaAnimation(fromAlpha, toAlpha);
        am.setDuration(duration);
        return am;
    }

    /**
     * Returns false and deletes the temporary file when getData gives no entity or when copying
     * throws.
     */
    public static boolean downFile(Context context, String urlStr, String absPath, RecoverySystem.ProgressListener listener) {
        // 先写入临时文件，下载完成后再重命名
        String randowNum = "t" + Math.random() * 100000;
        File file = new File(absPath + randowNum);
        // Creates the parent directories of the temporary path, which are also absPath's.
        openOrCreatDir(file.getParent());

        HttpEntity resEntity = getData(context, urlStr, null);
        try {

            InputStream is = null;
            if (resEntity != null) {
                is = resEntity.getContent();
            }

            if (is != null) {
                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int readed;
                OutputStream output = new FileOutputStream(file);

                while ((readed = is.read(buffer)) != -1) {

                    output.write(buffer, 0, readed);
                }
                output.flush();
                output.close();
                is.close();
                file.renameTo(new File(absPath));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        file.delete();
        return false;
    }

    /**
     * True when the directory already exists or mkdirs creates it.
     */
    public static boolean openOrCreatDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Appends param to the url verbatim when given, then issues a GET with 20-second connect and
     * read timeouts.
     */
    public static HttpEntity getData(Context context, String url, String param) {
        try {
            if (param != null) {
                url = url + param;
            }

            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
            HttpGet getMethod = new HttpGet(url);

            HttpResponse response = httpClient.execute(getMethod); // 发起GET请求
            // Only statuses 200 and 206 return the entity; any other status or exception gives
            // null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                return response.getEntity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

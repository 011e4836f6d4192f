/*
 * Renders HTML into a TextView with clickable links and supplies inline images from files saved on
 * disk. When an image file is missing, its download starts in the background. On success, setText
 * renders the whole HTML again so the newly saved file is picked up; until then the image slot is
 * left empty.
 */
package com.android.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.util.HashSet;
import java.util.Set;

public class HtmlTextUtil {
    // Cache files whose download is running, so a re-render does not start it again.
    private static final Set<String> loading = new HashSet<String>();

    public static void setText(final Activity act, final TextView textView, final String html) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(html, new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String url) {
                // Relative sources are resolved against the app's base URL with backslashes turned
                // into slashes, so img\a.png becomes the base plus img/a.png.
                final String source = !url.startsWith("http") ? UriConfig.getHttpUrl() + url.replaceAll("\\\\", "/") : url;
                final String savePath = UriConfig.getImageSavePath(source);

                Drawable drawable = null;

                if (FileUtil.isFileExist(savePath)) {
                    drawable = Drawable.createFromPath(savePath);
                    // Images are stretched to the screen width minus 32 dip, keeping their aspect
                    // ratio: a 500x300 image at width 1000 gets height 600.
                    int width = Utils.getWidthPixels(act) - Utils.dipTopx(act, 32);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, width, (int) ((float) width / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()));
                    }
                } else if (loading.add(savePath)) {
                    // 图片未下载且未在下载时先下载，完成后重新设置文本
                    new AsyncTask<Object, Object, Boolean>() {

                        @Override
                        protected void onPreExecute() {

                        }

                        /*
                         * 后台下载图片
                         */
                        @Override
                        protected Boolean doInBackground(Object... params) {
                            return AsyncLoadImage.downFile(App.getInstance(), source, savePath, null);
                        }

                        /**
                         * 任务执行完成后调用，处理完更新UI
                         */
                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // Cleared before re-rendering, so a later render can retry a failed
                            // download.
                            loading.remove(savePath);
                            // Re-rendering is skipped after a failed download or once the activity
                            // is finishing.
                            if (result && !act.isFinishing()) {
                                setText(act, textView, html);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Null until the file exists on disk and decodes.
                return drawable;
            }
        }, null));
    }
}

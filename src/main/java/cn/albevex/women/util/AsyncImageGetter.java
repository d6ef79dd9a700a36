/*
 * Supplies images for Html-rendered text. Each image source gets an ImagePlaceholder at once, and
 * an ImageDownloadTask later fills that holder with the real image and redraws the text view.
 * Downloaded drawables are kept in the shared drawableCache, keyed by URL.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import cn.albevex.women.R;

public class AsyncImageGetter implements Html.ImageGetter {

    Context context;
    Drawable placeholder;
    TextView textView;
    /**
     * Static, so every getter and task in the process shares one cache; soft references let the
     * garbage collector reclaim images under memory pressure.
     */
    static HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();

    public AsyncImageGetter(TextView t, Context ctx) {
        textView = t;
        context = ctx;
        try {
            placeholder = ctx.getResources().getDrawable(
                    R.drawable.news_logo);
        } catch (Resources.NotFoundException e) {
            // With the resource missing the placeholder stays null, and every later sizing call
            // that reads its height depends on it being set.
            placeholder = null;
            e.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        // The holder is returned synchronously to Html, and the download task swaps its inner
        // drawable later, so Html never has to wait for the network.
        ImagePlaceholder holder = new ImagePlaceholder();
        try {
            placeholder.setBounds(0, 0, placeholder.getIntrinsicHeight(),
                    placeholder.getIntrinsicHeight());
            holder.drawable = placeholder;
            textView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bounds are square, with the placeholder height used for both sides; for a
        // 48-pixel-tall placeholder they are 0, 0, 48, 48.
        holder.setBounds(0, 0, placeholder.getIntrinsicHeight(),
                placeholder.getIntrinsicHeight());

        new ImageDownloadTask(this, holder).execute(source);
        return holder;
    }

}

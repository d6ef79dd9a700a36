/*
 * Runs on the AsyncTask lifecycle to fetch one image for AsyncImageGetter. onPreExecute puts the
 * placeholder into the holder on the UI thread, doInBackground downloads or reuses a cached
 * drawable, and onPostExecute swaps the result into the holder and redraws the owner's text view.
 * Images are sized as squares from the owner's placeholder height.
 */
package cn.albevex.women.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
    ImagePlaceholder drawableHolder;
    final AsyncImageGetter owner;

    public ImageDownloadTask(AsyncImageGetter asyncImageGetter, ImagePlaceholder rawDrawable) {
        owner = asyncImageGetter;
        drawableHolder = rawDrawable;
    }

    /**
     * Only the connection timeout is set, at 10000 milliseconds.
     */
    private InputStream downloadStream(String url) throws IOException {
        DefaultHttpClient mHttpClient = new DefaultHttpClient();
        mHttpClient.getParams()
                .setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

        HttpGet mGetRequest = new HttpGet(url);
        // The bytes are read whole, so the response and the client are released before decoding.
        try {
            return new ByteArrayInputStream(EntityUtils.toByteArray(mHttpClient.execute(mGetRequest).getEntity()));
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Three cases: with no cache entry, or with an entry whose image was reclaimed, the image is
     * downloaded and cached; with a live entry the cached image is reused.
     */
    public Drawable loadDrawable(String source) {
        if (AsyncImageGetter.drawableCache == null) {
            AsyncImageGetter.drawableCache = new HashMap<String, SoftReference<Drawable>>();
        }
        Drawable d = null;
        if (AsyncImageGetter.drawableCache.get(source) == null) {
            try {
                d = Drawable.createFromStream(downloadStream(source), "src");
                // A null decode or a failed download returns null without caching, so a later
                // request for the same URL downloads again.
                if (d == null) {
                    return d;
                }
            } catch (Exception e) {
                return d;
            }
            // Square bounds from the placeholder height, so a 48-pixel-tall placeholder draws
            // every image at 48 by 48.
            d.setBounds(0, 0, owner.placeholder.getIntrinsicHeight(),
                    owner.placeholder.getIntrinsicHeight());
            AsyncImageGetter.drawableCache.put(source,
                    new SoftReference<Drawable>(d));

        } else {
            if (AsyncImageGetter.drawableCache.get(source).get() == null) {
                try {
                    d = Drawable.createFromStream(downloadStream(source), "src");
                    if (d == null) {
                        return d;
                    }
                } catch (Exception e) {
                    return d;
                }
                d.setBounds(0, 0, owner.placeholder.getIntrinsicHeight(),
                        owner.placeholder.getIntrinsicHeight());
                AsyncImageGetter.drawableCache.put(source,
                        new SoftReference<Drawable>(d));
            } else {
                // The soft reference is read again here; it was non-null at the check above.
                d = AsyncImageGetter.drawableCache.get(source).get();
            }

        }

        return d;
    }

    protected Drawable loadInBackground(String... urls) {
        return loadDrawable(urls[0]);
    }

    protected void applyDrawable(Drawable imageDrawable) {
        // A null result leaves the placeholder in place.
        if (imageDrawable != null) {
            drawableHolder.setBounds(0, 0, owner.placeholder.getIntrinsicHeight(),
                    owner.placeholder.getIntrinsicHeight());
            drawableHolder.drawable = imageDrawable;
            // The text view is invalidated so it redraws with the new image; the holder's bounds
            // were already fixed.
            owner.textView.invalidate();
        }
    }

    @Override
    protected Drawable doInBackground(String... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Drawable result) {
        applyDrawable(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the download, so the holder shows the placeholder even when
        // the cache already has the image.
        drawableHolder.setBounds(0, 0, owner.placeholder.getIntrinsicHeight(),
                owner.placeholder.getIntrinsicHeight());
        drawableHolder.drawable = owner.placeholder;
        owner.textView.invalidate();
        super.onPreExecute();

    }
}

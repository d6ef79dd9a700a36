// Stand-in for the Umeng social SDK's UMImage: a picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share. */
public class UMImage {
    public final Bitmap bitmap;

    /**
     * Only the Bitmap form exists here, and context is ignored; the SDK also builds a UMImage from
     * a URL, a file, a resource or bytes.
     */
    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

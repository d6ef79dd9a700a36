/*
 * Image callback for other authors' avatars in collected threads: after the library's default
 * handling, it replaces the image with BitmapUtil.toAvatarBitmap of the bitmap.
 */
package cn.albevex.women.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.albevex.women.util.BitmapUtil;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class CollectOtherImageCallback extends BitmapAjaxCallback {
    @Override
    protected void callback(String url, ImageView iv, Bitmap bm,
                            AjaxStatus status) {
        super.callback(url, iv, bm, status);
        iv.setImageBitmap(BitmapUtil.toAvatarBitmap(bm));
    }
}

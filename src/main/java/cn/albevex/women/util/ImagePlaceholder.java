/*
 * Draws whichever drawable the public field holds at draw time and nothing while it is null; alpha
 * and colour-filter calls are ignored and it always reports itself translucent.
 */
package cn.albevex.women.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 图片占位Drawable：绘制当前的drawable（先是占位图，下载完成后换成图片）
 */
public class ImagePlaceholder extends Drawable {
	public Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

/*
 * Crops a bitmap to a centred circle and renders a view into a new bitmap, both in ARGB_8888.
 */
package cn.albevex.women.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * 图片工具：圆形头像、View截图
 */
public class BitmapUtil {

	/**
	 * 取图片中间的正方形裁成圆形头像
	 *
	 * @return 圆形头像，bitmap为null时返回null
	 */
	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The shorter side sets the square: 300x200 gives 200; the floor of 1 keeps createBitmap
		// from getting a zero size.
		int size = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Shifts the shader so the centre square starts at the origin: 300x200 moves x by -50 and
		// y by 0.
		m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Pixels outside the circle stay transparent, since a new ARGB_8888 bitmap starts fully
		// transparent.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * 把View画到图片上（未布局的View先按自然大小测量布局）
	 */
	public static Bitmap captureView(View view) {
		// Only a view with zero width or height is laid out anew; a laid-out view is drawn at its
		// current size.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Even a view that measures 0 gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

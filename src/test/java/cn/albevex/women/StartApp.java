/*
 * Starts the launcher activity MainFrame and waits until its list shows more than two rows. It
 * then prints the texts of its window and the path of a saved screenshot; the native graphics mode
 * lets Robolectric actually draw the views for that screenshot.
 */
package cn.albevex.women;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.albevex.women.activity.MainFrame;

/** The start command (README): the launcher activity under Robolectric, its texts printed and a screenshot saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		ListView list = (ListView) frame.findViewById(R.id.refleshListView);
		await(() -> list.getCount() > 2);
		System.out.println("First screen shows: " + texts(frame.getWindow().getDecorView()));
		System.out.println("Screenshot: " + screenshot(frame, "start").getAbsolutePath());
	}
}

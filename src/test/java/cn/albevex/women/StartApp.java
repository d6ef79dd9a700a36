package cn.albevex.women;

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
		await(() -> true);
		System.out.println("First screen shows: " + texts(MainFrame.sm));
		System.out.println("Screenshot: " + screenshot(frame, "start").getAbsolutePath());
	}
}

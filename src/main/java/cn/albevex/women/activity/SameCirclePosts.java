package cn.albevex.women.activity;

/**
 * A same-age circle's threads; titled with the circle's name.
 */
public class SameCirclePosts extends PlainScreen {
	public SameCirclePosts() {
		super("sametitle", "同龄圈");
	}
}

package cn.albevex.women.activity;

/**
 * A user's threads (opened from UserInfo).
 */
public class PublishPostsList extends PlainScreen {
	public PublishPostsList() {
		super(null, "发表的帖子");
	}
}

/*
 * Callback that attention list rows use to follow or unfollow by row position.
 */
package cn.albevex.women.adapter;

/**
 * 关注/取消关注
 */
public interface AttentionFollowListener {
    void add(int position);

    void cancle(int position);
}

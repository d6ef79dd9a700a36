/*
 * Callback that nearby-user rows use for follow and unfollow requests by row position.
 */
package cn.albevex.women.adapter;

/**
 * 关注/取消（关注接口）
 */
public interface NearlyMamaFollowListener {
    void add(int position);

    void cancle(int position);
}

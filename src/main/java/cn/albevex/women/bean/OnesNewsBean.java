package cn.albevex.women.bean;

/**
 * 某用户动态列表的一行：与帖子列表的一行字段相同。
 */
public class OnesNewsBean extends CirclePostListBean {
}

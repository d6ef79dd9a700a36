package cn.albevex.women.activity;

/** The thread screen for the siteflags other than mmq and tlq. */
public class PostsDetail extends CirclePostDetail {}

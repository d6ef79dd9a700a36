package cn.albevex.women.activity;

/** The thread screen for the tlq siteflag. */
public class SameCircleDetail extends CirclePostDetail {}

package cn.albevex.women.bean;

/** 无字段：SameCityFragment 只声明了它。 */
public class CricleBean {
}

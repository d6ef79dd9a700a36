package cn.albevex.women.bean;

/**
 * 医院圈列表的一行：医院圈是一个版块，字段与 ModuleBean 相同。
 */
public class MyHospitalListBean extends ModuleBean {
}

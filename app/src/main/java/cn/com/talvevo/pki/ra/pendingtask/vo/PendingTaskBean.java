package cn.com.talvevo.pki.ra.pendingtask.vo;

/**
 * 待办任务（申请信息所附，未带任何字段）
 */
public class PendingTaskBean {
}

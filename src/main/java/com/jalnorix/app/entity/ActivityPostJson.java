package com.jalnorix.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页活动帖子Json
 */
public class ActivityPostJson {

    /** 活动帖子数据集 */
    public List<ActivityPostEntity> List = new ArrayList<ActivityPostEntity>();

    /** 总数 */
    public String TotalCount;

}

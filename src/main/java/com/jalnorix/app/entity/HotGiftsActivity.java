package com.jalnorix.app.entity;

import java.io.Serializable;

public class HotGiftsActivity implements Serializable {

    /**
     * 福利列表界面实体类
     */

    /** ID */
    public String Id;

    /** 游戏标题 */
    public String Title;

    /** 开始时间 */
    public String StartTime;

    /** 开始时间戳 */
    public String StartTimeStamp;

    /** 结束时间 */
    public String EndTime;

    /** 结束时间戳 */
    public String EndTimeStamp;

    /** 状态码 如果等于20未开始，30进行中，40已结束，50预约中，60预约结束 */
    public int StatusCode;

    /** 状态文本 */
    public String StatusText;

    /** app中礼包总数量 */
    public int Qty;

    /** app可用数量 */
    public int AvailableQty;

    /** app已领取数量 */
    public int JoinQty;

    /** 是否能领取 */
    public boolean CanJoin;

    /** 是否能预约 */
    public boolean CanReserve;

    /** 是否需要绑定手机 */
    public boolean NeedBindPhone ;

    /** 是否可以重复领取 */
    public boolean CanRepeatTake;

    /** 游戏 */
    public STGame Game;

    /** 游戏图标 */
    public String Icon;


}

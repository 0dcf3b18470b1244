/*
 * Plain record for one game in the fxzq list: two ids, name, image, link and description.
 */
package com.jalnorix.app.entity.found;

public class FoundGameInfo {
    public String gid;//"游戏id",
    public String name;//"游戏名称",
    public String id;//"游戏id",
    public String img;
    public String url;
    public String desc;
}

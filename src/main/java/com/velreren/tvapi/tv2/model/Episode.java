/*
 * Describes one episode of an album: its album and video ids, titles, length, position, cover,
 * purchase mode, and nested VipInfo and Cast objects, which start as null. type defaults to 1, and
 * isFlower reports any other value. order starts at -1 until a real position is set.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

public class Episode extends Model {
    /**
     * 专辑id
     */
    public String tvQid = "";
    /**
     * videoid
     */
    public String vid = "";
    /**
     * 视频类型，1以外为花絮
     */
    public int type = 1;
    /**
     * 集标题
     */
    public String name = "";
    /**
     * 视频时长
     */
    public String len = "";
    /**
     * 剧集序号
     */
    public int order = -1;
    /**
     * 剧集封面地址
     */
    public String pic = "";
    /**
     * 摘要
     */
    public String focus = "";
    /**
     * 专辑名称
     */
    public String albumName = "";
    /**
     * 出品年份
     */
    public String year = "";
    /**
     * 简介
     */
    public String desc = "";
    /**
     * 短标题
     */
    public String shortName = "";
    /**
     * 0 仅包月 1 可购买
     */
    public int tvIsPurchase = 0;
    /**
     * vip信息
     */
    public VipInfo vipInfo;

    /**
     * Any type other than 1 returns true, so 0, 2 or a negative value all count as extras, while
     * the default 1 returns false.
     */
    public boolean isFlower(){
        return this.type!=1;
    }
    /**
     * 演员表
     */
    public Cast cast;


}

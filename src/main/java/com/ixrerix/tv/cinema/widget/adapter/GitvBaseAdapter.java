package com.ixrerix.tv.cinema.widget.adapter;

import android.widget.BaseAdapter;

/**
 * @description Comments:BaseAdapter基类，可添加自定义的或公共的抽象方法与功能
 */
public abstract class GitvBaseAdapter extends BaseAdapter {

    /**
     * 清空Adapter中的数据列表
     */
    public abstract void clearAllData();

}

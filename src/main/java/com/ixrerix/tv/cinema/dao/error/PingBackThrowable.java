package com.ixrerix.tv.cinema.dao.error;

/**
 *<code>
 *<p>用于上报错误情况</p>
 *</code>
 */
public class PingBackThrowable extends Throwable {

}

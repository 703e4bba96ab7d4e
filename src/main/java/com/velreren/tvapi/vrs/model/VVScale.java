/*
 * Holds three ints, and f alone decides the Brand2 source type that getSourceType returns.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.types.Brand2;

public class VVScale extends Model {
    public int p = 0;


    public int m = 0;
    public int f = 0;


    /**
     * An f of 1, the default 0, or any unlisted value gives QIYI_PPS, 2 gives QIYI and 3 gives
     * PPS.
     */
    public Brand2 getSourceType() {
        if (f == 1) {
            return Brand2.QIYI_PPS;
        } else if (f == 2) {
            return Brand2.QIYI;
        } else if (f == 3) {
            return Brand2.PPS;
        } else {
            return Brand2.QIYI_PPS;
        }
    }
}

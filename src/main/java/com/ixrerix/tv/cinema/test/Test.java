/*
 * Holds a sample JSON response string and a small holder class A, which the private helper fills
 * through its setter.
 */
package com.ixrerix.tv.cinema.test;

public class Test {

    /**
     * A nested JSON envelope with code, data, message and timestamp keys, held as one escaped Java
     * string literal.
     */
    static String json = "{\"code\":\"A20000\",\"data\":{\"albumId\":6946,\"area\":\"\u5185\u5730\",\"codeStream\":\"\",\"contentDescription\":\"\u82cf\u6253\u7eff - \u6211\u597d\u60f3\u4f60 \u4e03\u5915\u7248 \u7535\u5f71\u300a\u5c0f\u65f6\u4ee33\uff1a\u523a\u91d1\u65f6\u4ee3\u300b\u63d2\u66f2\",\"contentId\":16,\"contentName\":\"\u82cf\u6253\u7eff - \u6211\u597d\u60f3\u4f60 \u4e03\u5915\u7248 \u7535\u5f71\u300a\u5c0f\u65f6\u4ee33\uff1a\u523a\u91d1\u65f6\u4ee3\u300b\u63d2\u66f2\",\"director\":\"\",\"fee\":0,\"language\":\"\",\"mainactor\":\"\u82cf\u6253\u7eff\",\"plaCardImgUrl\":\"http://image.videoapp.example//images/2014/11/25/eed853d08dd66365a68cac4719cbf4da.jpg\",\"scriptWriter\":\"\",\"shortDescription\":\"\u300a\u5c0f\u65f6\u4ee33\u300b\u63d2\u66f2\",\"state\":3,\"timeLength\":323,\"tvId\":272202900,\"type\":\"\u6d41\u884c\"},\"message\":\"\u6210\u529f\",\"timestamp\":1437978612}";

    public static void main(String[] args) {
    }

    /**
     * Writes through the passed reference, so the caller's own A instance sees str become "123"; a
     * null argument throws NullPointerException.
     */
    private static void setStr(A str) {
        str.setStr("123");
    }

    static class A {

        String str;

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }
    }
}

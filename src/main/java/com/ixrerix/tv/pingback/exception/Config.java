package com.ixrerix.tv.pingback.exception;

final class Config {

    // must be private
    private Config() {}

    public static final String DB_NAME = "db_epb";

    /**
     * Must match the schema version passed to the generator in PingbackDaoGenerator, which is also
     * 2.
     */
    public static final int DB_VERSION = 2;

    // the maximum size of messages stored in database
    public static final int MAX_MSG_COUNT = 1000;

    public static final String SERVER_URL = System.getProperty("cinema.server", "http://127.0.0.1:18480") + "/api/v1/pingback.json";
}

package com.ixrerix.tv.pingback.exception;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * <p/>
 * must run {@link PingbackDaoGenerator#generate()} while modifying schema,
 * the output file path is set in it
 */
class PingbackDaoGenerator {

    public static void generate() throws Exception {
        // first param is version, second param is package path of generated dao in project
        Schema schema = new Schema(2, "com.ixrerix.tv.pingback.exception");
        schema.enableKeepSectionsByDefault();

        addPingbackEntity(schema);

        // Output path is relative to the working directory, so this must run from the module root.
        new DaoGenerator().generateAll(schema, "./src/main/java");
    }

    private static void addPingbackEntity(Schema schema) {
        Entity pingbackEntity = schema.addEntity("PingbackEntity");
        // id is the primary key
        pingbackEntity.addIdProperty();
        // Both columns are not-null, so inserts need a message and a creation time.
        pingbackEntity.addStringProperty("message").notNull();
        pingbackEntity.addLongProperty("createTime").notNull();
    }
}

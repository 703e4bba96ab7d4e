package com.velreren.tvapi.album;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The SDK's one host setting: every SDK host goes to cinema.server, keeping the original host. */
public class AlbumHolderTest {

    @After
    public void clearSetting() {
        System.clearProperty(AlbumHolder.SERVER_PROPERTY);
    }

    @Test
    public void rewritesEveryHostToTheSettingOnceKeepingHostAndQuery() {
        System.setProperty(AlbumHolder.SERVER_PROPERTY, "http://127.0.0.1:9000/");
        String once = AlbumHolder.rewriteHost("http://data2.itv.mediahub.example/itv/albumInfo/a/1?x=%s");
        assertEquals("http://127.0.0.1:9000/data2.itv.mediahub.example/itv/albumInfo/a/1?x=%s", once);
        assertEquals(once, AlbumHolder.rewriteHost(once));
        assertEquals("http://127.0.0.1:9000/msg.video-stats.example/b?t=1",
                AlbumHolder.rewriteHost("http://msg.video-stats.example/b?t=1"));
        assertEquals("http://127.0.0.1:9000/www.baidu.com", AlbumHolder.rewriteHost("http://www.baidu.com"));
    }
}

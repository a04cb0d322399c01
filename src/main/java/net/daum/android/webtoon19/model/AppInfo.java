/*
 * Fetches app version data and a loading image through a static REST client and carries the result
 * as a serializable record. Both lookups unwrap a response nested as channel then item, and any
 * RuntimeException from the client or from unwrapping becomes a WebtoonException, so callers
 * handle one checked type.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.AppInfoRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppInfo implements Serializable {

    private static final long serialVersionUID = -3050864121317990162L;

    public String version;

    public String currentVersion;

    public String forceVersion;

    public String loadingImage;

    /**
     * Static and shared by both finders; it has to be set before either one runs.
     */
    @RestClient
    private static AppInfoRestClient appInfoRestClient;

    private static final transient Logger logger = LoggerFactory
            .getLogger(AppInfo.class);

    public static AppInfo findAppVersionInfo() throws WebtoonException {
        try {
            // A null channel throws here and is wrapped like a client error; a null item is simply
            // returned as null.
            return appInfoRestClient.findAppVersion().channel.item;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static AppInfo findProgressImageInfo() throws WebtoonException {
        try {
            return appInfoRestClient.findProgressImageInfo().channel.item;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * These two nested classes give the channel-then-item shape that both finders unwrap; item is
     * the AppInfo they return.
     */
    public static class TemporaryJsonParsingContainer implements Serializable {
        private static final long serialVersionUID = 1017730633644026845L;

        public TemporaryJsonParsingContainerChannel channel;
    }

    public static class TemporaryJsonParsingContainerChannel implements
            Serializable {

        private static final long serialVersionUID = -7035366651429764414L;

        public AppInfo item;
    }
}

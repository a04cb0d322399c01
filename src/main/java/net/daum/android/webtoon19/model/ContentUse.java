/*
 * Records that a piece of content was used by posting its type and id through a static REST
 * client.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.ContentUseRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentUse implements Serializable {

    private static final long serialVersionUID = 6392302064494838245L;

    @RestClient
    private static ContentUseRestClient contentUseRestClient;

    private static final transient Logger logger = LoggerFactory
            .getLogger(ContentUse.class);

    public static void use(String contentType, long contentId)
            throws WebtoonException {
        try {
            // The response string is only logged at debug level and then dropped, so the call
            // reports no outcome; a RuntimeException becomes a WebtoonException.
            String jsonString = contentUseRestClient.create(contentType,
                    contentId);
            logger.debug("contentUseRestClient.create({}, {}) : {}",
                    contentType, contentId, jsonString);
        } catch (RuntimeException e) {
            throw new WebtoonException(e);
        }
    }
}

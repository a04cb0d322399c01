/*
 * Reports a content view with viewer age, gender and uuid to the server through a static REST
 * client, returning nothing.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.dao.ClickRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class ClickAggregate implements Serializable {

    private static final long serialVersionUID = 4052365078679821591L;

    @RestClient
    private static ClickRestClient clickRestClient;

    public static void contentView(String contentType, long contentId, int age, String gender, String uuid) {
        try {
            clickRestClient.contentView(contentType, contentId, age, gender, uuid);
        } catch (Exception e) {
            // Any exception, checked or not, is printed and dropped, so a failed report never
            // reaches the caller.
            e.printStackTrace();
        }
    }
}

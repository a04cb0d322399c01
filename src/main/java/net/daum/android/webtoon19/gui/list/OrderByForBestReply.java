/*
 * Two sort choices for best replies, each holding a position index and an endpoint URL whose host
 * depends on the application's dev flag.
 */
package net.daum.android.webtoon19.gui.list;

import net.daum.android.webtoon19.WebtoonApplication;

public enum OrderByForBestReply {
    User(0, WebtoonApplication.isDev ? "http://stage.webtoon.example/android/comment/v110/adult/best":"http://m.webtoon.example/android/comment/v110/adult/best"),   // 독자
    Artist(1, WebtoonApplication.isDev ? "http://stage.webtoon.example/android/comment/v110/adult/artist":"http://m.webtoon.example/android/comment/v110/adult/artist"); // 작가

    private int index;
    public int getIndex() {
        return index;
    }

    private String url;
    public String getUrl() {
        return url;
    }

    /**
     * Index and URL are fixed when the enum class loads, so the dev flag is read once.
     */
    OrderByForBestReply(int index, String url) {
        this.index = index;
        this.url = url;
    }

}

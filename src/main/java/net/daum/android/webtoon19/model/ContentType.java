package net.daum.android.webtoon19.model;

/**
 * Kinds of content: webtoon episodes, online comics volumes and league toon episodes.
 */
public enum ContentType {
    webtoonEpisode, onlineComicsVolume, leaguetoonEpisode
}

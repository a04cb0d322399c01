/*
 * Bundles what the viewer screen needs for one episode: the episode itself, either a webtoon
 * Episode or a LeaguetoonEpisode, plus viewer metadata such as neighbouring episode ids. The
 * static finders call one of two REST clients. The two findBy* methods turn the response into a
 * ViewerData and wrap runtime failures in WebtoonException. The other finders return the client's
 * result, or its data field, and let runtime exceptions pass through unwrapped.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.LeaguetoonRestClient;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.WebtoonViewerRestClient;

public class ViewerData implements Serializable {

	private static final long serialVersionUID = 1484055411285814824L;
	@RestClient protected static WebtoonViewerRestClient webtoonViewerRestClient;
	@RestClient protected static LeaguetoonRestClient leaguetoonRestClient;

	public Episode episode;
	public ViewerMetaData metaData;
	public LeaguetoonEpisode leaguetoonEpisode;
	public Result result;

	/**
	 * Only one of episode and leaguetoonEpisode is set by each constructor; the other stays null,
	 * so callers must know which kind they asked for.
	 */
	public ViewerData(Episode episode, ViewerMetaData metaData) {
		this.episode = episode;
		this.metaData = metaData;
	}

	public ViewerData(LeaguetoonEpisode leaguetoonEpisode, ViewerMetaData metaData) {
		this.leaguetoonEpisode = leaguetoonEpisode;
		this.metaData = metaData;
	}

	/**
	 * Read from the metadata part of the viewer response, not from the episode body.
	 */
	public static class ViewerMetaData {
		public long nextEpisodeId;
		public long prevEpisodeId;
		public boolean isValidUser;
		public boolean isMobileImage;
		public LeagueRankingToon leagueRankingToon;
	}

	/**
	 * Splits the client's data-plus-metadata response into the two fields of a new ViewerData.
	 */
	public static ViewerData findByEpisodeId(long episodeId) throws WebtoonException {
		try {
			ModelWithMetaData<Episode, ViewerMetaData> model = webtoonViewerRestClient.findByEpisodeId(episodeId);
			return new ViewerData(model.data, model.metaData);
		} catch (RuntimeException e) {
			throw new WebtoonException(e);
		}
	}

	/**
	 * Unlike findByEpisodeId, runtime exceptions here are not wrapped, and the full response is
	 * returned so the caller can inspect its result part.
	 */
	public static ModelWithResult<ArrayList<Image>, Result> findViewerImagesByEpisodeId(long episodeId) {
		return webtoonViewerRestClient.findViewerImagesByEpisodeId(episodeId);
	}

	/**
	 * Returns only the data field. A null response throws NullPointerException straight to the
	 * caller.
	 */
	public static ArrayList<ViewerPage> findViewerPagesByEpisodeId(long episodeId) {
		return webtoonViewerRestClient.findViewerPagesByEpisodeId(episodeId).data;
	}

	public static ArrayList<Chatting> findViewerChattingsByEpisodeId(long episodeId) {
		return webtoonViewerRestClient.findViewerChattingsByEpisodeId(episodeId).data;
	}

	public static RecommendData findViewerRecommendWebtoon(long webtoonId) {
		return webtoonViewerRestClient.findViewerRecommendWebtoon(webtoonId).data;
	}

	/**
	 * Same shape as findByEpisodeId, but uses the league client and fills leaguetoonEpisode
	 * instead of episode.
	 */
	public static ViewerData findByLeaguetoonEpisodeId(long leaguetoonEpisodeId) throws WebtoonException {
		try {
			ModelWithMetaData<LeaguetoonEpisode, ViewerMetaData> model = leaguetoonRestClient.findByEpisodeId(leaguetoonEpisodeId);
			return new ViewerData(model.data, model.metaData);
		} catch (RuntimeException e) {
			throw new WebtoonException(e);
		}
	}

	public static ModelWithResultAndMetaData<ArrayList<Image>, Result, ViewerMetaData> findLeaguetoonViewerImagesByEpisodeId(long episodeId) {
		return leaguetoonRestClient.findViewerImagesByEpisodeId(episodeId);
	}
}

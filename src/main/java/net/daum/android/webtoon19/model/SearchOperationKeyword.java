/*
 * Describes a search keyword with on and off images. It can come from the server or from a JSON
 * file bundled in the app's assets. Both sources go through ModelList.findAllForAll, so an error
 * status or null data is rejected in the same way. The constructor builds local entries from
 * drawables, not from image data.
 */
package net.daum.android.webtoon19.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.SearchOperationKeywordRestClient;

import org.apache.commons.io.IOUtils;

public class SearchOperationKeyword implements Serializable {
	
	private static final long serialVersionUID = 4284984612164692938L;
	
	@RestClient
	private static SearchOperationKeywordRestClient searchOperationKeywordRestClient;
	/**
	 * The anonymous TypeToken subclass keeps the generic type, so Gson builds
	 * SearchOperationKeyword elements rather than plain maps.
	 */
	private static final transient Type modelType = new TypeToken<ModelList<SearchOperationKeyword>>() {}.getType();
	private static final transient  String FIND_ALL_FROM_ASSETS_JSON_FILE_NAME = "resources/searchOperationKeyword/list_keyword.json";
	
	public int id;
	public String name;
	
	public Keyword keyword;
	
	public Image androidOffImage;
	public Image androidOnImage;
	
	/**
	 * Wraps the text in a new Keyword and each drawable in its own Image; only the off or on
	 * drawable field of each Image is set.
	 */
	public SearchOperationKeyword(String name, String keyword, Drawable androidOffImage, Drawable androidOnImage) {
		this.name = name;
		Keyword tempKeyword = new Keyword();
		tempKeyword.keyword = keyword;
		this.keyword = tempKeyword;
		Image tempOffImage = new Image();
		tempOffImage.offDrawableImage = androidOffImage;
		this.androidOffImage = tempOffImage;
		Image tempOnImage = new Image();
		tempOnImage.onDrawableImage = androidOnImage;
		this.androidOnImage = tempOnImage;
	}
	
	public static ModelList<SearchOperationKeyword> findAll() throws WebtoonException {
		// The client's response is checked, not just returned, so a non-200 status or missing data
		// raises an exception.
		return ModelList.<SearchOperationKeyword>findAllForAll(searchOperationKeywordRestClient.findAll());
	}
	
	public static ModelList<SearchOperationKeyword> findAllFromAssets(final Context context) throws WebtoonException {
		return ModelList.<SearchOperationKeyword>findAllForAll(new JsonStringFinder() {
			@Override
			public String find() throws IOException {
				// Opening or reading the asset can throw IOException; findAllForAll turns that
				// into WebtoonException.
				InputStream inputStream = context.getAssets().open(FIND_ALL_FROM_ASSETS_JSON_FILE_NAME);
				try {
					return IOUtils.toString(inputStream);
				} finally {
					// Runs even when reading fails, so the stream is closed on every path.
					IOUtils.closeQuietly(inputStream);
				}
			}
			
		}, modelType);
	}
}

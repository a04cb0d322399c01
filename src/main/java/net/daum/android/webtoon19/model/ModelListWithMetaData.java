/*
 * Works like ModelList, with an extra metaData field of its own type. A JsonStringFinder supplies
 * the text, Gson parses it into the full generic type, and the second overload checks the parsed
 * object. That check rejects a null object, a present result whose status is not 200, and a null
 * data list.
 */
package net.daum.android.webtoon19.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.WebtoonException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelListWithMetaData<TModel, TMeta> implements Serializable {
	private static final long serialVersionUID = -303763995810010497L;
	private static final transient Logger logger = LoggerFactory.getLogger(ModelListWithMetaData.class);

	/**
	 * Gson fills this from the response alongside the list; the checks below never look at it, so
	 * it may be null.
	 */
	public TMeta metaData;
	public Page page;
	public Result result;
	public ArrayList<TModel> data;
	
	/**
	 * @throws DataNotFoundException 자료를 찾을 수 없음.
	 * @throws WebtoonException 내부 에러.
	 */
	public static <TModel, TMeta> ModelListWithMetaData<TModel, TMeta> findAllForAll(JsonStringFinder jsonStringFinder, Type modelType) throws WebtoonException {
		String jsonResultString;
		try {
			// Any failure while getting the text, checked or not, becomes a WebtoonException.
			jsonResultString = jsonStringFinder.find();
		} catch (Throwable t) {
			throw new WebtoonException(t);
		}
		logger.debug("findAllForAll jsonStringFinder : {}, jsonResultString : {}", jsonStringFinder, jsonResultString);
		Gson gson = new Gson();
		// modelType must name both type arguments, or Gson cannot build typed data and metaData.
		return findAllForAll((ModelListWithMetaData<TModel, TMeta>)gson.fromJson(jsonResultString, modelType));
	}
	
	/**
	 * An absent result counts as success. DataNotFoundException passes through unchanged; other
	 * runtime exceptions raised during the checks are wrapped in WebtoonException.
	 */
	public static <TModel, TMeta> ModelListWithMetaData<TModel, TMeta> findAllForAll(ModelListWithMetaData<TModel, TMeta> modelList) throws WebtoonException {
		try {
			if (modelList == null || (modelList.result != null && modelList.result.status != 200)) {
				throw new WebtoonException(modelList != null ? modelList.result.message : null);
			}
			if(modelList.data == null) {
				throw new DataNotFoundException("자료를 찾을 수 없습니다.");
			}
			return modelList;
		} catch (DataNotFoundException re) {
			throw re;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
}

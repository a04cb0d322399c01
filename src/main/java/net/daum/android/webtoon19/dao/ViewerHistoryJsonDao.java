/*
 * Stores the viewer's history list as a single JSON file and reads it back with Gson. The
 * after-injection hook sets the shared static directory and creates it, and save, findAll and
 * removeFile all resolve the same api.json file inside that directory, so the hook must run before
 * any of them. save replaces the whole file with the current list. findAll turns a null parse
 * result into an empty list and wraps every read or parse failure in WebtoonException. removeFile
 * deletes the file and ignores any failure.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.util.StorageUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class ViewerHistoryJsonDao {
	private static final String ENCODING_UTF_8 = "UTF-8";
	private static final String FIND_ALL_TARGET_DIRECTORY_PATH = "ViewerHistoryJsonDao.findAll";
	private static final Logger logger = LoggerFactory.getLogger(ViewerHistoryJsonDao.class);
	/**
	 * Static, so every instance shares it; it stays null until AfterInjectCalled runs.
	 */
	private static File findAllTargetDirectory;
	private static final String VIEWER_HISTORY_JSON_DAO_FIND_ALL = "api.json"; 

	@Bean
	protected StorageUtils storageUtils;
	
	@RootContext 
	protected Context context;
	/**
	 * Runs only after storageUtils has been injected, which is why it can read resourcesDirectory
	 * here and not in a constructor.
	 */
	@AfterInject
	protected void AfterInjectCalled() {
		findAllTargetDirectory = new File(this.storageUtils.resourcesDirectory, FIND_ALL_TARGET_DIRECTORY_PATH);
		this.storageUtils.makeDirectoryIfNotExists(findAllTargetDirectory);
	}

	public void save(ArrayList<ViewerHistory> viewerHistories) throws WebtoonException {
		Gson gson = new Gson();
		String jsonString = "";
		try {
			jsonString = gson.toJson(viewerHistories);
		} catch(OutOfMemoryError e) {
		}
		
		logger.debug("viewerHistories jsonString : {}", jsonString);

		// Same directory and file name as findAll and removeFile, so all three act on one file.
		File jsonFile = new File(findAllTargetDirectory, VIEWER_HISTORY_JSON_DAO_FIND_ALL);
		logger.debug("jsonFile path : {}", jsonFile.getAbsolutePath());

		try {
			// The false flag means overwrite, not append, so each save replaces the previous
			// history entirely.
			FileUtils.writeStringToFile(jsonFile, jsonString, ENCODING_UTF_8, false);
		} catch (IOException ioe) {
			throw new WebtoonException("최근 본 기록을 저장하던 중 예외가 발생했습니다.", ioe);
		}
	}

	public ArrayList<ViewerHistory> findAll() throws WebtoonException {
		ArrayList<ViewerHistory> viewerHistories;

		try {
			String jsonString = FileUtils.readFileToString(new File(findAllTargetDirectory, VIEWER_HISTORY_JSON_DAO_FIND_ALL), ENCODING_UTF_8);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// ViewerHistory objects instead of generic maps.
			viewerHistories = gson.fromJson(jsonString, new TypeToken<ArrayList<ViewerHistory>>(){}.getType());
		} catch (IOException ioe) {
			throw new WebtoonException("최근 본 기록을 조회하던 중 예외가 발생했습니다.", ioe);
		} catch(Exception e) {
			throw new WebtoonException("최근 본 기록을 조회하던 중 예외가 발생했습니다.", e);
		}
		

		// Gson returns null when the file holds no JSON value, and callers get an empty list
		// instead of null.
		if( viewerHistories == null ) {
			viewerHistories = new ArrayList<ViewerHistory>(); 
		}
		
		return viewerHistories;
	}

	public void removeFile() {
		try {
			File jsonFile = new File(findAllTargetDirectory, VIEWER_HISTORY_JSON_DAO_FIND_ALL);
			if ( jsonFile != null && jsonFile.exists() ) {
				// The boolean result of delete is ignored, so a file that cannot be removed goes
				// unreported.
				jsonFile.delete();
			}
		} catch (Exception e) {
			// nothing to do
		}
	}
}

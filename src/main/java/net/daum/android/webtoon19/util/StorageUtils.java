/*
 * Chooses the app's storage directory once, when the singleton is injected, and makes sure it
 * exists. makeDirectoryIfNotExists is also open to callers for other directories.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 앱 저장소 위치. resourcesDirectory is the app's external files directory when external storage is
 * mounted, the internal files directory otherwise.
 */
@EBean(scope = EBean.Scope.Singleton)
public class StorageUtils {

	private static final Logger logger = LoggerFactory.getLogger(StorageUtils.class);

	@RootContext
	protected Context context;

	public File resourcesDirectory;

	@AfterInject
	void afterInjectCalled() {
		File directory = null;
		// getExternalFilesDir can return null even when storage reports as mounted, so the check
		// that follows covers both that case and unmounted storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			directory = context.getExternalFilesDir(null);
		}
		if (directory == null) {
			directory = context.getFilesDir();
		}
		resourcesDirectory = directory;
		makeDirectoryIfNotExists(resourcesDirectory);
		logger.debug("resourcesDirectory : {}", resourcesDirectory);
	}

	public void makeDirectoryIfNotExists(File directory) {
		// A directory that cannot be created is only logged: resourcesDirectory is still set, and
		// no exception is thrown.
		if (directory != null && !directory.exists() && !directory.mkdirs()) {
			logger.debug("디렉토리를 만들지 못했습니다. directory : {}", directory);
		}
	}
}

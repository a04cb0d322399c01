/*
 * Opens the platform share chooser with a page title and URL as plain text. The episode and
 * leaguetoon variants also send a share-count request to the server. Each count method calls
 * TransactionToken.getAndSetShareCountCookie, then writes the count under its own VoteService
 * kind. The count methods run as @Background tasks, so the network call stays off the UI thread.
 * When no app can take the share, the error is logged and ignored. Count failures are only
 * printed, so neither side blocks the other.
 */
package net.daum.android.webtoon19.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.Vote;
import net.daum.android.webtoon19.model.VoteService;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single instance is shared app-wide through the AndroidAnnotations singleton scope.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ShareUtils {

    private static final Logger logger = LoggerFactory.getLogger(ShareUtils.class);

    public void sharePage(Activity activity, String sharePageTitle, String urlString) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, urlString);
        i.putExtra(Intent.EXTRA_SUBJECT, sharePageTitle);
        try {
            // createChooser always shows the picker, with the share button label as its title.
            activity.startActivity(Intent.createChooser(i, activity.getString(R.string.viewer_shareButton_text)));
        } catch (ActivityNotFoundException ignore) {
			// 정상적인 발생 케이스가 아닌데 발생하였다면, 유저가 설치된 어플 중에 페이지를 공유할 수 있는 앱이 없는 경우 발생할 수 있다.
			// 따라서 이 오류를 무시하도록 한다.
			logger.debug("페이지를 공유할 앱을 찾을 수 없습니다. 일단 여기서 발생하는 예외는 무시하는 것으로 합니다.", ignore);
        }
    }
    
    public void sharePageAndWriteCount(Activity activity, String sharePageTitle, String urlString, long episodeId) {
    	// The count is sent before the chooser opens, so it goes out even if the user later
    	// cancels the chooser.
    	callShareWriteCountUrl(episodeId); // 비동기로 실행
    	
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, urlString);
        i.putExtra(Intent.EXTRA_SUBJECT, sharePageTitle);
        try {
            // The activity receives the chooser's outcome in onActivityResult under request code
            // 1.
            activity.startActivityForResult(
            		Intent.createChooser(i, activity.getString(R.string.viewer_shareButton_text)), 
            		1
            		);
        } catch (ActivityNotFoundException ignore) {
			// 정상적인 발생 케이스가 아닌데 발생하였다면, 유저가 설치된 어플 중에 페이지를 공유할 수 있는 앱이 없는 경우 발생할 수 있다.
			// 따라서 이 오류를 무시하도록 한다.
			logger.debug("페이지를 공유할 앱을 찾을 수 없습니다. 일단 여기서 발생하는 예외는 무시하는 것으로 합니다.", ignore);
        }
    }
    
    @Background
    public void callShareWriteCountUrl(long episodeId) {
    	try {
    		// The cookie step runs before the write. A WebtoonException from either step skips the
    		// rest and only prints a stack trace.
    		TransactionToken.getAndSetShareCountCookie();
    		Vote.writeShareCount(VoteService.WEBTOON_EPISODE_SHARE, episodeId);
    	} catch (WebtoonException e) {
    		e.printStackTrace();
    	}
    }
    
    @Background
    public void callCutShareWriteCountUrl(long episodeId) {
    	try {
    		TransactionToken.getAndSetShareCountCookie();
    		// Same flow as callShareWriteCountUrl, but recorded as a cut share.
    		Vote.writeShareCount(VoteService.WEBTOON_EPISODE_CUT_SHARE, episodeId);
    	} catch (WebtoonException e) {
    		e.printStackTrace();
    	}
    }
    
    
    public void shareLeaguetoonPageAndWriteCount(Activity activity, String sharePageTitle, String urlString, long episodeId) {
    	// Same flow as sharePageAndWriteCount, but the count goes to the leaguetoon episode kind.
    	callLeaguetoonShareWriteCountUrl(episodeId); // 비동기로 실행
    	
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, urlString);
        i.putExtra(Intent.EXTRA_SUBJECT, sharePageTitle);
        try {
            activity.startActivityForResult(
            		Intent.createChooser(i, activity.getString(R.string.viewer_shareButton_text)), 
            		1
            		);
        } catch (ActivityNotFoundException ignore) {
			// 정상적인 발생 케이스가 아닌데 발생하였다면, 유저가 설치된 어플 중에 페이지를 공유할 수 있는 앱이 없는 경우 발생할 수 있다.
			// 따라서 이 오류를 무시하도록 한다.
			logger.debug("페이지를 공유할 앱을 찾을 수 없습니다. 일단 여기서 발생하는 예외는 무시하는 것으로 합니다.", ignore);
        }
    }
    
    @Background
    public void callLeaguetoonShareWriteCountUrl(long episodeId) {
    	try {
    		TransactionToken.getAndSetShareCountCookie();
    		Vote.writeShareCount(VoteService.LEAGUETOON_EPISODE_SHARE, episodeId);
    	} catch (WebtoonException e) {
    		e.printStackTrace();
    	}
    }
    
    @Background
    public void callLeaguetoonCutShareWriteCountUrl(long episodeId) {
    	try {
    		TransactionToken.getAndSetShareCountCookie();
    		// Leaguetoon counterpart of callCutShareWriteCountUrl.
    		Vote.writeShareCount(VoteService.LEAGUETOON_EPISODE_CUT_SHARE, episodeId);
    	} catch (WebtoonException e) {
    		e.printStackTrace();
    	}
    }

}

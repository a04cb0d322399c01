/*
 * Works with an external app through the daumapps URI scheme. It can check whether an activity
 * resolves the open URI, and it can start one with a web URL wrapped in that scheme.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = EBean.Scope.Singleton)
public class DaumAppUtils {

    private static final Logger logger = LoggerFactory.getLogger(ConnectivityUtils.class);

    /**
     * Returns false if the URI cannot be parsed or if the package manager finds no activity for
     * it.
     */
    public static boolean canOpenDaumApp(Context context) {
        Intent intent = null;
        try {
            intent = Intent.parseUri("daumapps://open", Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            logger.error("URL 문법에 문제가 있습니다 : {}", e);
            return false;
        }
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean openDaumApp(String url, Context context) {
        boolean result = false;

        if (url != null) {
            try {
                Uri daumAppUri = Uri.parse(String.format("daumapps://web?url=%s", URLEncoder.encode(url, "UTF-8")));
                Intent intent = new Intent(Intent.ACTION_VIEW, daumAppUri);
                context.startActivity(intent);

                result = true;
            } catch (UnsupportedEncodingException e) {
                logger.error("다음앱을 열 수 없습니다 : {}", e);
            }
        }

        return result;
    }

}

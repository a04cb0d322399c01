/*
 * Reports screen-to-screen navigation to a server. Each addFootprint call sends the pair (previous
 * URI, current URI) through the REST client, then stores the current URI as the previous one for
 * the next call. The send runs in the background, and its runtime failures are dropped, so
 * tracking never interrupts the caller.
 */
package net.daum.android.webtoon19.gui;

import net.daum.android.webtoon19.dao.ActivityTrackerRestClient;
import net.daum.android.webtoon19.util.RestTemplateUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton scope means every caller shares one previousUriString, so the footprints form a single
 * chain across the app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ActivityTracker {

    private static final Logger logger = LoggerFactory.getLogger(ActivityTracker.class);

    /**
     * Both values are in milliseconds and go to RestTemplateUtils.setTimeout as the connection
     * timeout and the read timeout.
     */
    private static final int CONNECTION_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 1000;

    @RestService
    protected ActivityTrackerRestClient activityTrackerRestClient;

    /**
     * Stays null until the first addFootprint, so the first report sends a null previous URI.
     */
    private String previousUriString;

    @AfterInject
    protected void init() {
        RestTemplateUtils.setTimeout(activityTrackerRestClient.getRestTemplate(), CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    public void addFootprint(UriGetter uriGetter) {
        String currentUriString = uriGetter.getUriString();

        // The arguments are captured before the field is overwritten below, so the background send
        // keeps the old previous value.
        sendFootprintToServer(previousUriString, currentUriString);

        previousUriString = currentUriString;
    }

    @Background
    protected void sendFootprintToServer(String previousUriString, String currentUriString) {
        try {
            logger.debug("sendFootprintToServer previousUriString :{}, currentUriString : {}", previousUriString, currentUriString);
            activityTrackerRestClient.send(previousUriString, currentUriString);

        } catch (RuntimeException e) {
            // tracking failures are ignored
        }
    }

}

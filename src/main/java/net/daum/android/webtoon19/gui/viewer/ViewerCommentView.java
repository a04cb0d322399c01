/*
 * Shows an episode's best comments under the viewer, with a write button that opens the comment
 * screen. A static createCommentView builds the view through ViewerCommentView_, but only when the
 * episode or league episode has at least one best comment. It then calls updateView, which stores
 * that episode and fills commentItemLinearLayout with one ViewerCommentItemView per comment.
 * Pressing the write button runs the login check and then showCommentActivity, which builds the
 * CommentActivity_ intent from whichever episode updateView stored.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Comment;
import net.daum.android.webtoon19.model.CommentList;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.CollectionUtils;

@EViewGroup(R.layout.viewer_comment)
public class ViewerCommentView extends RelativeLayout {

    @ViewById
    protected Button viewerCommentWriteButton;

    @ViewById
    protected LinearLayout commentItemLinearLayout;

    @Bean
    protected PreventMultiClickUtils preventMultiClickUtils;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @Bean(DaumLoginService.class)
    protected LoginService loginService;

    /**
     * Set only by updateView(Episode, ...); while it is non-null, showCommentActivity uses it and
     * ignores leaguetoonEpisode.
     */
    private Episode episode;

    /**
     * Set only by the league overload of updateView; showCommentActivity reads it only when
     * episode is null.
     */
    private LeaguetoonEpisode leaguetoonEpisode;

    public ViewerCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewerCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerCommentView(Context context) {
        super(context);
    }

    /**
     * ViewerCommentView_.onViewChanged binds this to the write button's click.
     */
    @Click
    protected void viewerCommentWriteButtonClicked() {

        preventMultiClickUtils.apply(viewerCommentWriteButton);

        // The cast needs this view to live in an Activity context. When showLoginIfNeeded returns
        // true, the comment screen opens at once; otherwise it opens only from the listener's
        // onLoginSuccess.
        if (loginService.showLoginIfNeeded((Activity) getContext(), new SimpleLoginListener() {
            @Override
            public void onLoginSuccess(LoginStatus loginStatus) {
                showCommentActivity();
            }
        })) {
            showCommentActivity();
        }


    }

    /**
     * Both branches open CommentActivity_ with isDirectWrite set. The league branch also passes
     * ContentType.leaguetoonEpisode, takes the article id from leaguetoonComment instead of the
     * episode, and sends no nickname.
     */
    public void showCommentActivity() {
        if (episode != null) {
            CommentActivity_.intent(getContext())
                    .articleId(episode.articleId)
                    .webtoonId(episode.webtoon.id)
                    .nickname(episode.webtoon.nickname)
                    .webtoonTitle(episode.webtoon.title)
                    .episodeTitle(episode.title)
                    .isDirectWrite(true)
                    .start();
        } else {
            CommentActivity_.intent(getContext())
                    .contentType(ContentType.leaguetoonEpisode)
                    .articleId(leaguetoonEpisode.leaguetoonComment.articleId)
                    .webtoonId(leaguetoonEpisode.leaguetoon.id)
                    .webtoonTitle(leaguetoonEpisode.leaguetoon.title)
                    .episodeTitle(leaguetoonEpisode.title)
                    .isDirectWrite(true)
                    .start();
        }


    }

    public void updateView(Episode episode, CommentList commentList) {

        this.episode = episode;
        // Old items are removed first, so a second updateView call replaces the list instead of
        // adding to it.
        commentItemLinearLayout.removeAllViews();
        // A null list leaves the layout empty. A non-null list needs a non-null bestComments; the
        // factories check for a non-empty list, but this method does not.
        if (commentList != null) {
            ArrayList<Comment> commentArrayList = commentList.bestComments;
            for (Comment comment : commentArrayList) {
                ViewerCommentItemView viewerCommentItemView = ViewerCommentItemView_.build(getContext());
                viewerCommentItemView.setComment(comment);
                commentItemLinearLayout.addView(viewerCommentItemView);
            }
        }
        blockNightModeBug();
    }

    /**
     * Works like the Episode overload but keeps at most two comments.
     */
    public void updateView(LeaguetoonEpisode leaguetoonEpisode, CommentList commentList) {

        this.leaguetoonEpisode = leaguetoonEpisode;
        commentItemLinearLayout.removeAllViews();
        if (commentList != null) {
            ArrayList<Comment> commentArrayList = commentList.bestComments;
            for (Comment comment : commentArrayList) {

                // This check runs before each add. With five best comments, the third pass sees
                // two children and stops, so two comments are shown.
                if (commentItemLinearLayout.getChildCount() >= 2) break;

                ViewerCommentItemView viewerCommentItemView = ViewerCommentItemView_.build(getContext());
                viewerCommentItemView.setComment(comment);
                commentItemLinearLayout.addView(viewerCommentItemView);
            }
        }
        blockNightModeBug();
    }

    /**
     * Applies the viewer grey to the comment list again after every update.
     */
    private void blockNightModeBug() {
        commentItemLinearLayout.setBackgroundColor(getResources().getColor(R.color.viewer_grey_backgorund));
    }

    /**
     * Returns null when the episode, its commentList or its best comments are missing or empty, so
     * callers must handle a null view. For example, an episode with an empty bestComments list
     * gives null.
     */
    public static ViewerCommentView createCommentView(Context context, Episode episode) {
        ViewerCommentView viewerCommentView = null;
        if (episode != null && episode.commentList != null && !CollectionUtils.isEmpty(episode.commentList.bestComments)) {
            viewerCommentView = ViewerCommentView_.build(context);
            viewerCommentView.updateView(episode, episode.commentList);
        }
        return viewerCommentView;
    }

    /**
     * League counterpart; the view it returns shows at most two comments.
     */
    public static ViewerCommentView createCommentView(Context context, LeaguetoonEpisode leaguetoonEpisode) {
        ViewerCommentView viewerCommentView = null;
        if (leaguetoonEpisode != null && leaguetoonEpisode.commentList != null && !CollectionUtils.isEmpty(leaguetoonEpisode.commentList.bestComments)) {
            viewerCommentView = ViewerCommentView_.build(context);
            viewerCommentView.updateView(leaguetoonEpisode, leaguetoonEpisode.commentList);
        }
        return viewerCommentView;
    }
}

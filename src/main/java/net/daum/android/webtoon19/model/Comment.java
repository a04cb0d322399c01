package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * Serializable reader comment with its id, posting date, text, author name and recommendation
 * count, and no behavior.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 3757478562115905041L;

    public long id;
    public CommentRegisterDate regDate;
    public String commentContent;
    public String daumName;
    public long recommendCount;
}

package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * 댓글 등록 일시. time is the epoch time in milliseconds.
 */
public class CommentRegisterDate implements Serializable {

	private static final long serialVersionUID = -2719846042273510331L;

	public long time;
}

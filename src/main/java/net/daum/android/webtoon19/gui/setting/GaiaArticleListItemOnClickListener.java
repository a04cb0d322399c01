/*
 * Callback for a click on a list item holding a GaiaArticle.
 */
package net.daum.android.webtoon19.gui.setting;

import net.daum.android.webtoon19.model.GaiaArticle;

public interface GaiaArticleListItemOnClickListener {
	void listItemOnClicked(GaiaArticle info);
}

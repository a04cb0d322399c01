/*
 * Adapter that makes each chat row a ChatListItemView bound to its Chatting and position.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import net.daum.android.webtoon19.model.Chatting;

/**
 * Rows of the chatting viewer: one ChatListItemView per Chatting, reused when the list recycles.
 */
public class ChattingViewerAdapter extends ArrayAdapter<Chatting> {

	public ChattingViewerAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// instanceof is false for a null convertView or for a view of another type, so both cases
		// build a new row instead of being cast.
		ChatListItemView itemView = convertView instanceof ChatListItemView ? (ChatListItemView) convertView : ChatListItemView_.build(getContext());
		itemView.bind(getItem(position), position);
		return itemView;
	}
}

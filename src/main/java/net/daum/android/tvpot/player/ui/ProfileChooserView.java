/*
 * Displays a vertical list of quality profiles, one tappable row per profile, inside a fixed-width
 * inflated container. setProfileList rebuilds the rows, highlights the row equal to the given
 * selection, and stores the listener. Tapping a row passes its profile, carried as the row's tag,
 * to that listener and moves the highlight to that row. currentProfileItemView tracks the
 * highlighted row.
 */
package net.daum.android.tvpot.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.android.tvpot.player.utils.UIUtils;

public class ProfileChooserView  extends LinearLayout implements View.OnClickListener {
	LinearLayout chooserView;
	View currentProfileItemView;
	OnProfileChangeListener onProfileChangeListener;
	List<VideoProfileBean> profileList;

	public ProfileChooserView(Context context) {
		super(context);
		initView();
	}

	public ProfileChooserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView () {
		chooserView = (LinearLayout) View.inflate(getContext(), R.layout.player_profile_chooser, null);
		// The container is 108 dp wide, converted to pixels for the current display density.
		addView(chooserView, new LinearLayout.LayoutParams(UIUtils.convertDipToPx(getContext(), 108), LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the listener and all existing rows; null entries produce no row. A 1-pixel divider
	 * follows an entry whenever another entry comes after it, so three profiles give three rows
	 * separated by two dividers. Each row is 33 dp tall.
	 */
	public void setProfileList(VideoProfileBean selectProfile, List<VideoProfileBean> profileList, OnProfileChangeListener onProfileChangeListener) {
		this.onProfileChangeListener = onProfileChangeListener;
		chooserView.removeAllViews();
		this.profileList = profileList;		
		Iterator<VideoProfileBean> iterator = profileList.iterator();
		while(iterator.hasNext()) {
			VideoProfileBean profile = iterator.next();
			if(null == profile) continue;
			ViewGroup itemView = createProfileItemView(selectProfile, profile);
			if(itemView != null)
				chooserView.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UIUtils.convertDipToPx(getContext(), 33)));
			if(iterator.hasNext()) {
				View lineView = new View(getContext());
				lineView.setBackgroundColor(0xff464750);		
				chooserView.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
			}
		}	
	}

	private ViewGroup createProfileItemView(VideoProfileBean selected, VideoProfileBean profile) {
		ViewGroup itemView = null;
		if(profile != null) {
			itemView = (ViewGroup) View.inflate(getContext(), R.layout.player_profile_chooser_item, null);

			TextView labelTextView = (TextView) itemView.findViewById(R.id.player_profile_label);
			TextView localLabelTextView = (TextView) itemView.findViewById(R.id.player_local_profile_label);
			// Both label views get the same short label. The visibility set below decides which
			// one shows, with the local variant used for locally stored profiles.
			labelTextView.setText(profile.getShortLabel());
			localLabelTextView.setText(profile.getShortLabel());
			// A label counts as HD when it contains the substring HD anywhere, matched
			// case-sensitively.
			if (isHD(profile.getLabel())) {
				itemView.findViewById(R.id.player_profile_hd_ico).setVisibility(View.VISIBLE);
			}
			if (profile.isLocalFile()) {
				labelTextView.setVisibility(View.GONE);
				localLabelTextView.setVisibility(View.VISIBLE);
			} else {
				labelTextView.setVisibility(View.VISIBLE);
				localLabelTextView.setVisibility(View.GONE);
			}
			// Goes through selectProfile, which clears any earlier highlight, so at most one row
			// stays selected.
			if (profile.equals(selected))
				selectProfile(itemView);

			// The tag carries the profile so onClick can recover it straight from the tapped view.
			itemView.setTag(profile);
			itemView.setOnClickListener(this);
		}
		return itemView;
	}

	/**
	 * Clears the previous row's selected state, selects the new row and remembers it.
	 */
	private void selectProfile(View itemView) {
		if(currentProfileItemView != null)
			currentProfileItemView.setSelected(false);

		itemView.setSelected(true);
		currentProfileItemView = itemView;
	}

	private boolean isHD(String profileLabel) {
		return StringUtils.isNotEmpty(profileLabel) && profileLabel.indexOf("HD") > -1;
	}

	public void destroy () {

	}

	public interface OnProfileChangeListener {
		void onProfileChanged(VideoProfileBean profile);
	}

	@Override
	public void onClick(View v) {
		// The listener is notified only when one is set and the row has a tag. The highlight moves
		// to the tapped row either way.
		if(onProfileChangeListener != null && v.getTag() != null) {
			VideoProfileBean profile = (VideoProfileBean)v.getTag();
			onProfileChangeListener.onProfileChanged(profile);
		}
		selectProfile(v);
	}
}

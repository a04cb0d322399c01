/*
 * Shows the notice board as a list and opens a tapped notice in NoticeViewFragment.
 * onActivityCreated builds the adapter, whose rows are NoticeListItemView_ instances, and attaches
 * it to noticeListView. AfterViews applies night colours when that setting is on and starts
 * load(), which fetches page 1 of the Notice board through AsyncProcessor and fills the adapter.
 * The fetched list is also kept in noticeModelList so onResume can refill the adapter. A row tap
 * replaces the settings container with a NoticeViewFragment on the back stack, and a tap on the
 * header title pops the back stack.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.util.ConnectivityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.setting_notice_list_fragment)
public class NoticeListFragment extends Fragment {
	public static final String FRAGMENT_TAG = "NoticeListFragment";
	private static final Logger logger = LoggerFactory.getLogger(NoticeListFragment.class);

	@ViewById
	protected RelativeLayout headerLayout;
	@ViewById
	protected TextView headerTitleTextView;
	@ViewById
	protected View headerLineView;
	@ViewById
	protected LinearLayout mainLayout;
	@ViewById
	protected ListView noticeListView;

	@Pref
	protected GlobalSettings_ settings;

	@Bean
	protected ConnectivityUtils connectivityUtils;

	@Bean
	protected AsyncProcessor asyncProcessor;

	/**
	 * Created in onActivityCreated; load's callback and the resume and click handlers all use it,
	 * so they assume that method has run.
	 */
	private ArrayListItemAdapter<GaiaArticle, NoticeListItemView> noticeListItemAdapter;

	/**
	 * Last list fetched by load(), written from the background callback; null until a load has
	 * returned.
	 */
	private ModelList<GaiaArticle> noticeModelList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The builder is how the adapter makes each row: NoticeListItemView_.build inflates the
		// row layout before returning it.
		noticeListItemAdapter = new ArrayListItemAdapter<GaiaArticle, NoticeListItemView>(getActivity(), android.R.id.list, new ItemViewBuilder<NoticeListItemView>() {

			@Override
			public NoticeListItemView build(Context context) {
				return NoticeListItemView_.build(context);
			}
		});

		noticeListView.setAdapter(noticeListItemAdapter);
	}

	/**
	 * Only called when night mode is on; it recolours the header, list background and dividers and
	 * never restores the day colours.
	 */
	private void setNightMode() {
		// set header layout
		headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
		headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));

		headerLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));

		// set list
		noticeListView.setBackgroundColor(Color.parseColor("#000000"));
		ColorDrawable divider = new ColorDrawable(Color.parseColor("#1D1D1D"));
		noticeListView.setDivider(divider);
		noticeListView.setDividerHeight(1);
	}

	@AfterViews
	protected void AfterViews() {
		if (settings.usingNightMode().get()) {
			setNightMode();
		}

		load();
	}

	private void load() {
		// AsyncProcessor gets a callback that fetches and caches page 1 of the Notice board, then
		// two post-execute callbacks: the first does nothing, the second replaces the adapter
		// contents with the loaded articles and brings the list to the front.
		asyncProcessor.run(getActivity(), false, false, new AsyncProcessor.DoInBackgroundCallback<ModelList<GaiaArticle>>() {
			@Override
			public ModelList<GaiaArticle> doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				noticeModelList = GaiaArticle.findAllByBbs(GaiaArticle.Bbs.Notice, 1);
				return noticeModelList;
			}
		}, null, new AsyncProcessor.OnPostExecuteCallback<ModelList<GaiaArticle>>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<GaiaArticle>> process, ModelList<GaiaArticle> result, Throwable lastOccurredException) {
			}
		}, new AsyncProcessor.OnPostExecuteCallback<ModelList<GaiaArticle>>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<GaiaArticle>> process, ModelList<GaiaArticle> modelList, Throwable lastOccurredException) {
				noticeListItemAdapter.clear();
				noticeListItemAdapter.addAll(modelList.data);
				noticeListView.bringToFront();
			}
		}, null, null, null, null, new Object());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skips the refill when nothing has been loaded or the list is empty, for example on a
		// resume before load() has returned; otherwise the adapter is cleared first so rows are
		// not duplicated.
		if (noticeModelList != null && noticeModelList.data != null && !noticeModelList.data.isEmpty()) {
			noticeListItemAdapter.clear();
			noticeListItemAdapter.addAllForAll(noticeModelList.data);
		}
	}

	@Click
	protected void headerTitleTextViewClicked() {
		getFragmentManager().popBackStack();
	}

	@ItemClick
	protected void noticeListViewItemClicked(final int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);
		// Ignores taps on an empty list or on a row the adapter reports as disabled.
		if (noticeListItemAdapter.isEmpty() || !noticeListItemAdapter.isEnabled(position)) {
			return;
		}

		GaiaArticle gaiaArticle = noticeListItemAdapter.getItem(position);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Any NoticeViewFragment already registered under its tag is removed in the same
		// transaction, so only one stays attached.
		NoticeViewFragment noticeViewFragment = (NoticeViewFragment) getFragmentManager().findFragmentByTag(NoticeViewFragment.FRAGMENT_TAG);
		if (noticeViewFragment != null) {
			fragmentTransaction.remove(noticeViewFragment);
		}

		// The back stack entry is named with this fragment's tag, so popping it returns to this
		// list.
		fragmentTransaction.addToBackStack(NoticeListFragment.FRAGMENT_TAG);
		noticeViewFragment = NoticeViewFragment_.builder().noticeArticle(gaiaArticle).build();
		fragmentTransaction.replace(R.id.settingFragmentLayout, noticeViewFragment, NoticeViewFragment.FRAGMENT_TAG);
		// commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
		// state, instead of throwing.
		fragmentTransaction.commitAllowingStateLoss();
	}
}

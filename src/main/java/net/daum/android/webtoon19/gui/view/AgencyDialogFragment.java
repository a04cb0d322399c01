/*
 * Shows the agency details of the leaguetoon's first artist. The leaguetoon comes in as a fragment
 * argument, and the text views are filled in onActivityCreated, after onCreateView has inflated
 * the layout. Careers become one "- " line each, and skills one comma-separated line. Blank
 * entries are skipped and the rest are trimmed. The agency is kept in a field so the portfolio
 * click can later open its URL.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Agency;
import net.daum.android.webtoon19.model.AgencyCareer;
import net.daum.android.webtoon19.model.AgencySkill;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Leaguetoon;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringUtils;

/**
 * Agency (에이전시) details of a leaguetoon's first artist: introduction, careers, skills, contact
 * and portfolio. LeaguetoonMoreDialogFragment opens it only when that artist has an agency.
 */
@EFragment
public class AgencyDialogFragment extends DialogFragment {

	@FragmentArg
	protected Leaguetoon leaguetoon;

	@ViewById
	protected TextView penNameTextView;
	@ViewById
	protected TextView introductionTextView;
	@ViewById
	protected TextView careerTextView;
	@ViewById
	protected TextView skillTextView;
	@ViewById
	protected TextView emailTextView;
	@ViewById
	protected Button portfolioButton;

	private Agency agency;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog is built, so the transparent style takes effect.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.agency_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs a non-empty artists list and an artist whose agency is set; there is no check
		// here.
		Artist artist = leaguetoon.cartoon.artists.get(0);
		agency = artist.agency;

		penNameTextView.setText(artist.penName);
		introductionTextView.setText(StringUtils.defaultString(agency.introduction));

		StringBuilder careers = new StringBuilder();
		if (agency.careers != null) {
			for (AgencyCareer career : agency.careers) {
				// Worked example: descriptions "  A ", null and "B" give "- A\n- B". A null
				// description counts as blank.
				if (StringUtils.isNotBlank(career.description)) {
					if (careers.length() > 0) {
						careers.append('\n');
					}
					careers.append("- ").append(career.description.trim());
				}
			}
		}
		careerTextView.setText(careers.toString());

		StringBuilder skills = new StringBuilder();
		if (agency.skills != null) {
			for (AgencySkill skill : agency.skills) {
				if (StringUtils.isNotBlank(skill.name)) {
					if (skills.length() > 0) {
						// Worked example: skill names " x", "" and "y" give "x, y".
						skills.append(", ");
					}
					skills.append(skill.name.trim());
				}
			}
		}
		skillTextView.setText(skills.toString());

		// The agency's own artist email wins when it is non-blank; otherwise the artist's email is
		// used, and null is shown as an empty string.
		String email = agency.artist != null && StringUtils.isNotBlank(agency.artist.email) ? agency.artist.email : artist.email;
		emailTextView.setText(StringUtils.defaultString(email));

		// With a blank URL the button is GONE, so portfolioButtonClicked only runs when a URL is
		// present.
		portfolioButton.setVisibility(StringUtils.isNotBlank(agency.portfolioUrl) ? View.VISIBLE : View.GONE);
	}

	@Click
	void portfolioButtonClicked() {
		// ACTION_VIEW hands the URL to whichever installed app handles it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(agency.portfolioUrl)));
	}

	@Click
	void cancelButtonClicked() {
		dismiss();
	}
}

/*
 * Wires the four footer tabs of an activity's layout to their screens and marks the tab of the
 * current screen. The activity must have set its content view before construction, since every tab
 * is looked up by id.
 */
package jp.co.telvivio.android.customui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import jp.draderel.jspen2023.PdfListActivity;
import jp.draderel.jspen2023.R;
import jp.draderel.jspen2023.SettingsActivity;
import jp.draderel.jspen2023.TopActivity;

/**
 * The footer menu of an activity's layout: top, guide, map and settings, the tab of
 * TopActivity.mActivetiyName marked.
 */
public class TabBarHelper {
	private final Activity mActivity;

	public TabBarHelper(Activity activity) {
		mActivity = activity;
		// A list type of -1 sends no extra. Guide and map both open PdfListActivity and are told
		// apart by list type 0 or 1.
		setTab(R.id.tab_top, TopActivity.class, -1);
		setTab(R.id.tab_guide, PdfListActivity.class, 0);
		setTab(R.id.tab_map, PdfListActivity.class, 1);
		setTab(R.id.tab_settings, SettingsActivity.class, -1);

		int selected = R.id.tab_top;
		if ("pdfList".equals(TopActivity.mActivetiyName)) {
			// A missing extra counts as 0, so a PDF list opened without it marks the guide tab.
			int listType = activity.getIntent().getIntExtra(PdfListActivity.LISTTYPE_INTENT, 0);
			selected = (listType == 0) ? R.id.tab_guide : R.id.tab_map;
		}
		Button tab = (Button) activity.findViewById(selected);
		tab.setSelected(true);
		tab.setBackgroundColor(activity.getResources().getColor(R.color.tab_selected, null));
		tab.setTextColor(activity.getResources().getColor(R.color.tab_text_selected, null));
	}

	private void setTab(int id, final Class<?> target, final int listType) {
		mActivity.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, target);
				if (listType >= 0) {
					intent.putExtra(PdfListActivity.LISTTYPE_INTENT, listType);
				}
				// Finishes the screens stacked above an existing instance of the target instead of
				// piling up copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
		});
	}
}

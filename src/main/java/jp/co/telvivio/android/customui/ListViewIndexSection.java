/*
 * Builds a column of equally tall labels from the sections of a list's SectionIndexer adapter, and
 * turns a touch at any height into a jump to the first position of the matching section.
 * setListView must run after the list has its adapter. Until it runs, touches are passed on.
 */
package jp.co.telvivio.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A side index of a sectioned list: one label per section, and touching a label scrolls the list
 * to that section.
 */
public class ListViewIndexSection extends LinearLayout {
	private ListView mListView = null;

	public ListViewIndexSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setListView(ListView listView) {
		mListView = listView;
		removeAllViews();
		for (Object section : getIndexer().getSections()) {
			TextView label = new TextView(getContext());
			label.setText(String.valueOf(section));
			label.setGravity(Gravity.CENTER);
			// Height 0 with weight 1 gives every label the same share of the column, which the
			// touch mapping below relies on.
			addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private SectionIndexer getIndexer() {
		return (SectionIndexer) mListView.getAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListView == null || getChildCount() == 0 || getHeight() == 0) {
			return false;
		}
		// With a 400 pixel view and 4 labels, a touch at y 250 gives 2, the third section. The
		// clamp covers drags above or below the view.
		int section = (int) (event.getY() * getChildCount() / getHeight());
		section = Math.max(0, Math.min(section, getChildCount() - 1));
		mListView.setSelection(getIndexer().getPositionForSection(section));
		return true;
	}
}

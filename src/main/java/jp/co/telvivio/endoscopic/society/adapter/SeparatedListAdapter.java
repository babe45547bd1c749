/*
 * Flattens its sections into one list in which each section takes a header row plus its adapter's
 * rows. It maps every flat position back to a section and an offset, where offset 0 means the
 * header. getSections can feed ListViewIndexSection's labels. The section layout must be a
 * TextView, since the headers are drawn by an ArrayAdapter built with only a layout id.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * A list of sections, each a header row (the header adapter's first item in the section layout)
 * followed by the rows of its own adapter.
 */
public class SeparatedListAdapter extends BaseAdapter implements SectionIndexer {
	private static final int TYPE_SECTION_HEADER = 0;

	private final ArrayAdapter<String> mHeaders;
	private final ArrayList<ListAdapter> mSections = new ArrayList<ListAdapter>();

	public SeparatedListAdapter(Context context, int sectionLayoutId) {
		mHeaders = new ArrayAdapter<String>(context, sectionLayoutId);
	}

	public void addSection(Adapter header, ListAdapter section) {
		mHeaders.add(String.valueOf(header.getItem(0)));
		mSections.add(section);
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mHeaders.getCount()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = mHeaders.getItem(i);
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = 0;
		for (int i = 0; i < sectionIndex && i < mSections.size(); i++) {
			position += mSections.get(i).getCount() + 1;
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			position -= mSections.get(i).getCount() + 1;
			if (position < 0) {
				return i;
			}
		}
		return Math.max(mSections.size() - 1, 0);
	}

	@Override
	public int getCount() {
		return getPositionForSection(mSections.size());
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int offset = position - getPositionForSection(section);
		return (offset == 0) ? mHeaders.getItem(section) : mSections.get(section).getItem(offset - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (ListAdapter section : mSections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int offset = position - getPositionForSection(section);
		if (offset == 0) {
			return TYPE_SECTION_HEADER;
		}
		int type = 1;
		for (int i = 0; i < section; i++) {
			type += mSections.get(i).getViewTypeCount();
		}
		return type + mSections.get(section).getItemViewType(offset - 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int offset = position - getPositionForSection(section);
		if (offset == 0) {
			return mHeaders.getView(section, convertView, parent);
		}
		return mSections.get(section).getView(offset - 1, convertView, parent);
	}
}

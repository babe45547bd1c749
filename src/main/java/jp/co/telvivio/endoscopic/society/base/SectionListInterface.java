package jp.co.telvivio.endoscopic.society.base;

import android.widget.Adapter;

/**
 * Splits an ArrayList screen into sections: the section of each item and each section's header.
 */
public interface SectionListInterface<TData> {
	int getSectionLayoutID();

	/**
	 * The index of the section the item belongs to.
	 */
	int getSectionIndex(TData data);

	Adapter getSectionNameAdp(int sectionIndex);
}

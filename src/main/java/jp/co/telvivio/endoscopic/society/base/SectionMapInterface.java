package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;

/**
 * The header of each section of a HashMap screen.
 */
public interface SectionMapInterface<T> {
	int getSectionLayoutID();

	/**
	 * The header adapter for one section key.
	 */
	ListAdapter getSectionName(T section);
}

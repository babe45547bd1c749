/*
 * Adds nothing to ListViewIndexSection: its one constructor passes the layout's context and
 * attributes straight on.
 */
package jp.co.telvivio.android.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The side index of BaseHashMapDoctorActivity's lists.
 */
public class ListViewIndexDoctorSection extends ListViewIndexSection {

	public ListViewIndexDoctorSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

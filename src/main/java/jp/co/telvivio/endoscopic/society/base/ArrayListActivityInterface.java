package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * What a list screen on BaseListActivity, BaseScaduleActivity or BaseArrayListActivity gives its base.
 */
public interface ArrayListActivityInterface<TData> {
	int getLayoutID();

	ListView getListView();

	ArrayList<TData> getDatabase();

	/**
	 * Builds the adapter for the rows getDatabase returns.
	 */
	ListAdapter createListAdapter(ArrayList<TData> list);
}

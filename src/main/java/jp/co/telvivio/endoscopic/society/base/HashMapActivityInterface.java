package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a list screen on BaseHashMapActivity or BaseHashMapDoctorActivity gives its base.
 */
public interface HashMapActivityInterface<TKey, TValue> {
	int getLayoutID();

	ListView getListView();

	HashMap<TKey, ArrayList<TValue>> getDatabase();

	/**
	 * One builder takes a single key's rows, the other the whole map.
	 */
	ListAdapter createListAdapter(ArrayList<TValue> list);

	ListAdapter createListAdapter(HashMap<TKey, ArrayList<TValue>> map);
}

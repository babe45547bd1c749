/*
 * Abstract list screen that fetches an ArrayList from a subclass-supplied interface and displays
 * it in that interface's ListView, either flat or in headed sections. onCreate obtains the list
 * interface and the optional section interface, then sets the layout. onStart reloads the data
 * through requireUpdate and then restores the scroll position recorded by onPause. In sectioned
 * mode, updateList groups items by section index and adds one header and one child adapter per
 * index, in ascending order, to a SeparatedListAdapter.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telvivio.endoscopic.society.adapter.SeparatedListAdapter;

/**
 * Base activity showing an ArrayList in a ListView, optionally split into sections.
 *
 */
abstract public class BaseScaduleActivity<TData> extends Activity {
	/**
	 * Data Base
	 */
	private ArrayList<TData> mListData = null;

	/**
	 * MainView Adapter
	 */
	private ArrayListActivityInterface<TData> mActivityAdapter = null;

	/**
	 * SectionInterface
	 */
	private SectionListInterface<TData> mSectionListInterface = null;

	/**
	 * First visible row and its top offset in pixels, saved in onPause and reapplied in onStart;
	 * both default to 0, the list top.
	 */
	private int mLastPosition = 0;
	private int mLastDistance = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mActivityAdapter = this.createListActivityInterface();

		// onStart, requireUpdate and updateList call this interface without null checks, so a null
		// return fails here at creation.
		if (this.mActivityAdapter == null) {
			throw new RuntimeException();
		}

		// Null means no sections: hasSection returns false and updateList shows a single flat
		// list.
		mSectionListInterface = this.createSectionListInterface();

		// 画面生成
		this.setContentView(mActivityAdapter.getLayoutID());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 最新化
		this.requireUpdate(true);

		// 表示位置の初期化
		ListView listView = this.mActivityAdapter.getListView();
		// Runs after requireUpdate has set the new adapter, so the position applies to the freshly
		// built rows.
		listView.setSelectionFromTop(this.mLastPosition,this.mLastDistance);
	}

	@Override
	protected void onPause() {
		if (this.mActivityAdapter != null &&
				this.mActivityAdapter.getListView() != null &&
				this.mActivityAdapter.getListView().getChildAt(0) != null) {
			this.mLastPosition = this.mActivityAdapter.getListView().getFirstVisiblePosition();
			// This top is negative when the first row is partly scrolled off, and
			// setSelectionFromTop reproduces that offset.
			this.mLastDistance = this.mActivityAdapter.getListView().getChildAt(0).getTop();
		}

		super.onPause();
	}

	abstract protected ArrayListActivityInterface<TData> createListActivityInterface();

	abstract protected SectionListInterface<TData> createSectionListInterface();

	/**
	 * ロード
	 */
	public void requireUpdate(boolean load) {

		ArrayList<TData> list = mActivityAdapter.getDatabase();
		// A null list keeps the previous data and adapter.
		if (list != null) {
			mListData = list;
			updateList(mListData, load);
		}
	}

	/**
	 * ロードデータ取得
	 */
	public ArrayList<TData> getListData() {
		return this.mListData;
	}

	/**
	 * セクションあり
	 */
	public boolean hasSection() {
		return mSectionListInterface != null;
	}

	/**
	 * リスト更新
	 * @param isLoad true：Adapterの作成
	 */
	@SuppressWarnings("unchecked")
	protected void updateList(ArrayList<TData> list, boolean isLoad) {
		ListView listView = this.mActivityAdapter.getListView();

		if (isLoad) {
			// Adapterの作成
			ListAdapter adapter = null;

			// セクション分けあり？
			if (hasSection()) {
				int count = list.size();

				TreeMap<Integer,ArrayList<TData>> tm = new TreeMap<Integer,ArrayList<TData>>();

				SeparatedListAdapter mainAdapter = new SeparatedListAdapter(this, mSectionListInterface.getSectionLayoutID());
				adapter = mainAdapter;

				TData data = null;
				int index = 0;
				// Groups items by section index while keeping their input order inside each group;
				// e.g. indices 5, 3, 5 for items a, b, c give {3: [b], 5: [a, c]}.
				for (int i=0; i<count; i++) {
					data = list.get(i);
					index = mSectionListInterface.getSectionIndex(data);

					if (tm.containsKey(index)) {
						ArrayList<TData> sectionList = tm.get(index);
						sectionList.add(data);
					} else {
						ArrayList<TData> sectionList = new ArrayList<TData>();
						sectionList.add(data);
						tm.put(index, sectionList);
					}
				}

				Iterator<Map.Entry<Integer, ArrayList<TData>>> it = tm.entrySet().iterator();
				ArrayList<TData> childList = null;
				Adapter sectionHeader = null;
				ListAdapter childAdapter = null;
				// The TreeMap walks indices in ascending order, so sections are ordered by index;
				// indices with no items get no header.
				while (it.hasNext()) {
					Map.Entry<Integer, ArrayList<TData>> entry = it.next();
					sectionHeader = mSectionListInterface.getSectionNameAdp(entry.getKey());
					childList = entry.getValue();
					childAdapter = this.mActivityAdapter.createListAdapter(childList);
					mainAdapter.addSection(sectionHeader, childAdapter);
				}

			} else {
				// セクション分け無し
				adapter = this.mActivityAdapter.createListAdapter(list);

			}

			// 作成後にAdapterの設定
			if (adapter != null) {
				// Only the flat branch can produce null, and in that case the ListView keeps its
				// former adapter.
				listView.setAdapter(adapter);
			}

		} else {
			listView.getAdapter();
		}
	}

	protected void updateAdapter(ListAdapter orgAdapterAgr, HashMap<Integer,ArrayList<TData>> map) {
		ArrayList<TData> list = new ArrayList<TData>();
		Iterator<Map.Entry<Integer, ArrayList<TData>>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ArrayList<TData>> entry = it.next();
			list.addAll(entry.getValue());
		}

		int oldCount = orgAdapterAgr.getCount();
		boolean isSection = this.hasSection();
		for (int i=0; i<oldCount; i++) {
			if (isSection) {
				orgAdapterAgr.getItemViewType(i);
			}

		}
	}

	public ArrayListActivityInterface<TData> getListActivityInterface() {
		return this.mActivityAdapter;
	}

	public SectionListInterface<TData> getSectionListInterface() {
		return this.mSectionListInterface;
	}

}

/*
 * Abstract screen that shows a map of key to list as a sectioned ListView, with an optional index
 * view tied to it. onCreate obtains the subclass's map interface and section interface, then sets
 * the layout. onStart reloads the map through requireUpdate and restores the scroll position saved
 * in onPause. updateList sorts the map by key, adds one header plus one child adapter per non-null
 * list to a SeparatedListAdapter, then shows or hides the index view.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telvivio.android.customui.ListViewIndexSection;
import jp.co.telvivio.endoscopic.society.adapter.SeparatedListAdapter;
import jp.draderel.jspen2023.R;

/**
 * Base activity showing a HashMap of lists in a sectioned ListView with an index.
 *
 */
abstract public class BaseHashMapActivity<TKey,TValue> extends Activity {
	/**
	 * Data Base
	 */
	private HashMap<TKey, ArrayList<TValue>> mListData = null;

	/**
	 * MainView Adapter
	 */
	private HashMapActivityInterface<TKey,TValue> mActivityAdapter = null;

	/**
	 * SectionInterface
	 */
	private SectionMapInterface<ArrayList<TValue>> mSectionListInterface = null;

	/**
	 * Position of the first visible row and its pixel offset from the top, stored in onPause and
	 * restored in onStart.
	 */
	private int mLastPosition = 0;
	private int mLastDistance = 0;
	/**
	 * Read only when updateList builds a new adapter, so a change made through setIsIndexView
	 * shows up on the next load.
	 */
	private boolean mIsIndexView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mActivityAdapter = this.createListActivityInterface();

		if (this.mActivityAdapter == null) {
			throw new RuntimeException();
		}

		// Not null-checked; updateList calls it on every load because hasSection returns true.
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
		listView.setSelectionFromTop(this.mLastPosition,this.mLastDistance);
	}

	@Override
	protected void onPause() {
		if (this.mActivityAdapter != null &&
				this.mActivityAdapter.getListView() != null &&
				this.mActivityAdapter.getListView().getChildAt(0) != null) {
			this.mLastPosition = this.mActivityAdapter.getListView().getFirstVisiblePosition();
			this.mLastDistance = this.mActivityAdapter.getListView().getChildAt(0).getTop();
		}

		super.onPause();
	}

	abstract protected HashMapActivityInterface<TKey,TValue> createListActivityInterface();

	abstract protected SectionMapInterface<ArrayList<TValue>> createSectionListInterface();

	/**
	 * ロード
	 */
	public void requireUpdate(boolean load) {

		HashMap<TKey, ArrayList<TValue>> map = mActivityAdapter.getDatabase();
		if (map != null) {
			// A null map leaves the previous data and adapter in place.
			mListData = map;

			updateList(mListData, load);
		}
	}

	/**
	 * ロードデータ取得
	 */
	public HashMap<TKey, ArrayList<TValue>> getListData() {
		return this.mListData;
	}


	/**
	 * セクションあり
	 */
	public boolean hasSection() {
		// Returns true in this class, so updateList takes the sectioned branch unless a subclass
		// overrides this.
		return true;
	}

	/**
	 * リスト更新
	 * @param isLoad true：Adapterの作成
	 */
	@SuppressWarnings("unchecked")
	protected void updateList(HashMap<TKey, ArrayList<TValue>> list, boolean isLoad) {
		ListView listView = this.mActivityAdapter.getListView();

		if (isLoad) {
			// Adapterの作成
			ListAdapter adapter = null;

			// セクション分けあり？
			if (hasSection()) {
				SeparatedListAdapter mainAdapter = new SeparatedListAdapter(this, mSectionListInterface.getSectionLayoutID());
				adapter = mainAdapter;

				// セクション追加
				// 並べたときに間を空けない: sections follow the keys in order
				Iterator<Map.Entry<TKey, ArrayList<TValue>>> ite = new TreeMap<TKey, ArrayList<TValue>>(list).entrySet().iterator();
				// The TreeMap copy sorts keys by natural order, so keys must be mutually
				// Comparable and non-null or the copy throws; e.g. keys "B", "A" put section A
				// first.
				while (ite.hasNext()) {
					Map.Entry<TKey, ArrayList<TValue>> entry = ite.next();
					ArrayList<TValue> addData = entry.getValue();

					// A key with no list produces no section.
					if(addData!=null) {
						// The header is derived from the section's list, not from its key.
						ListAdapter sectionHeader = mSectionListInterface.getSectionName(addData);
						ListAdapter childAdapter = this.mActivityAdapter.createListAdapter(addData);

						mainAdapter.addSection(sectionHeader, childAdapter);
					}
				}


			} else {
				// セクション分け無し
				adapter = this.mActivityAdapter.createListAdapter(list);

			}

			// 作成後にAdapterの設定
			if (adapter != null) {
				listView.setAdapter(adapter);

				// The layout may lack this view; the null check then skips all index handling.
				ListViewIndexSection listIndex = (ListViewIndexSection) findViewById(R.id.listViewIndex);
				if (listIndex != null) {
					// The index is hidden whenever the adapter reports no rows, even if
					// mIsIndexView is true.
					if (adapter.getCount() == 0) {
						listIndex.setVisibility(View.GONE);

					} else if (this.mIsIndexView == false) {
						// インデックスを表示しない
						listIndex.setVisibility(View.GONE);
						
					} else {
						// The index is bound to the ListView only on this path, after setAdapter,
						// so it works against the new rows.
						listIndex.setVisibility(View.VISIBLE);

						// 有効化
						listIndex.setListView(listView);
					}
				}
				
			}

		} else {
			listView.getAdapter();
		}
	}

	protected void setIsIndexView(boolean isIndexView) {
		this.mIsIndexView = isIndexView;
	}

	protected void updateAdapter(ListAdapter orgAdapterAgr, HashMap<Integer, HashMap<TKey, TValue>> newList) {
		HashMap<TKey, TValue> newMap = new HashMap<TKey, TValue>();
		Iterator<Map.Entry<Integer, HashMap<TKey,TValue>>> it = newList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, HashMap<TKey,TValue>> entry = it.next();
		}

		int oldCount = orgAdapterAgr.getCount();
		boolean isSection = this.hasSection();
		for (int i=0; i<oldCount; i++) {
			if (isSection) {
				orgAdapterAgr.getItemViewType(i);
			}

		}
	}

	public HashMapActivityInterface<TKey,TValue> getListActivityInterface() {
		return this.mActivityAdapter;
	}

	public SectionMapInterface<ArrayList<TValue>> getSectionListInterface() {
		return this.mSectionListInterface;
	}

}

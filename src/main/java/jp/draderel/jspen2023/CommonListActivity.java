/*
 * A list screen built on BaseListActivity that supplies an interface giving the layout, the list
 * view, the rows and the adapter. It returns null for the section interface. The rows are the
 * tblCommonList entries whose type is the LISTTYPE extra, read through LibraryManager, and each
 * row is shown by its title.
 */
package jp.draderel.jspen2023;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.base.ArrayListActivityInterface;
import jp.co.telvivio.endoscopic.society.base.BaseListActivity;
import jp.co.telvivio.endoscopic.society.base.SectionListInterface;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The tblCommonList rows of type LISTTYPE under the title TITLE.
 */
public class CommonListActivity extends BaseListActivity<CommonListData> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getStringExtra("TITLE"));
	}

	@Override
	protected ArrayListActivityInterface<CommonListData> createListActivityInterface() {
		return new ArrayListActivityInterface<CommonListData>() {
			public int getLayoutID() {
				return R.layout.common_list;
			}

			public ListView getListView() {
				return (ListView) findViewById(R.id.list);
			}

			public ArrayList<CommonListData> getDatabase() {
				return LibraryManager.selectCommonListAtType(CommonListActivity.this,
						getIntent().getIntExtra("LISTTYPE", 0), true);
			}

			public ListAdapter createListAdapter(ArrayList<CommonListData> list) {
				// Items are plain title strings, so getItem on the list's adapter gives the title,
				// as ListScreensTest checks with "First".
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(CommonListActivity.this,
						R.layout.audience_list_item);
				for (CommonListData data : list) {
					adapter.add(data.mTitle);
				}
				return adapter;
			}
		};
	}

	@Override
	protected SectionListInterface<CommonListData> createSectionListInterface() {
		return null;
	}
}

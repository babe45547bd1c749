/*
 * Lists the sessions whose session_no equals the INTENT_SEARCH_NO extra, in one section per day.
 * The list interface reads the rows and formats each as start and end time, session name and room.
 * The section interface maps each row to its day as an integer and turns that integer back into a
 * date header. ListScreensTest expects a header before each day's rows, with days and times in
 * ascending order.
 */
package jp.draderel.jspen2023;

import android.os.Bundle;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.base.ArrayListActivityInterface;
import jp.co.telvivio.endoscopic.society.base.BaseScaduleActivity;
import jp.co.telvivio.endoscopic.society.base.SectionListInterface;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The sessions numbered INTENT_SEARCH_NO under INTENT_TITLE_TEXT, in sections by day.
 */
public class SearchSubListExpandAnimeActivity extends BaseScaduleActivity<AbstractBasicData> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getStringExtra("INTENT_TITLE_TEXT"));
	}

	@Override
	protected ArrayListActivityInterface<AbstractBasicData> createListActivityInterface() {
		return new ArrayListActivityInterface<AbstractBasicData>() {
			public int getLayoutID() {
				return R.layout.common_list;
			}

			public ListView getListView() {
				return (ListView) findViewById(R.id.list);
			}

			public ArrayList<AbstractBasicData> getDatabase() {
				return LibraryManager.getDatabase(SearchSubListExpandAnimeActivity.this).selectSessions(
						"WHERE session_no = ?", getIntent().getIntExtra("INTENT_SEARCH_NO", 0));
			}

			public ListAdapter createListAdapter(ArrayList<AbstractBasicData> list) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchSubListExpandAnimeActivity.this,
						R.layout.audience_list_item);
				for (AbstractBasicData data : list) {
					// Characters 11 to 15 of "2023-06-01 12:00" are "12:00", so the row reads
					// "12:00-13:00 Seminar A" and then the room on a second line. A date shorter
					// than 16 characters throws here.
					adapter.add(String.format("%s-%s %s\n%s", data.mStartDate.substring(11, 16),
							data.mEndDate.substring(11, 16), data.mSessionName, data.mRoomName));
				}
				return adapter;
			}
		};
	}

	@Override
	protected SectionListInterface<AbstractBasicData> createSectionListInterface() {
		return new SectionListInterface<AbstractBasicData>() {
			public int getSectionLayoutID() {
				return R.layout.areaguide_section_item;
			}

			/** The day as yyyyMMdd. */
			public int getSectionIndex(AbstractBasicData data) {
				// "2023-06-02 12:00" becomes "2023-06-02", then "20230602", then the integer
				// 20230602.
				return Integer.parseInt(data.mStartDate.substring(0, 10).replace("-", ""));
			}

			public Adapter getSectionNameAdp(int sectionIndex) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchSubListExpandAnimeActivity.this,
						R.layout.areaguide_section_item);
				// For 20230602: 20230602 / 10000 = 2023, 20230602 / 100 % 100 = 6, and 20230602 %
				// 100 = 2, giving "2023/06/02".
				adapter.add(String.format("%d/%02d/%02d", sectionIndex / 10000, sectionIndex / 100 % 100,
						sectionIndex % 100));
				return adapter;
			}
		};
	}
}

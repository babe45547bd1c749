/*
 * Robolectric tests of the list screens. The session list and the common list run as real
 * activities over test databases from TestData. Two small screens defined here run
 * BaseHashMapActivity and BaseHashMapDoctorActivity over a static map of names. The helpers
 * layout, names and initials give both screens the same list, adapter and section headers. The
 * tests check the flattened adapter, in which each key adds a header row followed by that key's
 * names, along with the side index's visibility and its touch scrolling.
 */
package jp.co.telvivio.endoscopic.society.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.telvivio.android.customui.ListViewIndexDoctorSection;
import jp.co.telvivio.android.customui.ListViewIndexSection;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.draderel.jspen2023.CommonListActivity;
import jp.draderel.jspen2023.R;
import jp.draderel.jspen2023.SearchSubListExpandAnimeActivity;
import jp.draderel.jspen2023.StubRunner;
import jp.draderel.jspen2023.TestData;

@RunWith(StubRunner.class)
public class ListScreensTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void sponsorSessionsShowInSectionsByDay() throws Exception {
		TestData.clear(mContext);
		// Three rows share number 175 and are inserted out of day and time order. The row numbered
		// 176 must not appear in the list.
		TestData.createDatabase(mContext, 0, "INSERT INTO tblSession VALUES "
				+ "(175, 'Seminar B', '2023-06-02 12:00', '2023-06-02 13:00', 1, 'Room 1'), "
				+ "(175, 'Seminar A', '2023-06-01 12:00', '2023-06-01 13:00', 2, 'Room 2'), "
				+ "(175, 'Seminar C', '2023-06-02 09:00', '2023-06-02 10:00', 1, 'Room 1'), "
				+ "(176, 'Other', '2023-06-01 09:00', '2023-06-01 10:00', 1, 'Room 1')");
		Activity launcher = Robolectric.setupActivity(Activity.class);
		IntentMap.SponserPDF(launcher, launcher, 1);
		// Reading back the intent that SponserPDF started means the list sees exactly the extras
		// it sets. The rows asserted below show that it selects number 175.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(SearchSubListExpandAnimeActivity.class, intent).setup().get();

		ListAdapter adapter = ((ListView) list.findViewById(R.id.list)).getAdapter();
		// 5 = two day headers plus three sessions: header, A, header, C, B.
		assertEquals(5, adapter.getCount());
		assertEquals("2023/06/01", adapter.getItem(0));
		assertEquals("12:00-13:00 Seminar A\nRoom 2", adapter.getItem(1));
		assertEquals("2023/06/02", adapter.getItem(2));
		assertEquals("09:00-10:00 Seminar C\nRoom 1", adapter.getItem(3));
		assertEquals("12:00-13:00 Seminar B\nRoom 1", adapter.getItem(4));
		// The second day's header at position 2 reports itself not enabled, unlike a session row.
		assertFalse(adapter.isEnabled(2));
	}

	@Test
	public void commonListShowsTheRowsOfItsTypeUnderItsTitle() throws Exception {
		TestData.clear(mContext);
		// Type 5 rows are inserted with number 2 before number 1, and a type 6 row must be
		// filtered out. The first row shown is still "First".
		TestData.createDatabase(mContext, 0, "INSERT INTO tblCommonList VALUES (2, 5, 'Second', ''), (1, 5, 'First', ''),"
				+ " (3, 6, 'Other', '')");
		Intent intent = new Intent(mContext, CommonListActivity.class).putExtra("TITLE", "Notices").putExtra("LISTTYPE", 5);
		Activity list = Robolectric.buildActivity(CommonListActivity.class, intent).setup().get();
		assertEquals("Notices", ((TextView) list.findViewById(R.id.title_bar)).getText().toString());
		ListAdapter adapter = ((ListView) list.findViewById(R.id.list)).getAdapter();
		// Two rows and no headers, since this screen gives no section interface.
		assertEquals(2, adapter.getCount());
		assertEquals("First", adapter.getItem(0));
	}

	/** Lays out a list (id list) and its side index on a test screen; gives the list. */
	static ListView layout(Activity screen, ListViewIndexSection index) {
		LinearLayout layout = new LinearLayout(screen);
		ListView list = new ListView(screen);
		list.setId(R.id.list);
		index.setId(R.id.listViewIndex);
		// The list takes the remaining width with weight 1 and the index is 40 wide. Both are 1000
		// tall, which the touch at y 900 in the first test depends on.
		layout.addView(list, new LinearLayout.LayoutParams(0, 1000, 1));
		layout.addView(index, new LinearLayout.LayoutParams(40, 1000));
		screen.setContentView(layout);
		return list;
	}

	/** The test screens' data: MapScreen.sData, a row a name. */
	static HashMapActivityInterface<Integer, String> names(final Activity screen) {
		return new HashMapActivityInterface<Integer, String>() {
			public int getLayoutID() {
				return R.layout.common_list;
			}

			public ListView getListView() {
				return screen.findViewById(R.id.list);
			}

			public HashMap<Integer, ArrayList<String>> getDatabase() {
				// Read from the static field on each call, so a test must set sData before
				// building its screen.
				return MapScreen.sData;
			}

			public ListAdapter createListAdapter(ArrayList<String> list) {
				return new ArrayAdapter<String>(screen, R.layout.audience_list_item, list);
			}

			public ListAdapter createListAdapter(HashMap<Integer, ArrayList<String>> map) {
				// Only the per-key list variant returns an adapter for these screens.
				return null;
			}
		};
	}

	/** The test screens' section headers: the first name's initial. */
	static SectionMapInterface<ArrayList<String>> initials(final Activity screen) {
		return new SectionMapInterface<ArrayList<String>>() {
			public int getSectionLayoutID() {
				return R.layout.areaguide_section_item;
			}

			public ListAdapter getSectionName(ArrayList<String> section) {
				// The header is the first letter of the section's first name: ["Ueda", "Uno"]
				// gives "U". An empty section would throw here.
				return new ArrayAdapter<String>(screen, R.layout.areaguide_section_item,
						Arrays.asList(section.get(0).substring(0, 1)));
			}
		};
	}

	/** A screen on BaseHashMapActivity: a list and its side index. */
	public static class MapScreen extends BaseHashMapActivity<Integer, String> {
		static HashMap<Integer, ArrayList<String>> sData;
		/**
		 * Static, so a value set by one test carries into the next. A test that sets false must
		 * restore true.
		 */
		static boolean sIndexView = true;
		ListView mList;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mList = layout(this, new ListViewIndexSection(this, null));
			setIsIndexView(sIndexView);
		}

		@Override
		protected HashMapActivityInterface<Integer, String> createListActivityInterface() {
			return names(this);
		}

		@Override
		protected SectionMapInterface<ArrayList<String>> createSectionListInterface() {
			return initials(this);
		}
	}

	/** The same screen on BaseHashMapDoctorActivity. */
	public static class DoctorScreen extends BaseHashMapDoctorActivity<Integer, String> {
		/**
		 * Unlike MapScreen, this screen never calls setIsIndexView.
		 */
		ListView mList;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mList = layout(this, new ListViewIndexDoctorSection(this, null));
		}

		@Override
		protected HashMapActivityInterface<Integer, String> createListActivityInterface() {
			return names(this);
		}

		@Override
		protected SectionMapInterface<ArrayList<String>> createSectionListInterface() {
			return initials(this);
		}
	}

	@Test
	public void hashMapScreenShowsEveryKeyInOrderWithItsIndex() {
		// Keys are put as 3, 0, 1, and the adapter must still show them in key order 0, 1, 3.
		MapScreen.sData = new HashMap<Integer, ArrayList<String>>();
		MapScreen.sData.put(3, new ArrayList<String>(Arrays.asList("Ueda", "Uno")));
		MapScreen.sData.put(0, new ArrayList<String>(Arrays.asList("Abe")));
		MapScreen.sData.put(1, new ArrayList<String>(Arrays.asList("Ito")));
		MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();

		ListAdapter adapter = screen.mList.getAdapter();
		// 7 = three headers plus four names, in the order A, Abe, I, Ito, U, Ueda, Uno. The
		// headers sit at 0, 2 and 4, and Uno is at 6.
		assertEquals(7, adapter.getCount());
		assertEquals("A", adapter.getItem(0));
		assertEquals("I", adapter.getItem(2));
		assertEquals("U", adapter.getItem(4));
		assertEquals("Uno", adapter.getItem(6));

		ListViewIndexSection index = screen.findViewById(R.id.listViewIndex);
		assertEquals(View.VISIBLE, index.getVisibility());
		// One index entry per key: three keys give three children.
		assertEquals(3, index.getChildCount());
		// Touching the last third of the index scrolls to the last section's first row.
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 900, 0));
		// The selected position is 5, the row right after header U at 4, which holds Ueda.
		assertEquals("Ueda", adapter.getItem(screen.mList.getSelectedItemPosition()));
	}

	@Test
	public void doctorScreenShowsKeysThatDoNotStartAtZero() {
		MapScreen.sData = new HashMap<Integer, ArrayList<String>>();
		// Keys 2 and 5 neither start at zero nor follow each other. The adapter is still K, Kato,
		// M, Mori, Muto, which makes 5 rows.
		MapScreen.sData.put(5, new ArrayList<String>(Arrays.asList("Mori", "Muto")));
		MapScreen.sData.put(2, new ArrayList<String>(Arrays.asList("Kato")));
		DoctorScreen screen = Robolectric.buildActivity(DoctorScreen.class).setup().get();

		ListAdapter adapter = screen.mList.getAdapter();
		assertEquals(5, adapter.getCount());
		assertEquals("K", adapter.getItem(0));
		assertEquals("M", adapter.getItem(2));
		assertEquals("Muto", adapter.getItem(4));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listViewIndex).getVisibility());
	}

	@Test
	public void indexHidesForAnEmptyListOrWhenTurnedOff() {
		MapScreen.sData = new HashMap<Integer, ArrayList<String>>();
		MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();
		// With an empty map the index is hidden even though sIndexView is true.
		assertEquals(View.GONE, screen.findViewById(R.id.listViewIndex).getVisibility());

		MapScreen.sData.put(0, new ArrayList<String>(Arrays.asList("Abe")));
		MapScreen.sIndexView = false;
		screen = Robolectric.buildActivity(MapScreen.class).setup().get();
		// Reset right after the build so that later tests see the default. The assertion below
		// checks the screen that was built while the flag was false.
		MapScreen.sIndexView = true;
		assertEquals(View.GONE, screen.findViewById(R.id.listViewIndex).getVisibility());
	}
}

/*
 * Lists either guidance items or venue maps, chosen by the LISTTYPE_INTENT extra, with titles and
 * items in the current language. A tap on a map item goes to IntentMap.PDFListMove. In Japanese, a
 * guidance tap opens a bundled PDF through PdfManager. In English, a guidance tap opens another
 * activity or a web page in the browser. Each row's position is what selects the target, so item
 * order and the click switches must stay in step.
 */
package jp.draderel.jspen2023;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvivio.android.customui.DOLActivity;
import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.PdfManager;

/**
 * 地図　リスト 　アクティビティ追加
 *
 */
public class PdfListActivity extends DOLActivity{
	/* ご案内か地図か */
	public static final String LISTTYPE_INTENT="LISTTYPE_INTENT";
	/* ご案内か地図か 0:ご案内 それ以外:地図*/
	int ListType;
	// フッターメニュー
	private TabBarHelper mTabBarHelper = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        /*タイトルバー表示*/
    	int language = LanguageManager.getLanguage(getBaseContext());
    	if(language== 0){
			setContentView(R.layout.map_list);
    	}else{
			setContentView(R.layout.map_list_en);
    	}


		Intent intent = getIntent();
		// A missing extra gives 0, the guidance list.
		ListType =  intent.getIntExtra(LISTTYPE_INTENT, 0);

		/* タイトルセット */
	    TextView infotext =(TextView)findViewById(R.id.title_bar);
	    if(ListType==0){
	    	infotext.setText((language== 0?getString(R.string.TITLE_AUDIENCE):getString(R.string.TITLE_AUDIENCE_EN)));
	    }else{
	    	infotext.setText((language== 0?getString(R.string.TITLE_MAP):getString(R.string.TITLE_MAP_EN)));
	    }

	    ArrayList<String> menus = new ArrayList<String>();
	    // The order added here defines the positions used by the click switches below, so
	    // reordering items changes what each row opens.
	    if(ListType==0){
	    	
			/*　日本語メニューセット  */
			if (LanguageManager.getLanguage(getBaseContext()) == 0) {
				menus.add("ご案内");
				menus.add("お知らせとお願い");
				menus.add("司会・座長へのお願い");
				menus.add("演者へのお願い");
				menus.add("速報 図説現況2014年末集計");
		
				/*	英語メニューセット */
				}else{
				menus.add("Message from the Congress president");
				menus.add("Access to Kobe Portopia Hotel");
				menus.add("Welcome Party");
				menus.add("JOA/AAOS Combined Symposium");
				menus.add("General Information");
				menus.add("Hospitality Lounge");				}
			}else{

				// Map items open through IntentMap.PDFListMove: Venue.pdf and Exhibition.pdf.
				menus.add("1 会場図");
				menus.add("2 展示会場図");
			}
		// Every item here falls through to the plain audience row layout in getView.
		AudienceAdapter adapter = new AudienceAdapter(this,
				android.R.layout.simple_list_item_1,
				menus);

		final ListView PdfListView =(ListView) findViewById(R.id.pdfList);  //リストビューを使う

		PdfListView.setAdapter(adapter);
		PdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//リストをクリックしたら・・・・
			public void onItemClick(AdapterView<?> items, View view, int position, long id) {
				// Map rows are handled first and pass the position and list type on unchanged.
				if (ListType != 0) {
					IntentMap.PDFListMove(PdfListActivity.this, PdfListActivity.this, position, ListType);
					return;
				}

				// Language is read again at click time rather than reused from onCreate.
				if(LanguageManager.getLanguage(PdfListActivity.this) == 0){


		            String filename;

		            // Positions 0 to 4 map to a1.pdf to a5.pdf; for example, tapping the third row
		            // opens a3.pdf. The default case is taken only if more rows are added.
		            switch (position) {
		                case 0:
		                    filename = "a1.pdf";
		                    break;
		                case 1:
		                    filename = "a2.pdf";
		                    break;
		                case 2:
		                    filename = "a3.pdf";
		                    break;
		                case 3:
		                    filename = "a4.pdf";
		                    break;
		                case 4:
		                    filename = "a5.pdf";
		                    break;
		                default:
		                    filename = "audience.pdf";
		                    break;
		            }

		            PdfManager.showPdf(getApplicationContext(),PdfListActivity.this,filename);


				}else {
					//英語モード
			        switch (position) {

						// English rows: 0 opens the greeting screen; 1, 2 and 4 open web pages,
						// with 2 and 4 going to the same page; 3 and 5 open AudienceActivity with
						// their own title and file name.
						case 0:{
			    		Intent i = new Intent(PdfListActivity.this,
								  GreetingChairman_1.class);
							startActivityForResult(i, 0);
						}
			    		break ;
				   case 5:{
				       Intent i = new Intent(PdfListActivity.this,
							  AudienceActivity.class);
					       i.putExtra("INTENT_TYPE", 0);
			    		String title = "Hospitality Lounge";
			    		i.putExtra("INTENT_TITLE", title);
			    		i.putExtra("FILE_NAME", "en_p10");
						startActivityForResult(i, 0);
				   }
			    		break ;
				    case 2:{
			    	     	Uri uri = Uri.parse("http://congress.example/english/info/index.html");
			    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    			startActivity(intent);
			    		}
			    		break ;
				    case 1:{
			    		 	Uri uri = Uri.parse("http://www.portopia.co.jp/en/access/index.html");
		    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    			startActivity(intent);
			    		}
			    		break ;
				    case 4:{
			    	     	Uri uri = Uri.parse("http://congress.example/english/info/index.html");
			    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    			startActivity(intent);
			    		}
			    		break ;
				    case 3:{
				       Intent i = new Intent(PdfListActivity.this,
							  AudienceActivity.class);
					     i.putExtra("INTENT_TYPE", 0);
					    String title = "JOA/AAOS Combined Symposium";
					    i.putExtra("INTENT_TITLE", title);
					    i.putExtra("FILE_NAME", "en_p3");
						startActivityForResult(i, 0);
				    }
			    		break ;
					}
				}
			}
	        });	  				

	}

    @Override
    public void onStart(){
    	super.onStart();
	    // Records this screen's name in TopActivity's static field and rebuilds the tab bar helper
	    // on every start.
	    TopActivity.mActivetiyName = "pdfList";
		mTabBarHelper = new TabBarHelper(this);
    }


    /**
	 * リストビュー用アダプタ
     */
    public class AudienceAdapter extends ArrayAdapter<String> {

		private final LayoutInflater layoutInflater_;

		/** コンストラクタ. */
		public AudienceAdapter(final Context context, final int textViewResourceId,
				final List<String> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater_ = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/** 表示処理. */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			// A new row is inflated on each call and convertView is never reused. The layout is
			// picked by the item text: the section title, one of six area-guide names, or anything
			// else. Since none of the menus built in onCreate uses those names, each row here
			// takes the last branch.
			final String item = getItem(position);
			View view = null;

			if (item.equals("エリアガイド")) {	/** セクション. */

				// Inflated with a null parent, so the list view sets the row's layout parameters
				// when it adds it.
				view = layoutInflater_.inflate(R.layout.areaguide_section_item, null);

				final TextView textSection = (TextView) view.findViewById(R.id.textExhibitorSection);
				textSection.setText(item);
			}else if(item.equals("天気")||item.equals("ホテル")||item.equals("交通")||item.equals("飲食店")||item.equals("コンビニ")||item.equals("観光")) {
				view = layoutInflater_.inflate(R.layout.areaguide_list_item, null);
				final TextView textTitle = (TextView) view.findViewById(R.id.audienceText);
				textTitle.setText(item);
			}else{
				view = layoutInflater_.inflate(R.layout.audience_list_item, null);
				final TextView textTitle = (TextView) view.findViewById(R.id.audienceText);
				textTitle.setText(item);
			}

			return view;
		}
	}
}

/*
 * Builds and shows a single list with a document's bookmarks and outline. A bookmark section is
 * read from the database when the intent carries a URI string. An outline section follows, taken
 * from the shared outline data, and each section gets a placeholder row when it is empty. The rows
 * feed an EntryAdapter, and tapping an entry shows a toast with its page.
 */
package com.telrovo.listtable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telrovo.corpdf.OutlineActivityData;
import com.telrovo.corpdf.OutlineItem;
import com.telrovo.database.BookmarkEntry;
import com.telrovo.database.DBBookmark;
import com.slidingmenu.lib.R;

import java.util.ArrayList;

import org.acra.ACRA;

public class ViewTableActivity extends Activity{

	/**
	 * Row list shared with the adapter and read by position in the click listener.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	ArrayList<BookmarkEntry> bookmark = new ArrayList<BookmarkEntry>();
	OutlineItem[] mItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.view_table);
			String uri = getIntent().getStringExtra(R.valueOf(116,""));
			ListView lv = (ListView)findViewById(R.id.listTable);
			if(uri!= null)
			{
				DBBookmark db = new DBBookmark(this);
				db = db.open();
				bookmark = db.getAllBookmark(uri);
				items.add(new SectionItem(ACRA.getChars("",9)));
				if (bookmark.size()>0){
					for(BookmarkEntry e : bookmark)
					{
						items.add(new EntryItem(e.bookmarkName,e.page,ACRA.getChars("",-87),-1));
					}
				}
				else
				{
					// Placeholder row with page -1, which EntryAdapter shows without a page
					// number.
					items.add(new EntryItem(R.valueOf(192,""),-1,ACRA.getChars("",80),1));
				}
				db.close();
			}
			mItems = OutlineActivityData.get().items;
			items.add(new SectionItem(R.valueOf(196, "")));
			if(mItems != null)
			{
				for(final OutlineItem item : mItems)
				{
					// indentation depth is capped at 8 levels
					int level = item.level;
					if(level > 8)
						level = 8;
					items.add(new EntryItem(item.title, item.page,ACRA.getChars("",495),level));
				}
			}
			else
			{
				items.add(new EntryItem (ACRA.getChars("",5),-1,ACRA.getChars("",129),1));
			}
			EntryAdapter adapter = new EntryAdapter(ViewTableActivity.this, items);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only rows failing this type check reach the EntryItem cast.
					if(!items.get(position).isType(ACRA.getChars("",3)))
					{
						EntryItem e = (EntryItem)items.get(position);
						// The toast appends the raw 0-based page, so a row listed as page 5
						// reports 4.
						Toast t = Toast.makeText(ViewTableActivity.this, ACRA.getChars("",103) + e.page,Toast.LENGTH_SHORT);
						t.show();
					}
				}
			});
		}
		catch(ViewTableActivityException e)
		{
			return;
		}
	}
}

/*
 * Turns a list of Item rows into ListView rows, inflating a new view for every call. Each row's
 * type tag picks either a section header or an entry with a title, a 1-based page number, an
 * optional icon and a dp-based indent. getView reads rows from the same list handed to the
 * ArrayAdapter superclass, and getPx converts dp sizes for the padding.
 */
package com.telrovo.listtable;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.slidingmenu.lib.R;

import java.util.ArrayList;

import org.acra.ACRA;

public class EntryAdapter extends ArrayAdapter<Item> {

	private Context context;
	/**
	 * Same list object passed to super, so positions here match the adapter's count.
	 */
	private ArrayList<Item> items;
	private LayoutInflater vi;
	
	public EntryAdapter(Context _context,ArrayList<Item> _items) {
		super(_context, 0, _items);
		context = _context;
		items = _items;
		vi = (LayoutInflater)context.getSystemService(R.valueOf(1953, ""));
	}
	
	/**
	 * Converts dp to whole pixels through the display density, truncating the result; for example,
	 * 6 dp at density 1.5 gives 9.
	 */
	public int getPx(int sizeDP)
	{
		int px =0;
		try
		{
			px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeDP , context.getResources().getDisplayMetrics());
		}
		catch(EntryAdapterException e)
		{
			return px;
		}
		return px;
	}
	
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View v = convertView;
		try
		{
			Item i = items.get(position);
			if(i != null)
			{
				// The type tag decides both the layout and the cast below, so a row passing this
				// check must be a SectionItem.
				if(i.isType(ACRA.getChars("",6)))
				{
					SectionItem sectionItem = (SectionItem)i;
					v = vi.inflate(R.layout.item_section, null);
		
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);
					
					final TextView sectionView = (TextView) v.findViewById(R.id.textSection);
					sectionView.setText(sectionItem.getTitle());
				}
				else {
					EntryItem entryItem = (EntryItem)i;
					v = vi.inflate(R.layout.item_entry, null);
					final TextView title = (TextView) v.findViewById(R.id.itemTitle);
					final TextView page = (TextView) v.findViewById(R.id.itemPage);
					final ImageView bmImg = (ImageView) v.findViewById(R.id.itemBookmarkImage);
					
					if(title != null)
					{
						if(entryItem.title.equalsIgnoreCase(R.valueOf(-48, "")))
							title.setText(ACRA.getChars("",1365) + (entryItem.page+1));
						else {
							title.setText(entryItem.title); 
						}
					}
					if(page != null)
					{
						// Pages are stored 0-based and shown 1-based, and a negative page, as in
						// placeholder rows, leaves the number blank.
						if(entryItem.page >= 0)
							page.setText(""+(entryItem.page+1));
						else
							page.setText("");
					}
					if(i.isType(R.valueOf(-32, "")))
					{
						bmImg.setImageResource(R.drawable.ic_comment);
					}
					if(i.isType(R.valueOf(-42, "")))
					{
						bmImg.setImageResource(R.drawable.ic_bookmark);
					}
					if(i.isType(R.valueOf(-126, "")) || i.isType(R.valueOf(6, "")))
					{
						bmImg.setVisibility(View.GONE);
						// The indent grows 20 dp per level from an 8 dp base, so lv 2 gives
						// getPx(48).
						title.setPadding(getPx(8 + 20*entryItem.lv), getPx(6), getPx(4), getPx(6));
					}
				}
			}
		}
		catch(EntryAdapterException e)
		{
			return null;
		}
		return v;
	}
}

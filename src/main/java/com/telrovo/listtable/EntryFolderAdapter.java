/*
 * Renders Item rows for a file list. Entries treat their title as a URI, show only its last path
 * segment, hide the page number, and may show a thumbnail of the file. The constructor creates a
 * thumbnail folder under external storage named from the app's package. getView looks there for a
 * file named after the entry plus a fixed suffix, and falls back to a cover image when none
 * exists.
 */
package com.telrovo.listtable;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.slidingmenu.lib.R;

import java.io.File;
import java.util.ArrayList;

import org.acra.ACRA;

public class EntryFolderAdapter extends ArrayAdapter<Item>{

	private Context context;
	private ArrayList<Item> items;
	private LayoutInflater vi;
	/**
	 * Folder where per-file thumbnails are looked up; it is created once in the constructor.
	 */
	private File rootDirThumb;
	
	public EntryFolderAdapter(Context _context, ArrayList<Item> _items) {
		super(_context, 0, _items);
		context = _context;
		items = _items;
		vi = (LayoutInflater)context.getSystemService(ACRA.getChars("",5));
		String ext = Environment.getExternalStorageDirectory().toString(); 
		rootDirThumb = new File(ext + R.valueOf(2279, "") + context.getPackageName() + R.valueOf(4, ""));
		rootDirThumb.mkdirs();
	}
	
	public int getPx(int sizeDP)
	{
		int px =0;
		try
		{
			px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeDP , context.getResources().getDisplayMetrics());
		}
		catch(EntryFolderAdapterException e)
		{
			return px;
		}
		return px;
	}
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View v = convertView;
		Item i = items.get(position);
		if(i != null)
		{
			if(i.isType(R.valueOf(178, "")))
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
				// Parsing the title as a URI lets a plain path or a full URI yield the bare file
				// name, so a title of /docs/a.pdf shows as a.pdf.
				final Uri p = Uri.parse(entryItem.title);
				
				if(title != null)
					title.setText(p.getLastPathSegment());
				if(page != null)
					page.setVisibility(View.GONE);
				if(i.isType(R.valueOf(405, "")))
				{
					final AQuery aq = new AQuery(bmImg);
					Bitmap bitmap = aq.getCachedImage(R.drawable.pdf_cover_white); 
					// The thumbnail name is the displayed file name plus a suffix, so two files
					// with the same name in different folders share one thumbnail.
					final File thum =  new File(rootDirThumb,p.getLastPathSegment() + ACRA.getChars("",3));
					if(thum.exists())
					{
						// The thumbnail load is posted to run 20 ms later on the calling thread's
						// looper rather than inside getView itself.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try{
									 aq.image(thum, 100);
								}
								catch(EntryFolderAdapterException e)
								{}
							    }
							}, 20);
					} else {
						bmImg.setImageBitmap(bitmap);
					}
				}
				if(i.isType(ACRA.getChars("",2109)))
				{
					bmImg.setVisibility(View.GONE);
					// A fixed 48 dp left padding, the same as level 2 in EntryAdapter's formula.
					title.setPadding(getPx(48), getPx(6), getPx(4), getPx(6));
				}
			}
		}
		return v;
	}

}

/*
 * Feeds a ViewPager one page per SearchEntry folder, each page a grid of that folder's files shown
 * with name and cover thumbnail. instantiateItem inflates a page, attaches the nested grid adapter
 * over the folder's ListFiles, and routes taps and long presses back to the host, which must be a
 * pdfBookPager for the share, action-mode and dialog paths to cast. A tap opens the file in
 * PDFActivity, or, while the static pdfBookPager.isHostShare flag is set, passes it to
 * openShareFile and clears the flag. A long press outside action mode shows a three-choice dialog.
 * Covers are read from a Thumbnail folder under the app's external data directory.
 */
package com.telrovo.corpdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.valdezo.io.SearchEntry;

import java.io.File;
import java.util.ArrayList;

public class TabBookAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	/**
	 * One entry per pager page; getCount, getPageTitle and both click paths index into it by pager
	 * position.
	 */
	private ArrayList<SearchEntry> bookFolders;
	/**
	 * Covers are looked up here as the file name plus .jpg.
	 */
	private File rootDirThumb;
	private Context con;
	
	public TabBookAdapter(Context con,ArrayList<SearchEntry> books) {
		this.con = con;
	    mInflater = LayoutInflater.from(this.con);
		bookFolders = books;
		String mPathStrage = Environment.getExternalStorageDirectory().toString();
		rootDirThumb = new File(mPathStrage+"/Android/data/"+this.con.getPackageName()+"/Thumbnail");
		// mkdirs leaves an existing directory as it is, so building the adapter again is harmless.
		rootDirThumb.mkdirs();
	}
	
	@Override
	public Object instantiateItem(View collection, final int position) 
	{
		View item = null;
	try{	
		item = mInflater.inflate(R.layout.pager_book, null);
	    GridView gridView = (GridView) item.findViewById(R.id.bookPagerGrid);
	    // position picks the folder; each grid index then picks a file in its ListFiles, the same
	    // pair the tap and long-press handlers resolve.
	    gridView.setAdapter(new bookAdapter(this.con, bookFolders.get(position).ListFiles));
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			try{  
		    	// Clearing the flag after use diverts only this one tap to sharing; later taps
		    	// open files again.
		    	if(!pdfBookPager.isHostShare){
			    	// The absolute path becomes a Uri without a scheme, e.g. /sdcard/a.pdf stays a
			    	// plain path.
			    	Uri myUri = Uri.parse(bookFolders.get(position).ListFiles.get(index).getAbsolutePath());    
			        Intent baseInt = new Intent(TabBookAdapter.this.con,PDFActivity.class);
			        baseInt.setAction(Intent.ACTION_VIEW);
			        baseInt.setData(myUri);
			        con.startActivity(baseInt);       
		    	} else{
		    		Uri myUri = Uri.parse(bookFolders.get(position).ListFiles.get(index).getAbsolutePath());  
		    		((pdfBookPager) con).openShareFile(myUri);
		    		pdfBookPager.isHostShare = false;
		    	}
		    	
			} catch(TabBookAdapterException e){
			    	
	        }
		    }
    	});
	    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
			    try{
			    	if(!((pdfBookPager) con).isActionMode()){
			    		// Passes both indices so the dialog can find the same file when a choice
			    		// is made.
			    		contextDialog(position,index);
			    		return true;
			    	}
			    }catch(TabBookAdapterException e){
			    	
			    }
		    // Without the menu, returning false leaves the long press unconsumed.
		    return false;
		    }
    });
	  ((ViewPager) collection).addView(item, 0);
	}catch(TabBookAdapterException e){
		// Returns null instead of a page when inflation or wiring fails.
		item = null;
	}
	// The view itself is the page key, which isViewFromObject matches by identity.
	return item;
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
	try{	    
		((ViewPager) collection).removeView((View) object);
	}catch(TabBookAdapterException e){
		
	}
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
	    String book_name = null;
	try{   
		// A position past the end gives a null title rather than an exception.
		if (position < bookFolders.size())
			book_name = bookFolders.get(position).DirName;
	}catch(TabBookAdapterException e){
			
	}  
	    return book_name;
	}

	@Override
	public int getCount() {
		int book_size = 0;
	try{    
		book_size = bookFolders.size();
	}catch(TabBookAdapterException e){
		
	}
		return book_size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {  
		boolean checkView = false;
	try{    
		// Works only because instantiateItem returns the page view as its key object.
		if(view==object)
			checkView = true;
		else
		    checkView = false;
	}catch(TabBookAdapterException e){
		
	}
		return checkView;
	}
	
	/**
	 * Inner, not static, because binding a cell reads the outer rootDirThumb.
	 */
	public class bookAdapter extends BaseAdapter {
	    private LayoutInflater gInflater;
	    ArrayList<File> files;
	    
	    public bookAdapter(Context context, ArrayList<File> files) {
	    	gInflater = LayoutInflater.from(context);
	    	this.files = files;
	    }

	    @Override
	    public int getCount() {
	    	int file_size = 0;
	    try{
	    	file_size = this.files.size();
	    }catch(TabBookAdapterException e){
	    	
	    }
	      return file_size;
	    }

	    @Override
	    public Object getItem(int position) {
	      // Item and id are just the position; handlers resolve files through bookFolders instead.
	      return position;
	    }

	    @Override
	    public long getItemId(int position) {
	      return position;
		}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		 View item = null;
		 ViewHolderBook holderBook;
	    try{
	    	// Reuses a recycled cell and its tagged ViewHolderBook so findViewById runs only for
	    	// new cells.
	    	if(convertView == null){
	    		item = gInflater.inflate(R.layout.book_item2, null);
	    		holderBook = new ViewHolderBook();
	    		holderBook.bookName = (TextView)item.findViewById(R.id.sBookName2);
	    		holderBook.thumbnail = (ImageView)item.findViewById(R.id.sBookThumbnail2);
	    		item.setTag(holderBook);
			 } else{
			    	holderBook = (ViewHolderBook)convertView.getTag();
			    	item = convertView;
			 }
			 // Captured by the delayed runnable to load into this cell's ImageView.
			 final AQuery aq = new AQuery(holderBook.thumbnail);
			 Bitmap placeholder_Image = aq.getCachedImage(R.drawable.pdf_cover_white);
			 holderBook.bookName.setText(files.get(position).getName());
			 // For example, book.pdf maps to Thumbnail/book.pdf.jpg.
			 final File thum = new File(rootDirThumb,files.get(position).getName()+".jpg");
			 // a delayed load puts its cover only on a cell still showing its book
			 holderBook.thumbnail.setTag(thum);
			 if(thum.exists()){
			 
				 // Load the stored thumbnail shortly after the view is bound
				 new Handler().postDelayed(new Runnable() {
				     public void run() {
				    	try{
				    		// Each bind makes a new File, so even a rebind to the same book makes
				    		// this older run skip and leaves the load to the newer one.
				    		if(holderBook.thumbnail.getTag() == thum)
				    			aq.image(thum, 100);
				    	}catch(ThumbnailException e){
				    		
				    	}
				     }
				 }, 20);
			 } else{
				 // Sets the placeholder so a recycled cell shows no stale cover; the new tag also
				 // stops any pending load for it.
				 holderBook.thumbnail.setImageBitmap(placeholder_Image);
			 }
	    }catch(TabBookAdapterException e){
			item = null;
		}
		return item;
      }	    	    
	}
	
	/**
	 * Cell views cached in the cell's tag between binds.
	 */
	public static final class ViewHolderBook {
	    TextView bookName;
	    ImageView thumbnail;
    }
	
	/**
	 * The item order fixes the which values 0, 1 and 2 handled in the switch.
	 */
	private void contextDialog(final int page,final int index){
	try{   
		CharSequence [] items = {con.getResources().getString(R.string.open_file),
				                 con.getResources().getString(R.string.open_file_to_follow),
				                 con.getResources().getString(R.string.open_file_to_share)};
	
	    AlertDialog.Builder builder = new AlertDialog.Builder(con);
	    builder.setItems(items,new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				
		    try{
			    // The file is resolved when a choice is made, using the lists as they are then.
			    Uri myUri = Uri.parse(bookFolders.get(page).ListFiles.get(index).getAbsolutePath());
				// Choice 0 opens like a tap; 1 and 2 pass the Uri to the host's room and share
				// dialogs.
				switch(which){
				case 0:
				    Intent baseInt = new Intent(con,PDFActivity.class);
				    baseInt.setAction(Intent.ACTION_VIEW);
				    baseInt.setData(myUri);
				    con.startActivity(baseInt);
				    break;
				case 1:
				    ((pdfBookPager) con).createRoomDialog(myUri);
				    break;
				case 2:
				    ((pdfBookPager) con).createShareFileDialog(myUri);
				    break;
				}
		    }catch(TabBookAdapterException e){
		    	
		    }
		    	
		}
				
	});
	builder.create().show();
  }catch(TabBookAdapterException e){
		
	}
 }
}

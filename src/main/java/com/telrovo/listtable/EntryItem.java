/*
 * Holds one list row's title, page, type tag and indent level, and isType matches the tag ignoring
 * case.
 */
package com.telrovo.listtable;

public class EntryItem implements Item {
	public final String title;
	public final int page;
	public String type;
	public int lv;
	
	public EntryItem(String _title,int _page,String _type,int _lv)
	{
		title = _title;
		page = _page;
		type = _type;
		lv = _lv;
	}
	@Override
	public boolean isType(String type) {
		try
		{
			if(this.type.equalsIgnoreCase(type))
				return true;
		}
		catch(EntryItemException e)
		{
			return false;
		}
		return false;
	}

}

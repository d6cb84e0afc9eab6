/*
 * Holds one search hit's text, page number and highlight boxes, plus a static slot that set stores
 * and get returns, null until set.
 */
package com.telrovo.corpdf;

import android.graphics.RectF;

class SearchTaskResult {
	public final String txt;
	public final int pageNumber;
	public final RectF searchBoxes[];
	
	SearchTaskResult(String _txt, int _pn, RectF _sb[]) {
		txt = _txt;
		pageNumber = _pn;
		searchBoxes =_sb;
	}
	
	private static SearchTaskResult singleton;

	public static SearchTaskResult get() {
		return singleton;
	}
	
	public static void set(SearchTaskResult r) {
		singleton = r;
	}
}

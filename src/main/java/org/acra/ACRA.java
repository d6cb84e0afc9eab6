/*
 * Passes pTmp and pS to com.slidingmenu.lib.R.valueOf and returns its string unchanged.
 */
package org.acra;

/**
 * Hidden strings of the table screens; the same thing as com.slidingmenu.lib.R.valueOf under
 * another name, with its arguments the other way round.
 */
public class ACRA {

	public static String getChars(String pS, int pTmp) {
		return com.slidingmenu.lib.R.valueOf(pTmp, pS);
	}
}

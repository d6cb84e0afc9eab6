/*
 * Unchecked exception with no added state, built only through the default constructor.
 */
package com.slidingmenu.lib.app;

public class SlidingPreferenceActivity$Exception extends RuntimeException
{

}

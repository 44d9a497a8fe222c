/*
 * Holds one public int constant, BOOL_01, and nothing else.
 */
package info.selmevia.android.lockscreen;

public final class BoolResIds
{
	public final static int BOOL_01 			= 2131034112;
}

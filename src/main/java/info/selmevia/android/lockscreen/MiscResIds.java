/*
 * Holds one public int constant, MISC_01, and nothing else.
 */
package info.selmevia.android.lockscreen;

public final class MiscResIds
{
	public final static int MISC_01 			= 2131361792;
}

/*
 * Holds one public int constant, MENU_01, and nothing else.
 */
package info.selmevia.android.lockscreen;

public final class MenuResIds
{
	public final static int MENU_01				= 2131296256;
}

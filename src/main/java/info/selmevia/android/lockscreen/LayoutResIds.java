/*
 * Holds six public int constants, LAYOUT_01 to LAYOUT_06, whose values rise by one in name order
 * from 2130903040 to 2130903045.
 */
package info.selmevia.android.lockscreen;

public final class LayoutResIds
{
	public final static int LAYOUT_01			= 2130903040;
	public final static int LAYOUT_02			= 2130903041;
	public final static int LAYOUT_03			= 2130903042;
	public final static int LAYOUT_04			= 2130903043;
	public final static int LAYOUT_05			= 2130903044;
	public final static int LAYOUT_06			= 2130903045;
}

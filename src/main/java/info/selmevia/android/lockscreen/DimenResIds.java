/*
 * Holds eleven public int constants, DIMEN_01 to DIMEN_11, which javac copies into every class
 * that uses them.
 */
package info.selmevia.android.lockscreen;

public final class DimenResIds
{
	/**
	 * The values fill 2131165184 to 2131165194 with each used once, though not in name order:
	 * DIMEN_02, DIMEN_07 and DIMEN_08 take the lowest three, then DIMEN_01, DIMEN_03 to DIMEN_06
	 * and DIMEN_09 to DIMEN_11 follow in order.
	 */
	public final static int DIMEN_01							=				2131165187;
	public final static int DIMEN_02							=				2131165184;
	public final static int DIMEN_03							=				2131165188;
	public final static int DIMEN_04							=				2131165189;
	public final static int DIMEN_05							=				2131165190;
	public final static int DIMEN_06							=				2131165191;
	public final static int DIMEN_07							=				2131165185;
	public final static int DIMEN_08							=				2131165186;
	public final static int DIMEN_09							=				2131165192;
	public final static int DIMEN_10							=				2131165193;
	public final static int DIMEN_11							=				2131165194;
}

/*
 * Holds 133 public int constants, STRING_01 to STRING_133, and nothing else. Their values cover
 * every integer from 2131099648 to 2131099780 exactly once, but name order doesn't follow value
 * order, so the comments below trace where each run of names falls.
 */
package info.selmevia.android.lockscreen;

/**
 * As static final ints with constant initialisers these are compile-time constants that javac
 * copies into every class using them, so a changed value takes effect only after those classes are
 * recompiled.
 */
public final class StringResIds
{
	/**
	 * STRING_01 to STRING_06 take 2131099675 to 2131099680, starting 27 above the lowest value in
	 * the class.
	 */
	public final static int STRING_01							=				2131099675;
	public final static int STRING_02							=				2131099676;
	public final static int STRING_03							=				2131099677;
	public final static int STRING_04							=				2131099678;
	public final static int STRING_05							=				2131099679;
	public final static int STRING_06							=				2131099680;
	/**
	 * STRING_07 holds 2131099648, the lowest value here, breaking the run that STRING_01 to
	 * STRING_06 began.
	 */
	public final static int STRING_07							=				2131099648;
	/**
	 * STRING_08 resumes one above STRING_06 at 2131099681, and STRING_08 to STRING_18 run up to
	 * 2131099691.
	 */
	public final static int STRING_08							=				2131099681;
	public final static int STRING_09							=				2131099682;
	public final static int STRING_10							=				2131099683;
	public final static int STRING_11							=				2131099684;
	public final static int STRING_12							=				2131099685;
	public final static int STRING_13							=				2131099686;
	public final static int STRING_14							=				2131099687;
	public final static int STRING_15							=				2131099688;
 	public final static int STRING_16							=				2131099689;
 	public final static int STRING_17							=				2131099690;
	public final static int STRING_18							=				2131099691;
	/**
	 * STRING_19 is one above STRING_07, and STRING_19 to STRING_35 fill 2131099649 to 2131099665
	 * in order.
	 */
	public final static int STRING_19							=				2131099649;
	public final static int STRING_20							=				2131099650;
	public final static int STRING_21							=				2131099651;
	public final static int STRING_22							=				2131099652;
	public final static int STRING_23							=				2131099653;
	public final static int STRING_24							=				2131099654;
	public final static int STRING_25							=				2131099655;
	public final static int STRING_26							=				2131099656;
	public final static int STRING_27							=				2131099657;
	public final static int STRING_28							=				2131099658;
	public final static int STRING_29							=				2131099659;
	public final static int STRING_30							=				2131099660;
	public final static int STRING_31							=				2131099661;
	public final static int STRING_32							=				2131099662;
	public final static int STRING_33							=				2131099663;
	public final static int STRING_34							=				2131099664;
	public final static int STRING_35							=				2131099665;
	/**
	 * STRING_36 to STRING_39 continue from STRING_18's 2131099691, taking 2131099692 to
	 * 2131099695.
	 */
	public final static int STRING_36							=				2131099692;
	public final static int STRING_37							=				2131099693;
	public final static int STRING_38							=				2131099694;
	public final static int STRING_39							=				2131099695;
	/**
	 * STRING_40 and STRING_41 continue from STRING_35's 2131099665 with 2131099666 and 2131099667.
	 */
	public final static int STRING_40							=				2131099666;
	public final static int STRING_41							=				2131099667;
	/**
	 * STRING_42 to STRING_44 pick up after STRING_39, at 2131099696 to 2131099698.
	 */
	public final static int STRING_42							=				2131099696;
	public final static int STRING_43							=				2131099697;
	public final static int STRING_44							=				2131099698;
	/**
	 * STRING_45 to STRING_49 carry on after STRING_41 with 2131099668 to 2131099672.
	 */
	public final static int STRING_45							=				2131099668;
	public final static int STRING_46							=				2131099669;
	public final static int STRING_47							=				2131099670;
	public final static int STRING_48							=				2131099671;
	public final static int STRING_49							=				2131099672;
	/**
	 * STRING_50 holds 2131099780, the highest value in the class, one above STRING_133.
	 */
	public final static int STRING_50							=				2131099780;
	/**
	 * STRING_51 to STRING_111 form the longest run, 61 values from 2131099699, one above
	 * STRING_44, to 2131099759.
	 */
	public final static int STRING_51							=				2131099699;
	public final static int STRING_52							=				2131099700;
	public final static int STRING_53							=				2131099701;
	public final static int STRING_54							=				2131099702;
	public final static int STRING_55							=				2131099703;
	public final static int STRING_56							=				2131099704;
	public final static int STRING_57							=				2131099705;
	public final static int STRING_58							=				2131099706;
	public final static int STRING_59							=				2131099707;
	public final static int STRING_60							=				2131099708;
	public final static int STRING_61							=				2131099709;
	public final static int STRING_62							=				2131099710;
	public final static int STRING_63							=				2131099711;
	public final static int STRING_64							=				2131099712;
	public final static int STRING_65							=				2131099713;
	public final static int STRING_66							=				2131099714;
	public final static int STRING_67							=				2131099715;
	public final static int STRING_68							=				2131099716;
	public final static int STRING_69							=				2131099717;
	public final static int STRING_70							=				2131099718;
	public final static int STRING_71							=				2131099719;
	public final static int STRING_72							=				2131099720;
	public final static int STRING_73							=				2131099721;
	public final static int STRING_74							=				2131099722;
	public final static int STRING_75							=				2131099723;
	public final static int STRING_76							=				2131099724;
	public final static int STRING_77							=				2131099725;
	public final static int STRING_78							=				2131099726;
	public final static int STRING_79							=				2131099727;
	public final static int STRING_80							=				2131099728;
	public final static int STRING_81							=				2131099729;
	public final static int STRING_82							=				2131099730;
	public final static int STRING_83							=				2131099731;
	public final static int STRING_84							=				2131099732;
	public final static int STRING_85							=				2131099733;
	public final static int STRING_86							=				2131099734;
	public final static int STRING_87							=				2131099735;
	public final static int STRING_88							=				2131099736;
	public final static int STRING_89							=				2131099737;
	public final static int STRING_90							=				2131099738;
	public final static int STRING_91							=				2131099739;
	public final static int STRING_92							=				2131099740;
	public final static int STRING_93							=				2131099741;
	public final static int STRING_94							=				2131099742;
	public final static int STRING_95							=				2131099743;
	public final static int STRING_96							=				2131099744;
	public final static int STRING_97							=				2131099745;
	public final static int STRING_98							=				2131099746;
	public final static int STRING_99							=				2131099747;
	public final static int STRING_100							=				2131099748;
	public final static int STRING_101							=				2131099749;
	public final static int STRING_102							=				2131099750;
	public final static int STRING_103							=				2131099751;
	public final static int STRING_104							=				2131099752;
	public final static int STRING_105							=				2131099753;
	public final static int STRING_106							=				2131099754;
	public final static int STRING_107							=				2131099755;
	public final static int STRING_108							=				2131099756;
	public final static int STRING_109							=				2131099757;
	public final static int STRING_110							=				2131099758;
	public final static int STRING_111							=				2131099759;
	/**
	 * STRING_112 and STRING_113 take 2131099673 and 2131099674, closing the gap between
	 * STRING_49's 2131099672 and STRING_01's 2131099675.
	 */
	public final static int STRING_112							=				2131099673;
	public final static int STRING_113							=				2131099674;
	/**
	 * STRING_114 to STRING_133 follow STRING_111, taking 2131099760 to 2131099779 and leaving
	 * 2131099780 to STRING_50.
	 */
	public final static int STRING_114							=				2131099760;
	public final static int STRING_115							=				2131099761;
	public final static int STRING_116							=				2131099762;
	public final static int STRING_117							=				2131099763;
	public final static int STRING_118							=				2131099764;
	public final static int STRING_119							=				2131099765;
	public final static int STRING_120							=				2131099766;
	public final static int STRING_121							=				2131099767;
	public final static int STRING_122							=				2131099768;
	public final static int STRING_123							=				2131099769;
	public final static int STRING_124							=				2131099770;
	public final static int STRING_125							=				2131099771;
	public final static int STRING_126							=				2131099772;
	public final static int STRING_127							=				2131099773;
	public final static int STRING_128							=				2131099774;
	public final static int STRING_129							=				2131099775;
	public final static int STRING_130							=				2131099776;
	public final static int STRING_131							=				2131099777;
	public final static int STRING_132							=				2131099778;
	public final static int STRING_133							=				2131099779;
}

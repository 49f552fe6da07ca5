/*
 * Table of 83 int constants, from baseResource = 2130837504 up to yeah = 2130837586, each one more
 * than the one before it with no gaps.
 */
package com.TeaM.Avatar;

/**
 * The fields are static final compile-time constants, so javac copies their values into the
 * classes that use them; a changed value needs those classes recompiled.
 */
public final class ResourceIds {
	/**
	 * The first two break the alphabetical order the rest follow, while still taking the two
	 * lowest values.
	 */
	public static final int baseResource = 2130837504;
	public static final int agent = 2130837505;
	
	/**
	 * Every _hd name has an even value and its _nm partner the next odd one, e.g. bg_hd 2130837506
	 * and bg_nm 2130837507.
	 */
	public static final int bg_hd = 2130837506;
	public static final int bg_nm = 2130837507;

	public static final int data_hd = 2130837508;
	public static final int data_nm = 2130837509;
	
	public static final int diallucky_hd = 2130837510;
	public static final int diallucky_nm = 2130837511;
	
	
	public static final int effect_hd = 2130837512;
	public static final int effect_nm = 2130837513;

	public static final int farm_hd = 2130837514;
	public static final int farm_nm = 2130837515;
	public static final int h0_hd = 2130837516;
	public static final int h0_nm = 2130837517;
	public static final int h1_hd = 2130837518;
	public static final int h1_nm = 2130837519;
	public static final int home_hd = 2130837520;
	public static final int home_nm = 2130837521;
	/**
	 * icon and iconhd are consecutive but are not an _hd/_nm pair.
	 */
	public static final int icon = 2130837522;
	public static final int iconhd = 2130837523;
	public static final int lg_hd = 2130837524;
	public static final int lg_nm = 2130837525;
	public static final int logo_hd = 2130837526;
	public static final int logo_nm = 2130837527;
	public static final int main_hd = 2130837528;
	public static final int main_nm = 2130837529;
	public static final int mini = 2130837530;
	/**
	 * GameMidlet reads raw resources named "provider" and "agent" by name through
	 * CanvasAvatar.getRawId; these fields share those names.
	 */
	public static final int provider = 2130837531;
	/**
	 * The snd_ group runs from 2130837532 to 2130837583, 52 consecutive values.
	 */
	public static final int snd_ani_chicken = 2130837532;	
	public static final int snd_ani_cow = 2130837533;	
	public static final int snd_ani_dog = 2130837534;	
	public static final int snd_ani_pig = 2130837535;	
	public static final int snd_ava_angry_b = 2130837536;
	public static final int snd_ava_angry_g = 2130837537;
	public static final int snd_ava_crow = 2130837538;
	public static final int snd_ava_cry_b = 2130837539;
	public static final int snd_ava_cry_b_2 = 2130837540;
	public static final int snd_ava_cry_g = 2130837541;
	public static final int snd_ava_cry_g_2 = 2130837542;
	public static final int snd_ava_fight = 2130837543;
	public static final int snd_ava_fight_2 = 2130837544;
	public static final int snd_ava_fight_3 = 2130837545;
	public static final int snd_ava_fight_4 = 2130837546;
	public static final int snd_ava_jump_b = 2130837547;
	public static final int snd_ava_jump_b_2 = 2130837548;
	public static final int snd_ava_jump_g = 2130837549;
	public static final int snd_ava_jump_g_2 = 2130837550;
	public static final int snd_ava_kiss = 2130837551;
	public static final int snd_ava_kiss_2 = 2130837552;
	public static final int snd_ava_kiss_3 = 2130837553;
	public static final int snd_ava_kiss_b = 2130837554;
	public static final int snd_ava_laugh_b = 2130837555;
	public static final int snd_ava_laugh_b_2 = 2130837556;
	public static final int snd_ava_laugh_b_3 = 2130837557;
	public static final int snd_ava_laugh_g = 2130837558;
	public static final int snd_ava_laugh_g_2 = 2130837559;
	public static final int snd_ava_laugh_g_3 = 2130837560;
	public static final int snd_ava_leuleu_b = 2130837561;
	public static final int snd_ava_leuleu_b_2 = 2130837562;
	public static final int snd_ava_leuleu_g = 2130837563;
	public static final int snd_ava_leuleu_g_2 = 2130837564;
	public static final int snd_bg_city = 2130837565;	
	public static final int snd_bg_fishing = 2130837566;	
	public static final int snd_bg_house = 2130837567;	
	public static final int snd_bg_shop1 = 2130837568;	
	public static final int snd_bg_shop2 = 2130837569;	
	public static final int snd_bg_shop3 = 2130837570;
	public static final int snd_bg_wedding = 2130837571;
	public static final int snd_effect_buy = 2130837572;	
	public static final int snd_effect_dao_dat = 2130837573;
	public static final int snd_effect_earned_money = 2130837574;
	public static final int snd_effect_fish = 2130837575;
	public static final int snd_effect_fishing_reel = 2130837576;
	public static final int snd_effect_thu_hoach = 2130837577;
	public static final int snd_effect_touch = 2130837578;
	public static final int snd_effect_tuoi_nuoc = 2130837579;
	public static final int snd_farm_chicken = 2130837580;
	public static final int snd_farm_cow = 2130837581;
	public static final int snd_farm_dog = 2130837582;
	public static final int snd_farm_pig = 2130837583;
	/**
	 * The last _hd/_nm pair, following the same even and odd rule.
	 */
	public static final int temp_hd = 2130837584;
	public static final int temp_nm = 2130837585;
	/**
	 * Highest value in the table; adding a name in the middle of the sequence would move every
	 * value after it.
	 */
	public static final int yeah= 2130837586;
}

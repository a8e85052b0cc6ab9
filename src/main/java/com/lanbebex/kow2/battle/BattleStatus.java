/*
 * Maps status byte codes carried in unit frame data to the names of their tag images.
 */
package com.lanbebex.kow2.battle;

public class BattleStatus {
	
	public static final byte CRITICAL_ATTACK = 0x00;
	public static final byte CHARGE_ATTACK = 101;
	public static final byte DRAIN_LIFE = 102;
	public static final byte POISON = 103;
	public static final byte TRANSFER = 104;
	public static final byte COUNTER_ATTACK = 105;
	public static final byte REGENERATION = 106;
	public static final byte HEALING = 107;
	public static final byte REBIRTH = 108;
	public static final byte DODGE = 109;
	public static final byte TOUGH = 110;
	public static final byte PIERCE_ATTACK = 111;

	/**
	 * Code 0 gives "tag_critical", and codes 101 to 111 give "tag_skill_" followed by the code, so
	 * 105 gives "tag_skill_105". Any other code gives an empty string, which callers must handle.
	 */
	public static String status2Image(byte status) {	
		switch(status)
		{
			case CRITICAL_ATTACK:return "tag_critical";
			case CHARGE_ATTACK:return "tag_skill_101";
			case DRAIN_LIFE:return "tag_skill_102";
			case POISON:return "tag_skill_103";
			case TRANSFER:return "tag_skill_104";
			case COUNTER_ATTACK:return "tag_skill_105";
			case REGENERATION:return "tag_skill_106";
			case HEALING:return "tag_skill_107";
			case REBIRTH:return "tag_skill_108";
			case DODGE:return "tag_skill_109";
			case TOUGH:return "tag_skill_110";
			case PIERCE_ATTACK:return "tag_skill_111";
			default: return "";
		}
	}

}

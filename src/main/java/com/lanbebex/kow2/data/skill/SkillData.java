package com.lanbebex.kow2.data.skill;

/**
 * A skill as a unit has it: the skill definition, the level it is used at, and whether it comes
 * from an enchantment. Built on the client by Unit.getSkillDataList, never read from the wire.
 */
public class SkillData {
	private Skill skill = null;
	private int level = 0;
	private boolean enchant = false;

	public Skill getSkill() {
		return skill;
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnchant() {
		return enchant;
	}

	public void setEnchant(boolean enchant) {
		this.enchant = enchant;
	}
}

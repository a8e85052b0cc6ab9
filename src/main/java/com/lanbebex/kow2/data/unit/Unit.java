/*
 * Models one troop stack that belongs to a hero. Its fields are filled from a network buffer or
 * through setters, and it derives effective stats, a leadership-limited troop count, silver costs,
 * a skill list and tooltip entries from its unit class, its owner's equipment and an optional
 * enhancement bonus. unitClass starts null, and nearly every derived getter dereferences it, so
 * unpackaging or setUnitClass must run before those getters. Every stat getter uses the same rule:
 * add rates in thousandths to 1000, scale the class base by that, then add flat bonuses.
 */
package com.lanbebex.kow2.data.unit;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.data.UnitEnhanceBonus;
import com.lanbebex.kow2.data.item.Misc;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.skill.SkillData;
import com.lanbebex.kow2.description.Description;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;
import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;

public class Unit implements IExchangable {
	public static final int SKILL_MAX = 4;
	public static final int QUALITY_MAX = 3;

	// --------------------------------------------------------------
	// Members
	// --------------------------------------------------------------

	private int id = -1;
	/**
	 * May be null; getQuantityMax then returns 0 and the stat getters add no hero or equipment
	 * bonuses.
	 */
	private Hero owner = null;
	private UnitClass unitClass = null;
	/**
	 * Skill levels are quality + 1, so quality 0 gives level 1 skills.
	 */
	private int quality = 0;
	/**
	 * The raw count from the buffer, which can exceed what the owner's leadership allows;
	 * getFinalQuantity applies the cap.
	 */
	private int quantity = 0;
	/**
	 * Null means the unit has only its class skills, with no extra enchant entry.
	 */
	private Skill enchantSkill = null;
	/**
	 * Null means unenhanced; otherwise it lowers the leadership requirement, sets the next enhance
	 * cost and adds a level suffix to the name.
	 */
	private UnitEnhanceBonus enhanceBonus = null;
	
	// --------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------

	public Unit(Hero owner) {
		this.owner = owner;
	}

	/**
	 * Reads six ints in a fixed order: id, class id, quality, quantity, enchant skill id and
	 * enhance bonus id. The order must match the writer's, or every later field is read from the
	 * wrong offset.
	 */
	public void unpackaging(ChannelBuffer fullBuffer) throws Exception {
		this.id = fullBuffer.readInt();
		this.unitClass = UnitClass.getById(fullBuffer.readInt());
		this.quality = fullBuffer.readInt();
		this.quantity = fullBuffer.readInt();
		this.enchantSkill = Skill.getById(fullBuffer.readInt());
		this.enhanceBonus = UnitEnhanceBonus.getById(fullBuffer.readInt());
	}
	
	/**
	 * Consumes exactly one int, replacing only the enchant skill; the buffer must be positioned at
	 * that id.
	 */
	public void unpackagingEnchant(ChannelBuffer fullBuffer) throws Exception {
		this.enchantSkill = Skill.getById(fullBuffer.readInt());
	}
	
	/**
	 * Lists every class skill at level quality + 1, then the enchant skill flagged as enchant. For
	 * example, quality 2 with three class skills and an enchant gives four entries, all at level
	 * 3.
	 */
	public ArrayList<SkillData> getSkillDataList() {
		ArrayList<SkillData> skillDataList = new ArrayList<SkillData>();
		
		for (Skill skill : this.unitClass.getSkillList()) {
			SkillData skillData = new SkillData();
			
			skillData.setLevel(this.quality + 1);
			skillData.setSkill(skill);
			
			skillDataList.add(skillData);
		}
		
		if (this.enchantSkill != null) {
			SkillData skillData = new SkillData();
			
			skillData.setLevel(this.quality + 1);
			skillData.setSkill(this.enchantSkill);
			skillData.setEnchant(true);
			
			skillDataList.add(skillData);
		}
		
		return skillDataList;
	}
	
	public Misc getCloneMisc() {
		return this.getUnitClass().getMisc();
	}
	
	public String getCloneMiscStr() {
		return this.getUnitClass().getMisc().getName();
	}
	
	/**
	 * Caps only from above. For example, quantity 120 with a max of 100 returns 100, and with no
	 * owner it returns 0.
	 */
	public int getFinalQuantity() {
		return this.quantity > this.getQuantityMax() ? this.getQuantityMax() : this.quantity;
	}

	public int getQuantityMax() {
		// Integer division truncates. For example, 250 total leadership over a requirement of 18
		// gives 13. The requirement must be nonzero or this division throws ArithmeticException.
		return this.owner != null ? this.owner.getTotalLeaderShip() / this.getFinalLeadershipRequirement() : 0;
	}

	public int getFinalLeadershipRequirement() {
		int result = this.unitClass.getLeadershipRequirement();

		if (this.enhanceBonus != null)
			result = (1000 - this.enhanceBonus.getRate()) * result / 1000;

		return result;
	}

	public int getEnchantCost() {
		return GameData.getSilverCostOnUnitEnchant();
	}
	
	public int getCloneSilverCost(int level) {
		// The hero's fatigue-cost value for the given level, times the per-clone silver constant
		// from GameData.
		return Hero.calculateExpMaxFatigueCost(level) * GameData.getSilverCostOnUnitClone();
	}
	
	/**
	 * Returns the silver price of the next enhancement tier. It returns 0 when the unit already
	 * holds the last tier in the list.
	 */
	public int getEnhanceCost() {
		int cost = 0;
		UnitEnhanceBonus nextBonus;
		
		if (this.enhanceBonus == null) {
			// An unenhanced unit moves to the first tier in the list.
			nextBonus = (UnitEnhanceBonus) UnitEnhanceBonus.getEnhanceBonusList().get(0);
		} else {
			if (this.enhanceBonus.equals(UnitEnhanceBonus.getEnhanceBonusList().get(UnitEnhanceBonus.getEnhanceBonusList().size() - 1)))
				nextBonus = null;
			else
				nextBonus = (UnitEnhanceBonus) UnitEnhanceBonus.getEnhanceBonusList().get(this.enhanceBonus.getId() + 1);
		}
		
		if (nextBonus != null)
			cost = nextBonus.getLevel() * GameData.getSilverCostOnUnitEnhancePerLevel();
		
		return cost;
	}
	
	
	/**
	 * Checks the first six equipped slots of the given hero, which shadows the owner field. Unit
	 * declares no equals, so a match means this exact instance. The array must have at least six
	 * entries.
	 */
	public boolean isWield(Hero owner) {
		boolean result = false;
		
		for (int i = 0; i < 6; i++) {
			if (owner.getUnitEquippedArray()[i] != null) {
				if (owner.getUnitEquippedArray()[i].equals(this)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	// Looks up a unit of the current hero by its id
	public static Unit getById(int id) {
		// Linear search over the current hero's units that returns the first id match, or null.
		// GameData.currentHero must be set before calling.
		Iterator<Unit> iterator = GameData.currentHero.getUnitList().iterator();
		
		while (iterator.hasNext()) {
			Unit unit = iterator.next();
			
			if (unit.getId() == id)
				return unit;
		}
		
		return null;
	}
	
	public int getSilverCost() {
		return 0;
	}
	
	public int getFinalAttack() {
		// Attack is the base for the class. The owner adds a flat bonus, and weapon, armor and
		// ring each add both a flat bonus and a rate. Each piece receives this unit and the
		// owner's level.
		int attack = unitClass.getAttack();
		
		int attackBonusRate = 0;
		int attackBonus = 0;
		
		if (this.owner != null) {
			attackBonus += this.owner.getFinalAttackBonus();
			
			if (this.owner.getWeapon() != null) {
				attackBonus += this.owner.getWeapon().getAttackBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				attackBonusRate += this.owner.getWeapon().getAttackBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				attackBonus += this.owner.getArmor().getAttackBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				attackBonusRate += this.owner.getArmor().getAttackBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				attackBonus += this.owner.getRing().getAttackBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				attackBonusRate += this.owner.getRing().getAttackBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		// Example: base 100, summed rate 150 and flat 20 gives 1150 * 100 / 1000 + 20 = 135. A
		// negative rate below -1000 would make the scaled part negative.
		return (1000 + attackBonusRate) * attack / 1000 + attackBonus;
	}
	
	public int getFinalDefence() {
		// Same flat-plus-rate scheme as attack, with the owner contributing a flat defence bonus.
		int defence = unitClass.getDefence();
		
		int defenceBonusRate = 0;
		int defenceBonus = 0;
		
		if (this.owner != null) {
			defenceBonus += this.owner.getFinalDefenceBonus();
			
			if (this.owner.getWeapon() != null) {
				defenceBonus += this.owner.getWeapon().getDefenceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				defenceBonusRate += this.owner.getWeapon().getDefenceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				defenceBonus += this.owner.getArmor().getDefenceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				defenceBonusRate += this.owner.getArmor().getDefenceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				defenceBonus += this.owner.getRing().getDefenceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				defenceBonusRate += this.owner.getRing().getDefenceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		return (1000 + defenceBonusRate) * defence / 1000 + defenceBonus;
	}
	
	public int getFinalCritical() {
		// Same scheme as attack; the owner's contribution is a flat critical bonus.
		int critical = unitClass.getCritical();
		
		int criticalBonusRate = 0;
		int criticalBonus = 0;
		
		if (this.owner != null) {
			criticalBonus += this.owner.getFinalCriticalBonus();
			
			if (this.owner.getWeapon() != null) {
				criticalBonus += this.owner.getWeapon().getCriticalBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				criticalBonusRate += this.owner.getWeapon().getCriticalBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				criticalBonus += this.owner.getArmor().getCriticalBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				criticalBonusRate += this.owner.getArmor().getCriticalBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				criticalBonus += this.owner.getRing().getCriticalBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				criticalBonusRate += this.owner.getRing().getCriticalBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		return (1000 + criticalBonusRate) * critical / 1000 + criticalBonus;
	}
	
	public int getFinalDamage() {
		// Unlike attack, the owner contributes a damage rate rather than a flat bonus, so the
		// hero's bonus scales with the class base damage.
		int damage = unitClass.getDamage();
		
		int damageBonusRate = 0;
		int damageBonus = 0;
		
		if (this.owner != null) {
			// For example, a hero rate of 200 on base damage 50 alone gives 1200 * 50 / 1000 = 60.
			damageBonusRate += this.owner.getFinalDamageBonusRate();
			
			if (this.owner.getWeapon() != null) {
				damageBonus += this.owner.getWeapon().getDamageBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				damageBonusRate += this.owner.getWeapon().getDamageBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				damageBonus += this.owner.getArmor().getDamageBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				damageBonusRate += this.owner.getArmor().getDamageBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				damageBonus += this.owner.getRing().getDamageBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				damageBonusRate += this.owner.getRing().getDamageBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		return (1000 + damageBonusRate) * damage / 1000 + damageBonus;
	}
	
	public int getFinalVitalityMax() {
		// Like damage, the owner contributes a rate, so a hero rate of 100 on base vitality 300
		// alone gives 330.
		int vitalityMax = unitClass.getVitalityMax();
		
		int vitalityMaxBonusRate = 0;
		int vitalityMaxBonus = 0;
		
		if (this.owner != null) {
			vitalityMaxBonusRate += this.owner.getFinalVitalityMaxBonusRate();
			
			if (this.owner.getWeapon() != null) {
				vitalityMaxBonus += this.owner.getWeapon().getVitalityMaxBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				vitalityMaxBonusRate += this.owner.getWeapon().getVitalityMaxBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				vitalityMaxBonus += this.owner.getArmor().getVitalityMaxBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				vitalityMaxBonusRate += this.owner.getArmor().getVitalityMaxBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				vitalityMaxBonus += this.owner.getRing().getVitalityMaxBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				vitalityMaxBonusRate += this.owner.getRing().getVitalityMaxBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		return (1000 + vitalityMaxBonusRate) * vitalityMax / 1000 + vitalityMaxBonus;
	}
	
	public int getFinalResistance() {
		// Same scheme as attack; the owner's contribution is a flat resistance bonus.
		int resistance = unitClass.getResistance();
		
		int resistanceBonusRate = 0;
		int resistanceBonus = 0;
		
		if (this.owner != null) {
			resistanceBonus += this.owner.getFinalResistanceBonus();
			
			if (this.owner.getWeapon() != null) {
				resistanceBonus += this.owner.getWeapon().getResistanceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				resistanceBonusRate += this.owner.getWeapon().getResistanceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getArmor() != null) {
				resistanceBonus += this.owner.getArmor().getResistanceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				resistanceBonusRate += this.owner.getArmor().getResistanceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
			
			if (this.owner.getRing() != null) {
				resistanceBonus += this.owner.getRing().getResistanceBonus(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
				resistanceBonusRate += this.owner.getRing().getResistanceBonusRate(this, this.owner != null ? this.owner.getLevel() : GameData.getHeroLevelMax());
			}
		}
		
		return (1000 + resistanceBonusRate) * resistance / 1000 + resistanceBonus;
	}
	
	public ArrayList<Skill> getSkillViewList() {
		return null;
	}
	
	// --------------------------------------------------------------
	// Getter & Setter
	// --------------------------------------------------------------

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UnitClass getUnitClass() {
		return this.unitClass;
	}

	public void setUnitClass(UnitClass unitClass) {
		this.unitClass = unitClass;
	}
	
	@Override
	public String getName() {
		// For example, an enhanced unit whose tier level is 3 is shown as its class name followed
		// by "(+3)".
		return this.enhanceBonus != null ? this.unitClass.getName() + "(+" + this.getEnhanceBonus().getLevel() + ")" : this.unitClass.getName();
	}
	
	@Override
	public String getImage() {
		// Appends "_0" to the class image key.
		return this.unitClass.getImage() + "_0";
	}
	
	/**
	 * Builds two tooltip entries in order: a type 3 entry with the name in gold, then a type 2
	 * entry carrying quality as its parameter.
	 */
	public ArrayList<Description> getDescriptionList() {
		ArrayList<Description> unitDescriptionList = new ArrayList<Description>();
		
		Description description;
		
		description = new Description();
		description.setType(3);
		description.setText(this.getName());
		description.setColor(ViewConst.TEXT_COLOR_GOLD);
		unitDescriptionList.add(description);
		
		description = new Description();
		description.setType(2);
		description.setParam(this.getQuality());
		unitDescriptionList.add(description);
		
		return unitDescriptionList;
	}

	public Hero getOwner() {
		return owner;
	}

	public void setOwner(Hero owner) {
		this.owner = owner;
	}
	
	public int getQuantity() {
		return this.quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public UnitEnhanceBonus getEnhanceBonus() {
		return this.enhanceBonus;
	}

	public void setEnhanceBonus(UnitEnhanceBonus enhanceBonus) {
		this.enhanceBonus = enhanceBonus;
	}
	
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public int getQuality() {
		return quality;
	}
	
	public Skill getEnchantSkill() {
		return enchantSkill;
	}
	
	public void setEnchantSkill(Skill skill) {
		this.enchantSkill = skill;
	}
}

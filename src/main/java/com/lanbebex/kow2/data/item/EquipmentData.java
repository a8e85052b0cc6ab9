/*
 * Holds one owned equipment instance, meaning its quality, experience, level and optional enchant
 * and enhance bonuses, and turns them into stat bonuses, silver costs and display rows.
 * unpackaging fills the fields from a network buffer after the base class has read the instance id
 * and catalogue item. Each stat getter multiplies the catalogue stat by the smaller of hero and
 * equipment level and passes it through getBonus. getBonus scales that value by the quality rate
 * and then by the enhance and enchant rates. The description lists reuse the same rate and level
 * fields to show the item.
 */
package com.lanbebex.kow2.data.item;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.EquipmentEnchantBonus;
import com.lanbebex.kow2.data.EquipmentEnhanceBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.description.Description;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class EquipmentData extends ItemDataBase implements IExchangable {
	/**
	 * Used by getRate; unpackaging fills it from the buffer, where it is expected to run from 0 up
	 * to QUALITY_MAX.
	 */
	private int quality = 0;
	private int exp = 0;
	private int level = 0;
	
	/**
	 * Stays null when the buffer's flag is not 1; getBonus and getDescriptionList treat null as no
	 * enchant.
	 */
	private EquipmentEnchantBonus enchantBonus = null;
	/**
	 * Stays null when the buffer sends -1; getName, getEnhanceCost, getBonus and
	 * getDescriptionList all branch on null.
	 */
	private EquipmentEnhanceBonus enhanceBonus = null;
	
	@Override
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		super.unpackaging(buffer);
		
		// The read order of quality, exp, level, the enchant flag and then the enhance id must
		// match the sender's write order, since the buffer has no field tags.
		setQuality(buffer.readInt());
		setExp(buffer.readInt());
		setLevel(buffer.readInt());
		
		// Only the value 1 means an enchant bonus block follows in the buffer; any other value
		// means no bytes for it.
		int exitFlag = buffer.readInt();
		if (exitFlag == 1) {
			enchantBonus = new EquipmentEnchantBonus();
			enchantBonus.unpackaging(buffer);
		}
		
		int enhanceBonusId = buffer.readInt();
		// -1 means no enhance bonus; any other id is resolved against the shared enhance bonus
		// table rather than read from the buffer.
		if (enhanceBonusId != -1) {
			enhanceBonus = EquipmentEnhanceBonus.getById(enhanceBonusId);
		}
	}

	public static final int QUALITY_MAX = 3;
	/** 品质系数 */
	private int getRate() {
		// Interpolates linearly between the item rate minimum and maximum. Multiplying before
		// dividing keeps quality/QUALITY_MAX from truncating to 0. For example, with min 800 and
		// max 1400, quality 2 gives 800 + 600*2/3 = 1200.
		return GameData.getItemRateMin() + (GameData.getItemRateMax() - GameData.getItemRateMin()) * quality / QUALITY_MAX;
	}
	
	public static EquipmentData getById(int id) {
		// Searches only the current hero's equipment list by instance id and returns null when
		// nothing matches.
		for (EquipmentData equipmentData : GameData.currentHero.getEquipmentDataList()) {
			if (equipmentData.getId() == id) {
				return equipmentData;
			}
		}
		
		return null;
	}
	
	/** 算幾何級數的末項。
	 * 
	 * @param base 首項
	 * @param n n
	 * @param r 每項增長率 (千分之幾)
	 * @return 末項
	 */
	public int getFinalValueByGrowthRate(int base, int n, int r) {
		int finallValue = base;

		// For n of 1 or less the loop never runs and base is returned. Each step truncates, so
		// base 100, n 3 and r 50 gives 105 and then 110, not 110.25.
		for (int i = 1; i < n; i++) {
			finallValue = finallValue * (r + 1000) / 1000;
		}
		
		return finallValue;
	}
	
	/** 算等差級數的末項。
	 * 
	 * @param base 首項
	 * @param n n
	 * @param d 公差
	 * @return 末項
	 */
	public int getFinalValueByGrowth(int base, int n, int d) {
		int finallValue = base;

		// Gives base + (n-1)*d for n >= 1; for example, base 10, n 4 and d 5 gives 25.
		for (int i = 1; i < n; i++) {
			finallValue += d;
		}
		
		return finallValue;
	}
	
	public int getEnchantCost() {
		return GameData.getSilverCostOnItemEnchant();
	}
	
	public int getEnhanceCost() {
		int defaultCost = 0;
		
		EquipmentEnhanceBonus nextBonus;
		
		// Without an enhance bonus the next step is the first entry in the table. At the last
		// entry there is no next step, and the cost falls back to 0.
		if (enhanceBonus == null) {
			nextBonus = EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(0);
		}
		else if (enhanceBonus.equals(EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().size() - 1))) {
			nextBonus = null;
		}
		else {
			// Looks up the next entry by list position id + 1, so an entry's id must equal its
			// index in the table.
			nextBonus = EquipmentEnhanceBonus.getEquipmentEnhanceBonusList().get(enhanceBonus.getId() + 1);
		}
		
		if (nextBonus != null) {
			return nextBonus.getLevel() * GameData.getSilverCostOnItemEnhancePerLevel();
		}
		else {
			return defaultCost;
		}
	}
	
	public Equipment getEquipment() {
		return (Equipment) getItem();
	}
	
	private int getBonus(Unit unit, int value) {
		int bonusBase = 0;
		int bonusRate = 0;
		
		if (unit != null) {
			// The bonus applies only when the equipment's race is 6 or equals the unit's class
			// race. Otherwise, or when unit is null, bonusBase stays 0 and the result is 0.
			if (getEquipment().getRace() == 6 || 
					getEquipment().getRace() == unit.getUnitClass().getRace()) {
				// The quality rate is in thousandths. Rate 1200 and value 50 give 60.
				bonusBase = getRate() * value / 1000;
				
				if (enhanceBonus != null) {
					bonusRate += enhanceBonus.getRate();
				}
				
				// Enhance applies to any matching unit, but enchant adds only when its unit class
				// equals this unit's class.
				if (enchantBonus != null && enchantBonus.getUnitClass().equals(unit.getUnitClass())) {
					bonusRate += enchantBonus.getRate();
				}
			}
		}
		
		// The summed bonus rate is in thousandths on top of 1000. bonusBase 60 with bonusRate 100
		// gives 60*1100/1000 = 66.
		return bonusBase * (bonusRate + 1000) / 1000;
	}
	
	public int getAttackBonusRate(Unit unit, int heroLevel) {
		// Each stat getter caps the equipment level at heroLevel, so an item above the hero's
		// level counts only at the hero's level.
		return getBonus(unit, getEquipment().getStatusBonus().getAttackBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getAttackBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getAttackBonus() * Math.min(heroLevel, level));
	}
	
	public int getDefenceBonusRate(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getDefenceBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getDefenceBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getDefenceBonus() * Math.min(heroLevel, level));
	}
	
	public int getCriticalBonusRate(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getCriticalBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getCriticalBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getCriticalBonus() * Math.min(heroLevel, level));
	}
	
	public int getDamageBonusRate(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getDamageBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getDamageBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getDamageBonus() * Math.min(heroLevel, level));
	}
	
	public int getResistanceBonusRate(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getResistanceBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getResistanceBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getResistanceBonus() * Math.min(heroLevel, level));
	}
	
	public int getVitalityMaxBonusRate(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getVitalityMaxBonusRate() * Math.min(heroLevel, level));
	}
	
	public int getVitalityMaxBonus(Unit unit, int heroLevel) {
		return getBonus(unit, getEquipment().getStatusBonus().getVitalityMaxBonus() * Math.min(heroLevel, level));
	}
	
	@Override
	public String getName() {
		if (enhanceBonus == null) {
			return getItem().getName();
		}
		else {
			// An enhanced item shows its enhance level after the name, for example "Sword(+3)".
			return getItem().getName() + "(+" + enhanceBonus.getLevel() + ")";			
		}
	}

	@Override
	public String getImage() {
		return getItem().getImage();
	}
	
	public int getExpMax() {
		// The 1L factor promotes the whole product to long, so the multiplications cannot overflow
		// int before the divisions. The divisions then run left to right, each truncating, and the
		// result is cast back to int.
		return (int) (GameData.getEquipmentExpMaxBase() + 1L * (Hero.calculateExpMaxFatigueCost(level * 2 - 1) + Hero.calculateExpMaxFatigueCost(level * 2)) * GameData.getBattleRewardKeyChance() * 200 / GameData.getOpenChestKeyRequirement() / 1000 / 6 / GameData.getFatigueCostPerExplore());
	}
	
	@Override
	public ArrayList<Description> getBriefDescriptionList(int width) {
		ArrayList<Description> equipmentDescriptionList = new ArrayList<Description>();
		
		// Name
		Description name = new Description();
		// Rows are typed for the renderer: 3 carries the name text and 2 carries the quality value
		// as its param.
		name.setType(3);
		name.setText(getName());
		name.setColor(ViewConst.TEXT_COLOR_GOLD);
		equipmentDescriptionList.add(name);
		
		// Quality icon
		Description quality = new Description();
		quality.setType(2);
		quality.setParam(getQuality());
		equipmentDescriptionList.add(quality);
		
		return equipmentDescriptionList;
	}
	
	@Override
	public ArrayList<Description> getDescriptionList(int width) {
		// Extends the brief list, so the name and quality rows always come first.
		ArrayList<Description> equipmentDescriptionList = getBriefDescriptionList(width);
		
		// Progress bar
		Description progressBar = new Description();
		progressBar.setType(1);
		progressBar.setParam(exp);
		// The bar shows exp against getExpMax for the current level.
		progressBar.setSubParam(getExpMax());
		// When the equipment level exceeds the hero level, the hero level is shown in parentheses,
		// matching the cap the stat getters apply.
		if (level > GameData.currentHero.getLevel()) {
			progressBar.setText("Lv " + level + "(Lv " + GameData.currentHero.getLevel() + ")");
		}
		else {
			progressBar.setText("Lv " + level);
		}
		equipmentDescriptionList.add(progressBar);
		
		Description base = new Description();
		base.setType(0);
		base.setImage(UnitClass.statusId2Image(getEquipment().getStatusBonus().getStatusId()));
		base.setText(UnitClass.statusId2Str(getEquipment().getStatusBonus().getStatusId()));
		// This value is the quality rate times the level. It applies neither the hero-level cap
		// nor the enhance and enchant multipliers used by getBonus.
		base.setStrParam(getEquipment().getStatusBonus().getParamStr(getRate() * getLevel()));
		base.setColor(ViewConst.TEXT_COLOR_GOLD);
		equipmentDescriptionList.add(base);
		
		Description dedicated = new Description();
		dedicated.setType(0);
		dedicated.setImage(UnitClass.race2Image(getEquipment().getRace()));
		dedicated.setText(GameResources.getString(R.string.dedicated));
		dedicated.setStrParam(UnitClass.race2Str(getEquipment().getRace()));
		dedicated.setColor(ViewConst.TEXT_COLOR_GOLD);
		equipmentDescriptionList.add(dedicated);
		
		if (enchantBonus != null) {
			Description enchant = new Description();
			enchant.setType(0);
			enchant.setImage(UnitClass.statusId2Image(getEquipment().getStatusBonus().getStatusId()));
			enchant.setText(enchantBonus.getUnitClass().getName());
			enchant.setStrParam(GameData.rate2String(enchantBonus.getRate(), true));
			enchant.setColor(ViewConst.TEXT_COLOR_GOLD);
			equipmentDescriptionList.add(enchant);
		}
		else {
			Description noEnchant = new Description();
			noEnchant.setType(0);
			// With no enchant, a vacant image and a "nothing" label take its place, so the list
			// always has the same number of rows.
			noEnchant.setImage("team_vacant");
			noEnchant.setText(GameResources.getString(R.string.enchant));
			noEnchant.setStrParam(GameResources.getString(R.string.nothing));
			noEnchant.setColor(ViewConst.TEXT_COLOR_GOLD);
			equipmentDescriptionList.add(noEnchant);
		}
		
		if (enhanceBonus != null) {
			Description enhance = new Description();
			enhance.setType(0);
			enhance.setImage(UnitClass.statusId2Image(getEquipment().getStatusBonus().getStatusId()));
			enhance.setText(GameResources.getString(R.string.enhance));
			enhance.setStrParam(enhanceBonus.getRateStr());
			enhance.setColor(ViewConst.TEXT_COLOR_GOLD);
			equipmentDescriptionList.add(enhance);
		}
		else {
			Description noEnhance = new Description();
			noEnhance.setType(0);
			noEnhance.setImage("team_vacant");
			noEnhance.setText(GameResources.getString(R.string.enhance));
			noEnhance.setStrParam(GameResources.getString(R.string.nothing));
			noEnhance.setColor(ViewConst.TEXT_COLOR_GOLD);
			equipmentDescriptionList.add(noEnhance);
		}
		
		return equipmentDescriptionList;
	}

	public int getForgeSilverCost() {
		// Scales the hero fatigue cost computed for this equipment level by the per-unit forge
		// silver price.
		return Hero.calculateExpMaxFatigueCost(level) * GameData.getSilverCostOnEquipmentForge();
	}
	
	public EquipmentEnhanceBonus getEnhanceBonus() {
		return enhanceBonus;
	}

	public void setEnhanceBonus(EquipmentEnhanceBonus enhanceBonus) {
		this.enhanceBonus = enhanceBonus;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public static int getQualityMax() {
		return QUALITY_MAX;
	}
	
	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public EquipmentEnchantBonus getEnchantBonus() {
		return enchantBonus;
	}

	public void setEnchantBonus(EquipmentEnchantBonus enchantBonus) {
		this.enchantBonus = enchantBonus;
	}
}

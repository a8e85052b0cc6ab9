/*
 * One stat bonus. statusId picks the stat, and isRate says whether param is a rate in tenths of a
 * percent or a flat amount. The per-stat getters and getParamStr all read these three fields, and
 * the XML constructor fills them from attributes.
 */
package com.lanbebex.kow2.data;

import org.xml.sax.Attributes;

public class StatusBonus {
	
	private int					statusId = 0;
	private boolean				isRate = true;
	private int					param = 0;
	
	public StatusBonus() {
		
	}
	
	/**
	 * is_rate becomes true only for the text true, ignoring case. Unknown attributes are skipped,
	 * and absent ones keep statusId 0, isRate true and param 0.
	 */
	public StatusBonus(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if(attributes.getQName(i).equals("status_id") || attributes.getLocalName(i).equals("status_id")) {
				statusId = Integer.parseInt(attributes.getValue(i));
			} else if (attributes.getQName(i).equals("is_rate") || attributes.getLocalName(i).equals("is_rate")) {
				isRate = Boolean.parseBoolean(attributes.getValue(i));
			} else if (attributes.getQName(i).equals("param") || attributes.getLocalName(i).equals("param")) {
				param = Integer.parseInt(attributes.getValue(i));
			}
		}	
	}
	
	public String getParamStr() {
		return getParamStr(1000);
	}
	
	/**
	 * Scales param by rate/1000 using integer division before formatting. For example, param 50
	 * and rate 1500 give 75, shown as +7.5% for a rate or +75 for a flat bonus; the no-argument
	 * form passes 1000 and so shows param unscaled.
	 */
	public String getParamStr(int rate) {
		return isRate ? "+" + String.format("%.1f%%", param * rate / 1000 / 10f) : "+" + (param * rate / 1000);
	}
	
	/**
	 * Each stat getter returns param only when both statusId and isRate match it, and 0 otherwise.
	 * Ids 0 to 5 cover attack, defence, critical, damage, resistance and vitality max.
	 */
	public int getAttackBonusRate() {
		return (statusId == 0 && isRate) ? param : 0;
	}
	
	public int getAttackBonus() {
		return (statusId == 0 && !isRate) ? param : 0;
	}
	
	public int getDefenceBonusRate() {
		return (statusId == 1 && isRate) ? param : 0;
	}
	
	public int getDefenceBonus() {
		return (statusId == 1 && !isRate) ? param : 0;
	}
	
	public int getCriticalBonusRate() {
		return (statusId == 2 && isRate) ? param : 0;
	}
	
	public int getCriticalBonus() {
		return (statusId == 2 && !isRate) ? param : 0;
	}
	
	public int getDamageBonusRate() {
		return (statusId == 3 && isRate) ? param : 0;
	}
	
	public int getDamageBonus() {
		return (statusId == 3 && !isRate) ? param : 0;
	}
	
	public int getResistanceBonusRate() {
		return (statusId == 4 && isRate) ? param : 0;
	}
	
	public int getResistanceBonus() {
		return (statusId == 4 && !isRate) ? param : 0;
	}
	
	
	public int getVitalityMaxBonusRate() {
		return (statusId == 5 && isRate) ? param : 0;
	}
	
	public int getVitalityMaxBonus() {
		return (statusId == 5 && !isRate) ? param : 0;
	}
	
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public boolean isRate() {
		return isRate;
	}
	public void setRate(boolean isRate) {
		this.isRate = isRate;
	}
	public int getParam() {
		return param;
	}
	public void setParam(int param) {
		this.param = param;
	}
	

}

/*
 * Holds one future transaction decoded from the network. It carries invested and transacted
 * amounts, the approve side and a description. It also has a long id, the bet type, remaining
 * time, duration and the running totals on each side. Only unpackaging fills it from a buffer;
 * everything else is a plain accessor.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class FutureTransaction {

	private int							investAmount = 0;
	private int							transactAmount = 0;
	
	private boolean						isApprove = false;
	private String						description = "";
	private long						id = 0;
	/**
	 * Stays -1 until unpackaging reads the real bet type.
	 */
	private int							betType = -1;
	private int							timeRemain = 0;
	private int							duration = 0;
	private long						totalAmountOnApprove = 0;
	private long						totalAmountOnOppose = 0;
	
	public FutureTransaction() {
		
	}
	
	/**
	 * Fields come in a fixed wire order: two ints, then an int flag that is true only when it is
	 * exactly 1. After these come a string, a long id, three ints and finally the two long totals.
	 */
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		investAmount = buffer.readInt();
		transactAmount = buffer.readInt();
		isApprove = buffer.readInt() == 1;
		description = Utils.getStringFromChannelBuffer(buffer);
		id = buffer.readLong();
		betType = buffer.readInt();
		timeRemain = buffer.readInt();
		duration = buffer.readInt();
		totalAmountOnApprove = buffer.readLong();
		totalAmountOnOppose = buffer.readLong();
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getTotalAmountOnApprove() {
		return totalAmountOnApprove;
	}
	public void setTotalAmountOnApprove(long totalAmountOnApprove) {
		this.totalAmountOnApprove = totalAmountOnApprove;
	}
	public long getTotalAmountOnOppose() {
		return totalAmountOnOppose;
	}
	public void setTotalAmountOnOppose(long totalAmountOnOppose) {
		this.totalAmountOnOppose = totalAmountOnOppose;
	}
	/**
	 * getTotalBet and setTotalBet read and write investAmount, and getTotalDeal and setTotalDeal
	 * below do the same for transactAmount.
	 */
	public int getTotalBet() {
		return investAmount;
	}
	public void setTotalBet(int totalBet) {
		this.investAmount = totalBet;
	}
	public int getTotalDeal() {
		return transactAmount;
	}
	public void setTotalDeal(int totalDeal) {
		this.transactAmount = totalDeal;
	}
	public int getTimeRemain() {
		return timeRemain;
	}
	public void setTimeRemain(int timeRemain) {
		this.timeRemain = timeRemain;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isApprove() {
		return isApprove;
	}

	public void setApprove(boolean isApprove) {
		this.isApprove = isApprove;
	}

	public int getBetType() {
		return betType;
	}

	public void setBetType(int betType) {
		this.betType = betType;
	}
}

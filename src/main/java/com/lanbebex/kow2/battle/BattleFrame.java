/*
 * Holds one round of battle playback as a list of per-unit snapshots decoded from a network
 * buffer. The round number is not read from the buffer; callers set it.
 */
package com.lanbebex.kow2.battle;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class BattleFrame
{
	private int round = 0;
	private ArrayList<BattleFrameUnitData> unitFrameDataList = new ArrayList<BattleFrameUnitData>();

	/**
	 * Reads a short count, then that many unit records in order; clearing first lets a reused
	 * frame replace its old units, and a zero or negative count leaves it empty.
	 */
	public void unPackaging(ChannelBuffer buffer) throws Exception
	{
		short unitFrameDataCount = buffer.readShort();
		unitFrameDataList.clear();
		for (int i = 0; i < unitFrameDataCount; i++)
		{
			BattleFrameUnitData battleFrameUnitData = new BattleFrameUnitData();
			battleFrameUnitData.unPackaging(buffer);
			unitFrameDataList.add(battleFrameUnitData);
		}
	}
	
	public int getRound()
	{
		return round;
	}
	
	public void setRound(int round)
	{
		this.round = round;
	}
	
	public ArrayList<BattleFrameUnitData> getUnitFrameDataList()
	{
		return unitFrameDataList;
	}
	
	public void setUnitFrameDataList(ArrayList<BattleFrameUnitData> unitFrameDataList)
	{
		this.unitFrameDataList = unitFrameDataList;
	}
}

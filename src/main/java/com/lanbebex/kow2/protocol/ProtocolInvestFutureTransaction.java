/*
 * Sends request 30017 to invest in the future transaction with the given long id, together with an
 * approve flag and a silver amount. Each handled reply (20001, and failures 20013, 20019 and
 * 20008) carries a currency total followed by a FutureTransaction. That transaction is decoded
 * into a new object stored on this instance. Only for 20013 does betType decide whether the total
 * updates silver or gold on GameData.currentHero.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.FutureTransaction;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolInvestFutureTransaction extends Protocol
{
	
	/**
	 * Written as an eight-byte long, unlike the int fields that follow it in the request.
	 */
	private long futureTransactionId = 0;
	private int isApprove = 0;
	private int silverCount = 0;
	/**
	 * betType is not written into the request; it only chooses which currency the 20013 reply
	 * updates.
	 */
	private int betType = 0; // 0 - 金币  1 - 银币
	private FutureTransaction futurnTransaction = null;
	
	public ProtocolInvestFutureTransaction()
	{
		setId(30017);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30017);
		requestBuffer.writeLong(futureTransactionId);
		requestBuffer.writeInt(isApprove);
		requestBuffer.writeInt(silverCount);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30017) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				GameData.currentHero.setSilver(responseBuffer.readInt());
				futurnTransaction = new FutureTransaction();
				futurnTransaction.unpackaging(responseBuffer);
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013) 
				{
					// With betType 1 the int updates silver, and with 0 it updates gold. betType
					// must be one of these two for the FutureTransaction that follows to be read
					// from the right position.
					if (betType == 1) 
					{
						GameData.currentHero.setSilver(responseBuffer.readInt());
					}
					else if (betType == 0) 
					{
						GameData.currentHero.setGold(responseBuffer.readInt());
					}
					futurnTransaction = new FutureTransaction();
					futurnTransaction.unpackaging(responseBuffer);
				}
				else if (getFailedReason() == 20019) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
					futurnTransaction = new FutureTransaction();
					futurnTransaction.unpackaging(responseBuffer);
				}
				else if (getFailedReason() == 20008) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
					futurnTransaction = new FutureTransaction();
					futurnTransaction.unpackaging(responseBuffer);
				}
			}
		}
	}
	
	public long getFutureTransactionId() {
		return futureTransactionId;
	}

	public void setFutureTransactionId(long futureTransactionId) {
		this.futureTransactionId = futureTransactionId;
	}

	public int getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(int isApprove) {
		this.isApprove = isApprove;
	}

	public FutureTransaction getFuturnTransaction() {
		return futurnTransaction;
	}

	public void setFuturnTransaction(FutureTransaction futurnTransaction) {
		this.futurnTransaction = futurnTransaction;
	}

	public int getSilverCount() {
		return silverCount;
	}

	public void setSilverCount(int silverCount) {
		this.silverCount = silverCount;
	}

	public int getBetType() {
		return betType;
	}

	public void setBetType(int betType) {
		this.betType = betType;
	}

}

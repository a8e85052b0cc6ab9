/*
 * Protocol 30009 sends its id and depositAmount, then reads the outcome and, where the response
 * carries them, the hero's new deposit and silver totals. The response reads, in order, the id,
 * the process result, then either the deposit and silver pair on 20001 or a failed reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocloBankTransaction extends Protocol{

	private int depositAmount = 0;
	
	/**
	 * The id set here matches the one written by encodeRequest and checked in decodeResponse.
	 */
	public ProtocloBankTransaction() {
		super();
		setId(30009);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
		requestBuffer.writeInt(30009);
		// Read when the request is encoded, so setDepositAmount must be called before process().
		requestBuffer.writeInt(depositAmount);	
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
		// A response with any other id reads nothing more and leaves processResult and
		// failedReason at their defaults, 20002 and 20004.
		int protocolId = responseBuffer.readInt();
		if (protocolId == 30009){
			setProcessResult(responseBuffer.readInt());			
			if (getProcessResult() == 20001){
				GameData.currentHero.setDeposit(responseBuffer.readInt());
				GameData.currentHero.setSilver(responseBuffer.readInt());
			}
			else
			{
				// For reasons 20013 through 20016 the server still sends deposit then silver, so
				// each of those four branches updates the hero; any other reason reads no further
				// ints.
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013){
					GameData.currentHero.setDeposit(responseBuffer.readInt());
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20014){
					GameData.currentHero.setDeposit(responseBuffer.readInt());
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20015){
					GameData.currentHero.setDeposit(responseBuffer.readInt());
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20016){
					GameData.currentHero.setDeposit(responseBuffer.readInt());
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}				
			}
		}
	}

	
	/************************ Protocol Specific Functions *******************************/
	public int getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(int depositAmount) {
		this.depositAmount = depositAmount;
	}
}

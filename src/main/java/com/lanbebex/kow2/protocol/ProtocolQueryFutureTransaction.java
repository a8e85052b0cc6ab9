/*
 * Queries a future transaction with a request that holds only the protocol id. When the result is
 * 20001, the first int becomes the current hero's silver and a new FutureTransaction unpacks the
 * remainder. Any other result reads one failure-reason int and leaves the previous transaction in
 * place.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.FutureTransaction;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryFutureTransaction extends Protocol {
	private FutureTransaction futurnTransaction;
	
	public ProtocolQueryFutureTransaction() {
		futurnTransaction = null;
		
		// Set Protocol Id
		setId(30016);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30016);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30016) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				// Silver is read before the transaction body because it comes first in the
				// response.
				GameData.currentHero.setSilver(buf.readInt());
				
				futurnTransaction = new FutureTransaction();
				futurnTransaction.unpackaging(buf);
			}else {
				setFailedReason(buf.readInt());
			}
		}
	}
	
	public FutureTransaction getFuturnTransaction() {
		return futurnTransaction;
	}

	public void setFuturnTransaction(FutureTransaction futurnTransaction) {
		this.futurnTransaction = futurnTransaction;
	}
}

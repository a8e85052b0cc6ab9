/*
 * Auction listing whose lot is a unit. After the shared auction fields, it builds a fresh Unit and
 * lets it decode the remaining bytes.
 */
package com.lanbebex.kow2.data.auction;

import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class AuctionUnit extends Auction {

	private Unit unit = null;

	@Override
	public void unpackaging(ChannelBuffer ucb) throws Exception {
		super.unpackaging(ucb);
		// The unit is built with a null argument before it decodes its own fields from the buffer.
		unit = new Unit(null);
		unit.unpackaging(ucb);
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

}

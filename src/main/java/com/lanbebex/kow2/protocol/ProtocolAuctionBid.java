/*
 * Sends a bid of a given price on an auction by id with code 30038 and applies the reply to the
 * current hero's gold. On success the server returns the new current price and remaining time, and
 * the gold drop is computed locally from the bid price. On failure reason 20017, the server's gold
 * figure replaces the local one. auctionId and price must be set before encodeRequest, and price
 * must still hold the same value when the reply is decoded.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAuctionBid extends Protocol {

    private int auctionId = 0;
    private int price = 0;

    /**
     * Filled only by a successful reply, and 0 otherwise.
     */
    private int currentPrice = 0;
    private int remainTime = 0;

    public ProtocolAuctionBid() {
        setId(30038);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30038);
        buffer.writeInt(auctionId);
        buffer.writeInt(price);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30038) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                currentPrice = buffer.readInt();
                remainTime = buffer.readInt();

                // Gold is reduced by the sent bid, not by a server value: with 500 gold and a
                // price of 120, the hero is left with 380.
                GameData.currentHero.setGold(GameData.currentHero.getGold() - this.price);
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20017) {
                    GameData.currentHero.setGold(buffer.readInt());
                }

            }
        }
    }

    /**
     * @return the auctionId
     */
    public int getAuctionId() {
        return auctionId;
    }

    /**
     * @param auctionId
     *            the auctionId to set
     */
    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return the currentPrice
     */
    public int getCurrentPrice() {
        return currentPrice;
    }

    /**
     * @param currentPrice
     *            the currentPrice to set
     */
    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * @return the remainTime
     */
    public int getRemainTime() {
        return remainTime;
    }

    /**
     * @param remainTime
     *            the remainTime to set
     */
    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

}

/*
 * Fetches another hero by heroId under command 30011. The caller sets heroId before encodeRequest.
 * On result 20001, decodeResponse fills a new Hero through unpackagingOther and sets the friend
 * flag, leaving GameData untouched.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryOtherHero extends Protocol
{
	private int		heroId	= 0;

	private Hero	hero	= null;

	private boolean	isFriend	= false;

	/**
	 * Constructor
	 */
	public ProtocolQueryOtherHero()
	{
		super();
		setId(30011);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30011);

		requestBuffer.writeInt(heroId);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30011)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				// Only the exact value 1 yields true; 0, 2 or -1 all give false.
				isFriend = responseBuffer.readInt() == 1 ? true : false;

				// A fresh Hero is built on every successful decode, so a previously returned hero
				// object is not modified.
				hero = new Hero();
				hero.unpackagingOther(responseBuffer);

			} else
			{
				setFailedReason(responseBuffer.readInt());
			}
		}
	}

	public int getHeroId()
	{
		return heroId;
	}

	public void setHeroId(int heroId)
	{
		this.heroId = heroId;
	}

	public Hero getHero()
	{
		return hero;
	}

	public void setHero(Hero hero)
	{
		this.hero = hero;
	}

	public boolean isFriend()
	{
		return isFriend;
	}

	public void setFriend(boolean isFriend)
	{
		this.isFriend = isFriend;
	}
}

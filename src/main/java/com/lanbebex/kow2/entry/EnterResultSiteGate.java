/*
 * Decoded reply for entering a site gate. After the shared fields, it records the gate as the
 * hero's location and reads the hero's normal and expert progress totals into hero state. It then
 * reads the gate's list of sites, each decoded by LocationSite.
 */
package com.lanbebex.kow2.entry;

import com.lanbebex.kow2.data.GameData;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class EnterResultSiteGate extends EnterResult {
	
	private ArrayList<LocationSite> locationSiteList = new ArrayList<>();

	public EnterResultSiteGate() {
		super();
		
		setType(EnterResult.ENTER_TYPE_SITE_GATE);
	}
	
	public void unpackaging(ChannelBuffer b) throws Exception {
		super.unpackaging(b);
		
		GameData.currentHero.setCurrentLocationId(getId());
		
		// Normal total first, then expert total; these go straight into the current hero and are
		// not kept on this object.
		GameData.currentHero.setTotalProgress(b.readInt());
		GameData.currentHero.setTotalProgressExpert(b.readInt());
		
		int num = b.readInt();
		// Cleared before reading, so decoding again replaces the previous sites. A count of zero
		// yields an empty list.
		locationSiteList.clear();
		for (int i = 0;i < num;i++) {
			LocationSite site = new LocationSite();
			site.unpackaging(b);

			locationSiteList.add(site);
		}
	}

	public ArrayList<LocationSite> getLocationSiteList() {
		return locationSiteList;
	}

	public void setLocationSiteList(ArrayList<LocationSite> locationSiteList) {
		this.locationSiteList = locationSiteList;
	}

}

/*
 * Decodes the server's reply to entering a map location and opens the matching view.
 * unpackagingByType reads a type tag and picks a subclass for the city, site gate or site. Each
 * subclass first reads the shared fields through this class's unpackaging, then reads its own
 * fields. changeViewByEntryLocationOnMap then passes the decoded result and the camera bounds to
 * the view registered for that type.
 */
package com.lanbebex.kow2.entry;

import android.graphics.Rect;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.view.CityView;
import com.lanbebex.kow2.view.SiteGateView;
import com.lanbebex.kow2.view.SiteView;
import com.lanbebex.kow2.view.ViewId;

import org.jboss.netty.buffer.ChannelBuffer;

public class EnterResult {
	// 进入类型：0 城市，1 遗迹入口，2 地点
	public static final int ENTER_TYPE_CITY = 0;
	public static final int ENTER_TYPE_SITE_GATE = 1;
	public static final int ENTER_TYPE_SITE = 2;
	/**
	 * Stays -1 on a bare EnterResult; each subclass constructor sets it to its own ENTER_TYPE_
	 * value.
	 */
	private int type = -1;
	private int id = -1;
	private String name = "";
	private String Image = "";
	private String description = "";
	
	/**
	 * Reads a leading int tag, then builds the matching subclass and lets it consume the rest. An
	 * unknown tag returns null after reading only that int.
	 */
	public static EnterResult unpackagingByType(ChannelBuffer b) throws Exception {
		EnterResult result = null;
		
		int type = b.readInt();
		
		if (type == ENTER_TYPE_CITY) {
			result = new EnterResultCity();
			result.unpackaging(b);
		} else if (type == ENTER_TYPE_SITE_GATE) {
			result = new EnterResultSiteGate();
			result.unpackaging(b);
		} else if (type == ENTER_TYPE_SITE) {
			result = new EnterResultSite();
			result.unpackaging(b);
		}
		
		return result;
	}
	
	/**
	 * The cast is chosen by type, not by the runtime class of result. If they disagree, a
	 * ClassCastException is thrown; if type is unknown, no view is shown.
	 */
	public static void changeViewByEntryLocationOnMap(int type, EnterResult result, Rect cameraWorldBounds) {
		if (type == EnterResult.ENTER_TYPE_CITY) {
			CityView.Param param = new CityView.Param();
			
			param.setAdventureResultEnterCity((EnterResultCity) result);
			param.setCameraWorldBounds(cameraWorldBounds);
			
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, param);
		} else if (type == EnterResult.ENTER_TYPE_SITE_GATE) {
			SiteGateView.Param param = new SiteGateView.Param();
			param.setEnterResultSiteGate((EnterResultSiteGate) result);
			param.setCameraWorldBounds(cameraWorldBounds);
			
			GameFramework.bringViewToFront(ViewId.ID_SITE_GATE_VIEW, param);
		} else if (type == EnterResult.ENTER_TYPE_SITE) {
			SiteView.Param param = new SiteView.Param();
			param.setEnterResultSite((EnterResultSite) result);
			param.setCameraWorldBounds(cameraWorldBounds);
			
			GameFramework.bringViewToFront(ViewId.ID_SITE_VIEW, param);
		}
	}
	
	/**
	 * The read order is the wire order: image, description, id, name. Subclasses call this first,
	 * then read their own fields.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		Image = Utils.getStringFromChannelBuffer(b);
		description = Utils.getStringFromChannelBuffer(b);
		id = b.readInt();
		name = Utils.getStringFromChannelBuffer(b);
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

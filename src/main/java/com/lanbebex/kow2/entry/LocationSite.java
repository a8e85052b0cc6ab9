/*
 * One site listed under a site gate, decoded from the buffer field by field. It carries the id,
 * name, site type, progress maximum and the normal and expert progress totals.
 */
package com.lanbebex.kow2.entry;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class LocationSite {
	// 属地类型：0 普通属地，1 副线属地，2 隐藏属地
	public static final int SITE_TYPE_NORMAL = 0;
	public static final int SITE_TYPE_SIDE_QUEST = 1;
	public static final int SITE_TYPE_TREASURE = 2;
	
	/**
	 * The -1 defaults remain until unpackaging reads real values.
	 */
	private int id = -1;
	private String name = "";
	 
	private int totalProgress = -1;
	private int progressMax = -1;
	private int totalProgressExpert = -1;
	
	private int siteType = -1;

	/**
	 * The wire order differs from the declaration order: id, name, siteType, progressMax,
	 * totalProgress, totalProgressExpert. Swapping reads would silently shift every later value.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		id = b.readInt();
		name = Utils.getStringFromChannelBuffer(b);
		siteType = b.readInt();
		
		progressMax = b.readInt();
		
		totalProgress = b.readInt();
		
		totalProgressExpert = b.readInt();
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

	public int getSiteType() {
		return siteType;
	}

	public void setSiteType(int siteType) {
		this.siteType = siteType;
	}

	public int getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}

	public int getProgressMax() {
		return progressMax;
	}

	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
	}

	public int getTotalProgressExpert() {
		return totalProgressExpert;
	}

	public void setTotalProgressExpert(int totalProgressExpert) {
		this.totalProgressExpert = totalProgressExpert;
	}
}

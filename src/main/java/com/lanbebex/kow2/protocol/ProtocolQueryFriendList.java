/*
 * Requests one page of friends, writing pageIndex before countPerPage. When the result is 20001,
 * the page index in the response overwrites pageIndex. A count and that many Friend records then
 * refill friendList.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Friend;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryFriendList extends Protocol {
	private int countPerPage;
	private int pageIndex;
	private ArrayList<Friend> friendList;

	public ProtocolQueryFriendList() {
		countPerPage = 0;
		pageIndex = 0;
		// Starts as null, so setFriendList must supply a list before a response with result 20001
		// is decoded; decodeResponse clears and fills that list in place.
		friendList = null;

		// Set Protocol Id
		setId(30103);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30103);
		buf.writeInt(pageIndex);
		buf.writeInt(countPerPage);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30103) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				pageIndex = buf.readInt();
				
				// The caller's list object is reused, so anyone holding a reference to it sees the
				// new page.
				friendList.clear();
				
				int count = buf.readInt();
				for(int i=0; i<count; i++) { 
					Friend friend = new Friend();
					friend.unpackaging(buf);
					friendList.add(friend);
				}
			}else {
				setFailedReason(buf.readInt());

				getFailedReason();
			}
		}
	}
	
	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public ArrayList<Friend> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<Friend> friendList) {
		this.friendList = friendList;
	}
	
}

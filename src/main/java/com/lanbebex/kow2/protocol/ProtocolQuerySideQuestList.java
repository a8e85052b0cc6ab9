/*
 * Requests one page of side quests, sending command id 30065, pageIndex and countPerPage. A 20001
 * reply echoes the page index and then gives a counted list of SideQuest records. The records are
 * added to a caller-supplied list, which setSideQuestList must have set to non-null before
 * decoding, since it is cleared first.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.quest.SideQuest;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQuerySideQuestList extends Protocol {
    private int countPerPage = 0;
    private int pageIndex = 0;
    private ArrayList<SideQuest> sideQuestList = null;

    public ProtocolQuerySideQuestList() {
        setId(30065);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30065);
        requestBuffer.writeInt(pageIndex);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30065) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // The echoed page index overwrites the requested one, so getPageIndex afterwards
                // reflects the server's page.
                pageIndex = responseBuffer.readInt();
                sideQuestList.clear();

                int questCount = responseBuffer.readInt();
                for (int i = 0; i < questCount; i++) {
                    SideQuest quest = new SideQuest();
                    // Each record must be fully consumed before the next is read. A count of zero
                    // leaves the cleared list empty.
                    quest.unpackaging(responseBuffer);

                    sideQuestList.add(quest);
                }
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                // Reason 20013 needs no extra reads and is handled like any other reason.
                case 20013:
                default:
                    break;
                }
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

	public ArrayList<SideQuest> getSideQuestList() {
		return sideQuestList;
	}

	public void setSideQuestList(ArrayList<SideQuest> sideQuestList) {
		this.sideQuestList = sideQuestList;
	}
}

/*
 * Queries the player's current main or side quest. The isMain flag set before sending drives both
 * sides of the exchange: it is written into the request, and it later picks whether a MainQuest or
 * SideQuest is decoded and whether a trailing cool-down int is read. It must therefore not change
 * between encode and decode. A 20001 reply starts with an existence flag; if that is set, the
 * quest record and a quest parameter follow. On failure reason 20010, two strings follow the
 * reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.data.quest.Quest;
import com.lanbebex.kow2.data.quest.SideQuest;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryMyQuest extends Protocol {
    /**
     * Written as 1 or 0 right after the command id, and defaults to true.
     */
    private boolean checkLocation = true;
    private boolean isMain = false;
    private boolean isExist = false;
    private Quest quest = null;
    private int questParam = 0;
    private int sideQuestCoolDown = -1;
    private String mainQuestNpcName = "";
    private String mainQuestLocation = "";
    
    public ProtocolQueryMyQuest() {
        setId(30067);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30067);
        requestBuffer.writeInt(checkLocation == true ? 1 : 0);
        // Both flags go out as ints in this order, checkLocation first and then isMain.
        requestBuffer.writeInt(isMain == false ? 0 : 1);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30067) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                isExist = (responseBuffer.readInt() == 1 ? true : false);

                if (isExist) {
                    // The quest type comes from the locally set isMain, not from the reply, so the
                    // reply layout must match what was requested.
                    if (isMain == false) {
                        quest = new SideQuest();
                    } else {
                        quest = new MainQuest();
                    }
                    quest.unpackaging(responseBuffer);
                    questParam = responseBuffer.readInt();
                }

                // Side-quest replies carry a cool-down int whether or not a quest exists, so this
                // read sits outside the isExist block. For main-quest queries the field keeps its
                // prior value, which is -1 initially.
                if (isMain == false) {
                    sideQuestCoolDown = responseBuffer.readInt();
                }
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                // Only this reason carries extra data. The two strings are read in NPC-name then
                // location order, and the case then falls into default's break.
                case 20010:
                    mainQuestNpcName = Utils.getStringFromChannelBuffer(responseBuffer);
                    mainQuestLocation = Utils.getStringFromChannelBuffer(responseBuffer);
                default:
                    break;
                }
            }
        }
    }

	public int getQuestParam() {
		return questParam;
	}

	public void setQuestParam(int questParam) {
		this.questParam = questParam;
	}

	public Quest getQuest() {
		return quest;
	}

	public void setQuest(Quest quest) {
		this.quest = quest;
	}

	public boolean isMain() {
		return isMain;
	}

	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public int getSideQuestCoolDown() {
		return sideQuestCoolDown;
	}

	public void setSideQuestCoolDown(int sideQuestCoolDown) {
		this.sideQuestCoolDown = sideQuestCoolDown;
	}

	public String getMainQuestNpcName() {
		return mainQuestNpcName;
	}

	public void setMainQuestNpcName(String mainQuestNpcName) {
		this.mainQuestNpcName = mainQuestNpcName;
	}

	public String getMainQuestLocation() {
		return mainQuestLocation;
	}

	public void setMainQuestLocation(String mainQuestLocation) {
		this.mainQuestLocation = mainQuestLocation;
	}

	public boolean isCheckLocation() {
		return checkLocation;
	}

	public void setCheckLocation(boolean checkLocation) {
		this.checkLocation = checkLocation;
	}
}

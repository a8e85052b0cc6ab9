/*
 * Fetches the list of game servers, sending command id 10002 and the client version code. Server
 * records are appended to the shared GameData.serverInfoList, and the server whose IP matches
 * GameData.getSelectIp is moved to index 0. ServerInfo.unpackagingStatic then reads further data
 * that follows the list. The same decoding runs on result code 20001 and on failure reason 20005,
 * so both replies carry the full list.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.ServerInfo;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryServerList extends Protocol {
    public ProtocolQueryServerList() {
        setId(10002);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(10002);
        requestBuffer.writeInt(Utils.getVersionCode());
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 10002) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                int size = responseBuffer.readInt();
                ServerInfo lastSelectedServer = null;
                for (int i = 0; i < size; i++) {
                    ServerInfo si = new ServerInfo();
                    si.unpackaging(responseBuffer);
                    // compareTo here is an exact string match. Entries are appended to, not
                    // replacing, whatever the shared list already holds. If several records share
                    // the selected IP, only the last one is kept.
                    if (si.getIp().compareTo(GameData.getSelectIp()) != 0) {
                        GameData.serverInfoList.add(si);
                    } else {
                        lastSelectedServer = si;
                    }
                }
                // The previously selected server goes to the top of the list
                if (lastSelectedServer != null)
                    GameData.serverInfoList.add(0, lastSelectedServer);

                // Must come after the loop, since it reads from the buffer position where the last
                // server record ends.
                ServerInfo.unpackagingStatic(responseBuffer);
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                
                // This failure reason is followed by the same server-list layout. It is decoded
                // identically, then falls into default's break.
                case 20005:
                    int size = responseBuffer.readInt();
                    ServerInfo lastSelectedServer = null;
                    for (int i = 0; i < size; i++) {
                        ServerInfo si = new ServerInfo();
                        si.unpackaging(responseBuffer);
                        if (si.getIp().compareTo(GameData.getSelectIp()) != 0) {
                            GameData.serverInfoList.add(si);
                        } else {
                            lastSelectedServer = si;
                        }
                    }
                    if (lastSelectedServer != null)
                        GameData.serverInfoList.add(0, lastSelectedServer);

                    ServerInfo.unpackagingStatic(responseBuffer);
                default:
                    break;
                }
            }
        }
    }
}

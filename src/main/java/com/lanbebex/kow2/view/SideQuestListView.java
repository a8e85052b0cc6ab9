/*
 * Shows a paged list of side quests whose pages come from the server, and lets the player accept
 * one. Page changes on the inner list sprite send a ProtocolQuerySideQuestList through
 * ConnectingView. The reply in onMessageReceived replaces the list data and the page index.
 * Accepting shows a confirm dialog tagged ACCEPT_WARN, and its OK sends a ProtocolAcceptSideQuest.
 * A successful reply shows a dialog tagged SUCCESS and stores a MercenaryMasterView.Param that
 * onMessageViewResult passes along when returning to the mercenary master view. Each
 * bring-to-front clears the list, and no query is sent from there.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.quest.SideQuest;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolAcceptSideQuest;
import com.lanbebex.kow2.protocol.ProtocolQuerySideQuestList;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.SideQuestListItemSprite;

import java.util.ArrayList;

public class SideQuestListView extends GameView {
    /**
     * This is an inner, non-static class so that it can change the outer currentPageIndex and
     * reach the outer listSprite when paging.
     */
    public class SideQuestListSprite extends GameListSprite<SideQuest, SideQuestListItemSprite> {
            
        public SideQuestListSprite(RectF r, boolean scrollBar, boolean pageInfo, float h, Class<SideQuestListItemSprite> c, GameSprite parent) {
            super(r, scrollBar, pageInfo, h, c, parent);
        }
        
        @Override
        public void pageIndexChanged(boolean pre) {
            // Going back is clamped at 0, so at page 0 the same page 0 is requested again. Going
            // forward has no upper bound here; the page index in the server's reply overwrites
            // currentPageIndex once it arrives.
            if(pre) {
                currentPageIndex--;
                if(currentPageIndex<0) {
                    currentPageIndex= 0;
                }
            } else {
                currentPageIndex++;
            }
            
            //send request
            ProtocolQuerySideQuestList p1= new ProtocolQuerySideQuestList();
            p1.setSideQuestList(listSprite.getDataList());
            p1.setPageIndex(currentPageIndex);
            p1.setCountPerPage(listSprite.getItemCountPerPage());
            // The request is sent through the owning view, and its reply comes back to
            // SideQuestListView.onMessageReceived.
            ConnectingView.show((GameView)getParent(), p1);
        }
    }
    
    private static final int ACCEPT_WARN= 100;
    private static final int SUCCESS= 101;
    
    private final int ID_BUTTON_ACCEPT= 891000;
    
    private SideQuestListSprite listSprite= null;
    
    public static final float LIST_HEIGHT= 0.82f;
    
    private int currentPageIndex= 0;
    
    private MercenaryMasterView.Param mercenaryMasterViewParam= null;
    
    public SideQuestListView() {
        super();
        setId(ViewId.ID_SIDE_QUEST_LIST_VIEW);
    }
    
    @Override
    public void initGui() {
        float rh= 0;
        float w= 0;
        float h= 0;
        RectF rf= null;
        String s= null;
        
        float buttonH= 0.07F;
        float buttonW= Utils.getImageRatioWidth(buttonH, "green_button_released");
        rh= 0.90000004F- buttonH- 0.03F;
        
        //BlueBackgroundSprite
        s= GameResources.getString(R.string.side_quest_list_title);
        rf= new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        // rh is 0.9 - 0.07 - 0.03 = 0.8, leaving room below the background body for the accept
        // button.
        new BlueBackgroundSprite(s, 0.08F, rh, rf, this);
        float ry= 0.099999994F;
        
        //GamePanel
        w= 0.9F;
        float x= (1.0F- w)/2;
        h= rh- 0.04F;
        rf= new RectF(x, ry, x+ w, ry+ h);
        new GamePanel("panel_dark_blue", 1.25F, rf, this);
        
        //Message List
        float xr= 0.024F;
        float yr= 0.015F;
        // The list fills the panel minus the insets, spanning 0.115 to 0.845 vertically (panel
        // height 0.76 from 0.1).
        rf= new RectF(x+ xr, ry+ yr, x+ w- xr, ry+ h- yr);
        listSprite= new SideQuestListSprite(rf, true, false, 0.1F, SideQuestListItemSprite.class, this);
        
        //Accept Button
        ry= 0.97F- buttonH;
        x= (1.0F- buttonW)/2;
        s= GameResources.getString(R.string.accept_query);
        rf= new RectF(x, ry, x+ buttonW, ry+ buttonH);
        new GameButton(s, "green_button_released", "green_button_pressed", rf, ID_BUTTON_ACCEPT, this);
        
        super.initGui();
    }
    
    @Override
    public void onBringToFront(Object extra) {
        super.onBringToFront(extra);
        
        // Every return to this view starts from an empty list on page 0 with no selection, so no
        // stale quest can be accepted.
        currentPageIndex= 0;
        listSprite.setDataList(new ArrayList<SideQuest>());
        listSprite.setSelectedData(null);
        listSprite.refresh();
        listSprite.setCurrentPageIndex(0);
    }
    
    @Override
    public void updateDataToUI() {
    	listSprite.refresh();
    }

    @Override
    public boolean onMessageReceived(ClientHandler.Param param) {
        boolean handled = true;
        
        if(!super.onMessageReceived(param)) {
            if(param.protocol instanceof ProtocolQuerySideQuestList ) {
                ProtocolQuerySideQuestList p1= (ProtocolQuerySideQuestList)param.protocol;
                // On a process result of 20001, the reply's list and page index become the view's
                // state. On any other result, failed reasons 20009 and 20025 are dropped silently
                // and every other reason shows the unknown-error dialog.
                if(p1.getProcessResult()== 20001) {
                    listSprite.setDataList(p1.getSideQuestList());
                    currentPageIndex= p1.getPageIndex();
                    updateDataToUI();
                } else {
                    if(p1.getFailedReason()!= 20009 && p1.getFailedReason()!= 20025) {
                        // Command -1 matches neither case in onMessageViewResult, so closing this
                        // dialog triggers nothing further.
                        MessageView.show(GameResources.getString(R.string.error_unkown), this, 2,
                                -1, null);
                    }
                }
            } else if(param.protocol instanceof ProtocolAcceptSideQuest) {
                ProtocolAcceptSideQuest p1= (ProtocolAcceptSideQuest)param.protocol;
                if(p1.getProcessResult()== 20001) {
                    // The return parameter is built right after showing the dialog, so it is ready
                    // by the time the player confirms the SUCCESS dialog.
                    MessageView.show(GameResources.getString(R.string.accept_side_quest_success), this, 2,
                            SUCCESS, null);
                    // 从侧任务界面返回到雇佣兵团长界面,返回这个参数
                    mercenaryMasterViewParam = new MercenaryMasterView.Param();
                    mercenaryMasterViewParam.setExist(true);
                    mercenaryMasterViewParam.setSideQuest(p1.getSideQuest());
                } else if(p1.getFailedReason()== 20013 ) {
                    MessageView.show(GameResources.getString(R.string.error_side_quest_cool_down_time), this, 2,
                            -1, null);
                } else if(p1.getFailedReason()== 20008 ) {
                    MessageView.show(GameResources.getString(R.string.error_had_side_quest), this, 2,
                            -1, null);
                } else {
                    MessageView.show(GameResources.getString(R.string.error_unkown), this, 2,
                            -1, null);
                }
            } else {
                handled = false;
            }
        }
        
        return handled;
    }

    @Override
    public void onNextFrame() {
    }

    @Override
    public boolean onClick(GameSprite sprite) {
        boolean handled= true;
        
        // When the base view consumes the click, handled stays true and nothing else runs.
        if(super.onClick(sprite)) {
            
        } else if(sprite.getId()== ID_BUTTON_ACCEPT) {
            // The confirm text is formatted with the selected quest's reward amount. With no
            // selection, the click is consumed without a dialog.
            if(listSprite.getSelectedData()!= null) {
                MessageView.show(String.format(GameResources.getString(R.string.accept_side_quest_warn),
                        listSprite.getSelectedData().getReward().getAmount()), this,
                        1, ACCEPT_WARN, null);
            }
        } else {
            handled= false;
        }
        
        return handled;
    }
    
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean result= true;
        
        if(!super.onKeyEvent(keyCode, event)) {
            if(keyCode== KeyEvent.KEYCODE_BACK) {
                // Back returns with a null extra, unlike the success path, which carries the
                // accepted quest.
                GameFramework.bringViewToFront(ViewId.ID_MERCENSRY_MASTER_VIEW, null);
            } else {
                result= false;
            }
        }
        
        return result;
    }

    @Override
    public void onMessageViewResult(int result, int command, Object extra) {
        // Only the two commands set by this view are acted on, and only when the dialog result is
        // OK.
        if(command== ACCEPT_WARN) {
            if(result == MessageView.MESSAGE_RESULT_OK) {
                ProtocolAcceptSideQuest p1= new ProtocolAcceptSideQuest();
                // The selection is read again when the player confirms, so the request sends
                // whatever row is selected at that moment.
                p1.setSideQuest(listSprite.getSelectedData());
                ConnectingView.show(this, p1);
            }
        } else if(command== SUCCESS) {
            if(result == MessageView.MESSAGE_RESULT_OK) {
                // This passes the Param built when the accept reply succeeded.
                GameFramework.bringViewToFront(ViewId.ID_MERCENSRY_MASTER_VIEW, mercenaryMasterViewParam); 
            }
        }
    }
}

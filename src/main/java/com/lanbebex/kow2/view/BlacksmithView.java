/*
 * Builds the forge screen: an equipment slot and an ingredient slot, the equipment's level
 * progress bar, the hero's silver and the forge cost, plus a tip panel. Clicking an empty slot
 * opens SelectItemView with that slot's index as the usage. The chosen item comes back through
 * onBringToFront's returnParam and is placed in the slot at that index. Clicking a filled slot
 * empties it. The forge button sends ProtocolForge only when both slots hold items.
 * onMessageReceived then plays a sound or shows an error, and updateDataToUI redraws everything
 * from the slots and GameData.currentHero.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.MiscData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolForge;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.ItemSlotSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

import java.util.ArrayList;

public class BlacksmithView extends GameView
{
    /**
     * The slot ids are ID_INVENTORY_0 + index (421010 and 421011). onClick subtracts the base to
     * recover the list index.
     */
    private final int ID_BUTTON_FORGE = 421000;
    private final int ID_INVENTORY_0 = 421010;
    
    private final int           TIP_MAX_LENGTH      = 48;
    
    /**
     * Last selection result. It is kept across later onBringToFront calls and cleared only when
     * the view is brought forward with a null parameter.
     */
    private SelectItemView.ReturnParam              returnParam = null;
    
    /**
     * Index 0 is the equipment slot and index 1 the ingredient slot. The index doubles as the
     * usage sent to and returned from SelectItemView.
     */
    private ArrayList<ItemSlotSprite>               inventorySpriteList = new ArrayList<ItemSlotSprite>();

    private GameProgressBar                         progressBar         = null;
    private GameTextSprite                          progressTextSprite  = null;
    private UnitImageTextSprite                     silverTextSprite    = null;
    private UnitImageTextSprite                     costSilverTextSprite = null;
    
    private TipSprite                               tipSprite           = null;
    
    
    public BlacksmithView()
    {
        super();
        setId(ViewId.ID_BLACKSMITH_VIEW);
    }

    @Override
    public void initGui()
    {
        float left = 0.0f;
        float top  = 0.0f;
        float marginX = 0.0f;
        
        float itemSlotHeight = 0.09f;
        float itemSlotWidth = Utils.getImageRatioWidth(itemSlotHeight, "slot_bg");
        
        float buttonHeight = 0.07f;
        float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
        
        float lowerMarginY = 0.03f;
        float spaceX = 0.02f;
        // top, flow text panel in top of the form
        float flowTextPanelWidth = 0.7f;
        float flowTextPanelHeight = 0.20f;
        float marginYOfFlowTextPanel = 0.125f;
        
        float profileFormWidth = 0.8f;
        // The lower panel gets what remains of 0.9: 0.9 - 0.20 - 0.125 - 0.02 - 0.02 - 0.07 - 0.03
        // = 0.435.
        float profileFormHeight = 0.9f - flowTextPanelHeight - marginYOfFlowTextPanel - spaceX - spaceX - buttonHeight - lowerMarginY;
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // head
        //////////////////////////////////////////////////////////////////////////////////////////////////
        float headHeight    = flowTextPanelHeight - 0.02f;
        float headWidth     = Utils.getImageRatioWidth(headHeight, "npc_000_0", this);
        float headMarginTop = 0.01f;
        float headMarginX   = 0.05f;
        float flowFrameTextHeight = flowTextPanelHeight - 0.02f;
        float flowFrameTextWidth = flowTextPanelWidth - headMarginX - headWidth - 0.01f - headMarginX;
        
        float barHeight = 0.04f;
        // Bar width keeps the empty-bar image's aspect ratio at a height of 0.04.
        float barWidth = Utils.getImageRatioWidth(barHeight, "progressbar_empty");
        
        float silverWidth = 0.5f;
        float textHeight = 0.05f;
        // The panel is split into two 0.4 columns, one for equipment and one for ingredient.
        float textWidth = profileFormWidth / 2;
        // spread the labels, slots, bar and silver rows evenly over the lower panel
        float marginY = (profileFormHeight - spaceX - itemSlotHeight - 3 * textHeight - barHeight - spaceX) / 4;
        
        // Total height is 0.02 + 0.20 + 0.125 + 0.435 + 0.02 = 0.80. The marginY above works out
        // to (0.435 - 0.02 - 0.09 - 0.15 - 0.04 - 0.02) / 4 = 0.02875.
        float totalHeight = spaceX + flowTextPanelHeight + marginYOfFlowTextPanel + profileFormHeight + spaceX;
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // background
        //////////////////////////////////////////////////////////////////////////////////////////////////
        new BlueBackgroundSprite(GameResources.getString(R.string.blacksmith_title),
                0.08f,
                totalHeight,
                new RectF(0.0f, 0.0f, 1.0f, 1.0f),
                this);
        
        // top becomes 0.10, where the tip panel starts.
        top += 0.08f + spaceX;
        
        // With a width of 0.7, marginX is 0.15: the tip panel spans x 0.15..0.85 and y 0.10..0.30.
        marginX = (1.0f-flowTextPanelWidth)/2;
        RectF flowTextPanelBounds = new RectF(marginX, top, marginX+flowTextPanelWidth, top+flowTextPanelHeight);
        new GamePanel("panel_yellow", 1, flowTextPanelBounds, this);
        
        RectF headBounds = new RectF(marginX + headMarginX, top + headMarginTop, marginX + headMarginX + headWidth,
                top + headMarginTop + headHeight);
        new GameBmpSprite("npc_007_0", headBounds, this);
        
        RectF textBounds = new RectF(marginX + headMarginX + headWidth + 0.01f,
                                            top + headMarginTop,
                                            marginX + headMarginX + headWidth + 0.01f + flowFrameTextWidth,
                                            top + headMarginTop + flowFrameTextHeight);
        tipSprite = new TipSprite(textBounds, TIP_MAX_LENGTH, this);
        tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
        String tipString = GameResources.getString(R.string.blacksmith_view_tip);
        // Each '#'-separated segment of the resource string becomes one tip.
        String[] arrayTips = tipString.split("#");
        for (int i = 0; i < arrayTips.length; i++)
        {
            tipSprite.addTip(arrayTips[i]);
        }
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // start profile form region
        //////////////////////////////////////////////////////////////////////////////////////////////////
        top += flowTextPanelHeight + marginYOfFlowTextPanel;
        // top is now 0.10 + 0.20 + 0.125 = 0.425. The panel spans x 0.1..0.9 and y 0.425..0.86.
        marginX = (1.0f-profileFormWidth)/2;
        RectF profileFormBounds = new RectF(marginX, top, marginX+profileFormWidth, top+profileFormHeight);
        new GamePanel("panel_dark_blue", 1.25f, profileFormBounds, this);
        RectF titleRedHeaderBounds = new RectF(0, top-0.035f, 1.0f, top+0.035f);
        new TitleSprite("", "red_header", titleRedHeaderBounds, this);
        
        // The panel top is saved so the button below is placed from the panel's bottom edge, not
        // from where the rows end.
        float profileFormTop = top;
        top += spaceX;
        left = marginX;
        
        RectF equipItemTagBounds = new RectF(left , top, left + textWidth, top+textHeight);
        String lableEquipItemTagBounds = GameResources.getString(R.string.equipment);
        GameTextSprite equipItemFrameText = new GameTextSprite(lableEquipItemTagBounds, this);
        equipItemFrameText.setBounds(equipItemTagBounds);
        equipItemFrameText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        // The second label starts at x 0.5, the start of the right-hand column.
        left += textWidth;
        RectF scrollItemTagBounds = new RectF(left , top, left + textWidth, top+textHeight);
        String lableScrollItemTagBounds = GameResources.getString(R.string.ingredient);
        GameTextSprite scrollItemFrameText = new GameTextSprite(lableScrollItemTagBounds, this);
        scrollItemFrameText.setBounds(scrollItemTagBounds);
        scrollItemFrameText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        top += textHeight + marginY;
        // The slot is centred in the left column: 0.1 + (0.4 - slotWidth) / 2.
        left = marginX + (textWidth - itemSlotWidth)/2;
        RectF equipItemSlotBounds = new RectF(left, top, left +itemSlotWidth,
                top+itemSlotHeight);
        ItemSlotSprite equipItemSlotSprite = new ItemSlotSprite(equipItemSlotBounds, this);
        inventorySpriteList.add(equipItemSlotSprite);
        
        left = marginX + textWidth + (textWidth - itemSlotWidth)/2;
        RectF scrollItemSlotBounds = new RectF(left, top, left +itemSlotWidth,
                top+itemSlotHeight);
        ItemSlotSprite scrollItemSlotSprite = new ItemSlotSprite(scrollItemSlotBounds, this);
        inventorySpriteList.add(scrollItemSlotSprite);
        
        // Ids follow the order the slots were added, so the equipment slot gets 421010 and the
        // ingredient slot 421011.
        for(int i = 0; i < inventorySpriteList.size(); i++)
        {
            inventorySpriteList.get(i).setHandleTouch(true);
            inventorySpriteList.get(i).setId(ID_INVENTORY_0+i);
        }
        // Rows so far: labels at 0.445, slots at 0.52375..0.61375; the bar starts at 0.6425.
        top += itemSlotHeight + marginY;
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // progressbar
        //////////////////////////////////////////////////////////////////////////////////////////////////
        left = (1.0f-barWidth)/2;
        
        RectF progressBarBounds = new RectF(left , top, left + barWidth, top+barHeight);
        progressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", progressBarBounds, this);
        // The text uses the same bounds as the bar, so the level text is drawn over it.
        RectF progressTextBounds = new RectF(left , top, left + barWidth, top+barHeight);
        progressTextSprite = new GameTextSprite("", progressTextBounds, this);
        progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        top += barHeight + marginY;
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // have silver
        //////////////////////////////////////////////////////////////////////////////////////////////////
        left = (1.0f-silverWidth)/2;
        RectF silverBounds = new RectF(left , top, left + silverWidth, top+textHeight);
        String lableString = GameResources.getString(R.string.possession);
        silverTextSprite = new UnitImageTextSprite("tag_silver", lableString, silverBounds, this);
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // needed silver
        /////////////////////////////////////////////////////////////////////////////////////////////////
        top = top+textHeight+marginY;
        // Silver row at 0.71125..0.76125, cost row at 0.79..0.84, leaving 0.02 above the panel
        // bottom at 0.86.
        RectF costSilverBounds = new RectF(left , top, left + silverWidth, top+textHeight);
        String lableNeedString = GameResources.getString(R.string.cost);
        costSilverTextSprite = new UnitImageTextSprite("tag_silver", lableNeedString, costSilverBounds, this);
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // bottom, forge button
        //////////////////////////////////////////////////////////////////////////////////////////////////
        top = profileFormTop + profileFormHeight + spaceX + spaceX;
        // The button top is 0.425 + 0.435 + 0.04 = 0.90, so it spans 0.90..0.97, centred.
        left = (1-buttonWidth)/2.0f;
        RectF bottomRightButtonBounds = new RectF(left, top, left+buttonWidth, top+buttonHeight);
        String lableBottomPreviousItemString = GameResources.getString(R.string.forge);
        new GameButton( lableBottomPreviousItemString, 
                                                    "green_button_released", "green_button_pressed", bottomRightButtonBounds,
                                                    ID_BUTTON_FORGE, this);
                        
        super.initGui();
    }

    @Override
    public void onBringToFront(Object returnParam)
    {
        super.onBringToFront(returnParam);
        // without a return parameter the slots start empty
        if (returnParam == null)
        {
            // A null parameter empties both slots and forgets the stored selection.
            for (int i = 0; i < inventorySpriteList.size(); i++)
            {
                if (inventorySpriteList.get(i) != null)
                {
                    inventorySpriteList.get(i).setItemData(null);
                }
            }
            if (this.returnParam != null)
            {
                this.returnParam = null;
            }
            updateDataToUI();
        }
      
        // A new selection replaces the stored one. A parameter of another type keeps the previous
        // selection.
        if (returnParam != null && returnParam instanceof SelectItemView.ReturnParam)
        {
            this.returnParam = (SelectItemView.ReturnParam)returnParam;
        }
        
        if (this.returnParam != null)
        {
            // Only the slot named by getUsage() is filled, so the other slot keeps its earlier
            // item; this lets both slots be filled one after the other. getUsage() must be 0 or 1
            // to index the list.
            inventorySpriteList.get(this.returnParam.getUsage())
                    .setItemData(this.returnParam.getItemData());
        }
        
        tipSprite.onEnd();
        updateDataToUI();
    }

    @Override
    public void updateDataToUI()
    {
        // Each slot redraws its current item, or its empty state.
        for(int i = 0; i < inventorySpriteList.size(); i++)
        {
            inventorySpriteList.get(i).refresh(null, null);
        }
        // The progress bar and level text appear only while the equipment slot holds an item.
        progressBar.setVisible(inventorySpriteList.get(0).getItemData() != null);
        progressTextSprite.setVisible(inventorySpriteList.get(0).getItemData() != null);
        if (inventorySpriteList.get(0).getItemData() != null)
        {
            // This cast relies on slot 0 holding EquipmentData, which the tab flag set in onClick
            // asks SelectItemView to supply.
            EquipmentData equipmentData = (EquipmentData)inventorySpriteList.get(0).getItemData();
            progressBar.setMaxPosition(equipmentData.getExpMax());
            progressBar.setCurrentPosition(equipmentData.getExp());
            
            StringBuilder sb = new StringBuilder(GameResources.getString(R.string.hero_lv));
            // The level text is the hero_lv string followed by the equipment's level number.
            progressTextSprite.setText(sb.append(equipmentData.getLevel()).toString());
            
            costSilverTextSprite.setText(Integer.valueOf(equipmentData.getForgeSilverCost()).toString());
        }
        else
        {
            // With no equipment chosen the cost reads 0. The hero's silver is refreshed in every
            // case below.
            costSilverTextSprite.setText("0");
        }
        
        
        silverTextSprite.setText(""+GameData.currentHero.getSilver());
    }

    @Override
    public boolean onClick(GameSprite item)
    {
        if (super.onClick(item) == true)
        {
            return true;
        }
        else if (item.getId() >= ID_INVENTORY_0
                && item.getId() <= ID_INVENTORY_0+1)
        {
            // The slot index is id minus base: 421011 gives slot 1.
            if (inventorySpriteList.get(item.getId() - ID_INVENTORY_0).getItemData() == null)
            {
                SelectItemView.Param param = new SelectItemView.Param();
                param.setGoBackViewId(getId());
                param.setCheckedItemDataList(new ArrayList<>());
                param.setUsage(item.getId() - ID_INVENTORY_0);
                // Usage 0 requests tab flag 1 and usage 1 requests tab flag 4. The result comes
                // back to this view through setGoBackViewId.
                if (param.getUsage() == 0)
                {
                    param.setTabFlag(1);
                }
                else if (param.getUsage() == 1)
                {
                    param.setTabFlag(4);
                }
                GameFramework.bringViewToFront(ViewId.ID_SELECT_ITEM_VIEW, param);
            }
            else
            {
                // Clicking a filled slot empties it instead of reopening the selection.
                inventorySpriteList.get(item.getId() - ID_INVENTORY_0).setItemData(null);
                updateDataToUI();
            }
            return true;
        }
        else if (item.getId() == ID_BUTTON_FORGE)
        {
            // Both slots must be filled before a request is sent. The click is consumed either
            // way, so a half-filled forge does nothing.
            if (inventorySpriteList.get(0).getItemData() != null
                    && inventorySpriteList.get(1).getItemData() != null)
            {
                ProtocolForge protocol = new ProtocolForge();
                EquipmentData equipmentData = (EquipmentData)inventorySpriteList.get(0).getItemData();
                // Slot 1 is cast to MiscData, the type the ingredient tab is expected to return.
                MiscData miscData = (MiscData)inventorySpriteList.get(1).getItemData();
                
                protocol.setEquipmentData(equipmentData);
                protocol.setMiscData(miscData);
                ConnectingView.show(this, protocol);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onMessageReceived(ClientHandler.Param param)
    {
        if (super.onMessageReceived(param) == true)
        {
            return true;
        }
        else
        {
            if (param.protocol instanceof ProtocolForge)
            {
                ProtocolForge protocol = (ProtocolForge)param.protocol;
                
                // On a process result of 20001 the sound plays and the ingredient slot is cleared.
                // The equipment stays in slot 0 and is redrawn, so its bar and cost update.
                if (protocol.getProcessResult() == 20001)
                {
                    GameResources.playSound(R.raw.show_reward);
                    inventorySpriteList.get(1).setItemData(null);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20020)
                {
                    // Failed reasons 20020, 20019, 20009 and 20022 each show their matching
                    // message and then redraw, leaving both slots filled.
                    MessageView.show(GameResources.getString(R.string.error_not_enough_silver), this, 2, -1, null);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20019)
                {
                    MessageView.show(GameResources.getString(R.string.error_forge_max), this, 2, -1, null);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20009)
                {
                    MessageView.show(GameResources.getString(R.string.error_target_not_exist), this, 2, -1, null);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20022)
                {
                    MessageView.show(GameResources.getString(R.string.error_not_enough_level_to_forge), this, 2, -1, null);
                    updateDataToUI();
                }
                else
                {
                    // Any other failure shows the generic error without redrawing.
                    MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
                }
                
                // Every forge reply is consumed here; other protocol types fall through to return
                // false.
                return true;
            }
        }
        return false;
    }
    
    /**
     * Results from the message boxes opened above are ignored.
     */
    @Override
    public void onMessageViewResult(int buttonType, int toDoSomething, Object dataObject)
    { 
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        if ( super.onKeyEvent(keyCode, event) == true)
        {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back returns to the city view. The next time this view is brought forward with a
            // null parameter, both slots start empty.
            GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
            return true;
        }
        return false;
    }

}

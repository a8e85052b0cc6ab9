/*
 * Shows the current hero's energy, energy cap, silver and recharge cost beside a tip panel, and
 * sends an energy recharge request to the server. initGui builds every sprite top to bottom in
 * 0..1 screen fractions, keeping only the sprites that later change as fields. onBringToFront and
 * each handled server reply call updateDataToUI, which rereads GameData.currentHero. A click on
 * the button sends ProtocolRechargeEnergy through ConnectingView, and onMessageReceived reacts to
 * the reply. Every handler first offers its event to GameView and acts only when the base class
 * returns false.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolRechargeEnergy;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class BishopView extends GameView
{
	/**
	 * Id of the recharge button, matched in onClick once the base class has declined the click.
	 */
	private final int ID_BUTTON_RECHARGR_ENERGY = 611000;
	
	private final int 			TIP_MAX_LENGTH 		= 48;
	
	/**
	 * These four value sprites get their labels in initGui; updateDataToUI rewrites their text.
	 */
	private UnitImageTextSprite energyTextSprite 			= null;
	private UnitImageTextSprite energyMaxTextSprite 		= null;
	private UnitImageTextSprite silverTextSprite 			= null;
	private UnitImageTextSprite costTextSprite 				= null;
	
	private TipSprite 			tipSprite				= null;
	
	
	public BishopView()
	{
		super();
		setId(ViewId.ID_BISHOP_VIEW);
	}

	@Override
	public void initGui()
	{
	    // Layout uses fractions of the screen, 0 to 1, with top moved down after each block so
	    // blocks stack without overlap.
	    float left = 0.0f;
	    float top  = 0.0f;
	   
	    float width = 0.0f;
	    float height = 0.0f;
	    float marginX = 0.0f;
	    float marginY = 0.0f;
	    
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    // button size
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    height = 0.07f;
	    
	    float buttonHeight = height;
	    // Button width comes from the image's aspect ratio at a height of 0.07, so the button is
	    // not stretched.
	    float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
	    
	    ////////////////////////////////////////////////////////////////////////////////////////////////
	    //background
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    new BlueBackgroundSprite(GameResources.getString(R.string.bishop_title), 0.08f, 0.87f - buttonHeight,
	            new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
	    
	    // With the button height of 0.07, top becomes 0.10, where the tip panel starts.
	    top += height+0.03f;
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    // top, flow text panel in top of the form
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    width = 0.7f;
	    height = 0.2f;
	    // A width of 0.7 leaves a margin of 0.15 on each side: the panel spans x 0.15..0.85 and y
	    // 0.10..0.30.
	    marginX = (1.0f-width)/2;
	    marginY = 0.15f;
	    RectF flowTextPanelBounds = new RectF(marginX, top, marginX+width, top+height);
	    new GamePanel("panel_yellow", 1, flowTextPanelBounds, this);
	    
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    // head
	    //////////////////////////////////////////////////////////////////////////////////////////////////
	    
	    float headHeight    = height - 0.02f;
	    // Head width is taken from the aspect ratio of npc_000_0 at height 0.18, while the image
	    // drawn is npc_004_0.
	    float headWidth     = Utils.getImageRatioWidth(headHeight, "npc_000_0", this);
	    float headMarginTop = 0.01f;
	    float headMarginX   = 0.05f;
	    float flowFrameTextHeight = height - 0.02f;
	    // The text width is what is left after a 0.05 left margin, the portrait, a 0.01 gap and a
	    // 0.05 right margin: 0.59 minus headWidth.
	    float flowFrameTextWidth = width - headMarginX - headWidth-0.01f - headMarginX;
	    
	    RectF headBounds = new RectF(marginX + headMarginX, top + headMarginTop, marginX + headMarginX + headWidth,
	                                 top + headMarginTop + headHeight);
	    new GameBmpSprite("npc_004_0", headBounds, this);
	    
	    RectF textBounds = new RectF(marginX + headMarginX + headWidth + 0.01f,
	                                        top + headMarginTop,
	                                        marginX + headMarginX + headWidth + 0.01f + flowFrameTextWidth,
	                                        top + headMarginTop + flowFrameTextHeight);
	    tipSprite = new TipSprite(textBounds, TIP_MAX_LENGTH, this);
	    tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
	    String tipString = GameResources.getString(R.string.bishop_view_tip);
	    // Each '#'-separated segment of the resource string becomes one tip. A string without '#'
	    // yields one tip, and String.split drops trailing empty segments.
	    String[] arrayTips = tipString.split("#");
	    for (int i = 0; i < arrayTips.length; i++)
	    {
	        tipSprite.addTip(arrayTips[i]);
	    }
	    //////////////////////////////////////////////////////////////////////////////////////////////////
        // end of the top
        //////////////////////////////////////////////////////////////////////////////////////////////////
	    top += height + marginY;
        
	    
	    //////////////////////////////////////////////////////////////////////////////////////////////////
        // energy and silver region
        //////////////////////////////////////////////////////////////////////////////////////////////////
        width = 0.8f;
        height = 0.3f;
        // After the tip block, top is 0.10 + 0.2 + 0.15 = 0.45. With a width of 0.8 the panel
        // spans x 0.1..0.9 and y 0.45..0.75.
        marginX = (1.0f-width)/2;
        
        RectF profileFormBounds = new RectF(marginX, top, marginX+width, top+height);
        new GamePanel("panel_dark_blue", 1, profileFormBounds, this);
        // Red header band, 0.07 tall and full width, centred on the panel's top edge
        // (0.415..0.485).
        RectF titleRedHeaderBounds = new RectF(0, top-0.035f, 1.0f, top+0.035f);
        new TitleSprite("", "red_header", titleRedHeaderBounds, this);
        
        // The first row starts at 0.48.
        top += 0.03f;
        //profile texts
        left = 0.25f;
        float textHeight = 0.05f;
        
        String tag = "";
        
        tag = GameResources.getString(R.string.current);
        energyTextSprite= new UnitImageTextSprite("tag_energy", tag, 
                new RectF(left , top, left + 0.5f, top+textHeight), this);
        energyTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        // The leftover height (0.3 - 0.03 - 4*0.05 - 0.02) / 3 ≈ 0.0167 goes between the four
        // rows, which then start at 0.48, ≈0.547, ≈0.613 and 0.68. The last row ends at 0.73, 0.02
        // above the panel bottom. Adding a row means changing the 4 here and in the two steps
        // below.
        top += textHeight + (height - 0.03f - 4 * textHeight - 0.02f)/3;
        
        tag = GameResources.getString(R.string.max);
        energyMaxTextSprite = new UnitImageTextSprite("tag_energy", tag, 
                new RectF(left , top, left + 0.5f, top+textHeight), this);
        energyMaxTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        top += textHeight + (height - 0.03f - 4 * textHeight - 0.02f)/3;
        
        tag = GameResources.getString(R.string.possession);
        silverTextSprite = new UnitImageTextSprite("tag_silver", tag, 
                new RectF(left , top, left + 0.5f, top+textHeight), this);
        silverTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        top += textHeight + (height - 0.03f - 4 * textHeight - 0.02f)/3;
        
        tag = GameResources.getString(R.string.cost);
        costTextSprite = new UnitImageTextSprite("tag_silver", tag,
                new RectF(left , top, left + 0.5f, top+textHeight), this);
        costTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // bottom, recharge button
        //////////////////////////////////////////////////////////////////////////////////////////////////
        width = buttonWidth;
        height = buttonHeight;
        marginX = (1-width)/2.0f;
        // The button is centred and bottom-anchored, spanning y 0.90..0.97 whatever top has
        // reached.
        RectF bottomRightButtonBounds = new RectF(marginX, 0.97f-height, marginX+width, 0.97f-height+height);
        String lableBottomPreviousItemString = GameResources.getString(R.string.recharge_energy);
        new GameButton( lableBottomPreviousItemString, 
                "green_button_released", "green_button_pressed", bottomRightButtonBounds,
                ID_BUTTON_RECHARGR_ENERGY, this);
                    
		super.initGui();
	}

    @Override
    public void onBringToFront(Object returnParam)
    {
        super.onBringToFront(returnParam);
        // Each time the view comes forward, the tip sprite's onEnd runs and then the figures are
        // reread. returnParam is only passed on to the base class.
        tipSprite.onEnd();
        updateDataToUI();
    }



    @Override
    public void updateDataToUI()
    {
        energyTextSprite.setText(Integer.valueOf(GameData.currentHero.getEnergy()).toString());
        energyMaxTextSprite.setText(""+GameData.currentHero.getEnergyMax());
        silverTextSprite.setText(String.valueOf(GameData.currentHero.getSilver()));
        // Shows the smaller of silver and recharge cost. With a cost of 50, silver 80 shows 50 and
        // silver 30 shows 30. When they are equal the comparison is false and silver is shown,
        // which is the same number.
        costTextSprite.setText(String.valueOf(GameData.currentHero.getSilver() > GameData.getSilverCostOnRestoreEnergy() ? GameData.getSilverCostOnRestoreEnergy() : GameData.currentHero.getSilver()));
    }



    @Override
    public boolean onClick(GameSprite item)
    {
        // The base class gets the click first; only if it declines is the recharge button checked.
        if (super.onClick(item) == true)
        {
            return true;
        }
        else if (item.getId() == ID_BUTTON_RECHARGR_ENERGY)
        {
            ProtocolRechargeEnergy protocol = new ProtocolRechargeEnergy();
            // The request goes out through ConnectingView, and its reply comes back in
            // onMessageReceived.
            ConnectingView.show(this, protocol);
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
            if (param.protocol instanceof ProtocolRechargeEnergy)
            {
                ProtocolRechargeEnergy protocol = (ProtocolRechargeEnergy)param.protocol;
                
                // A process result of 20001 plays the reward sound and rereads the hero data.
                if (protocol.getProcessResult() == 20001)
                {
                    GameResources.playSound(R.raw.show_reward);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20020)
                {
                    // Failed reasons 20020 and 20011 each show their matching message and also
                    // reread the data.
                    MessageView.show(GameResources.getString(R.string.error_not_enough_silver), this, 2, -1, null);
                    updateDataToUI();
                }
                else if (protocol.getFailedReason() == 20011)
                {
                    MessageView.show(GameResources.getString(R.string.error_energy_reach_max), this, 2, -1, null);
                    updateDataToUI();
                }
                else
                {
                    // Any other failure shows the generic error without refreshing the display.
                    MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
                }
                
                // Every recharge reply is consumed here, whatever its result; other protocol types
                // fall through to return false.
                return true;
            }
        }
        return false;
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
            // Back returns to the city view with no parameter.
            GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
            return true;
        }
        return false;
    }

}

/*
 * Builds and runs the screen where the player enters a hero nickname and picks one of sixteen
 * portraits, then sends both to the server. initGui lays out every sprite once, in screen
 * fractions, working top to bottom with a running topMargin. onBringToFront stores the optional
 * Param and resets the selection. The OK click sends a ProtocolUpdataPortrait, and
 * onMessageReceived handles its reply, either moving on to the scenario view with the stored
 * EnterResultCity or showing an error. The back key returns to the login view.
 */
package com.lanbebex.kow2.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.entry.EnterResultCity;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolUpdataPortrait;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class UpdatePortraitView extends GameView 
{
	/**
	 * Carries an EnterResultCity from whoever opens this view through to the ScenarioView.Param
	 * built when the server accepts the update.
	 */
	public static class Param
	{
		/**
		 * Stays null unless the caller sets it; it is read only after a successful server reply.
		 */
		private EnterResultCity adventureResultEnterCity=null;

		public EnterResultCity getAdventureResultEnterCity() 
		{
			return adventureResultEnterCity;
		}

		public void setAdventureResultEnterCity(EnterResultCity adventureResultEnterCity) 
		{
			this.adventureResultEnterCity = adventureResultEnterCity;
		}
	}

	/**
	 * Compared against the clicked sprite's id in onClick; no ViewId constant has this value.
	 */
	private final int ID_BUTTON_OK=781000;
	/**
	 * Together with ROW_COUNT this gives a 4x4 grid, so portrait indices run 0 to 15.
	 */
	private final int COLUMN_COUNT=4;
	private final int ROW_COUNT=4;
	
	/**
	 * Created in initGui and read in onClick; the reply handler does not read it.
	 */
	private GameEditSprite nickNameEditSprite=null;
	private GameTabSprite tabSprite=null;
	/**
	 * Replaced only when onBringToFront receives a Param; any other argument keeps the previous
	 * value.
	 */
	private Param param=null;
	
	public UpdatePortraitView() 
	{
		super();
		
		// Registers this view under ID_UPDATA_PROFILE_VIEW, the id other code would pass to
		// GameFramework.bringViewToFront to show it.
		setId(ViewId.ID_UPDATA_PROFILE_VIEW);
	}

	@Override
	public void initGui() 
	{
		float buttonHeight=ViewConst.BUTTON_HEIGHT;
		float buttonWidth=Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float topMargin=0.0f;
		// With the 0.07 button height this is 0.89 - 0.07 - 0.02 = 0.80 of the screen.
		float bgContentHeight=0.89000005f-buttonHeight-0.02f;
		float editWidth=ViewConst.EDIT_WIDTH;
		float editHeight=ViewConst.EDIT_SINGLE_HEIGHT;
		float textHeight=ViewConst.SINGLE_LINE_TEXT_HEIGHT;
		float imageWidth=0.2f;
		float imageHeight=Utils.getImageRatioHeight(imageWidth, "portrait_0");
		float panalMarginY=0.05f;
		float darkBluePanalWidth=ViewConst.PANEL_DARK_BLUE_NORMAL_WIDTH;
		// Spreads the leftover panel width over the 3 gaps between 4 columns: (0.8 - 0.02 - 0.02 -
		// 0.2*4) / 3 = -0.04 / 3, about -0.0133, a negative gap, so neighbouring portraits overlap
		// slightly.
		float imageMarginX=(darkBluePanalWidth-ViewConst.PANEL_DARK_BLUE_PADDINGX-ViewConst.PANEL_DARK_BLUE_PADDINGX-imageWidth*COLUMN_COUNT)/(COLUMN_COUNT-1);
		float imageMarginY=0.02f;
		// Built from the same terms as tabHeight plus one vertical padding on each side, so the
		// grid always fills the panel's inner height.
		float darkBluePanalHeight=ViewConst.PANEL_DARK_BLUE_PADDINGY*2.0f+imageHeight*ROW_COUNT+imageMarginY*(ROW_COUNT-1);
		// Height of one tab row relative to the whole dark blue panel
		float barHeight=imageHeight/darkBluePanalHeight;
		float headerHeight=0.07f;
		float tabItemWidth=imageWidth;
		float tabItemMarginX=imageMarginX;
		float tabHeight=imageHeight*ROW_COUNT+imageMarginY*(ROW_COUNT-1);
		// Equals 0.8 - 2*0.02 = 0.76 whatever imageWidth is, because imageMarginX was solved from
		// that width; the tab grid therefore exactly fills the panel's inner width.
		float tabWidth=tabItemWidth*COLUMN_COUNT+tabItemMarginX*(COLUMN_COUNT-1);
		
	
		new BlueBackgroundSprite(GameResources.getString(R.string.create_user),
				0.08f,
				bgContentHeight,
				new RectF(0, 
						0,
						1.0f, 
						1.0f), 
				this);
		
		// Running layout cursor: name label 0.10 to 0.15, edit box 0.15 to 0.20, then 0.05 of gap
		// so the dark panel starts at 0.25.
		topMargin+=0.099999994f;
 
		GameTextSprite textSprite12=new GameTextSprite(GameResources.getString(R.string.hero_name),this);
		textSprite12.setBounds(new RectF(0, 
				topMargin,
				1.0f, 
				topMargin+textHeight));
		textSprite12.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		topMargin+=textHeight;
		
		nickNameEditSprite=new GameEditSprite("edit_bg_blue", 
				new RectF((1.0f-editWidth)/2.0f,
						topMargin, 
						(1.0f-editWidth)/2.0f+editWidth, 
						topMargin+editHeight),
				this);
		nickNameEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		nickNameEditSprite.setCanBeEmpty(false);
		// Limits the nickname to 8 characters; setCanBeEmpty(false) is set on the sprite too, but
		// onClick still checks for empty text itself.
		nickNameEditSprite.setMaxLength(8);
		topMargin+=editHeight+panalMarginY;
		
		new GamePanel("panel_dark_blue", 
				1.25f,
				new RectF((1.0f-darkBluePanalWidth)/2.0f,
						topMargin,
						(1.0f-darkBluePanalWidth)/2.0f+darkBluePanalWidth,
						topMargin+darkBluePanalHeight), 
				this);
		// Centred on the panel's top edge, spanning 0.215 to 0.285, so the header straddles the
		// border.
		TitleSprite titleSprite=new TitleSprite(GameResources.getString(R.string.choice_portrait),
				"red_header", 
				new RectF(0,
						topMargin-headerHeight/2.0f,
						1.0f,
						topMargin+headerHeight/2.0f), 
				this);
		titleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		// Moves the cursor inside the panel's top padding, to 0.27, where the grid starts.
		topMargin+=ViewConst.PANEL_DARK_BLUE_PADDINGY;
		tabSprite=new GameTabSprite(new RectF((1.0f-tabWidth)/2.0f,
									topMargin,
									(1.0f-tabWidth)/2.0f+tabWidth,
									topMargin+tabHeight),
				2, 
				"select_portrait", 
				barHeight, 
				ROW_COUNT, 
				COLUMN_COUNT, 
				this);
		
		for(int r=0;r<ROW_COUNT;r++)
		{
			for(int c=0;c<COLUMN_COUNT;c++)
			{
				// Row-major naming: row 2, column 1 gets portrait_9.
				tabSprite.setImage(r, c, "portrait_"+(r*COLUMN_COUNT+c));
			}
		}
		
		// Pins the button to the bottom, spanning 0.90 to 0.97, regardless of how tall the content
		// above came out.
		topMargin=0.97f-buttonHeight;
		new GameButton(
				GameResources.getString(R.string.ok),
				"green_button_released", 
				"green_button_pressed", 
				new RectF((1.0f-buttonWidth)/2.0f,
						topMargin, 
						(1.0f-buttonWidth)/2.0f+buttonWidth, 
						topMargin+buttonHeight), 
				ID_BUTTON_OK,
				this);
		
		// The base setup runs after every sprite above has been created with this view as its
		// parent.
		super.initGui();
	}
			
	@Override
	public void updateDataToUI() 
	{
	}

	@Override
	public void onNextFrame() 
	{
	}

	@Override
	public void onBringToFront(Object parameter) {

		// Uses tabSprite, so initGui must have run before the view is brought to front.
		super.onBringToFront(parameter);
		
		if(parameter!=null&&parameter instanceof Param)
		{
			param=(Param)parameter;
		}
		// Each time the view is shown, the selection resets to the first portrait, portrait_0.
		tabSprite.setSelectedIndex(0);
	}

	@Override
	public boolean onClick(GameSprite gameSprite) 
	{		
		boolean process=false;
		
		// The base view gets the click first; if it consumes the click, this view does nothing
		// more but still reports it as handled.
		if(super.onClick(gameSprite)==false)
		{
			if(gameSprite.getId()==ID_BUTTON_OK)
			{
				// An empty or null nickname sends nothing, and the click still counts as handled.
				if(nickNameEditSprite.getText()!=null&&nickNameEditSprite.getText().length()!=0)
				{
					ProtocolUpdataPortrait protocolUpdataPortrait=new ProtocolUpdataPortrait();
					protocolUpdataPortrait.setNickName(nickNameEditSprite.getText());
					// The grid's selected index is sent as the portrait id, so it must stay
					// aligned with the portrait_N names set in initGui.
					protocolUpdataPortrait.setPortraitId(tabSprite.getSelectedIndex());
					// Hands the request to ConnectingView; the server's answer arrives later in
					// onMessageReceived.
					ConnectingView.show(this, protocolUpdataPortrait);					
				}
	
				process=true;
			}
		}
		else
		{
			process=true;
		}
	
		
		return process;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param cookie) 
	{
		boolean process=false;
		
		if(super.onMessageReceived(cookie)==false)
		{			
			// Only replies to the portrait update are handled here; other protocols fall through
			// with process left false.
			if(cookie.protocol instanceof ProtocolUpdataPortrait)
			{
				ProtocolUpdataPortrait protocolUpdataPortrait=(ProtocolUpdataPortrait)cookie.protocol;
				// A result of 20001 is the only path forward. Any other result leaves the player
				// on this screen with a message.
				if(protocolUpdataPortrait.getProcessResult()==20001)
				{
					ScenarioView.Param scenarioViewParam=new ScenarioView.Param();
					// Passes the EnterResultCity received in onBringToFront on to the scenario
					// view, with a camera covering exactly one screen.
					scenarioViewParam.setAdventureResultEnterCity(param.adventureResultEnterCity);
					scenarioViewParam.setCameraWorldBounds(new Rect(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight()));
					GameFramework.bringViewToFront(ViewId.ID_SCENARIO_VIEW, scenarioViewParam);
				}
				else
				{
					// Failure reason 20008 shows the nickname-exists string; every other reason
					// shows the generic error.
					if(protocolUpdataPortrait.getFailedReason()==20008)
					{
						MessageView.show(GameResources.getString(R.string.error_nickname_exist), this, 2, -1, null);
					}
					else
					{
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
					}
				}
				process=true;
			}
		}
		else
		{
			process=true;
		}
		
		return process;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) 
	{
		boolean process=false;
		
		if(super.onKeyEvent(keyCode, keyEvent)==false)
		{
			if (keyCode==KeyEvent.KEYCODE_BACK)
			{		
				// Back goes to the login view with no parameter and discards the unsent nickname
				// and selection.
				GameFramework.bringViewToFront(ViewId.ID_LOGIN_VIEW,null);
				process=true;
			}
		}
		else
		{
			process=true;
		}

		return process;
	}
}

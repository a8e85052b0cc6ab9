/*
 * Builds the screen where the player writes a short city poster, sees their gold and the posting
 * cost, and submits the poster to the server. initGui lays out the sprites top to bottom in
 * fractional screen coordinates. onBringToFront stores the EnterResultCity it is given and fills
 * the gold labels. Pressing OK checks the text and asks for confirmation. Confirming sends a
 * ProtocolCityPoster, and the server's answer either updates the stored city result and returns to
 * the city view or shows an error.
 */
package com.lanbebex.kow2.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.EnterResultCity;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolCityPoster;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class PosterView extends GameView
{
	public PosterView()
	{
		setId(ViewId.ID_POSTER_VIEW);
	}
	
	/**
	 * Tags the confirmation dialog so onMessageViewResult can tell its answer apart from other
	 * dialogs, which use -1.
	 */
	private final int COMMAND_POST_PROMPT 		= 101;
	private final int CONTENT_MAX_LENGTH 		= 20;
	/**
	 * Passed to TipSprite as its length limit; unrelated to the poster's own 20-character cap.
	 */
	private final int TIP_MAX_LENGTH 			= 48;
	private final int ID_BUTTON_OK 				= 221000;
	private final int ID_BUTTON_BACK 			= 221001;
	private UnitImageTextSprite goldTextSprite = null;
	private UnitImageTextSprite goldCostTextSprite = null;
	private GameEditSprite contentEditSprite = null;
	/**
	 * Set only in onBringToFront, yet updateDataToUI and the success reply dereference it, so the
	 * view must first be brought to front with an EnterResultCity.
	 */
	private EnterResultCity adventureResultEnterCity = null;
	private TipSprite tipSprite = null;
	
	@Override
	public void initGui()
	{
		final float TITLE_HEIGHT = 0.08f;
		final float TIP_PANEL_WIDTH = 0.7f;
		final float TIP_PANEL_HEIGHT = 0.2f;
		final float PANEL_MARGIN = 0.05f;
		final float CONTENT_PANEL_WIDTH = 0.8f;
		final float CONTENT_EDIT_WIDTH = 0.6f;
		final float CONTENT_EDIT_HEIGHT = 0.25f;
		final float MARGIN = 0.02f;
		final float TEXT_HEIGHT = 0.05f;
		final String CONTENT_EDIT_BACK_IMG_ID = "edit_bg_blue";
		final float TIP_AREA_WIDTH_OFFSET = 0.05f;
		final float TIP_IMG_SPACING = 0.01f;
		
		final float BUTTON_HEIGHT = 0.07f;
		// Button width follows the image's aspect ratio at the fixed 0.07 height.
		float buttonWidth = Utils.getImageRatioWidth(BUTTON_HEIGHT, "green_button_released");
		
		// Lower panel fills the space left between the tip panel and the OK button
		final float CONTENT_PANEL_HEIGHT = 1.0f - TITLE_HEIGHT - MARGIN - TIP_PANEL_HEIGHT - PANEL_MARGIN
				- MARGIN - MARGIN - BUTTON_HEIGHT - 0.03f;
		
		final float TIP_IMG_HEIGHT = TIP_PANEL_HEIGHT - MARGIN;
		float tipImgWidth = Utils.getImageRatioWidth(TIP_IMG_HEIGHT, "npc_000_0", this);
		// Text gets what remains of the tip panel after both side offsets, the image and the gap:
		// 0.7 - 0.05 - 0.01 - 0.05 = 0.59 minus the image width.
		float tipTextWidth = TIP_PANEL_WIDTH - TIP_AREA_WIDTH_OFFSET - tipImgWidth - TIP_IMG_SPACING - TIP_AREA_WIDTH_OFFSET;
		
		// With the lower panel at 0.51, the background covers 0.02 + 0.2 + 0.05 + 0.51 + 0.02 =
		// 0.80 below the title.
		new BlueBackgroundSprite(GameResources.getString(R.string.post_title), TITLE_HEIGHT,
			MARGIN + TIP_PANEL_HEIGHT + PANEL_MARGIN + CONTENT_PANEL_HEIGHT + MARGIN, new RectF(0, 0, 1, 1), this);
		
		float top = TITLE_HEIGHT + MARGIN;
		float left = (1 - TIP_PANEL_WIDTH) / 2;
		new GamePanel("panel_yellow", 1f, new RectF(left, top, left + TIP_PANEL_WIDTH, top + TIP_PANEL_HEIGHT), this);
		// Keeps the tip panel's top, because top is moved for the inner image and the next panel
		// is placed from the panel edge.
		float topTip = top;
		
		top += TIP_IMG_SPACING;
		// Same 0.05 inset that TIP_AREA_WIDTH_OFFSET reserves in the text width.
		left += 0.05f;
		new GameBmpSprite("npc_000_0", new RectF(left, top, left + tipImgWidth, top + TIP_IMG_HEIGHT), this);
		left += tipImgWidth + TIP_IMG_SPACING;
		tipSprite = new TipSprite(new RectF(left, top, left + tipTextWidth, top + TIP_IMG_HEIGHT), TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// One resource string holds several tips separated by '#', each added separately.
		String tips[] = GameResources.getString(R.string.poster_view_tip).split("#");
		for (int j = 0; j < tips.length; j++){
			tipSprite.addTip(tips[j]);
		}

		top = topTip + TIP_PANEL_HEIGHT + PANEL_MARGIN;
		left = (1 - CONTENT_PANEL_WIDTH) / 2;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left + CONTENT_PANEL_WIDTH, top + CONTENT_PANEL_HEIGHT), this);
		
		final float HEADER_IMG_HEIGHT = 0.07f;
		// The header is centred on the content panel's top edge, half above and half inside it.
		new TitleSprite("", "red_header", new RectF(0, top - HEADER_IMG_HEIGHT / 2, 1, top + HEADER_IMG_HEIGHT / 2), this);
		float topContent = top;
		
		top += 0.03f;
		GameTextSprite inputContentTitleText = new GameTextSprite(GameResources.getString(R.string.post_content_input_title), this);
		inputContentTitleText.setBounds(new RectF(0, top, 1, top + TEXT_HEIGHT));
		inputContentTitleText.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += TEXT_HEIGHT + MARGIN;
		left = (1 - CONTENT_EDIT_WIDTH) / 2;
		contentEditSprite = new GameEditSprite(CONTENT_EDIT_BACK_IMG_ID, new RectF(left, top, left + CONTENT_EDIT_WIDTH, top + CONTENT_EDIT_HEIGHT), this);
		contentEditSprite.setMaxLength(CONTENT_MAX_LENGTH);
		contentEditSprite.setCanBeEmpty(false);
		contentEditSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		top += CONTENT_EDIT_HEIGHT + MARGIN;
		left = 0.25f;
		String str = GameResources.getString(R.string.possession);
		goldTextSprite = new UnitImageTextSprite("tag_gold", str, new RectF(left, top, left + 0.5f, top + TEXT_HEIGHT), this);
		goldTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += TEXT_HEIGHT + MARGIN;
		str = GameResources.getString(R.string.cost);
		goldCostTextSprite = new UnitImageTextSprite("tag_gold", str, new RectF(left, top, left + 0.5f, top + TEXT_HEIGHT), this);
		goldCostTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// The OK button sits two margins under the content panel, at topContent + 0.51 + 0.04.
		top = topContent + CONTENT_PANEL_HEIGHT + MARGIN + MARGIN;
		left = (1 - buttonWidth) / 2;
		GameButton okButton = new GameButton(GameResources.getString(R.string.ok), 
				"green_button_released", "green_button_pressed", 
				new RectF(left, top, left + buttonWidth, top + BUTTON_HEIGHT), 
				ID_BUTTON_OK, this);
		okButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object data)
	{		
		super.onBringToFront(data);
		
		// Data of any other type leaves the previously stored city result in place.
		if (data != null){
			if (data instanceof EnterResultCity){
				adventureResultEnterCity = (EnterResultCity) data;
			}
		}

		tipSprite.onEnd();
		
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI()
	{
		// Numbers are turned into text by concatenation with an empty string.
		goldTextSprite.setText(GameData.currentHero.getGold()+"");
		goldCostTextSprite.setText(adventureResultEnterCity.getCurrentGoldCost()+"");
	}
	
	@Override
	public boolean onClick(GameSprite sprite)
	{
		// The base view gets the click first; if it handled it, this method does nothing and still
		// reports it handled.
		if (!super.onClick(sprite)){
			if (sprite.getId() == ID_BUTTON_OK){
				// An empty poster raises an error dialog with command -1, so its answer triggers
				// nothing here.
				if (contentEditSprite.getText().length() == 0){
					MessageView.show(GameResources.getString(R.string.error_content_cannot_be_empty), this, 2, -1, null);
				}else{
					// Nothing is sent yet; the request goes out only after the user confirms this
					// prompt.
					MessageView.show(String.format(GameResources.getString(R.string.post_prompt), adventureResultEnterCity.getCurrentGoldCost()), this, 1, COMMAND_POST_PROMPT, null);
				}
			}else if (sprite.getId() == ID_BUTTON_BACK){
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			}else{
				return false;
			}
			return true;
		}
		return true;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param)
	{
		if (!super.onMessageReceived(param)){
			if (param.protocol instanceof ProtocolCityPoster){
				ProtocolCityPoster protocol = (ProtocolCityPoster)param.protocol;
				// On result 20001 the local city result is updated to match the new poster before
				// returning to the city view.
				if (protocol.getProcessResult() == 20001){
					adventureResultEnterCity.setPosterHero(GameData.currentHero);
					// The poster text is read from the edit field again when the reply arrives.
					adventureResultEnterCity.setPoster(contentEditSprite.getText());
					// Growth rate is given in per mille
					adventureResultEnterCity.setCurrentGoldCost(adventureResultEnterCity.getCurrentGoldCost() * (GameData.getGoldCostGrowthRateOnPost() + 1000) / 1000);
					// Multiplying before dividing keeps precision; a cost of 500 with rate 50
					// becomes 500 * 1050 / 1000 = 525.
					adventureResultEnterCity.setPosterRemainTime(GameData.getPostDuration());
					
					CityView.Param cityViewParam = new CityView.Param();
					cityViewParam.setAdventureResultEnterCity(adventureResultEnterCity);
					// The city view's camera is given bounds covering the whole screen.
					cityViewParam.setCameraWorldBounds(new Rect(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight()));
					GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, cityViewParam);
				}else if (protocol.getFailedReason() == 20017){
					MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
				}else{
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}else{
				return false;
			}
			return true;
		}
		return true;
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object tag)
	{
		// Only an OK answer to the post prompt sends a request; cancels and other dialogs are
		// ignored.
		if (result == MessageView.MESSAGE_RESULT_OK && command == COMMAND_POST_PROMPT){
			ProtocolCityPoster packet = new ProtocolCityPoster();
			packet.setContent(contentEditSprite.getText());
			// ConnectingView carries the packet; the ProtocolCityPoster reply is handled in
			// onMessageReceived.
			ConnectingView.show(this, packet);
		}
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		if (!super.onKeyEvent(keyCode, event)){
			// The back key returns to the city view with no data; other unhandled keys return
			// false so callers can process them.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			}else{
				return false;
			}
		}
		return true;
	}
}

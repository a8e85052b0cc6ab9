/*
 * Builds the bard screen: a panel with an NPC and rotating tips, above a column of five icon
 * buttons. Each button opens the rank view in a different ranking mode. initGui places everything
 * once. onClick maps the pressed button to a RankView.Param with a mode number and an empty hero
 * list, then brings ViewId.ID_RANK_VIEW to the front. The back key returns to the city view.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameIconButton;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

import java.util.ArrayList;

public class BardView extends GameView{
	/**
	 * The five button ids are consecutive from 441001 to 441005, and onClick relies on that with a
	 * single range check. A new ranking button needs an id inside that range.
	 */
	public final int ID_BUTTON_ARENA_WIN = 441001;
	public final int ID_BUTTON_LEVEL = 441002;
	public final int ID_BUTTON_SIN = 441003;
	public final int ID_BUTTON_ARENA_PVE = 441004;
	public final int ID_BUTTON_TOTOAL_PROGRESS_EXPERT = 441005;
	
	private final int TIP_MAX_LENGTH = 48;
	private TipSprite tipSprite = null;
	
	public BardView(){
		super();
		this.setId(ViewId.ID_BARD_VIEW);
	}
	public void initGui(){
		//background
		float top = 0;
		
		//button
		float button_height = 0.1f;
		// Button width follows the button image's aspect ratio at the chosen height, and the
		// middle panel is sized from it.
		float button_width = Utils.getImageRatioWidth(button_height, "dark_blue_button_pressed") ;
		float button_space = 0.0f;
		
		//total height
		float total_height = 0.92f;
		
		
		//panel 1
		float panel_1_width = 0.7f;
		float panel_1_height = 0.20f;
		float panel_1_top = 0.05f;
		
		//panel 2 
		float panel_2_width = button_width + 0.04f; 
		// Five stacked buttons with no gap (button_space is 0) plus 0.04 margin: 5 * 0.1 + 0.04 =
		// 0.54.
		float panel_2_height = 5 * button_height + 0.04f;
		
		//npc
		float npc_width = Utils.getImageRatioWidth(panel_1_height - 0.02f, "npc_000_0", this);
		float npc_left_space = 0.05f;
		// Text area width is what is left of the top panel after the left margin, the NPC image, a
		// 0.01 gap and a right margin equal to the left one.
		float flow_text_width = panel_1_width - npc_left_space - npc_width - 0.01f - npc_left_space;
				
		float left;
		new BlueBackgroundSprite(
				GameResources.getString(R.string.barder_title), 
	    		0.08f, 
	    		total_height, 
	    		new RectF(0, 0, 1.0f, 1.0f), 
	    		this);

		// ......................................................................................................
		// front
		top += 0.1f;
		left = (1.0f - panel_1_width) / 2.0f;
		new GamePanel(
			"panel_yellow", 
				1.0f, 
				new RectF(left, top, left + panel_1_width, top + panel_1_height), 
				this);
		
		// Saves the panel's top edge before the 0.01 inset for the NPC and tip, so the middle
		// panel is positioned from the unshifted value.
		float tempTop = top;
		top += 0.01f;
		left += npc_left_space;
		
		new GameBmpSprite(
				"npc_014_0", 
				new RectF(left, top, left + npc_width, top + panel_1_height - 0.02f), 
				this);
		
		left += npc_width + 0.01f;
		tipSprite = new TipSprite(
				new RectF(left, top, left + flow_text_width, top + panel_1_height - 0.02f), 
				TIP_MAX_LENGTH, 
				this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// Tip resource text is split on '#', and each piece becomes one tip.
		String[] tmp = GameResources.getString(R.string.bard_view_tip).split("#");
		for(int i = 0; i < tmp.length; i++){
			tipSprite.addTip(tmp[i]);
		}
		
		// ......................................................................................................
		// mid
		top = tempTop + panel_1_height + panel_1_top;
		left = (1.0f - panel_2_width) / 2.0f;
		new GamePanel(
				"panel_dark_blue", 
				1.25f, 
				new RectF(left, top, left + panel_2_width, top + panel_2_height), 
				this);

		
		
		//title
		new TitleSprite(
	    		"", 
	    		"red_header", 
	    		new RectF(0, top - 0.035f, 1.0f, 0.07f / 2.0f + top), 
	    		this);
		
		// ......................................................................................................
		// row 1
		top += 0.02f;
		// All five rows share this centered left edge, and only top advances between rows.
		left = (1.0f - button_width) / 2.0f;
		new GameIconButton(
				GameResources.getString(R.string.rank_level), 
				"tag_rank_level", 
				"dark_blue_button_released", 
				"dark_blue_button_pressed", 
				new RectF(left, top, left + button_width, top + button_height), 
				ID_BUTTON_LEVEL, 
				this);

		// row 2
		top += button_height + button_space;
		new GameIconButton(
				GameResources.getString(R.string.rank_totoal_progress_expert), 
				"tag_rank_prophet", 
				"dark_blue_button_released", 
				"dark_blue_button_pressed", 
				new RectF(left, top, left + button_width, top + button_height), 
				ID_BUTTON_TOTOAL_PROGRESS_EXPERT, 
				this);

		
		// row 3
		top += button_height + button_space;
		new GameIconButton(
				GameResources.getString(R.string.rank_arena_pvp), 
				"tag_rank_pvp_win", 
				"dark_blue_button_released", 
				"dark_blue_button_pressed", 
				new RectF(left, top, left + button_width, top + button_height), 
				ID_BUTTON_ARENA_WIN, 
				this);

		
		// row 4
		top += button_height + button_space;
		new GameIconButton(
				GameResources.getString(R.string.rank_evil), 
				"tag_rank_evil", 
				"dark_blue_button_released", 
				"dark_blue_button_pressed", 
				new RectF(left, top, left + button_width, top + button_height), 
				ID_BUTTON_SIN, 
				this);

		
		// row 5
		top += button_height + button_space;
		new GameIconButton(
				GameResources.getString(R.string.rank_arena_pve), 
				"tag_rank_pve_combo", 
				"dark_blue_button_released", 
				"dark_blue_button_pressed", 
				new RectF(left, top, left + button_width, top + button_height), 
				ID_BUTTON_ARENA_PVE, 
				this);

		super.initGui();
	}
	
	public void onBringToFront(Object param){
		super.onBringToFront(param);
		// Runs each time the view returns to the front, before the base data refresh.
		tipSprite.onEnd();
		updateDataToUI();
	}
	
	public boolean onClick(GameSprite spriteObject){
		if(super.onClick(spriteObject)) return true;
		// One range check covers all five ranking buttons, and any other id returns false so the
		// click is left unhandled. Row order on screen differs from id order, so the mode is
		// chosen by exact id below.
		if(spriteObject.getId() >= ID_BUTTON_ARENA_WIN && spriteObject.getId() <= ID_BUTTON_TOTOAL_PROGRESS_EXPERT){
			RankView.Param p = new RankView.Param();
			// Mode numbers per button: level 2, arena wins 1, evil 3, arena PvE 4, progress expert
			// 5. For example, pressing the evil row opens the rank view with mode 3.
			if(spriteObject.getId() == ID_BUTTON_LEVEL){
				p.setRankMode(2);
			}else if(spriteObject.getId() == ID_BUTTON_ARENA_WIN){
				p.setRankMode(1);
			}else if(spriteObject.getId() == ID_BUTTON_SIN){
				p.setRankMode(3);
			}else if(spriteObject.getId() == ID_BUTTON_ARENA_PVE){
				p.setRankMode(4);
			}else if(spriteObject.getId() == ID_BUTTON_TOTOAL_PROGRESS_EXPERT){
				p.setRankMode(5);
			}
			// The rank view always gets a new, empty hero list.
			p.setHeroList(new ArrayList<>());
			GameFramework.bringViewToFront(
					ViewId.ID_RANK_VIEW, 
					p);
		}else
			return false;
		
		
		return true;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(super.onKeyEvent(keyCode, event)) return true;
		
    	// The back key goes to the city view and consumes the event, but only when the base view
    	// did not already handle it.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
    		return true;
    	}
    	
    	return false;
	}
}

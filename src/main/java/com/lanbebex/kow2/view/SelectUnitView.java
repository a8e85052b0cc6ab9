/*
 * Lets the player pick one unit from a list and hand it back to whichever view opened this screen.
 * The caller passes a Param to onBringToFront, which loads that Param's unit list into the list
 * sprite on page 0. Pressing OK with a row selected returns to the Param's go-back view with a
 * ReturnParam holding the chosen unit and the caller's usage value. Back returns to the same view
 * with no extra. The first bring-to-front must carry a Param, because param starts null and is
 * read on every bring-to-front and key press.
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
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitListItemSprite;

import java.util.ArrayList;

public class SelectUnitView extends GameView {
	/**
	 * Result sent back to the go-back view; usage is copied unchanged from the Param, so the
	 * receiver can tell which request the chosen unit answers.
	 */
	public static class ReturnParam {
		private Unit unit= null;
		private int usage= -1;
		
		public ReturnParam(Unit u, int us) {
			setUnit(u);
			usage= us;
		}
		
		public int getUsage() {
			return usage;
		}

		public void setUsage(int usage) {
			this.usage = usage;
		}

		public Unit getUnit() {
			return unit;
		}

		public void setUnit(Unit unit) {
			this.unit = unit;
		}
	}
	
	public static class Param {
		private int usage= -1;
		private int goBackViewId= 0;
		private Unit unit= null;
		/**
		 * The default is read when the Param is constructed, so GameData.currentHero must already
		 * be set at that point unless a list is supplied later through setUnitList.
		 */
		private ArrayList<Unit> unitList= GameData.currentHero.getUnitList();
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		
		public Unit getUnit() {
			return unit;
		}
		public void setUnit(Unit unit) {
			this.unit = unit;
		}
		
		public int getUsage() {
			return usage;
		}
		public void setUsage(int usage) {
			this.usage = usage;
		}
		public void setUnitList(ArrayList<Unit> unitList) {
			this.unitList = unitList;
		}
		
		public ArrayList<Unit> getUnitList() {
			return unitList;
		}
	}
	
	private final int ID_BUTTON_OK= 381000;
	
	private final int ID_LIST= 382000;
	
	private Param param= null;
	
	private GameListSprite<Unit, UnitListItemSprite> listSprite= null;
	
	public SelectUnitView() {
		super();
		setId(ViewId.ID_SELECT_UNIT_VIEW);
	}

	@Override
	public void initGui() {
		float ry= 0;
		float rh= 0;
		float w= 0;
		float h= 0;
		float x= 0;
		RectF r= null;
		String s= null;
		
		float buttonH= 0.07F;
		float buttonW= Utils.getImageRatioWidth(buttonH, "green_button_released");
		// Height left for the background body: 0.9 - 0.07 - 0.03 = 0.8, which keeps space below
		// for the OK button.
		rh= 0.90000004F- buttonH- 0.03F;
		
		//BlueBackgroundSprite
		s= GameResources.getString(R.string.companion);
		r= new RectF(0.0F, 0.0F, 1.0F, 1.0F);
		new BlueBackgroundSprite(s, 0.08F, rh, r, this);
		ry= 0.099999994F;
		
		//GamePanel
		w= 0.9F;
		x= (1.0F- w)/2;
		// The panel is 0.8 - 0.04 = 0.76 high and starts at x = 0.05, so it is centred at 0.9
		// wide.
		h= rh- 0.04F;
		r= new RectF(x, ry, x+ w, ry+ h);
		new GamePanel("panel_dark_blue", 1.25F, r, this);
		
		//Message List
		float xr= 0.024F;
		float yr= 0.015F;
		float listH= h- 0.03F;
		
		// The list is inset 0.024 horizontally and 0.015 vertically inside the panel, with its
		// bottom at 0.1 + 0.73 - 0.015 = 0.815.
		r= new RectF(x+ xr, ry+ yr, x+ w- xr, ry+ listH- yr);
		listSprite= new GameListSprite<Unit, UnitListItemSprite>(r, 0.1F, UnitListItemSprite.class, this);
		listSprite.setId(ID_LIST);
		
		//OK Button
		ry= 0.97F- buttonH;
		x= (1.0F- buttonW)/2;
		s= GameResources.getString(R.string.ok);
		r= new RectF(x, ry, x+ buttonW, ry+ buttonH);
		new GameButton(s, "green_button_released", "green_button_pressed", r, ID_BUTTON_OK, this);
		
		super.initGui();
	}

	@Override
	public void onNextFrame() {
	}
	
	@Override
	public void onBringToFront(Object extra) {
		super.onBringToFront(extra);
		
		// Any extra that is not a Param leaves the previous param in place, so the view reuses the
		// last caller's list and go-back target.
		if(extra!= null) {
			if(extra instanceof Param) {
				param= (Param)extra;
			}
		}
		
		listSprite.setDataList(param.getUnitList());
		listSprite.setCurrentPageIndex(0);
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean result= true;
		
		// The base view gets the key first; the back key is handled here only if the base view
		// passes on it.
		if(!super.onKeyEvent(keyCode, event)) {
			if(keyCode== KeyEvent.KEYCODE_BACK) {
				GameFramework.bringViewToFront(param.getGoBackViewId(), null);
			} else {
				result= false;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean onClick(GameSprite sprite) {
		boolean result= true;
		
		if(!super.onClick(sprite)) {
			if(sprite.getId()== ID_BUTTON_OK) {
				// With no selection, the click is still reported as handled but nothing happens.
				if(listSprite.getSelectedData()!= null) {
					Unit u= listSprite.getSelectedData();
					GameFramework.bringViewToFront(param.getGoBackViewId(), new ReturnParam(u, param.getUsage()));
				}
			} else {
				result= false;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param) {
	    boolean handled = true;
	    
	    if(!super.onMessageReceived(param)) {
	        handled = false;
	    }
	    
	    return handled;
	}
}

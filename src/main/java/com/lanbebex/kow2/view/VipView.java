/*
 * Shows one page per VIP level, with a charge progress bar and up to six bonus rows for the level
 * on screen. The page buttons move currentPageIndex with wraparound, and each page change runs
 * refresh. refresh rebuilds the bonus rows from the Vip whose id equals the index, updates the
 * progress bar and sets the level title. stringList holds one title per non-null Vip and bounds
 * the index, while vipBonusList holds the BonusMax row sprites created once in initGui. Opening
 * the view jumps to the hero's VIP display index.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.Vip;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;

import java.util.ArrayList;

public class VipView extends GameView
{
	/**
	 * Equals the most rows setBonusInfo can fill: five fixed bonuses plus the optional reward-unit
	 * row.
	 */
	private final static int BonusMax = 6;
	
	private GameProgressBar progressBar = null;
	private GameTextSprite progressTextSprite = null;
	private ArrayList<VipBonusSprite> vipBonusList = new ArrayList<VipBonusSprite>();
	private GameTextSprite vipLevelTextSprite = null;
	
	private int currentPageIndex = 0;
	/**
	 * One level title per non-null Vip, built in initGui; its size is the page count used for
	 * wraparound.
	 */
	private ArrayList<String> stringList = new ArrayList<String>();
	
	private static final int ID_PAGE_UP = 961000;
	private static final int ID_PAGE_DOWN = 961001;
	
	public VipView()
	{
		super();
		this.setId(ViewId.ID_VIP_VIEW);
	}	

	/**
	 * Lays out sprites in fractions of the view: the title background, then a row with page-up,
	 * the level title and page-down around the progress bar, then a dark panel holding BonusMax
	 * bonus rows stacked downward. Positions accumulate in top, so the order of these steps fixes
	 * the layout.
	 */
	public void initGui()
	{
		float top = 0.0f;
		float h = 0.04f;
		float progressBarHeight = h;
		float width = Utils.getImageRatioWidth(h, "progressbar_empty");

		h = 0.05f;
		float pageTextHeight = h;
		
		float pageTextHeightWithProgressBar = h + 0.04f;
		// Page buttons span both the title line and the progress bar, so their height is the sum
		// of the two.
		float pageButtonWidth = Utils.getImageRatioWidth(pageTextHeightWithProgressBar, "page_down");
		
		// Horizontal space left after the progress bar and two buttons; half goes on each side so
		// the group is centred.
		float rectHorizonSplitWidth =  1.0f - width - 2 * pageButtonWidth;
		
		float h2 = 0.02f;
		
		float contentHeight = 0.92f;
		
		float listBGWidth = 0.9f;
		// Panel height is what remains of the content area after the two gaps, a 0.01 gap and the
		// page row.
		float listBGHeight = contentHeight - h2 - h2 - 0.01f - pageTextHeightWithProgressBar;
		
		float bonusPaddingLeft = 0.024f;
		float bonusPaddingTop = 0.015f;
		
		float bonusHeight = 0.09f;
		float bonusWidth = listBGWidth - 2 * bonusPaddingLeft;
		
		h = 0.08f;
		new BlueBackgroundSprite(GameResources.getString(R.string.vip_view_title), h, contentHeight, new RectF(0, 0, 1.0f, 1.0f), this);
		top += h + h2;
	
		//page up
		float left = rectHorizonSplitWidth / 2.0f;
		GameBmpSprite pageUpSprite = new GameBmpSprite("page_up", this);
		pageUpSprite.setBounds(new RectF(left, top, left + pageButtonWidth, top + pageTextHeightWithProgressBar));
		pageUpSprite.setHandleTouch(true);
		pageUpSprite.setId(ID_PAGE_UP);
		
		//page text
		left += pageButtonWidth;
		h = pageTextHeight;
		vipLevelTextSprite = new GameTextSprite("", this);
		vipLevelTextSprite.setBounds(new RectF(0, top, 1.0f, top + h));
		vipLevelTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		vipLevelTextSprite.setTextSize(15.6f);
		
		stringList.clear();
		for (Vip vip : Vip.getVipList())
		{
			if (vip != null)
			{
				// Titles number levels from 1 while Vip ids start at 0, e.g. id 0 shows as level
				// 1.
				stringList.add(String.format(GameResources.getString(R.string.vip_level), (vip.getId() + 1)));
			}
		}
		
		top += h;
		
		left = (1.0f - width) / 2.0f;
		progressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		progressBar.setBounds(new RectF(left, top, left + width, top + progressBarHeight));
				
		progressTextSprite = new GameTextSprite("", this);
		progressTextSprite.setBounds(new RectF(left, top, left + width, top + progressBarHeight));
		progressTextSprite.setTextColor(Color.WHITE);
		
		// Steps back up to the row's top so page-down lines up with page-up on the far side of the
		// progress bar.
		top -= pageTextHeight;
		left = rectHorizonSplitWidth / 2.0f + width + pageButtonWidth;
		GameBmpSprite pageDownSprite = new GameBmpSprite("page_down", this);
		pageDownSprite.setBounds(new RectF(left, top, left + pageButtonWidth, top + pageTextHeightWithProgressBar));
		pageDownSprite.setHandleTouch(true);
		pageDownSprite.setId(ID_PAGE_DOWN);
		
		//list background
		top += 0.01f + pageTextHeightWithProgressBar;
		left = (1.0f - listBGWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(left, top, left + listBGWidth, top + listBGHeight), this);
		
		top += bonusPaddingTop;
		
		for(int i = 0; i < BonusMax; i++)
		{
			VipBonusSprite vipBonusSprite = new VipBonusSprite(new RectF(left + bonusPaddingLeft, top, left + bonusPaddingLeft + bonusWidth, top + bonusHeight), this);
			vipBonusList.add(vipBonusSprite);
			top += bonusHeight;
		}
		
		super.initGui();
	}
	
	public void pageUp()
	{
		// Wraps from the first page to the last, e.g. with five titles index 0 becomes 4.
		this.currentPageIndex--;
	
		if (currentPageIndex < 0)
		{
			this.currentPageIndex = this.stringList.size() - 1;
		}		
		
		this.refresh();
	}
	
	public void pageDown()
	{
		this.currentPageIndex++;
		
		// Moving past the last title wraps to 0, e.g. with five titles index 4 becomes 0.
		if (currentPageIndex > this.stringList.size() - 1)
		{
			this.currentPageIndex = 0;
		}
		
		this.refresh();
	}
	
	public void refresh()
	{
		// Bonus rows and the progress bar update before the early return below, so they change
		// even when the title is not set.
		this.currentPageIndexChanged();

		if (this.stringList.size() == 0 || this.vipLevelTextSprite == null)
		{
			return;
		}
		this.vipLevelTextSprite.setText(this.stringList.get(this.currentPageIndex));
		
		// Adds the "current" suffix to the page matching the hero's VIP display index, but only
		// when the hero has a Vip.
		if (this.currentPageIndex == GameData.getCurrentHero().getVipDisplayIndex() && GameData.currentHero.getVip() != null)
		{
			this.vipLevelTextSprite.setText(this.vipLevelTextSprite.getText() + "(" + GameResources.getString(R.string.current) + ")");
		}
	}
	
	public void currentPageIndexChanged()
	{
		setBonusInfo();	
		updateDataToUI();
	}
	
	public void onBringToFront(Object param)
	{
		super.onBringToFront(param);
		
		// Starts on the hero's own level each time the view is shown.
		this.setCurrentPageIndex(GameData.currentHero.getVipDisplayIndex());
		
		this.refresh();
		
		setBonusInfo();	
		updateDataToUI();
	}
	
	/**
	 * Empty image and description make VipBonusSprite.refresh hide the row.
	 */
	public void resetBonusInfo()
	{
		for(int i = 0; i < BonusMax; i++)
		{
			vipBonusList.get(i).setDescription("");
			vipBonusList.get(i).setImage("");
		}
	}
	
	/**
	 * Fills rows in order for the Vip whose id equals currentPageIndex: key requirement, item max,
	 * morale max, friends max and deposit max. Each pairs the hero's final value with the level's
	 * bonus, then a reward-unit row follows only when its class level is non-zero. Clearing first
	 * hides rows this level leaves unused; if no Vip id matches, rows keep earlier contents. The
	 * text reaches the screen only when updateDataToUI calls each row's refresh.
	 */
	public void setBonusInfo()
	{	
		for (Vip vip : Vip.getVipList())
		{		
			if(vip != null && vip.getId() == this.currentPageIndex)
			{
				int bonusIndex = 0;
				resetBonusInfo();
				
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_key_requirement), GameData.currentHero.getFinalOpenChestKeyRequirement(), vip.getKeyRequirementBonus());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("tag_key");
					bonusIndex++;
				}
				
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_item_max), GameData.currentHero.getFinalItemMax(), vip.getItemMaxBonus());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("icon_inventory");
					bonusIndex++;
				}
				
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_moral_max), GameData.currentHero.getFinalMoraleMax(), vip.getMoraleMaxBonus());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("tag_morale");
					bonusIndex++;
				}
				
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_friend_max), GameData.currentHero.getFinalFriendsMax(), vip.getFriendMaxBonus());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("icon_social");
					bonusIndex++;
				}
				
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_deposite_max), GameData.currentHero.getFinalDespositMax(), vip.getDepositeMaxBonus());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("tag_silver");
					bonusIndex++;
				}
				
				// A class level of 0 adds no reward-unit row, so the sixth row stays hidden.
				if(vip.getRewardUnitClassLevel() != 0)
				{
					String desc;
					desc = String.format(GameResources.getString(R.string.vip_reward_unit), vip.getRewardUnitClassLevel());
					vipBonusList.get(bonusIndex).setDescription(desc);				
					vipBonusList.get(bonusIndex).setImage("team_vacant");
					bonusIndex++;
				}
			}
		}
	}

	/**
	 * Charge needed within this level: this level's charge amount minus the previous level's, or
	 * the whole amount on page 0. E.g. with amounts 100 and 300, page 1 gives 300 - 100 = 200.
	 */
	public int getVipMaxPosition()
	{
		return this.currentPageIndex > 0 ? Vip.getVipList().get(this.currentPageIndex).getChargeAmount() - Vip.getVipList().get(this.currentPageIndex -1).getChargeAmount() : Vip.getVipList().get(0).getChargeAmount();
	}
	
	/**
	 * Hero's charge counted from the previous level's amount, clamped to 0..max. E.g. with amounts
	 * 100 and 300, a total of 250 on page 1 gives 150, and a total of 400 gives 200. On page 0 the
	 * value is only capped from above.
	 */
	public int getVipCurrentPosition()
	{
		if(this.currentPageIndex > 0)
		{
			int t = GameData.currentHero.getTotalCharge() - Vip.getVipList().get(this.currentPageIndex - 1).getChargeAmount();
			int m = getVipMaxPosition();
			t = t < 0 ? 0 : t;
			return t >= m ? m : t;
		}
		else
		{
			int t = GameData.currentHero.getTotalCharge();
			int m = Vip.getVipList().get(this.currentPageIndex).getChargeAmount();
			return t >= m ? m : t;
		}
	}
	
	public void updateDataToUI()
	{
		progressBar.setMaxPosition(getVipMaxPosition());
		progressBar.setCurrentPosition(getVipCurrentPosition());
		// Text overlays the bar as current/max, e.g. "150/200".
		progressTextSprite.setText(getVipCurrentPosition() + "/" + getVipMaxPosition());
		
		for(int i = 0; i < vipBonusList.size(); i++)
		{
			vipBonusList.get(i).refresh();
		}
	}
		
	/**
	 * Super handles the click first; false is returned only when neither super nor the two page
	 * buttons claim it.
	 */
	public boolean onClick(GameSprite spriteClicked)
	{
		boolean ret = true;
		
		if (!super.onClick(spriteClicked))
		{
			if (spriteClicked.getId() == ID_PAGE_DOWN)
			{
				this.pageDown();				
			}
			else if (spriteClicked.getId() == ID_PAGE_UP)
			{
				this.pageUp();
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}
	
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		
		if (!super.onKeyEvent(keyCode, event))
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back always returns to the charge-gold view rather than to a stored previous
				// view.
				GameFramework.bringViewToFront(ViewId.ID_CHARGE_GOLD_VIEW, null);
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}

	public int getCurrentPageIndex()
	{
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex)
	{
		this.currentPageIndex = currentPageIndex;
	}
	
	/**
	 * One bonus row: an icon at the left and gold description text filling the rest. setImage and
	 * setDescription only store values, and refresh applies them.
	 */
	public class VipBonusSprite extends GameSprite
	{		
		private GameBmpSprite imageBmpSprte = null;
		private GameTextSprite descriptionTextSprite = null;
		
		//attribute
		private String image = "";
		private String description = "";
		
		public VipBonusSprite(RectF bounds, GameSprite parent)
		{
			super();
			
			float top;
			float h;
			float w;
			float left;
			float vSplitWidth;
			float ratio;
			
			this.setVisible(true);
			this.setPaused(false);
			this.setBounds(bounds);
			this.setHandleTouch(true);
			parent.addChild(this);
			
			top = 0.0f;
			h = 0.7f;
			ratio = 0.05f;			
			vSplitWidth = ratio;
			
			left = vSplitWidth;						
			// Icon width comes from the inventory icon's aspect at 70% of this row's height, so
			// every icon gets the same slot.
			w = Utils.getImageRatioWidth(h, "icon_inventory", this);
			imageBmpSprte = new GameBmpSprite("", this);
			imageBmpSprte.setBounds(new RectF(left, top, left + w, top + h));
			
			left += w + vSplitWidth;			
			{
				descriptionTextSprite = new GameTextSprite("", this);
				descriptionTextSprite.setBounds(new RectF(left, 0, 1.0f, 1.0f));
				descriptionTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
				descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			}
		}
		
		public void refresh()
		{
			// A row shows only when both image and description are non-empty; otherwise it hides
			// and keeps its old bitmap and text.
			this.setVisible(!image.equals("") && !this.description.equals(""));
			if(image.equals("") || this.description.equals(""))
			{
				return;
			}			

			this.imageBmpSprte.setBmpRes(this.image);
			this.descriptionTextSprite.setText(this.description);
		}
		
		public String getImage()
		{
			return image;
		}

		public void setImage(String image)
		{
			this.image = image;
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}
	}
}

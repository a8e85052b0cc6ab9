/*
 * Draws a list row for a location site. It has a yellow panel background and a site icon, with the
 * name on the upper half. The lower half holds either a progress bar with a "current/max" label or
 * a not-available notice. refresh picks the icon and progress figures from GameData's current hero
 * according to its location enter mode. It reads the normal totals in mode 0 and the expert totals
 * in mode 1. A row with no data hides itself.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.LocationSite;
import com.lanbebex.kow2.view.ViewConst;

public class LocationSiteListItemSprite extends GameListItemSprite<LocationSite> {

	private GameBmpSprite bmpSprite = null;
	private GameTextSprite nameTextSpite = null;
	private GameTextSprite notInUseTextSprite = null;
	private GameProgressBar progressBar = null;
	private GameTextSprite progressTextSprite = null;

	public LocationSiteListItemSprite() {
	}

	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);

		new GamePanel("panel_yellow", 1.0f, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);

		//Icon
		float leftPadding = 0.08f;
		float iconHeight = 0.7f;
		float iconWidth = Utils.getImageRatioWidth(iconHeight, "icon_site_list_boss", this); 
		// Converts a 0.04 height into this row's own units by dividing by the row's height
		// fraction and by the parent's height; a 0.2-high row in a parent of height 0.5 gives 0.04
		// / 0.2 / 0.5 = 0.4.
		float progressHeight = (0.04f / bounds.height()) / parent.getHeight();
		float progressWidth = Utils.getImageRatioWidth(progressHeight, "progressbar_empty", this);
		// Centres the 0.7-high icon vertically, giving a top of (1 - 0.7) / 2 = 0.15.
		float currentTop = (1.0f - iconHeight) / 2.0f;
		float currentLeft = leftPadding ;
		bmpSprite = new GameBmpSprite("", this);
		bmpSprite.setBounds(new RectF(currentLeft, currentTop, currentLeft + iconWidth, currentTop + iconHeight));
		currentTop = 0.0f;
		currentLeft = iconWidth + leftPadding;
		//Name
		nameTextSpite = new GameTextSprite("", this);
		nameTextSpite.setBounds(new RectF(currentLeft, 0.0f, 1.0f, 0.5f));
		nameTextSpite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		nameTextSpite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		nameTextSpite.setTextSize(15.6f);
		// Moves currentTop to the lower half, where the notice and the progress bar share the same
		// space; each enter-mode branch in refresh shows one or the other.
		currentTop += 0.5f;
		//Not in use
		notInUseTextSprite = new GameTextSprite("", this);
		notInUseTextSprite.setBounds(new RectF(currentLeft, 0.5f, 1.0f, 1.0f));
		notInUseTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		notInUseTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		notInUseTextSprite.setTextSize(15.6f);
		//Progress bar
		progressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", new RectF(currentLeft, currentTop, currentLeft + progressWidth, currentTop + progressHeight), this);
		//Progress text
		progressTextSprite = new GameTextSprite("", new RectF(currentLeft, currentTop, currentLeft + progressWidth, currentTop + progressHeight), this);
		progressTextSprite.setTextColor(Color.WHITE);

		setShowBar(false);
	}

	@Override
	public void refresh(LocationSite selectedData) {
		super.refresh(selectedData);

		if (getData() != null) {
			// Visibility is restored here because an earlier refresh with no data may have hidden
			// this row.
			setVisible(true);
			nameTextSpite.setText(getData().getName());
			if (GameData.currentHero.getLocationEnterMode() == 0) {
				// Site types other than 0, 1 and 2 keep whatever icon the row showed before.
				if (getData().getSiteType() == 0) {
					bmpSprite.setBmpRes("icon_arena_team");
				} else if (getData().getSiteType() == 1) {
					bmpSprite.setBmpRes("icon_site_list_boss");
				} else if (getData().getSiteType() == 2) {
					bmpSprite.setBmpRes("adv_treasure");
				}

				//Progress bar
				progressBar.setVisible(GameData.currentHero.getTotalProgress() >= getData().getTotalProgress());
				progressTextSprite.setVisible(GameData.currentHero.getTotalProgress() >= getData().getTotalProgress());
				//Not in use
				notInUseTextSprite.setVisible(GameData.currentHero.getTotalProgress() < getData().getTotalProgress());
				notInUseTextSprite.setText(GameResources.getString(R.string.site_not_in_use));

				if (GameData.currentHero.getTotalProgress() >= getData().getTotalProgress()) {
					progressBar.setMaxPosition(getData().getProgressMax());
					// Progress within the site is the hero's excess over the site total, capped at
					// the site's max. With hero 130, site 100 and max 20, the excess of 30 is
					// capped to 20, giving "20/20"; hero 110 gives "10/20".
					progressBar.setCurrentPosition(GameData.currentHero.getTotalProgress() - getData().getTotalProgress() >= getData().getProgressMax() ? getData().getProgressMax() : GameData.currentHero.getTotalProgress() - getData().getTotalProgress());
					progressTextSprite.setText(progressBar.getCurrentPosition() + "/" + progressBar.getMaxPosition());
				}
			} else if (GameData.currentHero.getLocationEnterMode() == 1) {
				bmpSprite.setBmpRes("site_ente_mode_expert");

				//Progress bar
				progressBar.setVisible(GameData.currentHero.getTotalProgressExpert() >= getData().getTotalProgressExpert());
				progressTextSprite.setVisible(GameData.currentHero.getTotalProgressExpert() >= getData().getTotalProgressExpert());
				//Not in use
				notInUseTextSprite.setVisible(GameData.currentHero.getTotalProgressExpert() < getData().getTotalProgressExpert());
				// The notice appends a rate: the site's expert total plus the expert max, times
				// the bonus, divided by the max. Site 40, max 10 and bonus 5 give (40 + 10) × 5 /
				// 10 = 25 before rate2String formats it.
				notInUseTextSprite.setText(GameResources.getString(R.string.expert_site_not_in_use) + GameData.rate2String((getData().getTotalProgressExpert() + GameData.getLocationSiteExpertProgressMax()) * GameData.getLocationSiteExpertProgressMax2SilverBonus() / GameData.getLocationSiteExpertProgressMax(), true));

				if (GameData.currentHero.getTotalProgressExpert() >= getData().getTotalProgressExpert()) {
					progressBar.setMaxPosition(GameData.getLocationSiteExpertProgressMax());
					// Uses the same capped excess as above, but the cap is the global expert max
					// rather than a per-site value.
					progressBar.setCurrentPosition(GameData.currentHero.getTotalProgressExpert() - getData().getTotalProgressExpert() >= GameData.getLocationSiteExpertProgressMax() ? GameData.getLocationSiteExpertProgressMax() : GameData.currentHero.getTotalProgressExpert() - getData().getTotalProgressExpert());
					progressTextSprite.setText(progressBar.getCurrentPosition() + "/" + progressBar.getMaxPosition());
				}
			}
		} else {
			setVisible(false);
		}
	}
}

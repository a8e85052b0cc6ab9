/*
 * Draws a list row for a mail. An icon sits on the left; the sender name (left-aligned) and the
 * post time (right-aligned) share the top half, and the start of the content fills the bottom
 * half. setParam builds the children once. refresh colours them gray for read mail and gold for
 * unread, and fills the texts. It leaves them unchanged when the row has no mail.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.view.ViewConst;

import java.text.SimpleDateFormat;

public class MailListItemSprite extends GameListItemSprite<Mail> {

	/**
	 * Maximum number of content characters shown before the brief is cut and "..." is appended.
	 */
	public static final int BRIEF_CONTENT_LENGTH = 8;

	private GameBmpSprite mailBmpSprite = null;
	private GameTextSprite briefTextSprite = null;
	private GameTextSprite addresserTextSprite = null;
	private GameTextSprite postTimeTextSprite = null;

	public MailListItemSprite() {
	}

	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);

		float padding = 0.02f;
		float itemHeight = 0.9f;
		float itemWidth = Utils.getImageRatioWidth(itemHeight, "icon_mail", this);
		float interval = 0.05f;
		// The text columns get what is left after the icon, the gap and the padding on both sides.
		float textWidth = 1.0f - itemWidth - interval - 2.0f * padding;

		float currentTop = (1.0f - itemHeight) / 2.0f;
		float currentLeft = padding;

		//Mail image, fixed width.
		mailBmpSprite = new GameBmpSprite("icon_mail", this);
		mailBmpSprite.setBounds(new RectF(currentLeft, currentTop, currentLeft + itemWidth, currentTop + itemHeight));

		currentLeft += itemWidth + interval;
		addresserTextSprite = new GameTextSprite("", this);
		addresserTextSprite.setBounds(new RectF(currentLeft, 0.0f, currentLeft + textWidth, 0.5f));
		addresserTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		postTimeTextSprite = new GameTextSprite("", this);
		// Uses the same rectangle as the sender text; the opposite alignment pushes the time to
		// the right end so both fit on one line.
		postTimeTextSprite.setBounds(new RectF(currentLeft, 0.0f, currentLeft + textWidth, 0.5f));
		postTimeTextSprite.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
		
		//Brief text sprite.
		briefTextSprite = new GameTextSprite("", this);
		briefTextSprite.setBounds(new RectF(currentLeft, 0.5f, currentLeft + textWidth, 1.0f));
		briefTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
	}

	@Override
	public void refresh(Mail selectedData) {
		super.refresh(selectedData);

		if (getData() != null) {
			if (getData().isRead()) {
				addresserTextSprite.setTextColor(Color.GRAY);
				briefTextSprite.setTextColor(Color.GRAY);
				postTimeTextSprite.setTextColor(Color.GRAY);
			} else {
				addresserTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				briefTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
				postTimeTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
			}
			if (getData().getAddresser() != null) {
				addresserTextSprite.setText(getData().getAddresser().getNickname());
			} else {
				addresserTextSprite.setText(GameResources.getString(R.string.system));
			}
			
			String brief = getData().getContent();
			// Content of exactly 8 characters is shown whole, while 10 characters become the first
			// 8 followed by "...".
			if (brief.length() > BRIEF_CONTENT_LENGTH) {
				brief = brief.substring(0, BRIEF_CONTENT_LENGTH) + "...";
			}
			briefTextSprite.setText(brief);
			// SimpleDateFormat treats the Long as milliseconds since the epoch and formats it in
			// the default time zone as month/day and 24-hour time.
			postTimeTextSprite.setText(new SimpleDateFormat("MM/dd HH:mm").format(Long.valueOf(getData().getSentTime())));
		}
	}
}

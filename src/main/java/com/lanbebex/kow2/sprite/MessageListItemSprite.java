/*
 * List row that shows one Message's content as gold, size-13 text. setParam builds the text child
 * once, and refresh copies the content into it whenever the row has data.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.data.unit.Message;
import com.lanbebex.kow2.view.ViewConst;

public class MessageListItemSprite extends GameListItemSprite<Message>{
	private GameTextSprite textSprite = null;
	
	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);
		
		float paddingX = 0.0f;
		
		float contentX = paddingX;
		
		// The text child is created here rather than in a constructor. If refresh runs on a row
		// with data before setParam, textSprite is still null and the call fails.
		textSprite = new GameTextSprite("", this);
		textSprite.setBounds(new RectF(contentX, 0.0f, 1f, 1f));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		textSprite.setTextSize(13.0f);
		textSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		textSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
	}

	@Override
	public void refresh(Message selectedData) {
		super.refresh(selectedData);
		
		if(getData() != null){
			textSprite.setText(getData().getContent());
		}
		
	}

}

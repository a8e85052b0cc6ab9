/*
 * Represents an owned miscellaneous item whose buffer data is only the base id and catalogue item.
 * It forwards name and image to the catalogue Misc entry. Its brief list is a single name row. Its
 * full list adds the catalogue description, word-wrapped to the given width as one row per line.
 */
package com.lanbebex.kow2.data.item;

import android.graphics.Paint;
import android.text.Layout;

import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.IExchangable;
import com.lanbebex.kow2.description.Description;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class MiscData extends ItemDataBase implements IExchangable {	
	@Override
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		super.unpackaging(buffer);
	}
	
	@Override
	public String getName() {
		return getItem().getName();
	}

	@Override
	public String getImage() {
		return getItem().getImage();
	}
	
	@Override
	public ArrayList<Description> getBriefDescriptionList(int width) {
		ArrayList<Description> miscDescriptionList = new ArrayList<Description>();
		
		// Name
		Description name = new Description();
		name.setType(3);
		name.setText(getName());
		name.setColor(ViewConst.TEXT_COLOR_GOLD);
		miscDescriptionList.add(name);
		
		return miscDescriptionList;
	}
	
	@Override
	public ArrayList<Description> getDescriptionList(int width) {
		ArrayList<Description> miscDescriptionList = getBriefDescriptionList(width);
		
		// Description
		Paint paint = new Paint();
		// Text size scales with screen width from 15.6 at 320 pixels, so a 640-pixel screen gives
		// 31.2. The wrapping uses this paint so that it matches the rendered text size.
		paint.setTextSize(15.6F * Utils.getScreenWidth() / 320.0F);
		ArrayList<GameTextSprite.Line> lines = GameTextSprite.autoSplit(getMisc().getDescription(), paint, width);
		
		// Each wrapped line becomes its own left-aligned row after the name row.
		for (int i = 0; i < lines.size(); i++) {
			Description base = new Description();
			base.setType(3);
			base.setText(lines.get(i).text);
			base.setAlign(Layout.Alignment.ALIGN_NORMAL);
			base.setColor(ViewConst.TEXT_COLOR_GOLD);
			miscDescriptionList.add(base);
		}
		
		return miscDescriptionList;
	}
	
	public Misc getMisc() {
		return (Misc) getItem();
	}
}

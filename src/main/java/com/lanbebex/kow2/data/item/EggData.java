/*
 * Network-side data for an egg held or traded. Decoding adds nothing beyond the base class, and
 * the name, image and text all come from the Egg definition returned by getItem. The description
 * lists are built as gold text rows for display.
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

public class EggData extends ItemDataBase implements  IExchangable {

	@Override
	public void unpackaging(ChannelBuffer ucb) throws Exception {
		super.unpackaging(ucb);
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
		ArrayList<Description> d_list = new ArrayList<Description>();
		
		Description d = new Description();
		d.setType(3);
		d.setText(getName()); 
		d.setColor(ViewConst.TEXT_COLOR_GOLD);
		d_list.add(d);
		
		return d_list;
	}

	@Override
	public ArrayList<Description> getDescriptionList(int width) {
		// The full list starts with the brief name row and then appends one row per wrapped
		// description line.
		ArrayList<Description> d_list = getBriefDescriptionList(width);
		
		Paint p = new Paint();
		// The size scales from 15.6 at a 320-pixel-wide screen; for example, a 480-wide screen
		// gives 15.6*480/320 = 23.4.
		p.setTextSize(15.6f * Utils.getScreenWidth() / 320); // Adjust according to resolution.
		// The description is wrapped with this paint to fit within the given width, so the row
		// count depends on both the screen and the width.
		ArrayList<GameTextSprite.Line> lines = GameTextSprite.autoSplit(getEgg().getDescription(), p, width);
				
		for(int i = 0; i < lines.size(); i++) {
			Description d = new Description();
			d.setType(3);
			d.setText(lines.get(i).text);
			d.setAlign(Layout.Alignment.ALIGN_NORMAL);
			d.setColor(ViewConst.TEXT_COLOR_GOLD);
			d_list.add(d);
		}
		
		return d_list;
	}
	
	public Egg getEgg() {
		// Casts the shared item to Egg, so it needs the item behind this data to be an Egg
		// instance.
		return (Egg) getItem();
	}
}

/*
 * A list row that shows a ServerInfo's name in gold across the whole row and uses the "select_bar"
 * image for selection; refresh copies the name from the row's current data.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.data.ServerInfo;
import com.lanbebex.kow2.view.ViewConst;

public class ServerInfoListItemSprite extends GameListItemSprite<ServerInfo>
{
    private GameTextSprite serverTextSprite         = null;
    
    public void setParam(RectF bounds, GameSprite parent)
    {
        super.setParam(bounds, parent);

        // The text fills the row's whole 0-to-1 area and is set to handle touch itself.
        serverTextSprite = new GameTextSprite("", new RectF(0, 0, 1, 1), this);
        serverTextSprite.setHandleTouch(true);
        serverTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
        setSelectBarBmpRes("select_bar");
    }

    public void refresh(ServerInfo selectedData)
    {
        super.refresh(selectedData);

        // With null data the text is left as it was, so the row keeps showing the previous name.
        if (null != getData() )
        {
            serverTextSprite.setText(getData().getName());
        }
    }

    /**
     * Compares the given object against the server text sprite.
     */
    public boolean equals(Object x)
    {
        return x.equals(serverTextSprite);
    }
}

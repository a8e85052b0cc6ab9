/*
 * Common base type for description rows; it adds nothing to GameSprite.
 */
package com.lanbebex.kow2.description;

import com.lanbebex.game.GameSprite;

public class DescriptionLine extends GameSprite {

}

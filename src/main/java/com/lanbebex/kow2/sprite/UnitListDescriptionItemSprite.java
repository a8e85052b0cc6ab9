/*
 * Adds nothing to UnitListItemSprite, so rows of this type look and behave the same.
 */
package com.lanbebex.kow2.sprite;

public class UnitListDescriptionItemSprite extends UnitListItemSprite {
}

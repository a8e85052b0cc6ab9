package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbebex.game.GameTabSprite;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.sprite.InventorySprite;
import com.lanbebex.kow2.sprite.UnitListItemSprite;
import com.lanbebex.kow2.view.RewardView;
import com.lanbebex.server.ServerHero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the stand-in server: inventory and equipment, the enhancer,
 * the enchanter, the blacksmith and eggs. A new hero holds two short swords, a unit egg and a
 * footman badge; the smiths' city entries are in another city, so they open as the city does.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {

	private GameDriver game;
	private ServerHero hero;
	private Hero client;

	private void start() {
		game = new GameDriver();
		game.loginNewHero();
		client = GameData.currentHero;
		hero = game.world.getHero(client.getId());
	}

	/** Waits for the message and closes it with OK. */
	private void expect(String text) {
		game.until(text, () -> text.equals(game.message()));
		game.answerMessage(true);
	}

	private void expect(int stringId) {
		expect(GameDriver.string(stringId));
	}

	/** Clicks the index-th slot of the item grid on screen. */
	private void item(int index) {
		game.click(game.find(InventorySprite.class, 0).getInventoryList().get(index));
	}

	/** Opens the item choice from a slot, picks the index-th item and comes back. */
	private void pick(int slotId, int index) {
		int viewId = game.viewId();
		game.click(slotId);
		game.until("the item choice", () -> game.viewId() == 370000);
		item(index);
		game.click(371000);
		game.until("the view", () -> game.viewId() == viewId);
	}

	/** Sends nothing: no message comes and the server's silver stays. */
	private void assertNothingSent() {
		int silver = hero.silver;
		game.run(300);
		assertNull(game.message());
		assertEquals(silver, hero.silver);
	}

	/** Equip, unequip and drop. */
	@Test
	public void inventoryAndEquipment() {
		start();
		EquipmentData sword = client.getEquipmentDataList().get(0);
		game.click(10001);
		game.until("the hero menu", () -> game.viewId() == 190000);
		game.click(191003);
		game.until("the inventory", () -> game.viewId() == 350000);
		item(0);
		game.click(351000);
		expect(R.string.wield_success);
		assertEquals(sword.getId(), hero.weaponId);
		assertSame(sword, client.getWeapon());
		// already worn: Equip sends nothing
		game.click(351000);
		assertNothingSent();
		game.click(351003);
		game.answerMessage(true);
		expect(R.string.error_item_in_use);
		game.click(351001);
		expect(R.string.unwield_success);
		assertEquals(-1, hero.weaponId);
		assertNull(client.getWeapon());
		game.click(351003);
		game.answerMessage(true);
		expect(R.string.delete_item_success);
		assertEquals(1, client.getEquipmentDataList().size());
		assertNull(hero.getItem(sword.getId()));
	}

	/** A worn source is refused; then a sword and a unit are enhanced. */
	@Test
	public void enhancer() {
		start();
		EquipmentData target = client.getEquipmentDataList().get(0);
		EquipmentData source = client.getEquipmentDataList().get(1);
		// the hero wears the second sword
		hero.weaponId = source.getId();
		client.setWeapon(source);
		int silver = hero.silver;
		game.toFront(810000, null);
		pick(811011, 0);
		pick(811012, 0);
		game.click(811000);
		expect(R.string.error_enhance_source_in_use);
		hero.weaponId = -1;
		client.setWeapon(null);
		game.click(811000);
		// the first tier always succeeds
		expect(R.string.enhance_success);
		assertEquals(0, target.getEnhanceBonus().getId());
		assertEquals(0, hero.getItem(target.getId()).enhanceBonusId);
		assertNull(hero.getItem(source.getId()));
		assertEquals(1, client.getEquipmentDataList().size());
		assertEquals(silver - 100, hero.silver);
		assertEquals(hero.silver, client.getSilver());

		// the second footman rests, so it can be the source
		hero.equipped[1] = -1;
		client.getUnitEquippedArray()[1] = null;
		game.click(game.find(GameTabSprite.class, 0).getContentSpriteList().get(1));
		for (int slot : new int[] { 811010, 811013 }) {
			game.click(slot);
			game.until("the unit choice", () -> game.viewId() == 380000);
			game.click(game.find(UnitListItemSprite.class, 0));
			game.click(381000);
			game.until("the enhancer", () -> game.viewId() == 810000);
		}
		// after nine unit enhances before, this one reaches the first level of the unit
		// achievement, which the server announces
		synchronized (game.world) {
			hero.enhanceUnitTimes = 9;
		}
		game.click(811000);
		expect(R.string.enhance_success);
		assertEquals(2, hero.units.size());
		assertEquals(0, hero.units.get(0).enhanceBonusId);
		assertEquals(0, client.getUnitList().get(0).getEnhanceBonus().getId());
		assertEquals(10, hero.enhanceUnitTimes);
		game.until("the achievement", () -> game.find(RewardView.class, 0) != null);
		assertEquals(1, (int) hero.achievementLevels.get(0));
	}

	/** Below the enchant level, then enchanted, then already enchanted. */
	@Test
	public void enchanter() {
		start();
		EquipmentData sword = client.getEquipmentDataList().get(0);
		game.toFront(410000, null);
		pick(411010, 0);
		game.click(411000);
		expect(String.format(GameDriver.string(R.string.error_enchant_not_enough_level), 5));
		// the hero has reached the enchant level
		hero.level = 5;
		int silver = hero.silver;
		game.click(411000);
		expect(R.string.enchant_success);
		ServerHero.Item kept = hero.getItem(sword.getId());
		assertTrue(kept.enchantRate >= 50 && kept.enchantRate <= 200);
		assertEquals(kept.enchantRate, sword.getEnchantBonus().getRate());
		assertEquals(kept.enchantUnitClassId, sword.getEnchantBonus().getUnitClass().getId());
		assertEquals(silver - 500, client.getSilver());
		assertEquals(hero.silver, client.getSilver());
		game.click(411000);
		expect(R.string.error_already_enchanted);
		assertEquals(1, hero.enchantEquipmentTimes);
	}

	/** A slot left empty sends nothing; too little silver is refused; a badge forges. */
	@Test
	public void blacksmith() {
		start();
		EquipmentData sword = client.getEquipmentDataList().get(0);
		game.toFront(420000, null);
		pick(421010, 0);
		game.click(421000);
		assertNothingSent();
		pick(421011, 0);
		// the forge costs 100 at level 1
		hero.silver = 50;
		game.click(421000);
		expect(R.string.error_not_enough_silver);
		assertEquals(50, client.getSilver());
		hero.silver = 1000;
		game.click(421000);
		game.until("the forge", () -> client.getMiscDataList().isEmpty());
		// a footman badge: leadership 2 x 100 / 10
		assertEquals(20, sword.getExp());
		assertEquals(20, hero.getItem(sword.getId()).exp);
		assertEquals(900, client.getSilver());
		assertEquals(900, hero.silver);
	}

	/** An empty slot opens nothing; a full army is refused; the egg gives a unit. */
	@Test
	public void eggs() {
		start();
		game.toFront(820000, null);
		// the slot starts with the hero's egg; a tap empties it
		game.click(821001);
		game.click(821000);
		assertNothingSent();
		int units = hero.units.size();
		while (hero.units.size() < game.world.tables.gameData("unit_max")) {
			ServerHero.Unit u = new ServerHero.Unit();
			u.id = game.world.nextUnitId();
			hero.units.add(u);
		}
		pick(821001, 0);
		game.click(821000);
		expect(R.string.error_out_bounds_companion);
		hero.units.subList(units, hero.units.size()).clear();
		game.click(821000);
		game.until("the new unit", () -> client.getUnitList().size() == units + 1);
		assertEquals(units + 1, hero.units.size());
		assertEquals(hero.units.get(units).classId, client.getUnitList().get(units).getUnitClass().getId());
		assertEquals(client.getUnitList().get(units).getQuantityMax(), client.getUnitList().get(units).getQuantity());
		assertTrue(client.getEggDataList().isEmpty());
		assertTrue(hero.items.stream().noneMatch(i -> i.type == 1));
	}
}

/*
 * Walks the hero menu, unit list, formation, doctor, battle result, status and achievement views
 * through GameDriver, waiting on fixed view ids for each screen. start() logs in a fresh hero and
 * keeps its server record in hero, so checks can read the server state and also change it
 * directly. Where a test changes that record, it mirrors the change into GameData by hand or
 * relogs so the client agrees. expect() waits for one exact message and closes it with OK.
 */
package com.lanbebex.kow2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.sprite.LocationSiteListItemSprite;
import com.lanbebex.kow2.sprite.UnitListItemSprite;
import com.lanbebex.kow2.view.AchievementView;
import com.lanbebex.kow2.view.LevelUpView;
import com.lanbebex.kow2.view.UnitListView;
import com.lanbebex.server.Records;
import com.lanbebex.server.ServerHero;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Against the stand-in server: the hero's units and combat team, the
 * doctor, a lost battle, the hero's status and achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyJobsTest {

	/**
	 * Set by start() at the beginning of every test; hero is the server's record of the logged-in
	 * hero.
	 */
	private GameDriver game;
	private ServerHero hero;

	private void start() {
		game = new GameDriver();
		game.loginNewHero();
		hero = game.hero();
	}

	/** Waits for the message and closes it with OK. */
	private void expect(int stringId) {
		String text = GameDriver.string(stringId);
		// It waits for this exact text rather than any message, so an earlier prompt cannot
		// satisfy the wait.
		game.until(text, () -> text.equals(game.message()));
		game.answerMessage(true);
	}

	private void selectUnit(int index) {
		// The index counts rows of the unit list in its shown order.
		game.click(game.find(UnitListView.UnitListItemSprite.class, index));
	}

	/** Join, rest (not the last), rearrange and dismiss units. */
	@Test
	public void unitsAndCombatTeam() {
		start();
		game.click(10001);
		game.until("the hero menu", () -> game.viewId() == 190000);
		game.click(191001);
		game.until("the unit list", () -> game.viewId() == 360000);
		// equipped holds six slot unit ids, with -1 for an empty slot. A copy is kept to prove
		// that a Join with no selection changes nothing.
		int[] before = hero.equipped.clone();
		// nothing selected: Join sends nothing
		game.click(361000);
		// The game runs briefly so that any request sent would have had time to answer.
		game.run(300);
		assertNull(game.message());
		assertArrayEquals(before, hero.equipped);

		Unit archer = GameData.currentHero.getUnitList().get(2);
		selectUnit(2);
		game.click(361000);
		expect(R.string.wield_success);
		assertEquals(archer.getId(), hero.equipped[2]);
		assertSame(archer, GameData.currentHero.getUnitEquippedArray()[2]);

		// Resting (361001) the first two units leaves the archer alone in slot 2, so resting it
		// too must be refused with error_min_one_unit.
		selectUnit(0);
		game.click(361001);
		expect(R.string.unwield_success);
		selectUnit(1);
		game.click(361001);
		expect(R.string.unwield_success);
		// the archer is the team's last unit
		selectUnit(2);
		game.click(361001);
		expect(R.string.error_min_one_unit);
		assertArrayEquals(new int[] { -1, -1, archer.getId(), -1, -1, -1 }, hero.equipped);

		game.click(361003);
		game.until("the formation", () -> game.viewId() == 500000);
		// In the formation view, 501102 and then 501105 move the archer from slot 2 to slot 5, and
		// 501000 saves the change.
		game.click(501102);
		game.click(501105);
		game.click(501000);
		expect(R.string.update_combat_success);
		game.until("the unit list", () -> game.viewId() == 360000);
		assertArrayEquals(new int[] { -1, -1, -1, -1, -1, archer.getId() }, hero.equipped);
		assertSame(archer, GameData.currentHero.getUnitEquippedArray()[5]);

		// the archer is in the team; the first footman is not
		selectUnit(2);
		// Dismiss (361005) asks for confirmation. The team's archer is refused as in use; the
		// unused footman goes, leaving two units on both sides.
		game.click(361005);
		game.answerMessage(true);
		expect(R.string.error_item_in_use);
		selectUnit(0);
		game.click(361005);
		game.answerMessage(true);
		expect(R.string.delete_unit_success);
		assertEquals(2, hero.units.size());
		assertEquals(2, GameData.currentHero.getUnitList().size());
	}

	/** A won fight levels the hero up; after a lost one, Clone leads to the doctor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void battleResultLevelUpAndCloneAfterALoss() {
		start();
		// 111018 opens the map; the hero travels to the fifth location and taps its first site to
		// reach site view 880000.
		game.click(111018);
		game.travel(game.world.map.locations.get(4).id);
		game.tap(game.find(LocationSiteListItemSprite.class, 0));
		game.until("the site", () -> game.viewId() == 880000);
		// Exp one below the level-1 maximum means the fight's reward crosses it, so the client
		// must show level 2.
		hero.exp = game.world.expMax(1) - 1;
		fight();
		assertEquals(2, GameData.currentHero.getLevel());
		LevelUpView levelUp = game.find(LevelUpView.class, 0);
		// Clicking every button on the level-up view closes it. The next message must start with
		// map_open_location's text up to its first format mark.
		for (GameSprite s : levelUp.getChildren()) {
			if (s instanceof GameButton)
				game.click(s);
		}
		assertNull(game.find(LevelUpView.class, 0));
		assertTrue(game.message().startsWith(GameDriver.string(R.string.map_open_location).split("%")[0]));
		game.answerMessage(true);
		// After a win the Clone button 921006 is hidden, and 921005 returns to the site.
		assertFalse(game.find(921006).isVisible());
		game.click(921005);
		game.until("the site", () -> game.viewId() == 880000);

		// one creature a stack loses
		for (ServerHero.Unit u : hero.units)
			u.quantity = 1;
		// With one creature in every stack the fight is lost. The result shows attack_failed, and
		// Clone leads to the doctor (430000), from which 10000 returns to the result.
		fight();
		assertTrue(texts().contains(GameDriver.string(R.string.attack_failed)));
		game.click(921006);
		game.until("the doctor", () -> game.viewId() == 430000);
		game.click(10000);
		game.until("the result", () -> game.viewId() == 920000);
	}

	private void fight() {
		// 880104 starts the fight from the site, and 661001 in the battle view leads to the result
		// screen.
		game.click(880104);
		game.until("the battle", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
	}

	/** The texts shown in the active view. */
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		// find returns null past the last text sprite, which ends the loop.
		for (int i = 0; game.find(GameTextSprite.class, i) != null; i++)
			texts.add(game.find(GameTextSprite.class, i).getText());
		return texts;
	}

	/**
	 * The doctor refuses a unit the hero's leadership cannot field, and refills a stack
	 * with its clone material.
	 */
	@Test
	public void doctorClonesUnits() throws Exception {
		start();
		// a dragon (leadership 120, above the hero's 100) and its material
		ServerHero.Unit dragon = new ServerHero.Unit();
		dragon.id = game.world.nextUnitId();
		dragon.classId = 5;
		dragon.quantity = 1;
		hero.units.add(dragon);
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		Records.writeUnit(b, dragon);
		Records.writeItem(b, game.world.addItem(hero, 2, 23));
		Unit unit = new Unit(GameData.currentHero);
		unit.unpackaging(b);
		GameData.currentHero.getUnitList().add(unit);
		GameData.currentHero.addItemData(ItemDataBase.createFromBuffer(b));

		game.click(111014);
		game.until("the doctor", () -> game.viewId() == 430000);
		// Picking unit row 2 for cloning must be refused for lack of leadership.
		pickTarget(2);
		expect(R.string.clone_not_enough_leadership);

		Unit footman = GameData.currentHero.getUnitList().get(0);
		ServerHero.Unit kept = hero.getUnit(footman.getId());
		// Cloning the first footman (430001) fills it to its maximum, 50 on the server, for 50
		// silver. Afterwards exactly one misc (type 2) item remains on each side.
		int silver = hero.silver;
		pickTarget(0);
		game.click(430001);
		game.until("the clone", () -> footman.getQuantity() == footman.getQuantityMax());
		assertEquals(50, kept.quantity);
		assertEquals(silver - 50, hero.silver);
		assertEquals(hero.silver, GameData.currentHero.getSilver());
		assertEquals(1, GameData.currentHero.getMiscDataList().size());
		assertEquals(1, hero.items.stream().filter(i -> i.type == 2).count());
	}

	private void pickTarget(int index) {
		game.click(430002);
		game.until("the unit choice", () -> game.viewId() == 380000);
		game.click(game.find(UnitListItemSprite.class, index));
		game.click(381000);
		game.until("the doctor", () -> game.viewId() == 430000);
	}

	/** The hero's status tabs; an achievement becomes the title once reached. */
	@Test
	public void heroStatusAndAchievements() {
		start();
		// the next login ten minutes after the last recovery: the countdown goes on from there
		synchronized (game.world) {
			// The change is made under the world's lock because the server side reads the same
			// record.
			hero.hornTime -= 600000;
		}
		// Going back to the login view and logging in again makes the client load the changed
		// recovery time.
		game.toFront(140000, null);
		game.click(140100);
		game.until("the city", () -> game.viewId() == 110000);
		game.click(10001);
		game.until("the hero menu", () -> game.viewId() == 190000);
		game.click(191000);
		game.until("the status", () -> game.viewId() == 790000);
		game.run(100);
		// The remaining time is in milliseconds. The bounds accept 2,900,000 to 3,000,000, about
		// 50 minutes, leaving room for the time spent logging in.
		int remain = GameData.currentHero.getStatusRecoverTimeRemain();
		assertTrue(remain <= 3000000 && remain > 2900000);
		assertTrue(texts().contains(String.valueOf(GameData.currentHero.getTotalLeaderShip())));
		// Tab 1 of the status view shows silver as current/maximum, and it also shows the
		// nickname.
		GameTabSprite tabs = game.find(GameTabSprite.class, 0);
		game.click(tabs.getContentSpriteList().get(1));
		assertTrue(texts().contains(hero.silver + "/" + GameData.currentHero.getSilverMax()));
		assertTrue(texts().contains(GameData.currentHero.getNickname()));
		game.click(10000);
		game.until("the hero menu", () -> game.viewId() == 190000);

		game.click(191007);
		game.until("the achievements", () -> game.viewId() == 670000);
		// Row 1 is the second achievement. Applying it with no enhances is refused, and
		// achievementId stays -1.
		game.click(game.find(AchievementView.AchievementListItemSprite.class, 1));
		game.click(671000);
		game.answerMessage(true);
		expect(R.string.error_acheivement_not_enough_level);
		assertEquals(-1, hero.achievementId);
		// ten equipment enhances reach level 1 of the second achievement
		hero.enhanceEquipmentTimes = 10;
		// The count is set on the client as well so that both sides agree. Applying again then
		// makes achievement 1 the current one.
		GameData.currentHero.setEnhanceEquipmentTimes(10);
		game.click(671000);
		game.answerMessage(true);
		expect(R.string.apply_achievement_success);
		assertEquals(1, hero.achievementId);
		assertEquals(1, GameData.currentHero.getCurrentAchievement().getId());
	}
}

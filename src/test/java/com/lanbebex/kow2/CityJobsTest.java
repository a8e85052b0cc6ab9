/*
 * Drives each first-city job screen end to end through GameDriver against an in-process World
 * server, then checks both the server's ServerHero and the client's GameData.currentHero. Every
 * test begins with login, which installs afresh, registers a new hero, finishes its tutorial and
 * stands in the city view 110000. From there, open clicks a city entry and waits for the job's
 * view, type fills an edit field through the InputActivity the game starts, and expectMessage
 * checks and dismisses each popup. CityQuestJobsTest reuses these static helpers.
 */
package com.lanbebex.kow2;

import static com.lanbebex.kow2.GameDriver.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.InputActivity;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.RankUnit;
import com.lanbebex.kow2.sprite.MerchandiseSprite;
import com.lanbebex.kow2.sprite.TabContentSprite;
import com.lanbebex.kow2.view.EnhanceRankView;
import com.lanbebex.server.ServerHero;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Account settings, poster, bank, bishop, merchant, charge and the doctor's units ranking, in the
 * first city, against the stand-in server: each through its screen, with one mistake the code checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityJobsTest {

	/**
	 * Each call builds a new GameDriver with its own device id, so tests never share a hero or a
	 * saved profile.
	 */
	static GameDriver login() {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		return game;
	}

	/** Changes the server's hero (setup standing in for what other jobs would have done). */
	static void server(GameDriver game, Consumer<ServerHero> change) {
		// Holds the world's monitor while the change runs, so it does not interleave with other
		// code that synchronizes on the world.
		synchronized (game.world) {
			change.accept(game.hero());
		}
	}

	static void open(GameDriver game, int entry, int viewId) {
		// City entries are numbered from 111000; for example, entry 17 clicks sprite 111017. The
		// wait then fails after GameDriver.TIMEOUT if the view never becomes viewId.
		game.click(111000 + entry);
		game.until("view " + viewId, () -> game.viewId() == viewId);
	}

	static void expectMessage(GameDriver game, String text) {
		// It waits for any message before comparing, so a wrong text fails with both texts shown
		// rather than timing out. Answering OK then dismisses it, so the next click reaches the
		// view.
		game.until(text, () -> game.message() != null);
		assertEquals(text, game.message());
		game.answerMessage(true);
	}

	/** The index-th cell of a tab row. */
	static GameSprite tabCell(GameTabSprite tab, int index) {
		for (GameSprite child : tab.getChildren()) {
			// Only TabContentSprite children count down index, so other sprites in the row do not
			// shift positions; index 2 returns the third content cell.
			if (child instanceof TabContentSprite && index-- == 0)
				return child;
		}
		throw new AssertionError("no tab " + index);
	}

	static void type(GameDriver game, int edit, String text) {
		// The click starts an InputActivity, and GameDriver.type picks up that started intent, so
		// the click must come first. The edit index counts visible GameEditSprites only.
		game.click(game.find(GameEditSprite.class, edit));
		game.type(text);
	}

	@Test
	public void accountSettingsNeedMatchingPasswords() {
		GameDriver game = login();
		open(game, 17, 170000);
		// Fields 0 and 1 get different text, which the save at 170100 refuses with the mismatch
		// message before anything reaches the server.
		type(game, 0, "secret1");
		type(game, 1, "secret2");
		game.click(170100);
		expectMessage(game, string(R.string.error_password_not_match));

		// Matching field 1 to field 0 lets the save through. The values typed into fields 2 and 3
		// are then expected on the server's email and encounterPrompt.
		type(game, 1, "secret1");
		type(game, 2, "me@home.cn");
		type(game, 3, "Hello");
		game.click(170100);
		expectMessage(game, string(R.string.modify_success));
		// Compares the client's stored password with the server's record rather than with the
		// typed text.
		assertEquals(GameData.currentHero.getPassword(), game.hero().password);
		assertEquals("me@home.cn", game.hero().email);
		assertEquals("Hello", game.hero().encounterPrompt);
	}

	@Test
	public void posterCostsGoldAndShowsInTheCity() {
		GameDriver game = login();
		open(game, 16, 220000);
		// With field 0 still empty, the send at 221000 is refused before any cost prompt.
		game.click(221000);
		expectMessage(game, string(R.string.error_content_cannot_be_empty));

		// a new hero's gold pays for a post
		type(game, 0, "Fresh_bread");
		// Both values come from the server's tables, so the expectations follow whatever the
		// tables hold.
		int cost = game.world.tables.gameData("gold_cost_base_on_post");
		int gold = game.world.tables.gameData("initial_hero_gold");
		game.click(221000);
		// The first popup is the cost prompt; answering OK sends the post, and the view returns to
		// the city.
		expectMessage(game, String.format(string(R.string.post_prompt), cost));
		game.until("the city", () -> game.viewId() == 110000);
		assertEquals(gold - cost, game.hero().gold);
		// Posters are kept per location, keyed by the hero's current location id.
		assertEquals(game.hero().id, game.world.posters.get(game.hero().currentLocationId).heroId);
		// the next post costs more, as the client also reckons
		int next = cost * (game.world.tables.gameData("gold_cost_growth_rate_on_post") + 1000) / 1000;
		// Without a rise, the later refusal with next - 1 gold would not test the raised price.
		assertTrue(next > cost);
		assertEquals(next, game.world.posters.get(game.hero().currentLocationId).goldCost);
		boolean shown = false;
		// Scans every visible text sprite in the city view for the posted text.
		for (int i = 0; game.find(GameTextSprite.class, i) != null; i++)
			shown |= "Fresh_bread".equals(game.find(GameTextSprite.class, i).getText());
		assertTrue(shown);

		// gold spent elsewhere: the next post is refused
		server(game, h -> h.gold = next - 1);
		open(game, 16, 220000);
		type(game, 0, "More_bread");
		game.click(221000);
		// The prompt naming next shows the client read the raised cost; answering it brings the
		// server's refusal.
		expectMessage(game, String.format(string(R.string.post_prompt), next));
		expectMessage(game, string(R.string.error_not_enough_gold));
	}

	@Test
	public void bankMovesSilverAndUpgrades() {
		GameDriver game = login();
		open(game, 8, 210000);
		// the empty amount sends nothing
		game.click(211000);
		game.run(300);
		assertNull(game.message());
		// a number field refuses "12a" and keeps the input screen open for a correction
		game.click(game.find(GameEditSprite.class, 0));
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
		((EditText) input.findViewById(R.id.editText)).setText("12a");
		input.findViewById(R.id.buttonOK).performClick();
		assertEquals(string(R.string.input_string_should_be_number), game.toast());
		((EditText) input.findViewById(R.id.editText)).setText("5000");
		input.findViewById(R.id.buttonOK).performClick();
		// Frames let the game take the accepted "5000" before the next click.
		game.run(50);

		game.click(211000);
		// Depositing 5000 is expected to be refused for lack of silver.
		expectMessage(game, string(R.string.error_not_enough_silver));

		// 211000 deposits and 211001 withdraws: 400 in and 100 out leave a deposit of 300 and
		// silver at the initial amount minus 300.
		type(game, 0, "400");
		game.click(211000);
		expectMessage(game, string(R.string.bank_operate_success));
		type(game, 0, "100");
		game.click(211001);
		expectMessage(game, string(R.string.bank_operate_success));
		int silver = game.world.tables.gameData("initial_hero_silver") - 300;
		assertEquals(300, game.hero().deposit);
		assertEquals(silver, game.hero().silver);
		assertEquals(300, GameData.currentHero.getDeposit());
		assertEquals(silver, GameData.currentHero.getSilver());

		// a new hero's gold pays for an upgrade
		int depositMax = game.hero().depositMax;
		int gold = game.world.tables.gameData("initial_hero_gold");
		// 211002 upgrades the deposit limit; its confirmation is answered before the success
		// message.
		game.click(211002);
		game.answerMessage(true);
		expectMessage(game, string(R.string.bank_operate_success));
		// The price is the old limit divided by the ratio; for example, a limit of 10000 with
		// ratio 100 costs 100 gold.
		assertEquals(gold - depositMax / game.world.tables.gameData("gold_cost_on_upgrade_deposite_max_ratio"), game.hero().gold);
		// The new limit is old / 1000 * (rate + 1000). For example, 10000 with rate 500 gives 10 *
		// 1500 = 15000. Dividing first drops any remainder under 1000.
		assertEquals(depositMax / 1000 * (game.world.tables.gameData("deposite_max_growth_rate_per_upgrade") + 1000), game.hero().depositMax);
		assertEquals(game.hero().depositMax, GameData.currentHero.getDepositMax());
	}

	@Test
	public void bishopRefillsEnergyOnlyWhenNotFull() {
		GameDriver game = login();
		open(game, 15, 610000);
		// A new hero starts at full energy, so the refill at 611000 is refused.
		game.click(611000);
		expectMessage(game, string(R.string.error_energy_reach_max));

		// energy spent in battles
		server(game, h -> h.energy = 0);
		// This refill shows no message, so the test waits on the client's silver instead.
		game.click(611000);
		int silver = game.world.tables.gameData("initial_hero_silver") - game.world.tables.gameData("silver_cost_on_restore_energy");
		game.until("the silver paid", () -> GameData.currentHero.getSilver() == silver);
		assertEquals(silver, game.hero().silver);
		// Energy is expected back at the maximum the world computes for the hero's level.
		assertEquals(game.world.energyMax(game.hero().level), game.hero().energy);
		assertEquals(game.hero().energy, GameData.currentHero.getEnergy());
	}

	private static void selectMerchandise(GameDriver game, int id) {
		// Walks visible merchandise cells by index, skipping cells that hold no merchandise; it
		// fails if no cell carries the id.
		for (int i = 0; game.find(MerchandiseSprite.class, i) != null; i++) {
			MerchandiseSprite cell = game.find(MerchandiseSprite.class, i);
			if (cell.getMerchandise() != null && cell.getMerchandise().getId() == id) {
				// A tap, not a click, so the touch passes through the cell's own selection
				// handling.
				game.tap(cell);
				return;
			}
		}
		throw new AssertionError("no merchandise " + id);
	}

	@Test
	public void merchantSellsForGold() {
		GameDriver game = login();
		open(game, 3, 700000);
		// With nothing selected, the buy at 701000 sends nothing.
		game.click(701000);
		game.run(300);
		assertNull(game.message());

		// a new hero's gold buys merchandise 2 (an equipment for 20 gold) and 5 (five footmen
		// for 15 gold)
		int gold = game.world.tables.gameData("initial_hero_gold");
		// Counts are taken before buying, so the checks are relative to what a new hero already
		// owns.
		int items = game.hero().items.size();
		int units = game.hero().units.size();
		selectMerchandise(game, 2);
		game.click(701000);
		// Each buy first shows a warning, and answering it OK sends the purchase.
		expectMessage(game, string(R.string.purchase_warn));
		expectMessage(game, string(R.string.purchase_success));
		selectMerchandise(game, 5);
		game.click(701000);
		expectMessage(game, string(R.string.purchase_warn));
		expectMessage(game, string(R.string.purchase_success));
		// 20 + 15 = 35 gold in all.
		assertEquals(gold - 35, game.hero().gold);
		assertEquals(gold - 35, GameData.currentHero.getGold());
		assertEquals(items + 1, game.hero().items.size());
		assertEquals(items + 1, GameData.currentHero.getItemCount());
		// The five footmen arrive as one unit entry, so the units grow by one.
		assertEquals(units + 1, game.hero().units.size());
		assertEquals(units + 1, GameData.currentHero.getUnitList().size());

		// gold spent elsewhere: the next purchase is refused
		server(game, h -> h.gold = 0);
		game.click(701000);
		expectMessage(game, string(R.string.purchase_warn));
		expectMessage(game, string(R.string.error_not_enough_gold));
	}

	@Test
	public void chargeIsLeftUnpaid() {
		GameDriver game = login();
		open(game, 3, 700000);
		game.click(701001);
		game.until("the charge screen", () -> game.viewId() == 710000);
		// Paying at 711012 with no amount chosen shows the amount prompt.
		game.click(711012);
		expectMessage(game, string(R.string.recharge_amount));

		// After 711001 picks an amount, the pay attempt ends in an Android AlertDialog rather than
		// a game message.
		game.click(711001);
		game.click(711012);
		game.until("the pay result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("状态码:" + string(R.string.alipay_result_4006), shadowOf(result).getMessage());
		// Gold and totalCharge stay unchanged because no payment completed.
		assertEquals(game.world.tables.gameData("initial_hero_gold"), game.hero().gold);
		assertEquals(0, game.hero().totalCharge);
	}

	@Test
	public void doctorShowsTheStrongestUnitsOfARace() {
		GameDriver game = login();
		// the hero's first unit enhanced to the last tier: it leads its race and level
		int tier = game.world.tables.rows("unit_enhance_bonuses.xml", "unit_enhance_bonus").size() - 1;
		// Raising the first unit to that tier should put it at the head of its race and level
		// ranking.
		server(game, h -> h.units.get(0).enhanceBonusId = tier);
		open(game, 14, 430000);
		game.click(430004);
		game.until("the unit ranking", () -> game.viewId() == 950000);
		// the haven tab (race 0) of level 1, where the hero's first army stands
		game.tap(tabCell(game.find(EnhanceRankView.RaceTabSprite.class, 0), 2));
		GameListSprite<?, ?> list = game.find(GameListSprite.class, 0);
		// The ranking list fills after a reply, hence the wait for a non-empty list.
		game.until("the ranking", () -> !list.getDataList().isEmpty());
		RankUnit first = (RankUnit) list.getDataList().get(0);
		// Both the owner and the unit id must match, which shows the leader is this hero's first
		// unit.
		assertEquals(GameData.currentHero.getId(), first.getOwerHero().getId());
		assertEquals(game.hero().units.get(0).id, first.getUnit().getId());
	}
}

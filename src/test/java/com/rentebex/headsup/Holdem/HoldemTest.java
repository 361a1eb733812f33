/*
 * Drives the Holdem activity under Robolectric through its views, the way a player would. Many
 * tests first write application.dat with saveGame to drop the game at a chosen street, then start
 * the activity so it restores that state. start and stop share the controller and holdem fields.
 * stop also runs after every test, so tests that restart call stop before writing a new file.
 * waitFor mixes real sleeps with main-looper time, because the villain's replies and the
 * animations run on different clocks. chips sums both stacks and the pot to check that none of the
 * 300 chips go missing.
 */
package com.rentebex.headsup.Holdem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HoldemTest {
	// action codes of the saved game
	private static final int NONE = 0, POST_BB = 1, POST_SB = 2, FOLD = 3, CHECK = 4, BET = 6, RAISE = 7;

	/**
	 * Set by start and cleared by stop; stop does nothing when it is already null.
	 */
	private ActivityController<Holdem> controller;
	private Holdem holdem;

	private void start() {
		controller = Robolectric.buildActivity(Holdem.class).setup();
		holdem = controller.get();
	}

	@After
	public void stop() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	/** Real time for the villain's timers, clock time for the animations, in small steps. */
	static void waitFor(long millis) throws InterruptedException {
		// Each 50 ms step sleeps and advances the looper by the same time, so 2000 gives 40 steps.
		// A value that is not a multiple of 50 rounds up; 30 still takes one full step.
		for (long done = 0; done < millis; done += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void click(int id) {
		holdem.findViewById(id).performClick();
	}

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling lets the click's handlers run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		waitUntil(condition, 5000);
	}

	private static void waitUntil(BooleanSupplier condition, int timeout) throws InterruptedException {
		// The condition is checked before each wait; with the 5000 default the loop fails after
		// 100 waits.
		for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
			assertTrue("timed out", waited < timeout);
			waitFor(50);
		}
	}

	private void type(String amount) {
		((TextView) holdem.findViewById(R.id.amountBox)).setText(amount);
	}

	private boolean shown(int id) {
		return holdem.findViewById(id).isShown();
	}

	private int number(int id) {
		return Integer.parseInt(text(id));
	}

	private int chips() {
		// A new match gives each player 150, so with nothing lost this sum stays 300.
		return number(R.id.heroStackLabel) + number(R.id.villainStackLabel) + number(R.id.potLabel);
	}

	private String text(int id) {
		return ((TextView) holdem.findViewById(id)).getText().toString();
	}

	private boolean faceUp(int id) {
		CardView card = (CardView) holdem.findViewById(id);
		// A card counts as face up only when it is shown, holds a card, and its drawable did not
		// come from the back image.
		return card.isShown() && card.getCard() != null
				&& shadowOf(card.getDrawable()).getCreatedFromResId() != R.drawable.back;
	}

	/** Writes a saved game in the layout that Holdem documents for application.dat. */
	private static void saveGame(boolean heroDealer, int street, String cards, int villainStack,
			int villainAction, int villainAmount, int heroStack, int heroAction, int heroAmount,
			int pot) throws Exception {
		// The 41 bytes hold header fields first and the nine card bytes at offsets 32 to 40.
		byte[] data = new byte[41];
		data[0] = 1;
		data[1] = (byte) (heroDealer ? 1 : 0);
		data[3] = 1;
		// Stacks, pot and amounts are 4-byte fields: villain stack at 5, hero stack at 9, pot at
		// 17, villain amount at 22, hero amount at 27; the street goes at 31.
		putInt(data, 5, villainStack);
		putInt(data, 9, heroStack);
		data[14] = 1;
		data[16] = 2;
		putInt(data, 17, pot);
		data[21] = (byte) villainAction;
		putInt(data, 22, villainAmount);
		data[26] = (byte) heroAction;
		putInt(data, 27, heroAmount);
		data[31] = (byte) street;
		String[] words = cards.split(" ");
		// The dealer gets cards 0 and 2 and the other player gets 1 and 3; the last five are the
		// board, in the order the tests' comments give.
		for (int i = 0; i < 9; i++) data[32 + i] = new Card(words[i]).toByte();
		// Mode 0 is private and replaces any file already there.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("application.dat", 0)) {
			out.write(data);
		}
	}

	private static void putInt(byte[] data, int index, int value) {
		// Writes the value most significant byte first, so 300 becomes 0, 0, 1, 44.
		for (int i = 0; i < 4; i++) data[index + i] = (byte) (value >> (24 - 8 * i));
	}

	@Test
	public void startDealsTheFirstHand() throws Exception {
		start();
		waitFor(2000);

		// Each player starts with 150; the hero deals, posting a small blind of 1 against the
		// villain's big blind of 2, giving 149, 148 and a pot of 3.
		assertEquals("149", text(R.id.heroStackLabel));
		assertEquals("148", text(R.id.villainStackLabel));
		assertEquals("3", text(R.id.potLabel));
		assertEquals("1", text(R.id.handCountLabel));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, holdem.getRequestedOrientation());
		assertTrue(((ViewGroup) holdem.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		assertTrue(holdem.isHeroDealer());
		assertEquals(View.VISIBLE, holdem.findViewById(R.id.heroDealerButton).getVisibility());
		assertTrue(faceUp(R.id.heroCard0) && faceUp(R.id.heroCard1));
		assertFalse(faceUp(R.id.villainCard0) || faceUp(R.id.villainCard1));
		for (int id : new int[] {R.id.foldButton, R.id.checkCallButton, R.id.betRaiseButton})
			assertTrue(holdem.findViewById(id).isShown());
		// The tags name the actions available against the big blind.
		assertEquals("Call", holdem.findViewById(R.id.checkCallButton).getTag());
		assertEquals("Raise", holdem.findViewById(R.id.betRaiseButton).getTag());
	}

	@Test
	public void villainAlwaysBetsAFullHouseOnTheRiverAfterHeroChecks() throws Exception {
		// Six fresh starts from the same saved river; the villain's bet must appear on each one.
		for (int i = 0; i < 6; i++) {
			// villain deals: villain Kh Kd, hero As Qs, board Ks 7c 7d 2h 3s; hero has checked
			saveGame(false, 3, "Kh As Kd Qs Ks 7c 7d 2h 3s", 140, 0, 0, 140, CHECK, 0, 20);
			start();
			// 700 ms lets the villain's timer fire.
			waitFor(700);
			assertEquals("Bet", text(R.id.villainActionLabel));
			stop();
		}
	}

	@Test
	public void foldGivesVillainThePotAndVillainDealsTheNextHand() throws Exception {
		start();
		waitFor(2000);
		click(R.id.foldButton);
		// The villain takes the pot of 3: 148 + 3 = 151.
		assertEquals("151", text(R.id.villainStackLabel));
		assertEquals("149", text(R.id.heroStackLabel));

		// In the next hand the villain deals and posts the small blind from 151, and the hero
		// posts the big blind from 149.
		waitUntil(() -> holdem.getHandCount() == 2);
		assertFalse(holdem.isHeroDealer());
		assertEquals("2", text(R.id.handCountLabel));
		assertEquals("Posts SB", text(R.id.villainActionLabel));
		assertEquals("1", text(R.id.villainAmountLabel));
		assertEquals("Posts BB", text(R.id.heroActionLabel));
		assertEquals("2", text(R.id.heroAmountLabel));
		assertEquals(300, chips());
		waitFor(1000);
		assertTrue(shown(R.id.villainDealerButton));
		// The total is checked again after the deal animation, once the dealer button shows.
		assertEquals(300, chips());
	}

	@Test
	public void callAndCheckCloseTheStreets() throws Exception {
		// hero deals and faces the big blind; villain's 7h 2c checks the option
		saveGame(true, 0, "As 7h Ks 2c 9d 8d 3c 4h 5s", 148, POST_BB, 2, 149, POST_SB, 1, 3);
		start();
		// Calling adds 1 more: 149 - 1 = 148 and 3 + 1 = 4. The fold button hides because the
		// villain acts next.
		click(R.id.checkCallButton);
		assertEquals("148", text(R.id.heroStackLabel));
		assertEquals("4", text(R.id.potLabel));
		assertFalse(shown(R.id.foldButton));

		waitUntil(() -> shown(R.id.commCard2));
		// The board starts at the fifth saved card, so the first community card is 9d.
		assertEquals("9d", ((CardView) holdem.findViewById(R.id.commCard0)).getCard().toString());
		assertTrue(faceUp(R.id.commCard2));
		assertFalse(shown(R.id.commCard3));
		assertEquals(1, holdem.getStreet());
		// villain, not the dealer, acts first after the flop
		assertFalse(shown(R.id.foldButton));
		assertEquals("", text(R.id.heroActionLabel));

		// villain checked the flop; hero deals, so hero's check closes it
		stop();
		// Each stack is 146 after the limped preflop, leaving 300 - 2 × 146 = 8 in the pot.
		saveGame(true, 1, "As 7h Ks 2c 9d 8d 3c 4h 5s", 146, CHECK, 0, 146, NONE, 0, 8);
		start();
		// With the villain's check in front, the middle button becomes Check.
		assertEquals("Check", holdem.findViewById(R.id.checkCallButton).getTag());
		click(R.id.checkCallButton);
		waitFor(400);
		assertTrue(faceUp(R.id.commCard3));
		assertEquals(2, holdem.getStreet());
	}

	@Test
	public void raiseGoesToTheTypedAmountAndVillainAnswers() throws Exception {
		start();
		waitFor(2000);
		// A raise to 6 from the small blind puts 5 more in: 149 - 5 = 144 and 3 + 5 = 8. The label
		// shows the total of 6.
		type("6");
		click(R.id.betRaiseButton);
		assertEquals("Raise", text(R.id.heroActionLabel));
		assertEquals("6", text(R.id.heroAmountLabel));
		assertEquals("144", text(R.id.heroStackLabel));
		assertEquals("8", text(R.id.potLabel));

		waitFor(700);
		// Once the villain has acted, its label no longer reads the blind.
		assertFalse("Posts BB".equals(text(R.id.villainActionLabel)));
		assertEquals(300, chips());
	}

	@Test
	public void aShortStackGetsASingleAllInButton() throws Exception {
		// hero has 3 behind the small blind: the minimum raise to 4 is all-in
		saveGame(true, 0, "As 7h Ks 2c 9d 8d 3c 4h 5s", 294, POST_BB, 2, 3, POST_SB, 1, 3);
		start();
		assertTrue(shown(R.id.betRaiseButton));
		assertEquals("All-in", holdem.findViewById(R.id.betRaiseButton).getTag());
		for (int id : new int[] {R.id.amountBox, R.id.halfPotButton, R.id.potButton, R.id.allinButton,
				R.id.betLessButton, R.id.betMoreButton})
			assertFalse(shown(id));
		click(R.id.betRaiseButton);
		// The hero's 3 behind plus the posted 1 make 4 in front and leave an empty stack.
		assertEquals("0", text(R.id.heroStackLabel));
		assertEquals("4", text(R.id.heroAmountLabel));
	}

	@Test
	public void sizingButtonsSetTheAmountBox() throws Exception {
		start();
		waitFor(2000);
		// The box opens at 4, twice the big blind. The sequence then shows More adding 2, Less
		// stopping at 4, Pot giving 6, Half pot 4, and All-in 150 (149 behind plus the posted 1).
		// More cannot go past 150.
		assertEquals("4", text(R.id.amountBox));
		int[] buttons = {R.id.betMoreButton, R.id.betLessButton, R.id.betLessButton, R.id.potButton,
				R.id.halfPotButton, R.id.allinButton, R.id.betMoreButton};
		String[] amounts = {"6", "4", "4", "6", "4", "150", "150"};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(amounts[i], text(R.id.amountBox));
		}
		type("");
		// With the box empty, Less falls back to the minimum of 4.
		click(R.id.betLessButton);
		assertEquals("4", text(R.id.amountBox));
	}

	@Test
	public void villainAnswersEveryActionAndDealsItsHands() throws Exception {
		// The empty label means the villain has not acted yet.
		List<String> moves = Arrays.asList("", "Posts SB", "Posts BB", "Check", "Call", "Bet", "Raise");
		start();
		// Hero checks or calls whenever its buttons show, until the third hand. waited resets at
		// each hero turn, so the 60 s limit applies to each gap between turns.
		for (int waited = 0; holdem.getHandCount() < 3; waited += 100) {
			assertTrue("the game stopped", waited < 60000);
			waitFor(100);
			if (!shown(R.id.foldButton)) continue;
			waited = 0;
			assertEquals(300, chips());
			assertTrue(text(R.id.villainActionLabel), moves.contains(text(R.id.villainActionLabel)));
			click(R.id.checkCallButton);
		}
	}

	@Test
	public void showdownPaysTheWinnerOrSplitsThePot() throws Exception {
		// villain checked the river; hero's As Ks makes a flush against villain's Qh Jd
		saveGame(true, 3, "As Qh Ks Jd 2s 7s 9s 3d 4c", 140, CHECK, 0, 140, NONE, 0, 20);
		start();
		// Hero's check goes to showdown, and the hero wins the pot of 20: 140 + 20 = 160.
		click(R.id.checkCallButton);
		assertTrue(faceUp(R.id.villainCard0) && faceUp(R.id.villainCard1));
		assertEquals("You won", text(R.id.whoWonLabel));
		assertEquals("160", text(R.id.heroStackLabel));
		assertEquals(140, number(R.id.villainStackLabel));
		// The villain's cards and the unplayed 4c are dimmed to alpha 64, while the hero's cards
		// stay at 255.
		for (int id : new int[] {R.id.villainCard0, R.id.villainCard1, R.id.commCard4})
			assertEquals(64, ((CardView) holdem.findViewById(id)).getImageAlpha());
		assertEquals(255, ((CardView) holdem.findViewById(R.id.heroCard0)).getImageAlpha());

		// The next hand is dealt only after this pause.
		Thread.sleep(8000);
		waitFor(1500);
		assertEquals("2", text(R.id.handCountLabel));
		assertEquals(300, chips());
		stop();

		// the board plays for both
		saveGame(true, 3, "2c 3h 2d 3s As Ks Qs Js Ts", 140, CHECK, 0, 140, NONE, 0, 20);
		start();
		click(R.id.checkCallButton);
		assertEquals("Split pot", text(R.id.whoWonLabel));
		assertEquals("150", text(R.id.heroStackLabel));
		assertEquals("150", text(R.id.villainStackLabel));
	}

	@Test
	public void allInReturnsTheUncalledChipsAndRunsTheBoardOut() throws Exception {
		// villain raised to 100; hero calls with 60 behind its small blind
		saveGame(true, 0, "2c Ah 3d Ad 7s 8s 9c Kd Qh", 139, RAISE, 100, 60, POST_SB, 1, 101);
		start();
		click(R.id.checkCallButton);
		assertEquals("0", text(R.id.heroStackLabel));
		assertEquals("178", text(R.id.villainStackLabel));
		assertEquals("122", text(R.id.potLabel));
		assertTrue(faceUp(R.id.villainCard0));

		// one street every 3 s
		for (int id : new int[] {R.id.commCard2, R.id.commCard3, R.id.commCard4}) {
			waitFor(2500);
			assertFalse(shown(id));
			waitUntil(() -> shown(id), 1500);
			assertTrue(faceUp(id));
		}
		// The villain's aces take the 122: 178 + 122 = 300.
		assertEquals("You lost", text(R.id.whoWonLabel));
		assertEquals("300", text(R.id.villainStackLabel));
	}

	@Test
	public void aBlindThatEmptiesAStackRunsTheBoardOutWithNoMoreAction() throws Exception {
		// hero folded the last hand he dealt; villain deals the next with 1 chip, its whole blind
		saveGame(true, 0, "As 7h Ks 2c 9d 8d 3c 4h 5s", 1, POST_BB, 0, 299, FOLD, 0, 0);
		start();
		waitUntil(() -> shown(R.id.heroCard1));
		waitFor(1000);
		assertEquals("Posts SB", text(R.id.villainActionLabel));
		assertFalse(shown(R.id.foldButton));
		waitUntil(() -> shown(R.id.commCard4), 12000);
		assertEquals("Posts SB", text(R.id.villainActionLabel));
		// Once the board is out, the stacks alone, without the pot, add up to all 300 chips.
		assertEquals(300, chips() - number(R.id.potLabel));
	}

	@Test
	public void anEmptyStackEndsTheMatchAndOkStartsANewOne() throws Exception {
		// villain bet all-in on the river; hero calls with everything and loses
		saveGame(true, 3, "2c Ah 3d Ad 7s 8s 9c Kd Qh", 0, BET, 100, 100, NONE, 0, 200);
		start();
		click(R.id.checkCallButton);
		assertEquals("0", text(R.id.heroStackLabel));
		// The first byte of the saved file becomes 0 once the match has ended.
		assertEquals(0, savedGame()[0]);

		Thread.sleep(8000);
		waitFor(200);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("You lost the match.", shadowOf(dialog).getMessage().toString());
		// The positive button starts a new match, which deals the same blinds as a fresh start.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(2000);
		assertEquals("149", text(R.id.heroStackLabel));
		assertEquals("148", text(R.id.villainStackLabel));
		assertEquals("1", text(R.id.handCountLabel));
	}

	private static byte[] savedGame() throws Exception {
		return Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("application.dat").toPath());
	}

	@Test
	public void soundButtonFlipsThePreferenceAndTheIcon() {
		start();
		SharedPreferences prefs = holdem.getSharedPreferences("holdem", 0);
		ImageView sound = (ImageView) holdem.findViewById(R.id.soundButton);
		click(R.id.soundButton);
		// The default is the opposite of the expected value, so a key that was never written fails
		// the check.
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		click(R.id.soundButton);
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsButtonShowsThePrivacyPolicy() {
		start();
		click(R.id.settingsButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Privacy policy", shadowOf(dialog).getTitle().toString());
		TextView message = (TextView) shadowOf(dialog).getView();
		assertTrue(message.getText().toString().contains("https://"));
		// The link in the message is clickable, carried by at least one URLSpan.
		assertTrue(((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length > 0);
		assertEquals("Dismiss", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void moveActionsButtonCyclesTheRowAndTheNextStartKeepsIt() throws Exception {
		start();
		waitFor(2000);
		// Each click moves the buttons to the next row: right, then left, then back to the default
		// row.
		int[][] rows = {{R.id.rightFoldButton, R.id.rightCheckCallButton, R.id.rightBetRaiseButton},
				{R.id.leftFoldButton, R.id.leftCheckCallButton, R.id.leftBetRaiseButton},
				{R.id.foldButton, R.id.checkCallButton, R.id.betRaiseButton}};
		for (int[] row : rows) {
			click(R.id.moveActionsButton);
			for (int id : row) assertTrue(shown(id));
		}
		assertFalse(shown(R.id.rightFoldButton) || shown(R.id.leftFoldButton));

		click(R.id.moveActionsButton);
		// A fourth click moves them back to the right row and stores placement 1; a restart shows
		// that row.
		assertEquals(1, holdem.getSharedPreferences("holdem", 0).getInt("actionButtonsPlacement", 0));
		stop();
		start();
		assertTrue(shown(R.id.rightFoldButton));
		assertFalse(shown(R.id.foldButton));
		click(R.id.rightCheckCallButton);
		// The right row's middle button acts like the default one.
		assertEquals("Call", text(R.id.heroActionLabel));
	}

	@Test
	public void stoppingSavesTheGameAndTheNextStartRestoresIt() throws Exception {
		start();
		waitFor(2000);
		// The four hole cards are read before stop and compared with the restored ones.
		String[] cards = {card(R.id.heroCard0), card(R.id.heroCard1), card(R.id.villainCard0), card(R.id.villainCard1)};
		stop();
		start();
		assertEquals("149", text(R.id.heroStackLabel));
		assertEquals("148", text(R.id.villainStackLabel));
		assertEquals("3", text(R.id.potLabel));
		assertEquals("Posts SB", text(R.id.heroActionLabel));
		assertEquals("Posts BB", text(R.id.villainActionLabel));
		assertEquals("2", text(R.id.villainAmountLabel));
		assertEquals(2, holdem.getBB());
		assertEquals(0, holdem.getStreet());
		assertTrue(holdem.isHeroDealer());
		assertArrayEquals(cards, new String[] {card(R.id.heroCard0), card(R.id.heroCard1),
				card(R.id.villainCard0), card(R.id.villainCard1)});
		assertTrue(shown(R.id.foldButton));

		// a hand that ended in a fold starts the next hand
		click(R.id.foldButton);
		stop();
		start();
		// The restart after a fold deals hand 2 with the villain as dealer.
		waitFor(1500);
		assertEquals("2", text(R.id.handCountLabel));
		assertFalse(holdem.isHeroDealer());
		assertTrue(shown(R.id.heroCard1));
		assertEquals(300, chips());
	}

	private String card(int id) {
		return ((CardView) holdem.findViewById(id)).getCard().toString();
	}

	@Test
	@Config(qualifiers = "land")
	public void aPhoneStartedInLandscapeSkipsSetupAndDoesNotSave() throws Exception {
		saveGame(true, 0, "As 7h Ks 2c 9d 8d 3c 4h 5s", 148, POST_BB, 2, 149, POST_SB, 1, 3);
		byte[] saved = savedGame();
		start();
		// The landscape layout has no stack label, and after stop the saved file is byte for byte
		// unchanged.
		assertEquals(null, holdem.findViewById(R.id.heroStackLabel));
		stop();
		assertArrayEquals(saved, savedGame());
	}

	@Test
	public void appRaterAsksOnceDueAndStopsAfterRateOrNoThanks() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// Four days is past the three-day threshold, and the stored count of 6 becomes 7 on this
		// start, so the dialog shows.
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", fourDaysAgo).commit();
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Rate opens the store page and sets the flag, so the next start shows no dialog.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(holdem).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.rentebex.headsup.Holdem", intent.getDataString());
		stop();
		ShadowAlertDialog.reset();
		start();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		stop();

		// Clearing removes the flag; the count of 9 becomes 10 on launch, still past the
		// threshold.
		rater.edit().clear().putLong("launch_count", 9).putLong("date_firstlaunch", fourDaysAgo).commit();
		start();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		stop();
		ShadowAlertDialog.reset();
		start();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theCsVillainPlaysInPlaceOfTheTagVillain() throws Exception {
		start();
		waitFor(2000);
		// Reflection swaps the private villain field after the first hand has been dealt.
		Field villain = Holdem.class.getDeclaredField("villain");
		villain.setAccessible(true);
		villain.set(holdem, new NoLimitHoldemVillainCS(holdem));
		click(R.id.checkCallButton);
		// a check deals the flop at once; a raise waits for hero
		waitUntil(() -> holdem.getStreet() == 1 || "Raise".equals(text(R.id.villainActionLabel)));
		assertEquals(300, chips());
	}
}

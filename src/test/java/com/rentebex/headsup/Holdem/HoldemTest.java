package com.rentebex.headsup.Holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HoldemTest {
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

	/** Real time for the villain's timers, clock time for the animations. */
	private static void waitFor(long millis) throws InterruptedException {
		for (long done = 0; done < millis; done += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private String text(int id) {
		return ((TextView) holdem.findViewById(id)).getText().toString();
	}

	private boolean faceUp(int id) {
		CardView card = (CardView) holdem.findViewById(id);
		return card.isShown() && card.getCard() != null
				&& shadowOf(card.getDrawable()).getCreatedFromResId() != R.drawable.back;
	}

	/** Writes a saved game in the layout that Holdem documents for application.dat. */
	private static void saveGame(boolean heroDealer, int villainStack, int heroStack, int pot,
			int villainAction, int heroAction, int street, String cards) throws Exception {
		byte[] data = new byte[41];
		data[0] = 1;
		data[1] = (byte) (heroDealer ? 1 : 0);
		data[3] = 1;
		putInt(data, 5, villainStack);
		putInt(data, 9, heroStack);
		data[14] = 1;
		data[16] = 2;
		putInt(data, 17, pot);
		data[21] = (byte) villainAction;
		data[26] = (byte) heroAction;
		data[31] = (byte) street;
		String[] words = cards.split(" ");
		for (int i = 0; i < 9; i++) data[32 + i] = new Card(words[i]).toByte();
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("application.dat", 0)) {
			out.write(data);
		}
	}

	private static void putInt(byte[] data, int index, int value) {
		for (int i = 0; i < 4; i++) data[index + i] = (byte) (value >> (24 - 8 * i));
	}

	@Test
	public void startDealsTheFirstHand() throws Exception {
		start();
		waitFor(2000);

		assertEquals("149", text(R.id.heroStackLabel));
		assertEquals("148", text(R.id.villainStackLabel));
		assertEquals("3", text(R.id.potLabel));
		assertEquals("1", text(R.id.handCountLabel));
		assertTrue(holdem.isHeroDealer());
		assertEquals(View.VISIBLE, holdem.findViewById(R.id.heroDealerButton).getVisibility());
		assertTrue(faceUp(R.id.heroCard0) && faceUp(R.id.heroCard1));
		assertFalse(faceUp(R.id.villainCard0) || faceUp(R.id.villainCard1));
		for (int id : new int[] {R.id.foldButton, R.id.checkCallButton, R.id.betRaiseButton})
			assertTrue(holdem.findViewById(id).isShown());
		assertEquals("Call", holdem.findViewById(R.id.checkCallButton).getTag());
		assertEquals("Raise", holdem.findViewById(R.id.betRaiseButton).getTag());
	}

	@Test
	public void villainAlwaysBetsAFullHouseOnTheRiverAfterHeroChecks() throws Exception {
		for (int i = 0; i < 6; i++) {
			// villain deals: villain Kh Kd, hero As Qs, board Ks 7c 7d 2h 3s; hero has checked
			saveGame(false, 140, 140, 20, 0, 4, 3, "Kh As Kd Qs Ks 7c 7d 2h 3s");
			start();
			waitFor(700);
			assertEquals("Bet", text(R.id.villainActionLabel));
			stop();
		}
	}
}

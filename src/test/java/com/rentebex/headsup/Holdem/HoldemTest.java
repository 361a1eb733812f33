package com.rentebex.headsup.Holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoldemTest {
	private static String text(Holdem activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean faceUp(Holdem activity, int id) {
		CardView card = (CardView) activity.findViewById(id);
		return card.isShown() && card.getCard() != null
				&& shadowOf(card.getDrawable()).getCreatedFromResId() != R.drawable.back;
	}

	@Test
	public void startDealsTheFirstHand() {
		Holdem holdem = Robolectric.buildActivity(Holdem.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals("149", text(holdem, R.id.heroStackLabel));
		assertEquals("148", text(holdem, R.id.villainStackLabel));
		assertEquals("3", text(holdem, R.id.potLabel));
		assertEquals("1", text(holdem, R.id.handCountLabel));
		assertTrue(holdem.isHeroDealer());
		assertEquals(View.VISIBLE, holdem.findViewById(R.id.heroDealerButton).getVisibility());
		assertTrue(faceUp(holdem, R.id.heroCard0) && faceUp(holdem, R.id.heroCard1));
		assertFalse(faceUp(holdem, R.id.villainCard0) || faceUp(holdem, R.id.villainCard1));
		for (int id : new int[] {R.id.foldButton, R.id.checkCallButton, R.id.betRaiseButton})
			assertTrue(holdem.findViewById(id).isShown());
		assertEquals("Call", holdem.findViewById(R.id.checkCallButton).getTag());
		assertEquals("Raise", holdem.findViewById(R.id.betRaiseButton).getTag());
	}
}

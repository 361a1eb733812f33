package com.rentebex.headsup.Holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandTest {
	/** Hero's hand from "As Kd" against a fixed villain hand on a board of three to five cards. */
	private static MadeHand hand(String hole, String board) {
		String[] h = hole.split(" ");
		Card[] b = new Card[5];
		String[] words = board.split(" ");
		for (int i = 0; i < words.length; i++) b[i] = new Card(words[i]);
		MadeHand hero = new MadeHand();
		MadeHand villain = new MadeHand();
		Card h0 = new Card(h[0]), h1 = new Card(h[1]), v0 = new Card("2c"), v1 = new Card("3c");
		if (words.length == 3) Hand.calcWinner(h0, h1, v0, v1, b[0], b[1], b[2], hero, villain);
		else if (words.length == 4) Hand.calcWinner(h0, h1, v0, v1, b[0], b[1], b[2], b[3], hero, villain);
		else Hand.calcWinner(h0, h1, v0, v1, b[0], b[1], b[2], b[3], b[4], hero, villain);
		return hero;
	}

	@Test
	public void typeFollowsThePairAndTheMadeHand() {
		assertEquals(Constants.kTypeOverPair, hand("Qs Qd", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeTopPair, hand("Js 9d", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeNonTopPair, hand("7s 9d", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeNonTopPair, hand("5s 5d", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeNonTopPair, hand("As Kd", "Jh Jc 4d 8s 9h").type);
		assertEquals(Constants.kTypeHighCard, hand("As Kd", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeTwoPair, hand("Js 7d", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeBoat, hand("Js Jd", "Jh 7c 7d 2s").type);
		assertEquals(Constants.kTypeStraightFlush, hand("9h 8h", "7h 6h 5h Kc 2d").type);
	}

	@Test
	public void drawFlagsAreSetWhileCardsAreToCome() {
		assertTrue(hand("Ah 2h", "Kh 7h 4c").fd);
		assertFalse(hand("Ac 2c", "Kh 7h 4h 9h").fd);
		MadeHand oesd = hand("9s 8d", "7h 6c Kd");
		assertTrue(oesd.oesd);
		assertFalse(oesd.gssd || oesd.dgsd);
		MadeHand wheel = hand("As 2d", "3h 4c Kd");
		assertTrue(wheel.gssd);
		assertFalse(wheel.oesd);
		assertTrue(hand("Qs Jd", "Ah Kc 5d").gssd);
		assertTrue(hand("9s 7d", "6h 5c 3d").dgsd);
		assertTrue(hand("As Kd", "Jh 7c 4d").tocd);
		assertFalse(hand("As 9d", "Jh 7c 4d").tocd);
		assertFalse(hand("2s 3d", "9h Tc Jd Qs").oesd);
		MadeHand river = hand("Ah 2h", "Kh 7h 4c 6d 5s");
		assertFalse(river.fd || river.oesd || river.gssd || river.dgsd || river.tocd);
	}

	@Test
	public void aMadeHandClearsTheDraw() {
		MadeHand flush = hand("Ah 2h", "Kh 7h 4h 9c");
		assertEquals(Constants.kTypeFlush, flush.type);
		assertFalse(flush.fd);
		MadeHand straight = hand("9s 8d", "7h 6c 5d Kh");
		assertEquals(Constants.kTypeStraight, straight.type);
		assertFalse(straight.oesd || straight.gssd || straight.dgsd);
		assertFalse(hand("As Ad", "Jh 7c 4d").tocd);
	}
}

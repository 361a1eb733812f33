/*
 * Checks the hand evaluator and the card and deck helpers: the MadeHand type and flags that
 * calcWinner fills in for the hero, how cards parse, print and deal, and how calcWinner orders two
 * finished hands. The hand helper always plays the hero against villain 2c 3c and picks the
 * calcWinner overload by board length. winner uses the five-card overload. In the cases below that
 * overload returns -1 when the first hand wins, 1 when the second wins and 0 for a split.
 */
package com.rentebex.headsup.Holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class HandTest {
	/** Hero's hand from "As Kd" against a fixed villain hand on a board of three to five cards. */
	private static MadeHand hand(String hole, String board) {
		String[] h = hole.split(" ");
		// There are always five slots; slots past the board stay null, and the shorter overloads
		// never receive them.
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
		// An underpair of fives falls in the same class as pairing the middle board card.
		assertEquals(Constants.kTypeNonTopPair, hand("5s 5d", "Jh 7c 4d").type);
		// The pair of jacks lies on the board alone and still counts as a non-top pair.
		assertEquals(Constants.kTypeNonTopPair, hand("As Kd", "Jh Jc 4d 8s 9h").type);
		assertEquals(Constants.kTypeHighCard, hand("As Kd", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeTwoPair, hand("Js 7d", "Jh 7c 4d").type);
		assertEquals(Constants.kTypeBoat, hand("Js Jd", "Jh 7c 7d 2s").type);
		assertEquals(Constants.kTypeStraightFlush, hand("9h 8h", "7h 6h 5h Kc 2d").type);
	}

	@Test
	public void drawFlagsAreSetWhileCardsAreToCome() {
		assertTrue(hand("Ah 2h", "Kh 7h 4c").fd);
		// All four hearts are on the board and the hero holds none, so the flag stays off.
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
		// The board alone makes the 9 to Q run, so the hero's 2 and 3 add no flag.
		assertFalse(hand("2s 3d", "9h Tc Jd Qs").oesd);
		MadeHand river = hand("Ah 2h", "Kh 7h 4c 6d 5s");
		// With the river out, no draw flag is set even though the cards would make draws on the
		// flop.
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

	@Test
	public void libraryCallsParseDealAndRankCards() {
		Card ten = new Card("10s");
		assertEquals(new Card("Ts"), ten);
		assertEquals("Ts", ten.toString());
		// toByte packs the card; its low two bits and the bits above them are the two arguments
		// the constructor takes to rebuild it.
		assertEquals(ten, new Card(ten.toByte() & 3, ten.toByte() >> 2));
		assertEquals("Ten", ten.toRankString());
		assertEquals("Sixes", new Card("6d").toRankStringPlural());
		assertEquals(1, new Card("Ah").getBlackjackValue());
		assertEquals(10, new Card("Kh").getBlackjackValue());
		assertEquals(52, new HashSet<Card>(Card.getAllCards()).size());
		assertEquals(13, Card.getSuit(Card.kSuitClub).size());
		assertTrue(Card.getRank(Card.kRankAce).contains(new Card("Ad")));

		Deck deck = new Deck();
		deck.shuffleUpAndDeal(Constants.kHandHoldem);
		Set<Card> dealt = new HashSet<Card>();
		// Nine cards are two hands of two plus a board of five. After them the count reads 0, yet
		// a tenth deal still returns a card.
		for (int i = 0; i < 9; i++) dealt.add(deck.dealOneCard());
		assertEquals(9, dealt.size());
		assertEquals(0, deck.getNumOfCards());
		assertTrue(deck.dealOneCard() != null);
		// two decks shuffled in the same millisecond still deal apart
		Deck other = new Deck();
		long now;
		// Retries until both shuffles fall inside one millisecond reading, so decks seeded only
		// from the clock would deal the same nine cards and fail.
		do {
			now = System.currentTimeMillis();
			deck.shuffleUpAndDeal(Constants.kHandHoldem);
			other.shuffleUpAndDeal(Constants.kHandHoldem);
		} while (System.currentTimeMillis() != now);
		String first = "", second = "";
		for (int i = 0; i < 9; i++) {
			first += deck.getCardAtIndex(i);
			second += other.getCardAtIndex(i);
		}
		assertNotEquals(first, second);

		MadeHand made = new MadeHand();
		// From these seven cards the best five are aces full of kings.
		Hand.calcBestHand(new Card("As"), new Card("Ad"), new Card("Kc"), new Card("Kd"), new Card("2h"),
				new Card("7s"), new Card("Ah"), made);
		assertEquals("full house", made.handDescription());
		assertEquals(5, made.cards.size());
		// The four-card overload ranks the aces first, giving -1.
		assertEquals(-1, Hand.calcWinner(new Card("As"), new Card("Ad"), new Card("Kc"), new Card("Qd")));
		assertTrue(Hand.isTier1(new Card("As"), new Card("5s")));
		assertTrue(Hand.isTier2(new Card("9h"), new Card("Th")));
		assertTrue(Hand.isTier3(new Card("9h"), new Card("Tc")));
		assertTrue(Hand.isTier4(new Card("Kh"), new Card("4h")));
		assertEquals("raise", new Move(Constants.kMoveRaise, 6).moveString());
		assertEquals("unknown", new Move(Constants.kMoveCards, 0).moveString());
	}

	private static int winner(String hero, String villain, String board) {
		String[] h = hero.split(" "), v = villain.split(" "), b = board.split(" ");
		return Hand.calcWinner(new Card(h[0]), new Card(h[1]), new Card(v[0]), new Card(v[1]), new Card(b[0]),
				new Card(b[1]), new Card(b[2]), new Card(b[3]), new Card(b[4]), new MadeHand(), new MadeHand());
	}

	@Test
	public void compareHandsBreaksTiesByRankThenKickers() {
		// the wheel is the lowest straight
		assertEquals(1, winner("As 2d", "6c 7d", "3h 4c 5d Kh Qs"));
		// the pair of kings, then the kickers decide
		assertEquals(-1, winner("Kd Qc", "Kc Jd", "Kh 8c 5d 3h 2s"));
		// Both make kings with an ace; further down the villain's 7 beats the hero's 5.
		assertEquals(1, winner("Ad 3d", "Ac 7h", "Kh Ks 9d 5c 2s"));
		// a higher two pair, trips over two pair, and the board playing for both
		assertEquals(-1, winner("Jd 9c", "Jc 8d", "Jh 9s 8c 4h 2s"));
		assertEquals(1, winner("Ad Kd", "4c 4s", "4h Ah 9d 7c 2s"));
		assertEquals(0, winner("2d 3c", "2c 3d", "Ah Kh Qh Jh Th"));
		// a flush beats a straight; the higher flush card wins
		assertEquals(-1, winner("Ah 3h", "Tc 9d", "Kh 8h 7h 6c 2s"));
		// Both hold a heart flush with the board's king; the villain's ace beats the hero's queen.
		assertEquals(1, winner("Qh 3c", "Ah 2c", "Kh 8h 7h 6h 2s"));
	}
}

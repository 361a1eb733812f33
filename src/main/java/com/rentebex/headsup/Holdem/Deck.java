/*
 * Holds the cards for one hand. A shuffle draws them at random from a full deck, and they are then
 * handed out from the front in the order they were drawn.
 */
package com.rentebex.headsup.Holdem;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Deck {
	private List<Card> m_cards = new ArrayList<Card>();

	/**
	 * Draws without replacement from a fresh 52 cards. The count must not exceed 52, or nextInt(0)
	 * throws.
	 */
	public void shuffleUpAndDeal(int handGame) {
		m_cards.clear();
		List<Card> allCards = Card.getAllCards();
		
		 Random rand = new SecureRandom(); 
		 // A new SecureRandom is made on each shuffle. The number of cards comes from
		 // Hand.calcTotalCardsToBeDealt for the given game.
		 int totalCardsToBeDealt = Hand.calcTotalCardsToBeDealt (handGame);

		for (int i = 0; i < totalCardsToBeDealt; i ++)
		{
			int index = rand.nextInt(allCards.size());
			Card card = allCards.remove(index);
			m_cards.add(card);
		}
	}

	public Card dealOneCard() {
		// When the deck runs dry, it deals a fresh Hold'em set whatever game was dealt last. Cards
		// then come from index 0, so they leave in draw order.
		if (m_cards.isEmpty())
			shuffleUpAndDeal(Constants.kHandHoldem);
		Card card = m_cards.remove(0);
		return card;
	}
	
	public Card getCardAtIndex(int index) {
		return m_cards.get(index);
	}
	
	public void addCard(Card card) {
		m_cards.add(card);
	}
	
	public void clear() {
		m_cards.clear();
	}
	
	public int getNumOfCards() {
		return m_cards.size();
	}
}

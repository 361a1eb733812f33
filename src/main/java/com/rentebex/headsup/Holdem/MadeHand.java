/*
 * Plain record for an evaluated hand: a ranking, a type, the cards, rank fields for whichever
 * combination was found, and draw flags. Only handDescription has logic, and it turns the ranking
 * into words.
 */
package com.rentebex.headsup.Holdem;

import java.util.ArrayList;
import java.util.List;

public class MadeHand
{
		public int handType; 
		public int type;
		public List<Card> cards = new ArrayList<Card>();
		
		public int[] sortedCards = new int[5];
		public int quad;
		public int quadKicker;
		public int boatTrip;
		public int boatPair;
		public int straightHi;
		public int trip;
		public int tripKickerHi;
		public int tripKickerLo;
		public int twoPairHi;
		public int twoPairLo;
		public int twoPairKicker;
		public int pair;
		public int pairKickerHi;
		public int pairKickerMid;
		public int pairKickerLo;
		public boolean fd;
		public boolean dgsd;
		public boolean gssd;
		public boolean oesd;
		public boolean tocd;
		public boolean outs;
		
		/**
		 * Checks from the strongest ranking down. kHandHighCard and any value outside 0 to 8 both
		 * read as "no pair".
		 */
		public String handDescription()
		{
			String hand;
			if (handType == Constants.kHandStraightFlush) hand = "straight flush";
			else if (handType == Constants.kHandQuads) hand = "four of a kind";
			else if (handType == Constants.kHandBoat) hand = "full house";
			else if (handType == Constants.kHandFlush) hand = "flush";
			else if (handType == Constants.kHandStraight) hand = "straight";
			else if (handType == Constants.kHandTrips) hand = "three of a kind";
			else if (handType == Constants.kHandTwoPair) hand = "two pair";
			else if (handType == Constants.kHandOnePair) hand = "one pair";
			else hand = "no pair";	
			return hand;
		}
}

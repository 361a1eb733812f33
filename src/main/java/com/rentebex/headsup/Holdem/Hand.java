/*
 * Tracks the betting progress of one hand and evaluates heads-up poker hands. The five-card
 * calcBestHand classifies a hand by counting ranks in a shared static histogram. The six- and
 * seven-card overloads run it on every five-card subset and keep the best result in the caller's
 * MadeHand. compareHands orders two MadeHands. calcWinner chains evaluation, labelling
 * (calcTypeAndDraws) and comparison, and the tier methods sort two-card starting hands into
 * groups. The static scratch arrays and histogramHand are rewritten by every evaluation, so
 * evaluations must not overlap across threads.
 */
package com.rentebex.headsup.Holdem;

import java.util.ArrayList;
import java.util.List;

public class Hand {
	/**
	 * Per-hand betting state. newHand resets all four fields, nextStreet moves only street, and
	 * addMove only bumps moveCount, so raiseCount and isBigBetStreet change only in newHand among
	 * the code here.
	 */
	public int street;
	public int moveCount;
	public int raiseCount;
	public boolean isBigBetStreet;
	
	// ranks are from 2 to 14 inclusive
	private static int[] histogram = new int[15]; // 0,1 are empty!
	/**
	 * histogramCount[i] is how many of the five cards share the rank of card i; it runs parallel
	 * to histogramRanks and is overwritten on each evaluation.
	 */
	private static int[] histogramCount = new int[5];
	private static int[] histogramRanks = new int[5];
	/**
	 * Scratch result for each five-card subset tried by the six- and seven-card overloads; because
	 * it is reused, a winning subset's fields are copied out rather than kept by reference.
	 */
	private static MadeHand histogramHand = new MadeHand();

	/**
	 * Returns a fixed card count per game constant; any value not listed yields 0.
	 */
	public static int calcTotalCardsToBeDealt(int handGame) {
		int cards = 0;
		switch (handGame) {
		case Constants.kHandHoldem:
			cards = 9;
			break;
		case Constants.kHandOmaha:
			cards = 13;
			break;
		case Constants.kHand7Stud:
			cards = 14;
			break;
		case Constants.kHand5CardSingleDraw:
			cards = 20;
			break;
		case Constants.kHand5CardTrippleDraw:
			cards = 40;
			break;
		case Constants.kHandBadugi:
			cards = 32;
			break;
		case Constants.kHandBlackjack:
			cards = 23;
			break;
		default:
			cards = 0;
			break;
		}
		
		return cards;
	}
	
	public void newHand() {
		street = Constants.kStreetPreflop;
		moveCount = 0;
		raiseCount = 0;
		isBigBetStreet = false;
	}
	
	/**
	 * Moves one street forward per call; from the river or an unknown value it only prints a
	 * message and leaves street as is, and it never resets moveCount or raiseCount.
	 */
	public void nextStreet() {
		switch (street) {
		case Constants.kStreetPreflop:
			street = Constants.kStreetFlop;
			break;

		case Constants.kStreetFlop:
			street = Constants.kStreetTurn;
			break;

		case Constants.kStreetTurn:
			street = Constants.kStreetRiver;
			break;

		default:
			System.out.println("wrong street: " + street);
			
		}
		
	}
	
	public void addMove() {
		this.moveCount++;
	}

	// negative result means hand0 wins pot, positive means hand1 wins
	public static int compareHands(MadeHand hand0, MadeHand hand1) {
		int retval = 0;

		if (hand0.handType > hand1.handType) {
			retval = -1;
		} else if (hand0.handType < hand1.handType) {
			retval = 1;
		} else {
			// hand types are same from here down
			if ((hand0.handType == Constants.kHandHighCard) || (hand0.handType == Constants.kHandFlush)) {
				// no pair or flush
				if (hand0.sortedCards[4] > hand1.sortedCards[4]) {
					retval = -1;
				} else if (hand0.sortedCards[4] < hand1.sortedCards[4]) {
					retval = 1;
				} else if (hand0.sortedCards[3] > hand1.sortedCards[3]) {
					retval = -1;
				} else if (hand0.sortedCards[3] < hand1.sortedCards[3]) {
					retval = 1;
				} else if (hand0.sortedCards[2] > hand1.sortedCards[2]) {
					retval = -1;
				} else if (hand0.sortedCards[2] < hand1.sortedCards[2]) {
					retval = 1;
				} else if (hand0.sortedCards[1] > hand1.sortedCards[1]) {
					retval = -1;
				} else if (hand0.sortedCards[1] < hand1.sortedCards[1]) {
					retval = 1;
				} else if (hand0.sortedCards[0] > hand1.sortedCards[0]) {
					retval = -1;
				} else if (hand0.sortedCards[0] < hand1.sortedCards[0]) {
					retval = 1;
				} else {
					retval = 0;
				}
			} else {
				// hand types are same and neither no pair nor flush
				if (hand0.handType == Constants.kHandOnePair) {
					// pair
					if (hand0.pair > hand1.pair) {
						retval = -1;
					} else if (hand0.pair < hand1.pair) {
						retval = 1;
					} else if (hand0.pairKickerHi > hand1.pairKickerHi) {
						retval = -1;
					} else if (hand0.pairKickerHi < hand1.pairKickerHi) {
						retval = 1;
					} else if (hand0.pairKickerMid > hand1.pairKickerMid) {
						retval = -1;
					} else if (hand0.pairKickerMid < hand1.pairKickerMid) {
						retval = 1;
					} else if (hand0.pairKickerLo > hand1.pairKickerLo) {
						retval = -1;
					} else if (hand0.pairKickerLo < hand1.pairKickerLo) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else if (hand0.handType == Constants.kHandTwoPair) {
					// two pair
					if (hand0.twoPairHi > hand1.twoPairHi) {
						retval = -1;
					} else if (hand0.twoPairHi < hand1.twoPairHi) {
						retval = 1;
					} else if (hand0.twoPairLo > hand1.twoPairLo) {
						retval = -1;
					} else if (hand0.twoPairLo < hand1.twoPairLo) {
						retval = 1;
					} else if (hand0.twoPairKicker > hand1.twoPairKicker) {
						retval = -1;
					} else if (hand0.twoPairKicker < hand1.twoPairKicker) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else if (hand0.handType == Constants.kHandTrips) {
					// trips
					if (hand0.trip > hand1.trip) {
						retval = -1;
					} else if (hand0.trip < hand1.trip) {
						retval = 1;
					} else if (hand0.tripKickerHi > hand1.tripKickerHi) {
						retval = -1;
					} else if (hand0.tripKickerHi < hand1.tripKickerHi) {
						retval = 1;
					} else if (hand0.tripKickerLo > hand1.tripKickerLo) {
						retval = -1;
					} else if (hand0.tripKickerLo < hand1.tripKickerLo) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else if ((hand0.handType == Constants.kHandStraight) || (hand0.handType == Constants.kHandStraightFlush)) {
					// straight or straight flush
					if (hand0.straightHi > hand1.straightHi) {
						retval = -1;
					} else if (hand0.straightHi < hand1.straightHi) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else if (hand0.handType == Constants.kHandBoat) {
					// boat
					if (hand0.boatTrip > hand1.boatTrip) {
						retval = -1;
					} else if (hand0.boatTrip < hand1.boatTrip) {
						retval = 1;
					} else if (hand0.boatPair > hand1.boatPair) {
						retval = -1;
					} else if (hand0.boatPair < hand1.boatPair) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else if (hand0.handType == Constants.kHandQuads) {
					// quads
					if (hand0.quad > hand1.quad) {
						retval = -1;
					} else if (hand0.quad < hand1.quad) {
						retval = 1;
					} else if (hand0.quadKicker > hand1.quadKicker) {
						retval = -1;
					} else if (hand0.quadKicker < hand1.quadKicker) {
						retval = 1;
					} else {
						retval = 0;
					}
				} else {
					System.out.println("unknown hand type: " + hand0.handType);
				}
			}
		}

		return retval;
	}
	
	/**
	 * Classifies exactly five cards into madeHand, writing only the fields of the type found. If
	 * any card is null it sets handType to high card and leaves every other field as it was.
	 */
	public static void calcBestHand(Card c0, Card c1, Card c2, Card c3, Card c4, MadeHand madeHand) {
		int i;
		int ndx;
		
		if ((c0 == null) || (c1 == null) || (c2 == null) || (c3 == null) || (c4 == null)) {
			madeHand.handType = Constants.kHandHighCard;
		} else {
			histogramRanks[0] = c0.rank;
			histogramRanks[1] = c1.rank;
			histogramRanks[2] = c2.rank;
			histogramRanks[3] = c3.rank;
			histogramRanks[4] = c4.rank;

			for (i = 0; i < 15; ++i) {
				histogram[i] = 0;
			}

			for (i = 0; i < 5; ++i) {
				++(histogram[histogramRanks[i]]);
			}

			// Each card adds the count of its own rank, which gives a distinct sum per hand shape:
			// 5 all different, 7 one pair, 9 two pair, 11 trips, 13 full house, 17 quads. Example:
			// 8,8,8,K,K gives 3+3+3+2+2 = 13.
			int sum = 0;
			for (i = 0; i < 5; ++i) {
				int count = histogram[histogramRanks[i]];
				histogramCount[i] = count;
				sum += count;
			}

			// With all ranks distinct, the lowest and highest are found by scanning the histogram
			// from each end.
			if (sum == 5) {
				int rankLo = -1;
				for (i = 0; i < 15; ++i) {
					if (histogram[i] == 1) {
						rankLo = i;
						break;
					}
				}

				int rankHi = -1;
				for (i = 14; i >= 0; --i) {
					if (histogram[i] == 1) {
						rankHi = i;
						break;
					}
				}

				// Five distinct ranks spanning exactly 4 must be consecutive, e.g. 6 to 10.
				if ((rankHi - rankLo) == 4) {
					// straight
					madeHand.straightHi = rankHi;
					
					if ((c0.suit == c1.suit) && (c1.suit == c2.suit) && (c2.suit == c3.suit) && (c3.suit == c4.suit)) {
						madeHand.handType = Constants.kHandStraightFlush;
					} else {
						madeHand.handType = Constants.kHandStraight;
					}

				} else {
					// middle ranks go to indices 1..3
					ndx = 1;
					// Exactly three distinct ranks lie strictly between rankLo and rankHi, and
					// they land in ascending order in indices 1 to 3.
					for (i = (rankLo + 1); i <= (rankHi - 1); ++i) {
						if (histogram[i] == 1) {
							madeHand.sortedCards[ndx++] = i;
						}
					}
									
					// An ace high card with 5 as the top middle rank forces the middle ranks to be
					// 3,4,5 and the low rank 2: the ace-low straight. Its straightHi of 5 ranks it
					// below a six-high straight. sortedCards[0] and [4] are not written here, and
					// compareHands does not read them for straights.
					if ((rankHi == 14) && (madeHand.sortedCards[3] == 5)) {
						// straight with an ace
						madeHand.straightHi = 5;
						
						if ((c0.suit == c1.suit) && (c1.suit == c2.suit) && (c2.suit == c3.suit) && (c3.suit == c4.suit)) {
							madeHand.handType = Constants.kHandStraightFlush;
						} else {
							madeHand.handType = Constants.kHandStraight;
						}
					} else {
						madeHand.sortedCards[0] = rankLo;
						madeHand.sortedCards[4] = rankHi;
						
						if ((c0.suit == c1.suit) && (c1.suit == c2.suit) && (c2.suit == c3.suit) && (c3.suit == c4.suit)) {
							madeHand.handType = Constants.kHandFlush;
						} else {
							madeHand.handType = Constants.kHandHighCard;
						}
					}
				}
				
			} else if (sum == 7) {
				// one pair
				madeHand.handType = Constants.kHandOnePair;
				// -1 marks an empty kicker slot. Each kicker is inserted so that hi > mid > lo
				// holds. Example with kickers 9,4,K: 9 goes to hi, 4 to mid, then K shifts 9 to
				// mid and 4 to lo.
				madeHand.pairKickerHi  = -1;
				madeHand.pairKickerMid = -1;
				madeHand.pairKickerLo  = -1;

				for (i = 0; i < 5; ++i) {
					int rank = histogramRanks[i];

					if (histogramCount[i] == 2) {
						// pair
						madeHand.pair = rank;
					} else {
						// hi, mid, lo kicker fill
						if (madeHand.pairKickerHi == -1) {
							madeHand.pairKickerHi = rank;
						} else if (rank > madeHand.pairKickerHi) {
							if (madeHand.pairKickerMid == -1) {
								madeHand.pairKickerMid = madeHand.pairKickerHi;
								madeHand.pairKickerHi  = rank;
							} else {
								madeHand.pairKickerLo  = madeHand.pairKickerMid;
								madeHand.pairKickerMid = madeHand.pairKickerHi;
								madeHand.pairKickerHi  = rank;								
							}
						} else {
							if (madeHand.pairKickerMid == -1) {
								madeHand.pairKickerMid = rank;
							} else if (rank > madeHand.pairKickerMid) {
								madeHand.pairKickerLo  = madeHand.pairKickerMid;
								madeHand.pairKickerMid = rank;
							} else {
								madeHand.pairKickerLo = rank;
							}
						}
					}
				}
				
			} else if (sum == 9) {
				// two pair
				madeHand.handType = Constants.kHandTwoPair;
				// Each pair rank arrives twice; a repeat equal to twoPairHi matches neither branch
				// and changes nothing. Example order J,8,J,8: hi becomes J, lo becomes 8, and the
				// later copies leave them unchanged.
				madeHand.twoPairHi   = -1;
				madeHand.twoPairLo   = -1;

				for (i = 0; i < 5; ++i) {
					int rank = histogramRanks[i];

					if (histogramCount[i] == 1) {
						// kicker
						madeHand.twoPairKicker = rank;
					} else {
						// fill hi then lo
						if (madeHand.twoPairHi == -1) {
							madeHand.twoPairHi = rank;
						} else if (rank > madeHand.twoPairHi) {
							madeHand.twoPairLo = madeHand.twoPairHi;
							madeHand.twoPairHi = rank;
						} else if (rank < madeHand.twoPairHi) {
							madeHand.twoPairLo = rank;
						}
					}
				}

			} else if (sum == 11) {
				// trip
				madeHand.handType = Constants.kHandTrips;
				// The two single ranks are distinct, so the second one lands either above the
				// first (shifting it to lo) or below it.
				madeHand.tripKickerHi  = -1;
				madeHand.tripKickerLo  = -1;

				for (i = 0; i < 5; ++i) {
					int rank = histogramRanks[i];

					if (histogramCount[i] == 3) {
						// trip
						madeHand.trip = rank;
					} else {
						// hi lo kicker fill
						if (madeHand.tripKickerHi == -1) {
							madeHand.tripKickerHi = rank;
						} else if (rank > madeHand.tripKickerHi) {
							madeHand.tripKickerLo = madeHand.tripKickerHi;
							madeHand.tripKickerHi = rank;
						} else {
							madeHand.tripKickerLo = rank;
						}
					}
				}

			} else if (sum == 13) {
				// boat
				madeHand.handType = Constants.kHandBoat;

				// A sum of 13 only arises from counts 3 and 2, so every card that is not part of
				// the trips is part of the pair.
				for (i = 0; i < 5; ++i) {
					int rank = histogramRanks[i];

					if (histogramCount[i] == 3) {
						madeHand.boatTrip = rank;
					} else {
						madeHand.boatPair = rank;
					}
				}

			} else if (sum == 17) {
				// quads
				madeHand.handType = Constants.kHandQuads;

				for (i = 0; i < 5; ++i) {
					int rank = histogramRanks[i];

					if (histogramCount[i] == 4) {
						madeHand.quad = rank;
					} else {
						madeHand.quadKicker = rank;
					}
				}

			} else {
				// Only a rank appearing five times (sum 25) gets here, and madeHand is then left
				// unchanged.
				System.out.println("illegal sum: " + sum + " "
						+ c0.rank + " "
						+ c1.rank + " "
						+ c2.rank + " "
						+ c3.rank + " "
						+ c4.rank);
			}
		}
	}
	
	/**
	 * Tries each of the six five-card subsets and leaves the strongest in madeHand, including the
	 * list of its cards in madeHand.cards.
	 */
	public static void calcBestHand(Card holeCard0,
			                        Card holeCard1,
			                        Card c0, 
			                        Card c1, 
			                        Card c2, 
			                        Card c3, 
			                        MadeHand madeHand) {
		Card[] cards6 = new Card[6];
		List<Card> cards5 = null;
		int ndx = 0;
		int i;
		int j;
		
		cards6[0] = holeCard0;
		cards6[1] = holeCard1;
		cards6[2] = c0;
		cards6[3] = c1;
		cards6[4] = c2;
		cards6[5] = c3;
		
		// The seed is 7-5-4-3-2 high card, the lowest hand five cards can make, so any stronger
		// subset replaces it. Replacement needs a strict win.
		madeHand.handType = Constants.kHandHighCard;
		madeHand.sortedCards[0] = 2;
		madeHand.sortedCards[1] = 3;
		madeHand.sortedCards[2] = 4;
		madeHand.sortedCards[3] = 5;
		madeHand.sortedCards[4] = 7;

		// try every 5-card subset, skipping card i
		for (i = 0; i <= 5; ++i) {
			cards5 = new ArrayList<Card>();
			ndx = -1;
			for (j = 0; j < 5; ++j) {
				while (++ndx == i);
				cards5.add(cards6[(ndx >= 0) ? ndx : 0]);
			}

			calcBestHand(cards5.get(0), cards5.get(1), cards5.get(2), cards5.get(3), cards5.get(4), histogramHand);

			// A result of 1 means the new subset is strictly stronger; on ties, the subset found
			// first is kept.
			if (compareHands(madeHand, histogramHand) == 1) {
				madeHand.handType = histogramHand.handType;
				madeHand.quad = histogramHand.quad;
				madeHand.quadKicker = histogramHand.quadKicker;
				madeHand.boatTrip = histogramHand.boatTrip;
				madeHand.boatPair = histogramHand.boatPair;
				madeHand.trip = histogramHand.trip;
				madeHand.tripKickerHi = histogramHand.tripKickerHi;
				madeHand.tripKickerLo = histogramHand.tripKickerLo;
				madeHand.twoPairHi = histogramHand.twoPairHi;
				madeHand.twoPairLo = histogramHand.twoPairLo;
				madeHand.twoPairKicker = histogramHand.twoPairKicker;
				madeHand.pair = histogramHand.pair;
				madeHand.pairKickerHi = histogramHand.pairKickerHi;
				madeHand.pairKickerMid = histogramHand.pairKickerMid;
				madeHand.pairKickerLo = histogramHand.pairKickerLo;
				madeHand.straightHi = histogramHand.straightHi;

				// sortedCards is copied only for the two types whose comparison reads it.
				if ((histogramHand.handType == Constants.kHandHighCard)
						|| (histogramHand.handType == Constants.kHandFlush)) {
					// index 0 (lo card) to 4 (hi card)
					for (int idx = 0; idx < 5; ++idx) {
						madeHand.sortedCards[idx] = histogramHand.sortedCards[idx];
					}
				}

				// A new list is built on every pass, so the stored reference is not altered by
				// later subsets.
				madeHand.cards = cards5;
			}
		}
	}

	/**
	 * Same search as the six-card overload, but over the 21 ways to leave out two of seven cards
	 * (i < j).
	 */
	public static void calcBestHand(Card holeCard0,
			                        Card holeCard1,
			                        Card c0, 
			                        Card c1, 
			                        Card c2, 
			                        Card c3, 
			                        Card c4,
			                        MadeHand madeHand) {
		Card[] cards7 = new Card[7];
		List<Card> cards5 = null;
		int ndx = 0;
		int i;
		int j;
		
		cards7[0] = holeCard0;
		cards7[1] = holeCard1;
		cards7[2] = c0;
		cards7[3] = c1;
		cards7[4] = c2;
		cards7[5] = c3;
		cards7[6] = c4;
		
		madeHand.handType = Constants.kHandHighCard;
		madeHand.sortedCards[0] = 2;
		madeHand.sortedCards[1] = 3;
		madeHand.sortedCards[2] = 4;
		madeHand.sortedCards[3] = 5;
		madeHand.sortedCards[4] = 7;

		// try every 5-card subset, skipping cards i and j
		for (i = 0; i <= 5; ++i) {
			for (j = i + 1; j <= 6; ++j) {
				cards5 = new ArrayList<Card>();
				ndx = -1;
				for (int k = 0; k < 5; ++k) {
					while ((++ndx == i) || (ndx == j));

					cards5.add(cards7[(ndx >= 0) ? ndx : 0]);
				}

				calcBestHand(cards5.get(0), cards5.get(1), cards5.get(2), cards5.get(3), cards5.get(4), histogramHand);

				if (compareHands(madeHand, histogramHand) == 1) {
					madeHand.handType = histogramHand.handType;
					madeHand.quad = histogramHand.quad;
					madeHand.quadKicker = histogramHand.quadKicker;
					madeHand.boatTrip = histogramHand.boatTrip;
					madeHand.boatPair = histogramHand.boatPair;
					madeHand.trip = histogramHand.trip;
					madeHand.tripKickerHi = histogramHand.tripKickerHi;
					madeHand.tripKickerLo = histogramHand.tripKickerLo;
					madeHand.twoPairHi = histogramHand.twoPairHi;
					madeHand.twoPairLo = histogramHand.twoPairLo;
					madeHand.twoPairKicker = histogramHand.twoPairKicker;
					madeHand.pair = histogramHand.pair;
					madeHand.pairKickerHi = histogramHand.pairKickerHi;
					madeHand.pairKickerMid = histogramHand.pairKickerMid;
					madeHand.pairKickerLo = histogramHand.pairKickerLo;
					madeHand.straightHi = histogramHand.straightHi;

					if ((histogramHand.handType == Constants.kHandHighCard)
							|| (histogramHand.handType == Constants.kHandFlush)) {
						// index 0 (lo card) to 4 (hi card)
						for (int idx = 0; idx < 5; ++idx) {
							madeHand.sortedCards[idx] = histogramHand.sortedCards[idx];
						}
					}

					madeHand.cards = cards5;
				}
			}
		}
	}
	
	/**
	 * River showdown: evaluates both players' best five of seven, labels each hand, and returns
	 * the compareHands result (negative means the first player's cards win). The draw flags come
	 * back false because the board is complete.
	 */
	public static int calcWinner(Card holeCard0,
			                     Card holeCard1,
			                     Card holeCard2,
			                     Card holeCard3,
			                     Card c0, 
			                     Card c1, 
			                     Card c2, 
			                     Card c3, 
			                     Card c4,
			                     MadeHand hand0, 
			                     MadeHand hand1) {
		calcBestHand(holeCard0, holeCard1, c0, c1, c2, c3, c4, hand0);
		calcBestHand(holeCard2, holeCard3, c0, c1, c2, c3, c4, hand1);
		calcTypeAndDraws(holeCard0, holeCard1, new Card[] {c0, c1, c2, c3, c4}, hand0);
		calcTypeAndDraws(holeCard2, holeCard3, new Card[] {c0, c1, c2, c3, c4}, hand1);
		return compareHands(hand0, hand1);
	}

	/**
	 * Turn version: each player's best five of six, plus type and draw labels.
	 */
	public static int calcWinner(Card holeCard0,
			                     Card holeCard1,
			                     Card holeCard2,
			                     Card holeCard3,
			                     Card c0, 
			                     Card c1, 
			                     Card c2, 
			                     Card c3, 
			                     MadeHand hand0, 
			                     MadeHand hand1) {
		calcBestHand(holeCard0, holeCard1, c0, c1, c2, c3, hand0);
		calcBestHand(holeCard2, holeCard3, c0, c1, c2, c3, hand1);
		calcTypeAndDraws(holeCard0, holeCard1, new Card[] {c0, c1, c2, c3}, hand0);
		calcTypeAndDraws(holeCard2, holeCard3, new Card[] {c0, c1, c2, c3}, hand1);
		return compareHands(hand0, hand1);
	}

	/**
	 * Flop version: the two hole cards plus three board cards are exactly five, so the five-card
	 * overload runs directly and hand.cards is not assigned.
	 */
	public static int calcWinner(Card holeCard0,
			                     Card holeCard1,
			                     Card holeCard2,
			                     Card holeCard3,
			                     Card c0, 
			                     Card c1, 
			                     Card c2,
			                     MadeHand hand0, 
			                     MadeHand hand1) {
		calcBestHand(holeCard0, holeCard1, c0, c1, c2, hand0);
		calcBestHand(holeCard2, holeCard3, c0, c1, c2, hand1);
		calcTypeAndDraws(holeCard0, holeCard1, new Card[] {c0, c1, c2}, hand0);
		calcTypeAndDraws(holeCard2, holeCard3, new Card[] {c0, c1, c2}, hand1);
		return compareHands(hand0, hand1);
	}

	/**
	 * Fills type (a Constants.kType* value) of a hand that calcBestHand has just made from these
	 * hole cards and board and, while cards are still to come, its draw flags. A draw counts only
	 * with at least one hole card in it and only when the made hand is not already that good.
	 */
	private static void calcTypeAndDraws(Card hole0, Card hole1, Card[] board, MadeHand hand) {
		int boardHi = 0;
		// has marks every rank present among the board and hole cards, and held marks only the
		// hole-card ranks; both are indexed by rank.
		boolean[] has = new boolean[15];
		boolean[] held = new boolean[15];
		for (Card card : board) {
			boardHi = Math.max(boardHi, card.rank);
			has[card.rank] = true;
		}
		has[hole0.rank] = has[hole1.rank] = held[hole0.rank] = held[hole1.rank] = true;

		// Shifts handType by the gap between the two-pair constants, so each made hand from two
		// pair upward maps to the kType value at the same offset from kTypeTwoPair.
		if (hand.handType >= Constants.kHandTwoPair) {
			hand.type = hand.handType - Constants.kHandTwoPair + Constants.kTypeTwoPair;
		} else if (hand.handType == Constants.kHandOnePair) {
			// Examples: Q-Q on J-7-2 is an overpair, K-4 on K-7-2 is top pair, and 5-5 on J-7-2 or
			// 9-9 on K-9-2 is a non-top pair.
			if ((hole0.rank == hole1.rank) && (hole0.rank > boardHi)) {
				hand.type = Constants.kTypeOverPair;
			} else if ((hole0.rank == boardHi) || (hole1.rank == boardHi)) {
				hand.type = Constants.kTypeTopPair;
			} else {
				hand.type = Constants.kTypeNonTopPair;
			}
		} else {
			hand.type = Constants.kTypeHighCard;
		}

		hand.fd = hand.oesd = hand.gssd = hand.dgsd = hand.tocd = false;
		// With five board cards no cards are to come, so every draw flag stays false.
		if (board.length == 5) return;

		// Set only when both hole cards outrank every board card and the hand is rated below top
		// pair.
		hand.tocd = (hand.type < Constants.kTypeTopPair) && (Math.min(hole0.rank, hole1.rank) > boardHi);

		for (int suit = Card.kSuitSpade; suit <= Card.kSuitClub; ++suit) {
			int count = 0;
			int heldCount = ((hole0.suit == suit) ? 1 : 0) + ((hole1.suit == suit) ? 1 : 0);
			for (Card card : board) {
				if (card.suit == suit) ++count;
			}
			// A suit with exactly four cards across board and hole, at least one of them held, is
			// a flush draw unless the hand is already a flush or better. Example: Ah 7c on Kh 9h
			// 2h gives 3 + 1 = 4.
			hand.fd |= (heldCount > 0) && (count + heldCount == 4) && (hand.handType < Constants.kHandFlush);
		}

		// Straight draws are skipped once the made hand is a straight or better.
		if (hand.handType < Constants.kHandStraight) {
			// ranks that would complete a straight; four in a row open at both ends is an oesd
			int outs = 0;
			// Counts each missing rank once, however many five-card windows it would complete.
			// Example: 9-8 on 6-5-2 is completed only by 7 (5 to 9), so outs = 1.
			for (int rank = Card.kRankTwo; rank <= Card.kRankAce; ++rank) {
				boolean completes = false;
				for (int lo = Card.kRankAceLo; lo <= Card.kRankTen; ++lo) {
					completes |= !has[rank] && isRun(has, held, lo, 5, rank);
				}
				if (completes) ++outs;
			}
			// The four-card windows start at kRankTwo rather than kRankAceLo and stop at kRankTen,
			// so a run of four touching the ace at either end, which only one rank can complete,
			// is not counted. Passing 0 as missingRank means all four ranks must be present.
			for (int lo = Card.kRankTwo; lo <= Card.kRankTen; ++lo) {
				hand.oesd |= isRun(has, held, lo, 4, 0);
			}
			// Example: 9-7 on 6-5-3 is completed by 4 (3 to 7) and by 8 (5 to 9) with no open
			// four-run, so outs = 2 and dgsd is set. 9-8 on 7-6-2 has outs 5 and 10, but its open
			// four-run makes it an oesd instead.
			hand.gssd = (outs == 1);
			hand.dgsd = (outs >= 2) && !hand.oesd;
		}
	}

	/**
	 * True when the ranks lo to lo+length-1 (1 is the ace) are all in has, missing rank aside, and
	 * one of them is a hole card's.
	 */
	private static boolean isRun(boolean[] has, boolean[] held, int lo, int length, int missingRank) {
		// missingRank counts as present, standing for the card still to come. The ace-low index is
		// read as the ace, so the window from kRankAceLo checks has[ace] for A-2-3-4-5. The result
		// is false unless some rank in the window is held.
		boolean usesHoleCard = false;
		for (int i = lo; i < lo + length; ++i) {
			int rank = (i == Card.kRankAceLo) ? Card.kRankAce : i;
			if (rank == missingRank) continue;
			if (!has[rank]) return false;
			usesHoleCard |= held[rank];
		}
		return usesHoleCard;
	}

	/**
	 * Compares two-card hands with no board: a pocket pair beats a non-pair and the higher pair
	 * wins; otherwise the higher card decides, then the lower card. Returns -1 when c0,c1 wins.
	 * Example: A-9 against K-Q gives -1.
	 */
	public static int calcWinner(Card c0,
			                     Card c1,
			                     Card c2,
			                     Card c3) {
		int retval = 0;
		Card c4;
		Card c5;
		Card c6;
		Card c7;
		
		if (Hand.isPocketPair(c0,c1)) {
			if (Hand.isPocketPair(c2,c3)) {
				if (c0.rank > c2.rank) {
					retval = -1;
				} else if (c0.rank < c2.rank) {
					retval = 1;
				} else {
					retval = 0;
				}
			} else {
				retval = -1;
			}
		} else if (Hand.isPocketPair(c2,c3)) {
			retval = 1;
		} else {
			if (c0.rank > c1.rank) {
				c4 = c0;
				c5 = c1;
			} else {
				c4 = c1;
				c5 = c0;
			}
			
			if (c2.rank > c3.rank) {
				c6 = c2;
				c7 = c3;
			} else {
				c6 = c3;
				c7 = c2;
			}
			
			if (c4.rank > c6.rank) {
				retval = -1;
			} else if (c4.rank < c6.rank) {
				retval = 1;
			} else if (c5.rank > c7.rank) {
				retval = -1;
			} else if (c5.rank < c7.rank) {
				retval = 1;
			} else {
				// ranks are identical. evaluate suits.
				if (c4.suit == c5.suit) {
					if (c6.suit == c7.suit) {
						retval = 0;
					} else {
						retval = -1;
					}
				} else {
					if (c6.suit == c7.suit) {
						retval = 1;
					} else {
						retval = 0;
					}
				}
			}
		}
		
		return retval;
	}

	/**
	 * True for A-A, K-K, Q-Q, J-J and A-K in either order and any suits; false if either card is
	 * null.
	 */
	public static boolean isFelting(Card c0, Card c1) {
		boolean retval = false;

		if ((c0 != null) && (c1 != null)) {
			retval = (c0.rank == 14 && c1.rank == 14)
					|| (c0.rank == 13 && c1.rank == 13)
					|| (c0.rank == 12 && c1.rank == 12)
					|| (c0.rank == 11 && c1.rank == 11)
					|| (c0.rank == 14 && c1.rank == 13)
					|| (c0.rank == 13 && c1.rank == 14);
		}

		return retval;
	}

	/**
	 * Both cards must be non-null; unlike isFelting, there is no null guard.
	 */
	public static boolean isPocketPair(Card c0, Card c1) {
		return (c0.rank == c1.rank);
	}

	public static boolean isSuitedAce(Card c0, Card c1) {
		return (c0.suit == c1.suit) && ((c0.rank == 14) || (c1.rank == 14));
	}
	
	/**
	 * Amounts to any pocket pair, A-K, or any suited ace, since the pairs that isFelting accepts
	 * also pass isPocketPair.
	 */
	public static boolean isTier1(Card c0, Card c1) {
		return isFelting(c0,c1) || isPocketPair(c0, c1) || isSuitedAce(c0, c1);
	}

	
	
	/**
	 * Ordering the two cards by rank lets each pattern list only low-high pairs: suited neighbours
	 * from 4-5 up to Q-K. Suited A-K falls under isSuitedAce in tier 1 instead.
	 */
	public static boolean isSuitedConnector(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval = false;

		if ((card0 != null) && (card1 != null)) {
			if (card0.rank < card1.rank) {
				c0 = card0;
				c1 = card1;
			} else {
				c0 = card1;
				c1 = card0;
			}

			if (c0.suit == c1.suit) {
				retval =   (c0.rank == 4 && c1.rank == 5) 
						|| (c0.rank == 5 && c1.rank == 6) 
						|| (c0.rank == 6 && c1.rank == 7)
						|| (c0.rank == 7 && c1.rank == 8)
						|| (c0.rank == 8 && c1.rank == 9)
						|| (c0.rank == 9 && c1.rank == 10)
						|| (c0.rank == 10 && c1.rank == 11)
						|| (c0.rank == 11 && c1.rank == 12) 
						|| (c0.rank == 12 && c1.rank == 13);
			}
		}

		return retval;
	}
	
	/**
	 * Suited pairs one rank apart from 4-6 up to J-K; there is no null guard.
	 */
	private static boolean isSuitedOneGapper(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (
						   (c0.rank == 4 && c1.rank == 6) 
						|| (c0.rank == 5 && c1.rank == 7) 
						|| (c0.rank == 6 && c1.rank == 8)
						|| (c0.rank == 7 && c1.rank == 9)
						|| (c0.rank == 8 && c1.rank == 10)
						|| (c0.rank == 9 && c1.rank == 11)
						|| (c0.rank == 10 && c1.rank == 12)
						|| (c0.rank == 11 && c1.rank == 13)
					 );
		
		return retval;
	}
	
	/**
	 * Suited pairs with two ranks between them: 8-J, 9-Q and 10-K only.
	 */
	private static boolean isBigSuitedTwoGapper(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (
						   (c0.rank == 8 && c1.rank == 11) 
						|| (c0.rank == 9 && c1.rank == 12) 
						|| (c0.rank == 10 && c1.rank == 13)
					 );
		
		return retval;
	}

	public static boolean isAQOffSuit(Card c0, Card c1) {
		return   (c0.suit != c1.suit)
			    && (
			    	   (c0.rank == 14 && c1.rank == 12)
			    	|| (c0.rank == 12 && c1.rank == 14)
			       );
	}

	public static boolean isTier2(Card c0, Card c1) {
		return   isSuitedConnector(c0, c1)
				||
				 isSuitedOneGapper(c0, c1)
				||
				 isBigSuitedTwoGapper(c0, c1)
				||
				 isAQOffSuit(c0, c1);
	}
	
	
	
	/**
	 * Offsuit neighbours from 6-7 up to Q-K.
	 */
	private static boolean isOffSuitConnector(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit != c1.suit)
				&& (
						   (c0.rank == 6 && c1.rank == 7) 
						|| (c0.rank == 7 && c1.rank == 8) 
						|| (c0.rank == 8 && c1.rank == 9)
						|| (c0.rank == 9 && c1.rank == 10)
						|| (c0.rank == 10 && c1.rank == 11)
						|| (c0.rank == 11 && c1.rank == 12)
						|| (c0.rank == 12 && c1.rank == 13)
					 );
		
		return retval;
	}

	
	
	/**
	 * Lists only the high offsuit pairs not matched elsewhere: J-Q and Q-K are offsuit connectors,
	 * A-Q is isAQOffSuit and A-K is isFelting.
	 */
	private static boolean isOffSuitBroadway(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit != c1.suit)
				   && (
						   (c0.rank == 10 && c1.rank == 12) 
						|| (c0.rank == 10 && c1.rank == 13) 
						|| (c0.rank == 10 && c1.rank == 14)
						|| (c0.rank == 11 && c1.rank == 13)
						|| (c0.rank == 11 && c1.rank == 14)
					 );
		
		return retval;
	}
	
	/**
	 * Suited pairs with two ranks between them, from 2-5 up to 7-10.
	 */
	private static boolean isSmallSuitedTwoGapper(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (
						   (c0.rank == 2 && c1.rank == 5) 
						|| (c0.rank == 3 && c1.rank == 6) 
						|| (c0.rank == 4 && c1.rank == 7)
						|| (c0.rank == 5 && c1.rank == 8)
						|| (c0.rank == 6 && c1.rank == 9)
						|| (c0.rank == 7 && c1.rank == 10)
					 );
		
		return retval;
	}

	/**
	 * Matches suited 2-3 and 3-4, and also suited 2-4 and 3-5.
	 */
	private static boolean isTinySuitedConnector(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (
						   (c0.rank == 2 && c1.rank == 3) 
						|| (c0.rank == 3 && c1.rank == 4) 
						|| (c0.rank == 2 && c1.rank == 4)
						|| (c0.rank == 3 && c1.rank == 5)
				      );
		
		return retval;
	}

	public static boolean isTier3(Card c0, Card c1) {

		return    isOffSuitConnector(c0, c1)
			   || isOffSuitBroadway(c0, c1)
			   || isSmallSuitedTwoGapper(c0, c1)
			   || isTinySuitedConnector(c0, c1);
	}

	
	
	/**
	 * Suited king with a card of 9 or lower; suited K-10, K-J and K-Q are tier-2 patterns and K-A
	 * is a suited ace.
	 */
	private static boolean isSuitedKing(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (c1.rank == 13 && c0.rank <= 9);
		
		return retval;
	}

	
	
	/**
	 * Suited queen with 8 or lower; Q-9, Q-10 and Q-J suited are tier-2 patterns.
	 */
	private static boolean isSuitedQueen(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (c1.rank == 12 && c0.rank <= 8);
		
		return retval;
	}

	
	
	/**
	 * Suited jack with 7 or lower; J-8, J-9 and J-10 suited are tier-2 patterns.
	 */
	private static boolean isSuitedJack(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit == c1.suit)
				   && (c1.rank == 11 && c0.rank <= 7);
		
		return retval;
	}

	
	
	/**
	 * Offsuit pairs one rank apart, from 4-6 up to 9-J.
	 */
	private static boolean isOffSuitOneGapper(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit != c1.suit)
				   && (
						   (c0.rank == 4 && c1.rank == 6) 
						|| (c0.rank == 5 && c1.rank == 7) 
						|| (c0.rank == 6 && c1.rank == 8)
						|| (c0.rank == 7 && c1.rank == 9)
						|| (c0.rank == 8 && c1.rank == 10)
						|| (c0.rank == 9 && c1.rank == 11)
					 );
		
		return retval;
	}

	
	
	/**
	 * Offsuit ace with 9 or lower; A-10 and A-J are offsuit broadways, A-Q is tier 2 and A-K is
	 * tier 1.
	 */
	private static boolean isOffSuitAceRag(Card card0, Card card1) {
		Card c0;
		Card c1;
		boolean retval;

		if (card0.rank < card1.rank) {
			c0 = card0;
			c1 = card1;
		} else {
			c0 = card1;
			c1 = card0;
		}

		retval =      (c0.suit != c1.suit)
				   && (c1.rank == 14 && c0.rank <= 9);
		
		return retval;
	}

	
	
	public static boolean isTier4(Card c0, Card c1) {
		return   isSuitedKing(c0, c1)
			   || isSuitedQueen(c0, c1)
			   || isSuitedJack(c0, c1)
			   || isOffSuitOneGapper(c0, c1)
			   || isOffSuitAceRag(c0, c1);
	}
}

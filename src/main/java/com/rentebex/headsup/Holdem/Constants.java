/*
 * Integer codes shared across the game for parties, streets, betting moves, game variants, hand
 * rankings and hand types, plus three comparison results. The groups reuse the same small numbers,
 * so a value such as 0 means different things depending on which field or parameter holds it.
 */
package com.rentebex.headsup.Holdem;

public class Constants
{
	//parties
	public static final int kPartyDealer = 0;
	public static final int kPartyHero = 1;
	public static final int kPartyVillain = 2;

	//betting rounds
	public static final int kStreetPreflop = 0;
	public static final int kStreetFlop = 1;
	public static final int kStreetTurn = 2;
	public static final int kStreetRiver = 3;

	//betting moves
	public static final int kMoveBet = 0;
	public static final int kMoveRaise = 1;
	public static final int kMoveCheck = 2;
	public static final int kMoveCall = 3;
	public static final int kMoveFold = 4;
	/**
	 * Codes from 5 on carry cards, settings, application data and match end rather than bets.
	 * Move.moveString names only codes 0 to 4.
	 */
	public static final int kMoveCards = 5;
	public static final int kMovePat = 6;
	public static final int kMoveDiscard = 7;
	public static final int kMoveDeviceId = 8;
	public static final int kMovePrefs = 9;
	public static final int kMoveHoldemApplicationData = 10;
	public static final int kMoveOmahaApplicationData = 11;
	public static final int kMoveEndMatch = 12;
	
	//games
	public static final int kHandHoldem = 0;
	public static final int kHandOmaha = 1;
	public static final int kHand7Stud = 2;
	public static final int kHand5CardSingleDraw = 3;
	public static final int kHand5CardTrippleDraw = 4;
	public static final int kHandBadugi = 5;
	public static final int kHandBlackjack = 6;

	//hand rankings
	public static final int kHandHighCard = 0;
	/**
	 * Rankings ascend in standard poker strength, so a larger value beats a smaller one.
	 * MadeHand.handDescription turns them into words.
	 */
	public static final int kHandOnePair = 1;
	public static final int kHandTwoPair = 2;
	public static final int kHandTrips = 3;
	public static final int kHandStraight = 4;
	public static final int kHandFlush = 5;
	public static final int kHandBoat = 6;
	public static final int kHandQuads = 7;
	public static final int kHandStraightFlush = 8;

	//hand types
	public static final int kTypeHighCard = 0;
	/**
	 * Hand types have three pair codes where the rankings have one, so type codes above pair run
	 * two higher than the matching rankings; trips, for example, is 3 as a ranking but 5 as a
	 * type.
	 */
	public static final int kTypeNonTopPair = 1;
	public static final int kTypeTopPair = 2;
	public static final int kTypeOverPair = 3;
	public static final int kTypeTwoPair = 4;
	public static final int kTypeTrips = 5;
	public static final int kTypeStraight = 6;

	public static final int kTypeFlush = 7;
	public static final int kTypeBoat = 8;
	public static final int kTypeQuads = 9;
	public static final int kTypeStraightFlush = 10;

	/**
	 * Ascending is 1 and descending is -1, so these values cannot be mixed with Card.compareTo
	 * results without flipping the sign.
	 */
	public final static int NSOrderedAscending = 1;
	public final static int NSOrderedSame = 0;
	public final static int NSOrderedDescending = -1;

}

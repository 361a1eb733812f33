/*
 * Models a playing card as an integer rank and suit. A card can be built from separate rank and
 * suit codes, from text such as "Ah" or "10h", or from a 0–51 index, and turned back into short
 * codes, English rank names, a byte or a blackjack value. Four static 13-card arrays, one per suit
 * and each running from two to ace, back the methods that list the full deck, one suit or one
 * rank. equals and hashCode use both rank and suit, but compareTo orders by rank alone, so two
 * cards of the same rank compare as 0 even when they are not equal.
 */
package com.rentebex.headsup.Holdem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Card  implements Comparable<Card>
{
	/**
	 * Suit codes 0 to 3 are also the quotient in the index constructor and the low two bits of
	 * toByte.
	 */
	public static final int kSuitSpade = 0;
	public static final int kSuitHeart = 1;
	public static final int kSuitDiamond = 2;
	public static final int kSuitClub = 3;

	/**
	 * An ace has two ranks: 14 in normal play and 1 when it plays low, and goLo and goHi switch
	 * between them. Every other rank equals its pip value.
	 */
	public static final int kRankAceLo = 1;
	public static final int kRankTwo = 2;
	public static final int kRankThree = 3;
	public static final int kRankFour = 4;
	public static final int kRankFive = 5;
	public static final int kRankSix = 6;
	public static final int kRankSeven = 7;
	public static final int kRankEight = 8;
	public static final int kRankNine = 9;
	public static final int kRankTen = 10;
	public static final int kRankJack = 11;
	public static final int kRankQueen = 12;
	public static final int kRankKing = 13;
	public static final int kRankAce = 14;

	/**
	 * Both fields are public and mutable, and goLo and goHi change rank in place.
	 */
	public int rank;
	public int suit;
	

	/**
	 * The parameter order is suit then rank, the reverse of the string constructors.
	 */
	public Card(int suit, int rank)
	{
		this.suit = suit;
		this.rank = rank;
	}

	public Card(String rankString, String suitString)
	{
		construct(rankString, suitString);
	}
	
	/**
	 * Everything but the last character is the rank, so "10h" splits into "10" and "h" and "Qs"
	 * into "Q" and "s". The string needs at least one character.
	 */
	public Card(String strRankSuit)
	{
		String strRank = strRankSuit.substring(0, strRankSuit.length() - 1);
		String strSuit = strRankSuit.substring(strRankSuit.length() - 1, strRankSuit.length());
		construct(strRank, strSuit);
	}

	/**
	 * Maps an index 0–51 suit by suit: suit = number / 13 and rank = number % 13 + 2. So 0 is the
	 * two of spades, 12 the ace of spades and 27 the three of diamonds.
	 */
	public Card(int number)
	{
		suit = number / 13;
		rank = (number % 13) + 2;
	}

	/**
	 * A rank or suit string that matches nothing leaves that field at its default of 0. For suit
	 * that equals kSuitSpade, and for rank it matches no rank constant. Both "10" and "T" parse to
	 * ten.
	 */
	private void construct(String rankString, String suitString)
	{
		if (rankString.equals("A"))
			rank = kRankAce;
		else if (rankString.equals("K"))
			rank = kRankKing;
		else if (rankString.equals("Q"))
			rank = kRankQueen;
		else if (rankString.equals("J"))
			rank = kRankJack;
		else if (rankString.equals("10") || rankString.equals("T"))
			rank = kRankTen;
		else if (rankString.equals("9"))
			rank = kRankNine;
		else if (rankString.equals("8"))
			rank = kRankEight;
		else if (rankString.equals("7"))
			rank = kRankSeven;
		else if (rankString.equals("6"))
			rank = kRankSix;
		else if (rankString.equals("5"))
			rank = kRankFive;
		else if (rankString.equals("4"))
			rank = kRankFour;
		else if (rankString.equals("3"))
			rank = kRankThree;
		else if (rankString.equals("2"))
			rank = kRankTwo;

		if (suitString.equals("s"))
			suit = kSuitSpade;
		else if (suitString.equals("h"))
			suit = kSuitHeart;
		else if (suitString.equals("d"))
			suit = kSuitDiamond;
		else if (suitString.equals("c"))
			suit = kSuitClub;
	}

	public void goLo()
	{
		if (rank == kRankAce)
			rank = kRankAceLo;
	}

	public void goHi()
	{
		if (rank == kRankAceLo)
			rank = kRankAce;
	}
	
	/**
	 * Packs the rank into the upper bits and the suit into the low two bits. The ace of clubs
	 * gives (14 << 2) | 3 = 59, and a low ace (rank 1) gives 4 to 7.
	 */
	public byte toByte()
	{
		return (byte) ((rank << 2) | suit);
	}

	/**
	 * Produces the rank code plus the suit letter, such as "Ts" or "Ah". A ten always prints as
	 * "T", even when it was built from "10". CardView builds its image name from this text.
	 */
	public String toString()
	{
		String suitString = getSuitString(suit);
		String rankString = getRankString(rank);
		String cardString = rankString + suitString;

		return cardString;
	}

	/**
	 * Works like toString, except that diamonds and clubs get the two-letter codes from
	 * getFourColorDeckSuitString.
	 */
	public String toFourColorDeckString()
	{
		String suitString = getFourColorDeckSuitString(suit);
		String rankString = getRankString(rank);
		String cardString = rankString + suitString;

		return cardString;
	}

	/**
	 * Returns null for any rank outside 2 to 14, including a low ace of 1.
	 */
	public String toRankString()
	{
		String rankString = null;
		switch (rank)
		{
		case kRankAce:
			rankString = "Ace";
			break;

		case kRankKing:
			rankString = "King";
			break;

		case kRankQueen:
			rankString = "Queen";
			break;

		case kRankJack:
			rankString = "Jack";
			break;

		case kRankTen:
			rankString = "Ten";
			break;

		case kRankNine:
			rankString = "Nine";
			break;

		case kRankEight:
			rankString = "Eight";
			break;

		case kRankSeven:
			rankString = "Seven";
			break;

		case kRankSix:
			rankString = "Six";
			break;

		case kRankFive:
			rankString = "Five";
			break;

		case kRankFour:
			rankString = "Four";
			break;

		case kRankThree:
			rankString = "Trey";
			break;

		case kRankTwo:
			rankString = "Deuce";
			break;
		}

		return rankString;
	}

	/**
	 * Appends "s" to the singular name for every rank except six, which gets "Sixes". Any unlisted
	 * rank gives null.
	 */
	public String toRankStringPlural()
	{
		String rankString = null;
		switch (rank)
		{
		case kRankAce:
			rankString = toRankString() + "s";
			break;

		case kRankKing:
			rankString = toRankString() + "s";
			break;

		case kRankQueen:
			rankString = toRankString() + "s";
			break;

		case kRankJack:
			rankString = toRankString() + "s";
			break;

		case kRankTen:
			rankString = toRankString() + "s";
			break;

		case kRankNine:
			rankString = toRankString() + "s";
			break;

		case kRankEight:
			rankString = toRankString() + "s";
			break;

		case kRankSeven:
			rankString = toRankString() + "s";
			break;

		case kRankSix:
			rankString = "Sixes";
			break;

		case kRankFive:
			rankString = toRankString() + "s";
			break;

		case kRankFour:
			rankString = toRankString() + "s";
			break;

		case kRankThree:
			rankString = toRankString() + "s";
			break;

		case kRankTwo:
			rankString = toRankString() + "s";
			break;
		}

		return rankString;
	}

	/**
	 * An ace counts 1 and face cards count 10. Any rank not listed, such as a low ace of 1, yields
	 * 0.
	 */
	public int getBlackjackValue()
	{
		int retval = 0;
		switch (rank)
		{
		case kRankAce:
			retval = 1;
			break;

		case kRankKing:
			retval = 10;
			break;

		case kRankQueen:
			retval = 10;
			break;

		case kRankJack:
			retval = 10;
			break;

		case kRankTen:
			retval = 10;
			break;

		case kRankNine:
			retval = 9;
			break;

		case kRankEight:
			retval = 8;
			break;

		case kRankSeven:
			retval = 7;
			break;

		case kRankSix:
			retval = 6;
			break;

		case kRankFive:
			retval = 5;
			break;

		case kRankFour:
			retval = 4;
			break;

		case kRankThree:
			retval = 3;
			break;

		case kRankTwo:
			retval = 2;
			break;
		}

		return retval;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean b = false;
		if ( (o != null) && o instanceof Card)
		{
			Card c = (Card) o;
			if ((c.rank == rank) && (c.suit == suit))
				b = true;
		}
		return b;
	}
	
	/**
	 * Combines rank and then suit with the usual 31 multiplier, so equal cards hash alike. The ace
	 * of spades gives (7 * 31 + 14) * 31 + 0 = 7161.
	 */
	@Override
	public int hashCode()
	{
		int code = 7;
		code = 31 * code + rank;
		code = 31 * code + suit;
		return code;
	}
	
	/**
	 * Orders by rank only, so a sort puts a high ace (14) last, and suit never breaks ties.
	 */
	public int compareTo(Card card)
	{
		if (rank < card.rank) 
			return -1;
		
		if (rank == card.rank)
			return 0;
		
		return 1;
	}

	/**
	 * These arrays are built when the class loads, through the string constructor. Index i holds
	 * rank i + 2, which getRank relies on.
	 */
	private final static Card[] m_arrSpades = 
	{
		new Card("2", "s"), new Card("3", "s"), new Card("4", "s"), new Card("5", "s"), new Card("6", "s"), 
		new Card("7", "s"), new Card("8", "s"), new Card("9", "s"), new Card("10", "s"), new Card("J", "s"), 
		new Card("Q", "s"), new Card("K", "s"), new Card("A", "s") 
	};

	private final static Card[] m_arrHearts = 
	{
		new Card("2", "h"), new Card("3", "h"), new Card("4", "h"), new Card("5", "h"), new Card("6", "h"), 
		new Card("7", "h"), new Card("8", "h"), new Card("9", "h"), new Card("10", "h"), new Card("J", "h"), 
		new Card("Q", "h"), new Card("K", "h"), new Card("A", "h") 
	};

	private final static Card[] m_arrDiamonds =
	{
		new Card("2", "d"), new Card("3", "d"), new Card("4", "d"), new Card("5", "d"), new Card("6", "d"), 
		new Card("7", "d"), new Card("8", "d"), new Card("9", "d"), new Card("10", "d"), new Card("J", "d"), 
		new Card("Q", "d"), new Card("K", "d"), new Card("A", "d") 
	};

	private final static Card[] m_arrClubs = 
	{
		new Card("2", "c"), new Card("3", "c"), new Card("4", "c"), new Card("5", "c"), new Card("6", "c"), 
		new Card("7", "c"), new Card("8", "c"), new Card("9", "c"), new Card("10", "c"), new Card("J", "c"), 
		new Card("Q", "c"), new Card("K", "c"), new Card("A", "c") 
	};

	/**
	 * Returns a new list of 52 cards: spades, hearts, diamonds, then clubs, each ascending by
	 * rank. Callers such as Deck may remove from the list freely. The Card objects themselves are
	 * the shared static ones, so changing a card's fields also changes what later lists contain.
	 */
	public static List<Card> getAllCards()
	{
		List<Card> list = new ArrayList<Card>();
		
		int i;
		for (i = 0; i < m_arrSpades.length; i++)
			list.add(m_arrSpades[i]);

		for (i = 0; i < m_arrHearts.length; i++)
			list.add(m_arrHearts[i]);

		for (i = 0; i < m_arrSpades.length; i++)
			list.add(m_arrDiamonds[i]);

		for (i = 0; i < m_arrSpades.length; i++)
			list.add(m_arrClubs[i]);

		return list;
	}
	
	/**
	 * Returns a new 13-card set, or null for a suit code outside 0 to 3.
	 */
	public static Set<Card> getSuit(int suit)
	{
		Set<Card> s = new HashSet<Card>();
		if (suit == kSuitSpade)
		{
			for (int i = 0; i < m_arrSpades.length; i++)
				s.add(m_arrSpades[i]);
		}
		else if (suit == kSuitHeart)
		{
			for (int i = 0; i < m_arrHearts.length; i++)
				s.add(m_arrHearts[i]);
		}
		else if (suit == kSuitDiamond)
		{
			for (int i = 0; i < m_arrDiamonds.length; i++)
				s.add(m_arrDiamonds[i]);
		}
		else if (suit == kSuitClub)
		{
			for (int i = 0; i < m_arrClubs.length; i++)
				s.add(m_arrClubs[i]);
		}
		else
			s = null;
		
		return s;
	}
	
	/**
	 * Takes index rank - 2 from each suit array, so rank must be 2 to 14; rank 14 reads index 12.
	 * Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static Set<Card> getRank(int rank)
	{
		Set<Card> s = new HashSet<Card>();		
		s.add(m_arrSpades[rank - 2]);
		s.add(m_arrHearts[rank - 2]);
		s.add(m_arrDiamonds[rank - 2]);
		s.add(m_arrClubs[rank - 2]);

		return s;
	}
	
	/**
	 * Returns null for an unknown suit code, which toString would then print as "null".
	 */
	public static String getSuitString(int suit)
	{
		String suitString = null;
		switch (suit)
		{
		case kSuitSpade:
			suitString = "s";
			break;

		case kSuitHeart:
			suitString = "h";
			break;

		case kSuitDiamond:
			suitString = "d";
			break;

		case kSuitClub:
			suitString = "c";
			break;
		}

		return suitString;
	}
	
	public static String getFourColorDeckSuitString(int suit)
	{
		String suitString = null;
		switch (suit)
		{
		case kSuitSpade:
			suitString = "s";
			break;

		case kSuitHeart:
			suitString = "h";
			break;

		case kSuitDiamond:
			suitString = "db";
			break;

		case kSuitClub:
			suitString = "cg";
			break;
		}

		return suitString;
	}
	
	/**
	 * This is the inverse of construct for single-character codes only, so "T" is the one spelling
	 * of ten it returns.
	 */
	public static String getRankString(int rank)
	{
		String rankString = null;
		switch (rank)
		{
		case kRankAce:
			rankString = "A";
			break;

		case kRankKing:
			rankString = "K";
			break;

		case kRankQueen:
			rankString = "Q";
			break;

		case kRankJack:
			rankString = "J";
			break;

		case kRankTen:
			rankString = "T";
			break;

		case kRankNine:
			rankString = "9";
			break;

		case kRankEight:
			rankString = "8";
			break;

		case kRankSeven:
			rankString = "7";
			break;

		case kRankSix:
			rankString = "6";
			break;

		case kRankFive:
			rankString = "5";
			break;

		case kRankFour:
			rankString = "4";
			break;

		case kRankThree:
			rankString = "3";
			break;

		case kRankTwo:
			rankString = "2";
			break;
		}

		return rankString;
	}
}

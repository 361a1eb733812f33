/*
 * Queries and callbacks for one heads-up Hold'em table, seen from the villain side. It reports the
 * current street, who is dealer, what hero did, each hole and community card, stacks, the pot, and
 * preset bet and raise sizes for the villain. It also accepts the villain's move as a Constants
 * move code with an amount, deals a new hand as non-dealer, exposes the Deck and stores a card in
 * application data by index.
 */
package com.rentebex.headsup.Holdem;

public interface HoldemView {

	public void villainMadeAMove(int move, int amount);
	
	public int getStreet();
	
	public boolean isHeroDealer();
	
	public boolean didHeroMakeNoMove();
	
	public boolean didHeroPostBB();

	public boolean didHeroBet();

	public boolean didHeroRaise();

	public boolean didHeroCheck();

	public boolean didHeroCall();
	
	public Card getHeroCard0();
	
	public Card getHeroCard1();
	
	public Card getVillainCard0();
	
	public Card getVillainCard1();
	
	public Card getCommunityCard0();
	
	public Card getCommunityCard1();
	
	public Card getCommunityCard2();
	
	public Card getCommunityCard3();
	
	public Card getCommunityCard4();
	
	public int heroBetOrRaiseAmount();
	
	public int villainStackSize();
	
	public int effectivePotSizeVillainsTurn();
	
	public int halfPotSizedBetForVillain();

	public int potSizedBetForVillain();
	
	public int nearPotSizedBetForVillain();
	
	public int maxAmountAllowedForVillain();
	
	public boolean didVillainRaise();
	
	public int halfPotSizedRaiseForVillain();
	
	public int potSizedRaiseForVillain();
	
	public int nearPotSizedRaiseForVillain();
	
	public int callAmountForVillain();
	
	public int getBB();
	
	public int getHandCount();
	
	public Deck getDeck();
	
	public void dealNewHandAsNonDealer();
	
	public void saveCardToApplicationData(int index, Card card);
	
	public int heroStackSize();
}

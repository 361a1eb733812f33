/*
 * Callbacks that tell the villain side about hero's actions, with allIn flags on check and call.
 * They also tell it to cancel its timers, act first or deal a new hand as dealer.
 */
package com.rentebex.headsup.Holdem;

public interface NoLimitHoldemVillain {
	public void heroChecked(boolean allIn);
	
	public void heroRaised();

	public void heroBet();

	public void heroCalled(boolean allIn);
	
	public void heroFolded();
	
	public void killAllActiveTimers();
	
	public void villainFirstToAct();
	
	public void dealNewHandAsDealer();
}

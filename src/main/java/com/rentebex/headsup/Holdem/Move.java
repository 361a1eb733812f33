/*
 * Pairs a Constants move code with a chip amount.
 */
package com.rentebex.headsup.Holdem;

public class Move
{
	public int move, amount;
	
	public Move(int move, int amount)
	{
		this.move = move;
		this.amount = amount;
	}
	
	/**
	 * Only codes 0 to 4 get names; card, discard and other message codes print as "unknown". The
	 * amount is not included.
	 */
	public String moveString()
	{
		String s;
		switch(move)
		{
		case Constants.kMoveBet: s = "bet"; break;
		case Constants.kMoveRaise: s = "raise"; break;
		case Constants.kMoveCheck: s = "check"; break;
		case Constants.kMoveCall: s = "call"; break;
		case Constants.kMoveFold: s = "fold"; break;
		default:  s = "unknown"; break;
		}
		
		return s;
	}
}

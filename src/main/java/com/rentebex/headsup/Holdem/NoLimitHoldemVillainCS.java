/*
 * Plays the computer opponent in heads-up no-limit hold'em. It reacts to each hero action by
 * waiting 500 ms on a Timer, posting back through an Android Handler, building a Move for the
 * current street and passing it to makeAMove, which reports it to the HoldemView. Postflop choices
 * run Hand.calcWinner on both players' hole cards and the board. The result therefore depends on
 * who actually holds the better hand, mixed with random percentages from isRand. State shared
 * between calls is the pending timer and the hand/street pair that antiBluffRaise remembers.
 */
package com.rentebex.headsup.Holdem;

import android.os.Handler;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NoLimitHoldemVillainCS implements NoLimitHoldemVillain {
	
	private HoldemView       gameModeView;
	/**
	 * Holds the pending delayed decision. Each hero callback assigns a new Timer here without
	 * cancelling the old one, and the scheduled task clears it through killAllActiveTimers before
	 * deciding.
	 */
	private Timer            timer;
	/**
	 * Local deck, shuffled and read only in dealNewHandAsDealer; its cards are copied into the
	 * view's deck rather than shared.
	 */
	private Deck             deck;
	private Random           random = new Random();
	
	/**
	 * Hand count and street seen by the last antiBluffRaise call that took its first-time branch.
	 * Both start at 0, so a first call that sees hand count 0 and street value 0 is treated as a
	 * repeat.
	 */
	private int antiBluffHand;
	private int antiBluffStreet;
	
	public NoLimitHoldemVillainCS(HoldemView gameMode) {
		gameModeView = gameMode;
		deck = new Deck();
	}
	
	/**
	 * One-line wrappers that report a move to the view; fold, check and call always pass amount 0.
	 */
	public void fold() { gameModeView.villainMadeAMove(Constants.kMoveFold, 0); }
	public void check() { gameModeView.villainMadeAMove(Constants.kMoveCheck, 0); }
	public void call() { gameModeView.villainMadeAMove(Constants.kMoveCall, 0); }
	public void bet(int amount) { gameModeView.villainMadeAMove(Constants.kMoveBet, amount); }
	public void raise(int amount) { gameModeView.villainMadeAMove(Constants.kMoveRaise, amount); }
	
	/**
	 * Fixed delay in milliseconds used by every scheduled decision.
	 */
	private int delay() {
		return 500;
	}
	
	private boolean isRand(int randLevel) {
		// Returns true with randLevel percent probability. nextInt(100) yields 0..99, so 30 passes
		// on draws 0..29, 0 never passes and 100 or more always passes.
		int randNumber = random.nextInt(100);
		
		if (randNumber < randLevel) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts high card and all three one-pair types as weak. Despite the river in its name, the
	 * flop and turn methods use it too.
	 */
	private boolean isRiverHandWeak(MadeHand madeHand) {
		boolean isWeak = false;
		
		if (madeHand.type == Constants.kTypeHighCard ||
				madeHand.type == Constants.kTypeNonTopPair ||
				madeHand.type == Constants.kTypeTopPair ||
				madeHand.type == Constants.kTypeOverPair) {
			
			isWeak = true;
			
		}
		
		return isWeak;
	}
	
	/**
	 * True for non-top pair, top pair and every type from two pair up. Overpair and high card are
	 * not in the list, so both return false.
	 */
	private boolean isRiverHandPairPlus(MadeHand madeHand) {
		boolean isPairPlus = false;
		
		if (madeHand.type == Constants.kTypeNonTopPair ||
				madeHand.type == Constants.kTypeTopPair ||
				
				madeHand.type == Constants.kTypeTwoPair ||
				madeHand.type == Constants.kTypeTrips ||
				madeHand.type == Constants.kTypeStraight ||
				madeHand.type == Constants.kTypeFlush ||
				madeHand.type == Constants.kTypeBoat ||
				madeHand.type == Constants.kTypeQuads ||
				madeHand.type == Constants.kTypeStraightFlush) {
			
			isPairPlus = true;
			
		}
		
		return isPairPlus;
	}
	
	/**
	 * Trips or better.
	 */
	private boolean isRiverHandStrong(MadeHand madeHand) {
		boolean isStrong = false;
		
		if (madeHand.type == Constants.kTypeTrips ||
				madeHand.type == Constants.kTypeStraight ||
				madeHand.type == Constants.kTypeFlush ||
				madeHand.type == Constants.kTypeBoat ||
				madeHand.type == Constants.kTypeQuads ||
				
				madeHand.type == Constants.kTypeStraightFlush) {
			
			isStrong = true;
			
		}
		
		return isStrong;
	}
	
	/**
	 * Straight or better; trips counts as strong but not as super strong.
	 */
	private boolean isRiverHandSuperStrong(MadeHand madeHand) {
		boolean isStrong = false;
		
		if (madeHand.type == Constants.kTypeStraight ||
				madeHand.type == Constants.kTypeFlush ||
				madeHand.type == Constants.kTypeBoat ||
				madeHand.type == Constants.kTypeQuads ||

				madeHand.type == Constants.kTypeStraightFlush) {
			
			isStrong = true;
			
		}
		
		return isStrong;
	}
	
	/**
	 * An fd combined with oesd, dgsd or tocd qualifies, as does any one-pair type combined with
	 * fd, oesd or dgsd. A gssd never makes a hand qualify here.
	 */
	private boolean isMonsterDraw(MadeHand madeHand) {
		if (madeHand.fd == true && madeHand.oesd == true) {
			
			return true;
			
		} else if (madeHand.fd == true && madeHand.dgsd == true) {
			
			return true;
			
		} else if (madeHand.fd == true && madeHand.tocd == true) {
			
			return true;
			
		} else if ((madeHand.type == Constants.kTypeNonTopPair || madeHand.type == Constants.kTypeTopPair || madeHand.type == Constants.kTypeOverPair) &&
				(madeHand.fd == true || madeHand.oesd == true || madeHand.dgsd == true)) {
			
			return true;
			
		}
		
		return false;
	}
	
	/**
	 * Any single fd, oesd or dgsd flag qualifies. A gssd counts only when the hand also holds one
	 * of the three one-pair types.
	 */
	private boolean isDecentDraw(MadeHand madeHand) {
		if (madeHand.fd == true) {
			
			return true;
			
		} else if (madeHand.oesd == true) {
			
			return true;
			
		} else if (madeHand.dgsd == true) {
			
			return true;
			
		} else if (madeHand.gssd == true) {
			
			if (madeHand.type == Constants.kTypeNonTopPair || madeHand.type == Constants.kTypeTopPair || madeHand.type == Constants.kTypeOverPair) {
				
				return true;
				
			}
			
		}
		
		return false;
	}
	
	/**
	 * Value helper. When the hero has checked or not yet acted, it bets near pot with
	 * betPercentage chance and otherwise checks. Facing a hero bet it folds unless the bet is
	 * small enough, then calls with callPercentage chance. Against any other hero action it always
	 * folds.
	 */
	private Move bet(int betPercentage, int callPercentage) {
		Move move;
		if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
			
			if (isRand(betPercentage) == true) {
				
				move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
				
			} else {
				
				move = new Move(Constants.kMoveCheck, 0);
				
			}
			
		} else if (gameModeView.didHeroBet()) {
			
			int betAmount = gameModeView.callAmountForVillain();
			int pot = gameModeView.effectivePotSizeVillainsTurn();
			
			// Size test against the pot. With pot 100, a bet of 40 gives 93.2, so the villain may
			// call; a bet of 50 gives 116.5, so it folds. A non-positive call amount also folds.
			if (betAmount <= 0 || betAmount * 2.33 > pot) { // no bet or big bet
				
				move = new Move(Constants.kMoveFold, 0);
				
			} else {
				
				if (isRand(callPercentage) == true) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else {
					
					move = new Move(Constants.kMoveFold, 0);
					
				}
				
			}
			
		} else {
			
			// Any other hero action, such as a raise, folds.
			move = new Move(Constants.kMoveFold, 0);
			
		}
		return move;
	}
	
	private Move bluff(int betPercentage, int callPercentage) {
		// Passes raisePercentage 0, and isRand(0) is never true, so this form always folds when
		// the hero has neither checked, bet nor stayed unopened.
		return bluff(betPercentage, callPercentage, 0);
	}
	
	/**
	 * Opens like bet(int, int). Facing a bet it calls with callPercentage chance whatever the bet
	 * size, unlike bet(int, int). Against any other action it calls with raisePercentage chance.
	 */
	private Move bluff(int betPercentage, int callPercentage, int raisePercentage) {
		Move move;
		
		if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
			
			if (isRand(betPercentage) == true) {
				
				move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
				
			} else {
				
				move = new Move(Constants.kMoveCheck, 0);
				
			}
			
		} else if (gameModeView.didHeroBet()) {
			
			if (isRand(callPercentage) == true) {
				
				move = new Move(Constants.kMoveCall, 0);
				
			} else {
				
				move = new Move(Constants.kMoveFold, 0);
				
			}
			
		} else { // hero raised
			
			if (isRand(raisePercentage) == true) {
				
				move = new Move(Constants.kMoveCall, 0);
				
			} else {
				
				move = new Move(Constants.kMoveFold, 0);
				
			}
			
		}
		
		return move;
	}
	
	/**
	 * Strong-hand helper. Facing a bet, allInOnly raises near pot and otherwise the villain flat
	 * calls. Against other actions, allInOnly raises by maxAmountAllowedForVillain,
	 * shouldFoldIfNoBet folds, and otherwise it calls. Every caller in this class passes false for
	 * shouldFoldIfNoBet.
	 */
	private Move bet(int betPercentage, boolean allInOnly, boolean shouldFoldIfNoBet) {
		Move move;
		
		if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
			
			if (isRand(betPercentage) == true) {
				
				move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
				
			} else {
				
				move = new Move(Constants.kMoveCheck, 0);
				
			}
			
		} else if (gameModeView.didHeroBet()) {
			
			if (allInOnly == true) {
				
				move = new Move(Constants.kMoveRaise, gameModeView.nearPotSizedRaiseForVillain());
				
			} else {
				
				move = new Move(Constants.kMoveCall, 0);
				
			}
			
		} else {
			
			if (allInOnly == true) {
				
				move = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain());
				
			} else if (shouldFoldIfNoBet) {
				
				move = new Move(Constants.kMoveFold, 0);
				
			} else {
				
				move = new Move(Constants.kMoveCall, 0);
				
			}
			
		}
		
		return move;
	}
	
	/**
	 * Raises pot-sized with threeBetPercentage chance and otherwise calls; it never folds.
	 */
	private Move threeBet(int threeBetPercentage) {
		Move move;
		
		if (isRand(threeBetPercentage) == true) {
			
			move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
			
		} else {
			
			move = new Move(Constants.kMoveCall, 0);
			
		}
		
		return move;
	}
	
	/**
	 * Same logic as threeBet, with its own percentage.
	 */
	private Move fourBet(int fourBetPercentage) {
		Move move;
		
		if (isRand(fourBetPercentage) == true) {
			
			move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
			
		} else {
			
			move = new Move(Constants.kMoveCall, 0);
			
		}
		
		return move;
	}
	
	
	
	/**
	 * The two draws are independent, so antiBluffRaise(10, 30) raises 10% of the time, calls 0.9 *
	 * 30 = 27% and folds 63%.
	 */
	private Move antiBluffRaise(int raisePercentage, int callPercentage) {
		Move move;
		
		int handCount = gameModeView.getHandCount();
		int street = gameModeView.getStreet();
		
		// A second call in the same hand and street always raises pot-sized instead of drawing
		// again. Only the first-time branch updates the remembered pair.
		if (antiBluffHand == handCount && antiBluffStreet == street) {
			
			move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
			
		} else {
			
			antiBluffHand = handCount;
			antiBluffStreet = street;
			
			if (isRand(raisePercentage) == true) {
				
				move = new Move(Constants.kMoveRaise, gameModeView.nearPotSizedRaiseForVillain());
				
			} else if (isRand(callPercentage) == true) {
				
				move = new Move(Constants.kMoveCall, 0);
				
			} else {
				
				move = new Move(Constants.kMoveFold, 0);
				
			}
			
		}
		
		return move;
	}
	
	/**
	 * calcWinner evaluates both hands over all five board cards and fills both MadeHand objects.
	 * As the branch comments mark, it returns 1 when the villain wins, 0 on a split and -1 when
	 * the hero wins. A base Move is picked from the hand classes, then adjusted using callAmount
	 * and the pot without that call.
	 */
	private Move riverMove() {
		
		Move move;
		
		MadeHand heroMadeHand;
		MadeHand villainMadeHand;
		int result;
		int callAmount;
		int pot;
		
		heroMadeHand = new MadeHand();
		villainMadeHand = new MadeHand();
		result = Hand.calcWinner(gameModeView.getHeroCard0(), 
				gameModeView.getHeroCard1(), 
				gameModeView.getVillainCard0(), 
				gameModeView.getVillainCard1(), 
				gameModeView.getCommunityCard0(), 
				gameModeView.getCommunityCard1(), 
				gameModeView.getCommunityCard2(),
				gameModeView.getCommunityCard3(),
				gameModeView.getCommunityCard4(),
				heroMadeHand, villainMadeHand);
		
		
		
		if (result == 1 || result == 0) {
			// villain wins or split

			if (isRiverHandWeak(villainMadeHand)) {
				
				// A weak winning hand with high card or non-top pair bluffs 30%, calls bets 70%
				// and calls raises 35%. Top pair or overpair uses 40/80/70.
				if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(30, 70, 35);
					
				} else {
					
					move = bluff(40, 80, 70);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				// Straight or better raises near pot against a bet and shoves against any other
				// non-check action.
				move = bet(70, true, false);
				
			} else {
				
				move = bet(70, false, false);
				
			}
			
		} else { // -1
			// hero wins
			
			if (isRiverHandWeak(heroMadeHand)) {
				
				// Hero is ahead with a weak hand. The two-argument bluff folds to raises, and
				// bluff(50, 0) also folds to every bet.
				if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(50, 0);
					
				} else {
					
					move = bluff(40, 30);
					
				}
				
			} else if (isRiverHandWeak(villainMadeHand)) {
				
				// The hero holds two pair or better here. A one-pair villain above non-top pair
				// uses bet(30, 80), so it folds to bets that fail the 2.33 size test.
				if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(20, 0);
					
				} else {
					
					move = bet(30, 80);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				move = bet(60, true, false);
				
			} else {
				
				move = bet(25, false, false);
				
			}
			
		}
		
		
		
		callAmount = gameModeView.callAmountForVillain();
		// pot subtracts the pending call from the effective pot. For example, an effective pot of
		// 150 with a call of 50 gives 100, and 50 <= 100 passes the size checks below.
		pot = gameModeView.effectivePotSizeVillainsTurn() - callAmount;
		
		// Turns some folds into calls. Branches are tried in order, so a hero holding high card or
		// non-top pair uses the 60% rule whatever result is. Each rule needs callAmount <= pot and
		// a pair-plus villain hand. Because && short-circuits, isRand draws only after the size
		// test passes.
		if (move.move == Constants.kMoveFold) {
			
			if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
				
				if (callAmount <= pot && isRand(60) == true && isRiverHandPairPlus(villainMadeHand) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (result == 1 || result == 0) {
				
				if (callAmount <= pot && isRand(80) == true && isRiverHandPairPlus(villainMadeHand) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else {
				// hero wins
				
				if (heroMadeHand.type == Constants.kTypeTwoPair) {
					
					if (callAmount <= pot && isRand(30) == true && isRiverHandPairPlus(villainMadeHand) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (heroMadeHand.type == Constants.kTypeTopPair || heroMadeHand.type == Constants.kTypeOverPair) {
					
					if (callAmount <= pot && isRand(30) == true && isRiverHandPairPlus(villainMadeHand) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (isRiverHandStrong(heroMadeHand)) {
					
					if (callAmount <= pot && isRand(70) == true && isRiverHandPairPlus(villainMadeHand) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				}
				
			}
			
		} else if (move.move == Constants.kMoveCheck) {
			
			// A check with trips or better becomes a half-pot bet when didHeroPostBB is true;
			// amount is set because a check carries 0.
			if (isRiverHandStrong(villainMadeHand) && gameModeView.didHeroPostBB()) {
				
				move.move = Constants.kMoveBet;
				move.amount = gameModeView.halfPotSizedBetForVillain();
				
			}
			
		} else if (move.move == Constants.kMoveCall) {
			
			// A call larger than the pot becomes a fold when the hero wins and the villain lacks
			// trips or better. It also folds when the call is over twice the pot and the villain
			// wins with only a weak hand. A split (0) keeps the call in both cases.
			if (callAmount > pot) {
				
				if (result == -1 && !isRiverHandStrong(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
				if (callAmount > pot * 2 && result == 1 && isRiverHandWeak(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
			}
			
		}
		
		return move;
		
	}
	
	/**
	 * Turn decision, shaped like riverMove but evaluated on four board cards and with the
	 * villain's draws weighed alongside hand classes.
	 */
	private Move turnMove() {
		
		Move move;
		
		MadeHand heroMadeHand;
		MadeHand villainMadeHand;
		int result;
		
		int callAmount;
		int pot;
		
		heroMadeHand = new MadeHand();
		villainMadeHand = new MadeHand();
		result = Hand.calcWinner(gameModeView.getHeroCard0(), 
				gameModeView.getHeroCard1(), 
				gameModeView.getVillainCard0(), 
				gameModeView.getVillainCard1(), 
				gameModeView.getCommunityCard0(), 
				gameModeView.getCommunityCard1(), 
				gameModeView.getCommunityCard2(),
				gameModeView.getCommunityCard3(),
				heroMadeHand, villainMadeHand);
		
		
		
		if (result == 1 || result == 0) {
			// villain wins or split

			if (isRiverHandWeak(villainMadeHand)) {
				
				// When the villain is ahead but weak, a monster draw plays like a strong hand. A
				// decent draw calls any bet or raise.
				if (isMonsterDraw(villainMadeHand)) {
					
					move = bet(30, true, false);
					
				} else if (isDecentDraw(villainMadeHand)) {
					
					move = bluff(30, 100, 100);
					
				} else if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(30, 60, 60);
					
				} else {
					
					move = bluff(30, 80, 80);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				move = bet(70, true, false);
				
			} else {
				
				move = bet(70, false, false);
				
			}
			
			// A fold while ahead is replaced by antiBluffRaise(10, 30), which may raise or call.
			// If it still folds, the pot-odds rules below can turn it into a call.
			if (move.move == Constants.kMoveFold) {
				
				move = antiBluffRaise(10, 30);
				
			}
			
		} else { // -1
			// hero wins
			
			if (isMonsterDraw(villainMadeHand)) {
				
				// When the villain is behind, draws are checked before hand classes. The
				// two-argument bluff forms make the base move fold to a hero raise.
				move = bluff(30, 100);
				
			} else if (isDecentDraw(villainMadeHand)) {
				
				move = bluff(20, 100);
				
			} else if (isRiverHandWeak(heroMadeHand)) {
				
				if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(50, 50);
					
				} else {
					
					move = bluff(30, 30);
					
				}
				
			} else if (isRiverHandWeak(villainMadeHand)) {
				
				if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(20, 20);
					
				} else {
					
					move = bet(30, 60);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				move = bet(60, true, false);
				
			} else {
				
				move = bet(25, false, false);
				
			}
			
		}
		
		
		
		callAmount = gameModeView.callAmountForVillain();
		pot = gameModeView.effectivePotSizeVillainsTurn() - callAmount;
		
		if (move.move == Constants.kMoveFold) {
			
			// potentialPot adds the smaller of the hero's stack and the villain's stack after the
			// call. Example: pot 100, call 20, hero 300, villain 260 gives 240 and potentialPot
			// 340. With an fd this calls, since 20 <= 100 and 5 * 20 = 100 <= 340.
			int heroStack = gameModeView.heroStackSize();
			int villainStack = gameModeView.villainStackSize();
			villainStack -= callAmount;
			int stack = (heroStack > villainStack) ? villainStack : heroStack;
			
			int potentialPot = pot + stack;
			
			if ((villainMadeHand.fd || villainMadeHand.oesd || villainMadeHand.dgsd) == true) {
				
				// A call of exactly one big blind is always taken. Otherwise the call must be at
				// most the pot and at most a fifth of potentialPot.
				if (callAmount == gameModeView.getBB() || (callAmount * 1 <= pot && callAmount * 5 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (villainMadeHand.gssd == true) {
				
				// With only a gssd, the call must be at most half the pot and call * 12 must not
				// exceed potentialPot.
				if (callAmount == gameModeView.getBB() || (callAmount * 2 <= pot && callAmount * 12 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (villainMadeHand.type == Constants.kTypeNonTopPair || villainMadeHand.type == Constants.kTypeTopPair || villainMadeHand.type == Constants.kTypeOverPair) {
				
				// One pair without the listed draws needs the call to be at most a third of the
				// pot and call * 15 <= potentialPot.
				if (callAmount == gameModeView.getBB() || (callAmount * 3 <= pot && callAmount * 15 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
				
				// The remaining branches fall back to random calls capped at pot size, without the
				// pair-plus test that riverMove applies.
				if (callAmount <= pot && isRand(60) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (result == 1 || result == 0) {
				
				if (callAmount <= pot && isRand(80) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else {
				// hero wins
				
				if (heroMadeHand.type == Constants.kTypeTwoPair) {
					
					if (callAmount <= pot && isRand(40) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (heroMadeHand.type == Constants.kTypeTopPair || heroMadeHand.type == Constants.kTypeOverPair) {
					
					if (callAmount <= pot && isRand(40) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (isRiverHandStrong(heroMadeHand)) {
					
					if (callAmount <= pot && isRand(70) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				}
				
			}
			
		} else if (move.move == Constants.kMoveCall) {
			
			// Same oversized-call rules as on the river.
			if (callAmount > pot) {
				
				if (result == -1 && !isRiverHandStrong(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
				if (callAmount > pot * 2 && result == 1 && isRiverHandWeak(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
			}
			
		}
		
		return move;
		
	}
	
	/**
	 * Flop decision on three board cards, with the same layout as turnMove.
	 */
	private Move flopMove() {
		
		Move move;
		
		MadeHand heroMadeHand;
		MadeHand villainMadeHand;
		int result;
		
		int callAmount;
		int pot;
		
		heroMadeHand = new MadeHand();
		villainMadeHand = new MadeHand();
		result = Hand.calcWinner(gameModeView.getHeroCard0(), 
				gameModeView.getHeroCard1(), 
				gameModeView.getVillainCard0(), 
				gameModeView.getVillainCard1(), 
				gameModeView.getCommunityCard0(), 
				gameModeView.getCommunityCard1(), 
				gameModeView.getCommunityCard2(),
				heroMadeHand, villainMadeHand);
		
		
		
		if (result == 1 || result == 0) {
			// villain wins or split

			if (isRiverHandWeak(villainMadeHand)) {
				
				if (isMonsterDraw(villainMadeHand)) {
					
					move = bet(30, true, false);
					
				} else if (isDecentDraw(villainMadeHand)) {
					
					move = bluff(30, 100, 100);
					
				} else if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(50, 50, 60);
					
				} else {
					
					move = bluff(40, 90, 90);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				move = bet(70, true, false);
				
			} else {
				
				move = bet(70, false, false);
				
			}
			
			if (move.move == Constants.kMoveFold) {
				
				move = antiBluffRaise(10, 30);
				
			}
			
		} else { // -1
			// hero wins
			
			if (isMonsterDraw(villainMadeHand)) {
				
				// A monster draw behind uses bet(30, true, false) here, so it raises near pot
				// against a bet, where the turn only bluffs.
				move = bet(30, true, false);
				
			} else if (isDecentDraw(villainMadeHand)) {
				
				move = bluff(30, 100);
				
			} else if (isRiverHandWeak(heroMadeHand)) {
				
				if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(50, 60);
					
				} else {
					
					move = bluff(40, 30);
					
				}
				
			} else if (isRiverHandWeak(villainMadeHand)) {
				
				if (villainMadeHand.type == Constants.kTypeHighCard || villainMadeHand.type == Constants.kTypeNonTopPair) {
					
					move = bluff(20, 20);
					
				} else {
					
					move = bet(40, 50);
					
				}
				
			} else if (isRiverHandSuperStrong(villainMadeHand)) {
				
				move = bet(60, true, false);
				
			} else {
				
				move = bet(30, false, false);
				
			}
			
		}
		
		
		
		callAmount = gameModeView.callAmountForVillain();
		// The pot is not reduced by callAmount here, unlike turnMove and riverMove. Every
		// multiplier below therefore compares against a pot larger by the call.
		pot = gameModeView.effectivePotSizeVillainsTurn();
		
		// Same rescue order as on the turn, but with 70% for hero two pair and 60% for hero top
		// pair or overpair.
		if (move.move == Constants.kMoveFold) {
			
			int heroStack = gameModeView.heroStackSize();
			int villainStack = gameModeView.villainStackSize();
			villainStack -= callAmount;
			int stack = (heroStack > villainStack) ? villainStack : heroStack;
			
			int potentialPot = pot + stack;
			
			if ((villainMadeHand.fd || villainMadeHand.oesd || villainMadeHand.dgsd) == true) {
				
				if (callAmount == gameModeView.getBB() || (callAmount * 1 <= pot && callAmount * 5 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (villainMadeHand.gssd == true) {
				
				if (callAmount == gameModeView.getBB() || (callAmount * 2 <= pot && callAmount * 12 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (villainMadeHand.type == Constants.kTypeNonTopPair || villainMadeHand.type == Constants.kTypeTopPair || villainMadeHand.type == Constants.kTypeOverPair) {
				
				if (callAmount == gameModeView.getBB() || (callAmount * 3 <= pot && callAmount * 15 <= potentialPot)) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (heroMadeHand.type == Constants.kTypeHighCard || heroMadeHand.type == Constants.kTypeNonTopPair) {
				
				if (callAmount <= pot && isRand(60) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else if (result == 1 || result == 0) {
				
				if (callAmount <= pot && isRand(80) == true) {
					
					move.move = Constants.kMoveCall;
					
				}
				
			} else {
				// hero wins
				
				if (heroMadeHand.type == Constants.kTypeTwoPair) {
					
					if (callAmount <= pot && isRand(70) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (heroMadeHand.type == Constants.kTypeTopPair || heroMadeHand.type == Constants.kTypeOverPair) {
					
					if (callAmount <= pot && isRand(60) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				} else if (isRiverHandStrong(heroMadeHand)) {
					
					if (callAmount <= pot && isRand(70) == true) {
						
						move.move = Constants.kMoveCall;
						
					}
					
				}
				
			}
			
		} else if (move.move == Constants.kMoveCall) {
			
			if (callAmount > pot) {
				
				if (result == -1 && !isRiverHandStrong(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
				if (callAmount > pot * 2 && result == 1 && isRiverHandWeak(villainMadeHand)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
			}
			
		}
		
		return move;
		
	}
	
	/**
	 * Preflop decision from Hand's hole-card classifiers, split on isHeroDealer. Afterwards, small
	 * folds become calls and oversized calls with the worse cards fold. A remaining fold with the
	 * better cards gets antiBluffRaise(20, 20).
	 */
	private Move preflopMove() {
		
		Move move;
		
		Card heroCard0;
		Card heroCard1;
		Card villainCard0;
		Card villainCard1;
		
		villainCard0 = gameModeView.getVillainCard0();
		villainCard1 = gameModeView.getVillainCard1();
		
		heroCard0 = gameModeView.getHeroCard0();
		heroCard1 = gameModeView.getHeroCard1();
		
		if (gameModeView.isHeroDealer()) {
			
			if (gameModeView.didHeroCall()) {
				
				// After a hero call, tier 1 or 2 raises pot-sized and everything else checks.
				if (Hand.isTier1(villainCard0, villainCard1) || Hand.isTier2(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
					
				} else {
					
					move = new Move(Constants.kMoveCheck, 0);
					
				}
				
			} else if (gameModeView.didVillainRaise()) {
				
				// When didVillainRaise is true and the hero has not called, felting hands shove
				// and the rest fold.
				if (Hand.isFelting(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain()); // shove
					
				} else {
					
					move = new Move(Constants.kMoveFold, 0);
					
				}
				
			} else {
				
				// Order matters: a felting hand that is also a suited connector takes
				// threeBet(90), while other suited connectors always raise pot. The listed
				// holdings after that flat call.
				if (Hand.isFelting(villainCard0, villainCard1)) {
					
					move = threeBet(90);
					
				} else if (Hand.isSuitedConnector(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
					
				} else if (Hand.isPocketPair(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else if (Hand.isSuitedAce(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else if (Hand.isAQOffSuit(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else if (Hand.isTier1(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else if (Hand.isTier2(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else if (Hand.isTier3(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveCall, 0);
					
				} else {
					
					if (Hand.isFelting(heroCard0, heroCard1)) {
						
						// With an unlisted hand the villain reads the hero's cards. It folds
						// against felting hands and calls 20% against tiers 1 to 4. Against
						// anything weaker it calls 50%, raises 25% and folds 25%, because the
						// second isRand draws only after the first fails.
						move = new Move(Constants.kMoveFold, 0);
						
					} else {
						
						if (Hand.isTier1(heroCard0, heroCard1) || Hand.isTier2(heroCard0, heroCard1) || Hand.isTier3(heroCard0, heroCard1) || Hand.isTier4(heroCard0, heroCard1)) {
							
							if (isRand(20) == true) {
								
								move = new Move(Constants.kMoveCall, 0);
								
							} else {
								
								move = new Move(Constants.kMoveFold, 0);
								
							}
							
						} else if (isRand(50) == true) {
							
							move = new Move(Constants.kMoveCall, 0);
							
						} else if (isRand(50) == true) {
							
							move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
							
						} else {
							
							move = new Move(Constants.kMoveFold, 0);
							
						}
						
					}
					
				}
				
			}
			
		} else {
			
			// When the hero is not dealer and didHeroPostBB is true, tiers 1 to 4 raise pot and
			// everything else calls. Otherwise felting hands 4-bet 80% or call, pocket pairs,
			// suited aces, suited connectors and isAQOffSuit hands call, and the rest fold.
			if (gameModeView.didHeroPostBB()) {
				
				if (Hand.isTier1(villainCard0, villainCard1) || Hand.isTier2(villainCard0, villainCard1) || Hand.isTier3(villainCard0, villainCard1) || Hand.isTier4(villainCard0, villainCard1)) {
					
					move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
					
				} else {
					
					move = new Move(Constants.kMoveCall, 0);
					
				}
				
			} else if (Hand.isFelting(villainCard0, villainCard1)) {
				
				move = fourBet(80);
				
			} else if (Hand.isPocketPair(villainCard0, villainCard1) || Hand.isSuitedAce(villainCard0, villainCard1) || Hand.isSuitedConnector(villainCard0, villainCard1) || 
					Hand.isAQOffSuit(villainCard0, villainCard1)) {
				
				move = new Move(Constants.kMoveCall, 0);
				
			} else {
				
				move = new Move(Constants.kMoveFold, 0);
				
			}
			
		}
		
		int callAmount = gameModeView.callAmountForVillain();
		int pot = gameModeView.effectivePotSizeVillainsTurn();
		
		if (move.move == Constants.kMoveFold) {
			
			// A fold survives only when the call exceeds both the pot and five big blinds. With a
			// big blind of 20, any call of 100 or less is taken.
			if (callAmount <= pot || callAmount <= gameModeView.getBB() * 5) {
				
				move.move = Constants.kMoveCall;
				
			}
			
		} else if (move.move == Constants.kMoveCall) {
			
			if (callAmount > pot) {
				
				// The four-card calcWinner compares hole cards only; -1 means the hero's cards
				// rate higher. Tier 1 hands keep the call.
				if (Hand.calcWinner(heroCard0, heroCard1, villainCard0, villainCard1) == -1 && !Hand.isTier1(villainCard0, villainCard1)) {
					
					move.move = Constants.kMoveFold;
					
				}
				
			}
			
		}
		
		if (move.move == Constants.kMoveFold) {
			
			// With the better hole cards (1), a fold becomes antiBluffRaise(20, 20): raise 20%,
			// call 0.8 * 20 = 16%, fold 64%.
			int result = Hand.calcWinner(heroCard0, heroCard1, villainCard0, villainCard1);
			
			if (result == 1) {
				
				move = antiBluffRaise(20, 20);
				
			}
			
		}
		
		return move;
		
	}
	
	private boolean isVillainPotCommitted() {
		
		// Committed when the pot is at least three times the villain's remaining stack. A stack of
		// 50 with pot 150 qualifies; pot 149 does not.
		int villainStackSize = gameModeView.villainStackSize();
		int pot = gameModeView.effectivePotSizeVillainsTurn();
		
		if (villainStackSize * 3 <= pot) {
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}
	
	private void makeAMove(Move move) {
		
		if (move.move == Constants.kMoveFold) {
			
			// A committed fold becomes an all-in raise and recurses once. Since the new move is a
			// raise, the recursion ends in the raise branch and can still come out as a call.
			if (isVillainPotCommitted()) {
				
				Move allin = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain());
				makeAMove(allin);
				
			} else {
				
				fold();
				
			}
			
		} else if (move.move == Constants.kMoveCheck) {
			
			check();
			
		} else if (move.move == Constants.kMoveCall) {
			
			call();
			
		} else if (move.move == Constants.kMoveBet) {
			
			bet(move.amount);
			
		} else if (move.move == Constants.kMoveRaise) {
			
			// The raise becomes a call when the hero has no chips left or the amount does not
			// exceed the hero's bet or raise. As a result, raise never receives an amount at or
			// below what it faces.
			if (gameModeView.heroStackSize() == 0 || move.amount <= gameModeView.heroBetOrRaiseAmount()) {
				
				call();
				
			} else {
				
				raise(move.amount);
				
			}
			
		} else {
			
			System.out.println("unknown move type: " + move.move);
			
		}
		
	}
	
	public void dealNewHandAsDealer() {
		// Acts only when the view reports the hero as dealer. It copies the first nine shuffled
		// cards into fresh Card objects in the view's cleared deck, saving each under its index,
		// then calls dealNewHandAsNonDealer on the view.
		if (gameModeView.isHeroDealer()) {
			deck.shuffleUpAndDeal(Constants.kHandHoldem);
			gameModeView.getDeck().clear();
			
			for (int i = 0; i < 9; i++) {
				Card myCard = deck.getCardAtIndex(i);
				Card card = new Card(myCard.suit, myCard.rank);
				gameModeView.getDeck().addCard(card);
				gameModeView.saveCardToApplicationData(i, card);
			}
			
			gameModeView.dealNewHandAsNonDealer();
		}
	}
	
	/**
	 * Schedules nothing; the villain makes no decision after a hero fold.
	 */
	public void heroFolded() {
		
	}
	
	public void heroChecked(boolean isHandOver) {
		
		if (!isHandOver) {
			
			// Handler() binds to the calling thread's Looper, so this must be called on a Looper
			// thread such as the UI thread. The TimerTask fires on the Timer's own thread and
			// posts the decision back to that Looper.
			final Handler handler = new Handler();
	        timer = new Timer();
	        timer.schedule(new TimerTask() {
	            public void run() {
	                handler.post(new Runnable() {
	                public void run() {
	                	
	                	// Cancels and clears the stored timer before deciding, so its thread ends
	                	// and the next callback starts a fresh Timer.
	                	killAllActiveTimers();
	                	// The street is read when the task fires, not when it was scheduled. Any
	                	// street other than river, turn or flop is treated as preflop.
	                	if (gameModeView.getStreet() == Constants.kStreetRiver) {
	            			makeAMove(riverMove());
	            		} else if (gameModeView.getStreet() == Constants.kStreetTurn) {
	            			makeAMove(turnMove());
	            		} else if (gameModeView.getStreet() == Constants.kStreetFlop) {
	            			makeAMove(flopMove());
	            		} else { // preflop
	            			makeAMove(preflopMove());
	            		}
	                	
	                }
	            	});
	            }
	        }, delay()); // in 500 milliseconds
			
		}
		
	}
	
	public void villainFirstToAct() {
		// Same delayed dispatch, used when the villain opens the action on a street.
		final Handler handler = new Handler();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                public void run() {
                	
                	killAllActiveTimers();
                	if (gameModeView.getStreet() == Constants.kStreetRiver) {
            			makeAMove(riverMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetTurn) {
            			makeAMove(turnMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetFlop) {
            			makeAMove(flopMove());
            		} else { // preflop
            			makeAMove(preflopMove());
            		}
                	
                }
            	});
            }
        }, delay()); // in 500 milliseconds
	}
	
	public void heroCalled(boolean isHandOver) {
		
		// As in heroChecked, nothing is scheduled when the call ended the hand.
		if (!isHandOver) {
			
			final Handler handler = new Handler();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
					public void run() {
						
						killAllActiveTimers();
						if (gameModeView.getStreet() == Constants.kStreetRiver) {
	            			makeAMove(riverMove());
	            		} else if (gameModeView.getStreet() == Constants.kStreetTurn) {
	            			makeAMove(turnMove());
	            		} else if (gameModeView.getStreet() == Constants.kStreetFlop) {
	            			makeAMove(flopMove());
	            		} else { // preflop
	            			makeAMove(preflopMove());
	            		}
						
					}
					});
				}
			}, delay()); // in 500 milliseconds
			
		}
		
	}
	
	public void heroBet() {
		// Delayed dispatch after a hero bet. Unlike heroChecked and heroCalled, there is no
		// hand-over flag to skip it.
		final Handler handler = new Handler();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                public void run() {
                	
                	killAllActiveTimers();
                	if (gameModeView.getStreet() == Constants.kStreetRiver) {
            			makeAMove(riverMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetTurn) {
            			makeAMove(turnMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetFlop) {
            			makeAMove(flopMove());
            		} else { // preflop
            			makeAMove(preflopMove());
            		}
                	
                }
            	});
            }
        }, delay()); // in 500 milliseconds
	}
	
	public void heroRaised() {
		
		// Delayed dispatch after a hero raise, identical to heroBet.
		final Handler handler = new Handler();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                public void run() {
                	
                	killAllActiveTimers();
                	if (gameModeView.getStreet() == Constants.kStreetRiver) {
            			makeAMove(riverMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetTurn) {
            			makeAMove(turnMove());
            		} else if (gameModeView.getStreet() == Constants.kStreetFlop) {
            			makeAMove(flopMove());
            		} else { // preflop
            			makeAMove(preflopMove());
            		}
                	
                }
            	});
            }
        }, delay()); // in 500 milliseconds
		
	}
	
	/**
	 * Cancels only the timer currently stored in the field; a timer replaced by a later callback
	 * can no longer be reached here. Does nothing when no timer is pending.
	 */
	public void killAllActiveTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
}

/*
 * Chooses and plays the villain's actions in heads-up no-limit hold'em by reading both players'
 * hole cards and the board from the view. Each hero callback and villainFirstToAct schedules a
 * one-shot Timer for delay() milliseconds. Its task posts back through a Handler, cancels the
 * timer, picks the decision method for the view's current street and passes the resulting Move to
 * makeAMove. Each decision method compares both hands with Hand.calcWinner, draws a base move from
 * randomised helpers, then adjusts it with pot-size checks. makeAMove turns the Move into a
 * villainMadeAMove call on the view and may turn a fold into an all-in raise when the villain is
 * pot committed.
 */
package com.rentebex.headsup.Holdem;

import android.os.Handler;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tight aggressive villain that decides its moves from the hands of both players.
 */
public class NoLimitHoldemVillainTAG implements NoLimitHoldemVillain {
  /**
   * View that supplies cards, street, stacks, pot and bet sizes, and receives the villain's
   * actions through villainMadeAMove. It is set only by the constructor and is read by every
   * decision method.
   */
  private HoldemView gameModeView = null;
  /**
   * Deck this villain shuffles only when dealing; its cards are copied as new Card objects into
   * the view's deck.
   */
  private Deck deck = null;
  /**
   * Pending move timer. Each scheduling callback replaces it, and killAllActiveTimers sets it back
   * to null.
   */
  private Timer timer = null;

  /**
   * Shared source for every percentage roll made through isRand.
   */
  private final Random random = new Random();

  // Hand and street of the last anti-bluff decision.
  // Coming back to the same hand and street raises straight away.
  //
  private int antiBluffHand;
  private int antiBluffStreet;


  /**
   * @param view The view the villain plays on.
   */
  public NoLimitHoldemVillainTAG(HoldemView view) {
    gameModeView = view;
    // Each villain owns its own deck, which only dealNewHandAsDealer uses.
    deck = new Deck();
  }

  public void fold() {
    // Fold, check and call carry no amount, so 0 is passed. Bet and raise below forward the chosen
    // chip amount unchanged.
    gameModeView.villainMadeAMove(Constants.kMoveFold, 0);
  }

  public void check() {
    gameModeView.villainMadeAMove(Constants.kMoveCheck, 0);
  }

  public void call() {
    gameModeView.villainMadeAMove(Constants.kMoveCall, 0);
  }

  public void bet(int amount) {
    gameModeView.villainMadeAMove(Constants.kMoveBet, amount);
  }

  public void raise(int amount) {
    gameModeView.villainMadeAMove(Constants.kMoveRaise, amount);
  }

  // Delay in milliseconds before the villain acts.
  //
  private int delay() {
    // Fixed for every move, so each scheduled decision runs half a second after the callback that
    // scheduled it.
    return 500;
  }

  private boolean isRand(int percentage){
    // nextInt(100) yields 0 to 99, so the chance is percentage out of 100. A value of 0 never
    // passes, 100 or more always passes, and 30 passes for the thirty values 0 to 29.
    return random.nextInt(100) < percentage;
  }

  /**
   * Groups high card with the three pair types named here; two pair and better return false.
   * Despite the name, the flop and turn methods use it too, and it is not the opposite of
   * isRiverHandStrong, which starts at trips.
   */
  private boolean isRiverHandWeak(MadeHand hand) {
    return hand.type == Constants.kTypeHighCard ||
        hand.type == Constants.kTypeNonTopPair ||
        hand.type == Constants.kTypeTopPair ||
        hand.type == Constants.kTypeOverPair;
  }

  private boolean isRiverHandPairPlus(MadeHand hand) {
    // Counts non-top pair and each listed made hand above it, but leaves out high card and
    // overpair. Every call override in riverMove requires it before turning a fold into a call.
    return hand.type == Constants.kTypeNonTopPair ||
        hand.type == Constants.kTypeTopPair ||
        hand.type == Constants.kTypeTwoPair ||
        hand.type == Constants.kTypeTrips ||
        hand.type == Constants.kTypeStraight ||
        hand.type == Constants.kTypeFlush ||
        hand.type == Constants.kTypeBoat ||
        hand.type == Constants.kTypeQuads ||
        hand.type == Constants.kTypeStraightFlush;
  }

  private boolean isRiverHandStrong(MadeHand hand) {
    // Trips and above. Two pair falls in neither this set nor isRiverHandWeak, so a two-pair
    // villain reaches the final else branch of the decision methods.
    return hand.type == Constants.kTypeTrips ||
        hand.type == Constants.kTypeStraight ||
        hand.type == Constants.kTypeFlush ||
        hand.type == Constants.kTypeBoat ||
        hand.type == Constants.kTypeQuads ||
        hand.type == Constants.kTypeStraightFlush;
  }

  private boolean isRiverHandSuperStrong(MadeHand hand) {
    // Straight and above. Unlike isRiverHandStrong it excludes trips, and it is the set that gets
    // the goNuts form of bet.
    return hand.type == Constants.kTypeStraight ||
        hand.type == Constants.kTypeFlush ||
        hand.type == Constants.kTypeBoat ||
        hand.type == Constants.kTypeQuads ||
        hand.type == Constants.kTypeStraightFlush;
  }

  private boolean isMonsterDraw(MadeHand hand) {

    // fd together with oesd, dgsd or tocd counts as a monster. gssd does not qualify here, even
    // alongside fd.
    if (hand.fd && hand.oesd) {
      return true;
    }

    if (hand.fd && hand.dgsd) {
      return true;
    }

    if (hand.fd && hand.tocd) {
      return true;
    }

    // One of the three pair types plus fd, oesd or dgsd also qualifies; a pair with only gssd or
    // tocd does not.
    if (hand.type == Constants.kTypeNonTopPair ||
        hand.type == Constants.kTypeTopPair ||
        hand.type == Constants.kTypeOverPair) {

      if (hand.fd || hand.oesd || hand.dgsd) {
        return true;
      }
    }

    return false;
  }

  private boolean isDecentDraw(MadeHand hand) {
    // Any fd, oesd or dgsd is enough on its own, so every monster draw is also a decent draw.
    // Callers therefore test isMonsterDraw first so that the stronger case wins.
    if (hand.fd || hand.oesd || hand.dgsd) {
      return true;
    }

    // gssd counts only alongside one of the three pair types. Without gssd the result is false
    // whatever the made hand is.
    if (hand.gssd == false) {
      return false;
    }

    if (hand.type == Constants.kTypeNonTopPair ||
        hand.type == Constants.kTypeTopPair ||
        hand.type == Constants.kTypeOverPair) {

      return true;
    }

    return false;
  }

  /**
   * Value line for hands that want to bet but not face a raise. If hero checked or has not acted,
   * it bets near pot with betPercentage chance and otherwise checks. Facing a bet, it calls with
   * callPercentage chance, but only when the pot is at least 2.33 times the call. In every other
   * case it folds.
   */
  private Move bet(int betPercentage, int callPercentage) {
    Move move = null;
    if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
      if (isRand(betPercentage)) {
        move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
      }
      else {
        move = new Move(Constants.kMoveCheck, 0);
      }
    }
    else if (gameModeView.didHeroBet()) {
      final int callAmount = gameModeView.callAmountForVillain();
      final int pot = gameModeView.effectivePotSizeVillainsTurn();
      // Pot-odds gate. With a pot of 700, a call of 300 gives 699 <= 700 and may call, while 301
      // gives 701.3 and folds. A zero call amount also folds here.
      if (callAmount > 0 && callAmount * 2.33 <= pot) {
        if (isRand(callPercentage)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else {
          move = new Move(Constants.kMoveFold, 0);
        }
      }
      else {
        move = new Move(Constants.kMoveFold, 0);
      }
    }
    else {
      move = new Move(Constants.kMoveFold, 0);
    }
    return move;
  }

  /**
   * Draw or bluff line. If hero checked or has not acted, it bets near pot with betPercentage
   * chance. Facing a bet it goes on with callPercentage chance, and facing anything else with
   * callRaisePercentage; a hand that goes on calls 80% of the time and makes a half-pot raise 20%.
   * Example: bluff(40, 80, 70) facing a bet calls 64%, raises 16% and folds 20%.
   */
  private Move bluff(int betPercentage, int callPercentage, int callRaisePercentage) {
    Move move = null;
    if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
      if (isRand(betPercentage)) {
        move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
      }
      else {
        move = new Move(Constants.kMoveCheck, 0);
      }
    }
    else if (gameModeView.didHeroBet()) {
      if (isRand(callPercentage)) {
        if (isRand(80)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else {
          move = new Move(Constants.kMoveRaise, gameModeView.halfPotSizedRaiseForVillain());
        }
      }
      else {
        move = new Move(Constants.kMoveFold, 0);
      }
    }
    else {
      if (isRand(callRaisePercentage)) {
        if (isRand(80)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else {
          move = new Move(Constants.kMoveRaise, gameModeView.halfPotSizedRaiseForVillain());
        }
      }
      else {
        move = new Move(Constants.kMoveFold, 0);
      }
    }
    return move;
  }

  // Same as above, but always folds to a raise.
  //
  private Move bluff(int betPercentage, int callPercentage) {

    return bluff(betPercentage, callPercentage, 0);
  }

  /**
   * Made-hand line; only the opening bet is random. With goNuts it raises half pot against a bet
   * and the maximum allowed against anything else. Without goNuts it calls a bet, and against
   * anything else it folds if willFold is set and calls otherwise.
   */
  private Move bet(int betPercentage, boolean goNuts, boolean willFold) {
    Move move = null;
    if (gameModeView.didHeroMakeNoMove() || gameModeView.didHeroCheck()) {
      if (isRand(betPercentage)) {
        move = new Move(Constants.kMoveBet, gameModeView.nearPotSizedBetForVillain());
      }
      else {
        move = new Move(Constants.kMoveCheck, 0);
      }
    }
    else if (gameModeView.didHeroBet()) {
      if (goNuts) {
        move = new Move(Constants.kMoveRaise, gameModeView.halfPotSizedRaiseForVillain());
      }
      else {
        move = new Move(Constants.kMoveCall, 0);
      }
    }
    else {
      if (goNuts) {
        move = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain());
      }
      else {
        if (willFold) {
          move = new Move(Constants.kMoveFold, 0);
        }
        else {
          move = new Move(Constants.kMoveCall, 0);
        }
      }
    }
    return move;
  }

  /**
   * Pot-sized raise with raisePercentage chance, otherwise a call. Preflop uses it only with
   * felting hands, and fourBet below works the same way.
   */
  private Move threeBet(int raisePercentage) {
    Move move = null;
    if (isRand(raisePercentage)) {
      move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
    }
    else {
      move = new Move(Constants.kMoveCall, 0);
    }
    return move;
  }

  private Move fourBet(int raisePercentage) {
    Move move = null;
    if (isRand(raisePercentage)) {
      move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
    }
    else {
      move = new Move(Constants.kMoveCall, 0);
    }
    return move;
  }

  // Instead of folding, sometimes raise or call so the villain is harder to read.
  // A second decision on the same hand and street always raises.
  //
  private Move antiBluffRaise(int raisePercentage, int callPercentage) {
    // Hand count and street from the view identify the decision point that is compared with the
    // stored one.
    final int handCount = gameModeView.getHandCount();
    final int street = gameModeView.getStreet();

    Move move = null;
    // Both fields start at zero under Java defaults, so before any anti-bluff decision is stored,
    // hand 0 on street 0 counts as a repeat.
    if (antiBluffHand == handCount && antiBluffStreet == street) {
      move = new Move(Constants.kMoveRaise, gameModeView.halfPotSizedRaiseForVillain());
    }
    else {
      // The point is stored before rolling, so even a fold here makes the next call at the same
      // hand and street raise.
      antiBluffHand = handCount;
      antiBluffStreet = street;
      // Probabilities nest: antiBluffRaise(10, 30) raises 10%, calls 0.9 × 30 = 27% and folds 63%.
      if (isRand(raisePercentage)) {
        move = new Move(Constants.kMoveRaise, gameModeView.halfPotSizedRaiseForVillain());
      }
      else {
        if (isRand(callPercentage)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else {
          move = new Move(Constants.kMoveFold, 0);
        }
      }
    }
    return move;
  }

  private boolean isExpensiveCall(int callAmount, int pot) {
    // At least a quarter of the pot and a street dependent number of big blinds.
    //
    if (callAmount * 4 >= pot) {
      // Street factor in big blinds: river 10, turn 8, flop 6, anything else 4. Example on the
      // flop with BB 20 and pot 400: a call of 120 passes both tests (480 >= 400, 120 >= 120), so
      // it is expensive. A call of 100 meets the quarter test but falls short of 120, so it is
      // not.
      int streetFactor = 0;
      if (gameModeView.getStreet() == Constants.kStreetRiver) {
        streetFactor = 10;
      }
      else if (gameModeView.getStreet() == Constants.kStreetTurn) {
        streetFactor = 8;
      }
      else if (gameModeView.getStreet() == Constants.kStreetFlop) {
        streetFactor = 6;
      }
      else {
        streetFactor = 4;
      }

      if (callAmount >= gameModeView.getBB() * streetFactor) {
        return true;
      }
    }

    return false;
  }


  /**
   * Full knowledge of both sides.
   * There is no more draw, not much luck required.
   */
  private Move riverMove() {
    // Builds both hands from all five community cards and picks a base move. It then overrides
    // that move according to its type, and makeAMove may still change the result.
    Move move;

    final Card hc0 = gameModeView.getHeroCard0();
    final Card hc1 = gameModeView.getHeroCard1();

    final Card vc0 = gameModeView.getVillainCard0();
    final Card vc1 = gameModeView.getVillainCard1();

    final Card cc0 = gameModeView.getCommunityCard0();
    final Card cc1 = gameModeView.getCommunityCard1();
    final Card cc2 = gameModeView.getCommunityCard2();
    final Card cc3 = gameModeView.getCommunityCard3();
    final Card cc4 = gameModeView.getCommunityCard4();

    MadeHand heroHand = new MadeHand();
    MadeHand villainHand = new MadeHand();
    // heroHand and villainHand are passed in and read afterwards, so the method relies on
    // calcWinner to fill them. A result of 1 or 0 selects the branch marked as villain winning or
    // tying; any other value selects the hero branch.
    int winner = Hand.calcWinner(hc0, hc1, vc0, vc1, cc0, cc1, cc2, cc3, cc4, heroHand, villainHand);

    if (winner == 1 || winner == 0) {
      // Villain wins or ties.
      if (isRiverHandWeak(villainHand)) {
        // Top pair and overpair bluff more readily than high card or non-top pair: 40/80/70
        // against 30/70/35.
        if (villainHand.type != Constants.kTypeHighCard && villainHand.type != Constants.kTypeNonTopPair) {

          move = bluff(40, 80, 70);  // 40% to bet, 80% to go on against a bet, 70% against a raise.
        }
        else {
          move = bluff(30, 70, 35);
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        move = bet(70, true, false);
      }
      else {
        move = bet(70, false, false);
      }
    }
    else {
      // Hero has the stronger hand.
      if (isRiverHandWeak(heroHand)) {
        // Hero's hand decides first. bluff(50, 0) gives a fold as the base move against any bet or
        // raise, leaving only the overrides below to call.
        if (heroHand.type != Constants.kTypeHighCard && heroHand.type != Constants.kTypeNonTopPair) {
          move = bluff(40, 30);
        }
        else {
          move = bluff(50, 0);
        }
      }
      else if (isRiverHandWeak(villainHand)) {
        if (villainHand.type != Constants.kTypeHighCard && villainHand.type != Constants.kTypeNonTopPair) {
          // Here hero's type lies outside isRiverHandWeak. bet(0, 20) never opens, and against a
          // bet it calls only 20% of the time, and only at 2.33-to-1 pot odds.
          move = bet(0, 20);
        }
        else {
          move = bluff(20, 0);
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        // A super-strong villain keeps goNuts even when behind; the weaker final case sets
        // willFold, so it folds to a raise.
        move = bet(60, true, false);
      }
      else {
        move = bet(40, false, true);
      }
    }

    final int callAmount = gameModeView.callAmountForVillain();
    // The pending call is subtracted, so pot means the pot before villain calls. flopMove and
    // preflopMove compare against the effective pot without this subtraction.
    final int pot = gameModeView.effectivePotSizeVillainsTurn() - callAmount;

    // Fold overrides: every path needs isRiverHandPairPlus for the villain, so a villain with high
    // card or overpair keeps the fold in this block. Hero's weak types are tested before who wins,
    // so the 60% roll applies on both branches when the call is no bigger than the pot.
    if (move.move == Constants.kMoveFold) {
      if (heroHand.type == Constants.kTypeHighCard || heroHand.type == Constants.kTypeNonTopPair) {
        if (callAmount <= pot && isRand(60)) {
          if (isRiverHandPairPlus(villainHand)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else if (winner == 1 || winner == 0) {
        if (callAmount <= pot && isRand(80)) {
          if (isRiverHandPairPlus(villainHand)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else if (heroHand.type == Constants.kTypeTwoPair) {

        // Against hero's two pair, top pair or overpair, the call is allowed 30% of the time, and
        // only when isExpensiveCall is false. A strong hero hand raises that chance to 70%.
        if (isExpensiveCall(callAmount, pot) == false && isRand(30)) {
          if (isRiverHandPairPlus(villainHand)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else if (heroHand.type == Constants.kTypeTopPair ||
          heroHand.type == Constants.kTypeOverPair) {

        if (isExpensiveCall(callAmount, pot) == false && isRand(30)) {
          if (isRiverHandPairPlus(villainHand)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else if (isRiverHandStrong(heroHand)) {

        if (isExpensiveCall(callAmount, pot) == false && isRand(70)) {
          if (isRiverHandPairPlus(villainHand)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
    }
    else if (move.move == Constants.kMoveCheck) {

      // A check becomes a half-pot bet when villain holds trips or better: always when hero is not
      // dealer, half the time when hero is dealer.
      if (isRiverHandStrong(villainHand)) {
        if (gameModeView.isHeroDealer()) {
          if (isRand(50)) {
            move.move = Constants.kMoveBet;
            move.amount = gameModeView.halfPotSizedBetForVillain();
          }
        }
        else {
          move.move = Constants.kMoveBet;
          move.amount = gameModeView.halfPotSizedBetForVillain();
        }
      }
    }
    else if (move.move == Constants.kMoveCall) {
      // When behind, an expensive call is dropped to a fold if calcWinner returned -1 and villain
      // holds less than trips.
      if (winner != 1 && winner != 0) {
        if (isExpensiveCall(callAmount, pot)) {
          if (winner == -1 && isRiverHandStrong(villainHand) == false) {
            move.move = Constants.kMoveFold;
          }

          if (callAmount > pot * 2 && winner == 1 && isRiverHandWeak(villainHand)) {
            move.move = Constants.kMoveFold;
          }
        }
      }
      else {
        // When ahead or tied, a call turns into a half-pot raise 30% of the time when hero bet;
        // failing that, 20% of the time when hero raised.
        if (gameModeView.didHeroBet() && isRand(30)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
        else if (gameModeView.didHeroRaise() && isRand(20)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
      }
    }

    return move;
  }

  // Turn decision, taking draws into account.
  //
  private Move turnMove() {
    // Same shape as riverMove with four community cards, plus draw handling. In the villain branch
    // a base fold gets an anti-bluff retry, and in the hero branch villain's draws are tested
    // before the made hands.
    Move move;

    final Card hc0 = gameModeView.getHeroCard0();
    final Card hc1 = gameModeView.getHeroCard1();

    final Card vc0 = gameModeView.getVillainCard0();
    final Card vc1 = gameModeView.getVillainCard1();

    final Card cc0 = gameModeView.getCommunityCard0();
    final Card cc1 = gameModeView.getCommunityCard1();
    final Card cc2 = gameModeView.getCommunityCard2();
    final Card cc3 = gameModeView.getCommunityCard3();

    MadeHand heroHand = new MadeHand();
    MadeHand villainHand = new MadeHand();
    int winner = Hand.calcWinner(hc0, hc1, vc0, vc1, cc0, cc1, cc2, cc3, heroHand, villainHand);

    if (winner == 1 || winner == 0) {
      // Villain wins or ties.
      if (isRiverHandWeak(villainHand)) {
        // Draws are checked before the made-hand fallbacks. A monster draw opens 30% of the time
        // and raises anything, while a decent draw always goes on against a bet or raise because
        // its percentages are 100.
        if (isMonsterDraw(villainHand)) {
          move = bet(30, true, false);
        }
        else if (isDecentDraw(villainHand)) {
          move = bluff(30, 100, 100);
        }
        else if (villainHand.type == Constants.kTypeHighCard ||
            villainHand.type == Constants.kTypeNonTopPair) {

          move = bluff(30, 60, 60);  // 30% to bet, 60% to go on against a bet or a raise.
        }
        else {
          move = bluff(30, 80, 80);  // 30% to bet, 80% to go on against a bet or a raise.
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        move = bet(70, true, false);
      }
      else {
        move = bet(70, false, false);
      }

      // Anti-bluff check.
      //
      if (move.move == Constants.kMoveFold) {
        // Any fold from the base line is rolled again here, and a fold returned by antiBluffRaise
        // still passes through the fold overrides below.
        move = antiBluffRaise(10, 30);
      }
    }
    else {
      // Hero has the stronger hand.
      if (isMonsterDraw(villainHand)) {
        // Behind with a monster draw, villain still bluffs 30% and always goes on against a bet,
        // but the two-argument bluff folds to a raise.
        move = bluff(30, 100);
      }
      else if (isDecentDraw(villainHand)) {
        move = bluff(20, 100);
      }
      else if (isRiverHandWeak(heroHand)) {
        if (heroHand.type != Constants.kTypeHighCard && heroHand.type != Constants.kTypeNonTopPair) {
          move = bluff(40, 30);
        }
        else {
          move = bluff(50, 0);
        }
      }
      else if (isRiverHandWeak(villainHand)) {
        if (villainHand.type != Constants.kTypeHighCard && villainHand.type != Constants.kTypeNonTopPair) {
          move = bet(0, 20);
        }
        else {
          move = bluff(20, 0);
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        move = bet(60, true, false);
      }
      else {
        move = bet(40, false, true);
      }
    }

    final int callAmount = gameModeView.callAmountForVillain();
    final int pot = gameModeView.effectivePotSizeVillainsTurn() - callAmount;

    if (move.move == Constants.kMoveFold) {
      // potenialPot is the pot plus what both players could still put in, capped by the shorter
      // stack, with villain's stack counted after the call.
      final int heroStackSize = gameModeView.heroStackSize();
      final int villainStackSize = gameModeView.villainStackSize() - callAmount;
      final int potenialPot = pot + (heroStackSize > villainStackSize ? villainStackSize : heroStackSize);
      if (winner != 1 && winner != 0) {
        // Draw odds: a call of exactly one big blind always goes through. Example with pot 400,
        // call 100, hero stack 800 and villain stack 600: villain has 500 after the call and
        // potenialPot is 900. Then 100 <= 400 and 500 <= 900 let fd, oesd or dgsd call, while gssd
        // needs 1200 <= 900 and keeps the fold.
        if (villainHand.fd || villainHand.oesd || villainHand.dgsd) {
          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount <= pot && callAmount * 5 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (villainHand.gssd) {
          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount * 2 <= pot && callAmount * 12 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (villainHand.type == Constants.kTypeNonTopPair ||
            villainHand.type == Constants.kTypeTopPair ||
            villainHand.type == Constants.kTypeOverPair) {

          // A bare pair needs a pot at least three times the call and a potenialPot at least
          // fifteen times it.
          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount * 3 <= pot && callAmount * 15 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeHighCard ||
            heroHand.type == Constants.kTypeNonTopPair) {
          // With no draw or pair, hero's hand sets the chance as on the river, except that two
          // pair and top pair or overpair get 40% here instead of 30%.
          if (callAmount <= pot && isRand(60)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeTwoPair) {
          if (isExpensiveCall(callAmount, pot) == false && isRand(40)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeTopPair ||
            heroHand.type == Constants.kTypeOverPair) {
          if (isExpensiveCall(callAmount, pot) == false && isRand(40)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (isRiverHandStrong(heroHand)) {

          if (isExpensiveCall(callAmount, pot) == false && isRand(70)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else {
        // Ahead or tied, villain calls a raise 80% of the time. Otherwise it calls 80% of the time
        // when isExpensiveCall is false.
        if (gameModeView.didHeroRaise() && isRand(80)) {
          move.move = Constants.kMoveCall;
        }
        else if (isExpensiveCall(callAmount, pot) == false && isRand(80)) {
          move.move = Constants.kMoveCall;
        }
      }
    }
    else if (move.move == Constants.kMoveCall) {
      // Call overrides match riverMove: when behind, an expensive call becomes a fold if
      // calcWinner returned -1 and villain lacks trips. When ahead or tied, the call may become a
      // half-pot raise.
      if (winner != 1 && winner != 0) {
        if (isExpensiveCall(callAmount, pot)) {
          if (winner == -1 && isRiverHandStrong(villainHand) == false) {
            move.move = Constants.kMoveFold;
          }

          if (callAmount > pot * 2 && winner == 1 && isRiverHandWeak(villainHand)) {
            move.move = Constants.kMoveFold;
          }
        }
      }
      else {
        if (gameModeView.didHeroBet() && isRand(30)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
        else if (gameModeView.didHeroRaise() && isRand(20)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
      }
    }

    return move;
  }

  // Flop decision, taking draws into account.
  //
  private Move flopMove() {
    // Flop version of turnMove using three community cards. When ahead it raises more often (50%
    // against a bet, 30% against a raise), and it uses the effective pot without removing the
    // call.
    Move move;

    final Card hc0 = gameModeView.getHeroCard0();
    final Card hc1 = gameModeView.getHeroCard1();

    final Card vc0 = gameModeView.getVillainCard0();
    final Card vc1 = gameModeView.getVillainCard1();

    final Card cc0 = gameModeView.getCommunityCard0();
    final Card cc1 = gameModeView.getCommunityCard1();
    final Card cc2 = gameModeView.getCommunityCard2();

    MadeHand heroHand = new MadeHand();
    MadeHand villainHand = new MadeHand();
    int winner = Hand.calcWinner(hc0, hc1, vc0, vc1, cc0, cc1, cc2, heroHand, villainHand);

    if (winner == 1 || winner == 0) {
      // Villain wins or ties.
      if (isRiverHandWeak(villainHand)) {
        if (isMonsterDraw(villainHand)) {
          move = bet(30, true, false);
        }
        else if (isDecentDraw(villainHand)) {
          move = bluff(30, 100, 100);
        }
        else if (villainHand.type != Constants.kTypeHighCard &&
            villainHand.type != Constants.kTypeNonTopPair) {

          // Top pair and overpair go on 90% of the time; high card and non-top pair open more
          // often (50%) but go on less often.
          move = bluff(40, 90, 90);  // 40% to bet, 90% to go on against a bet or a raise.
        }
        else {
          move = bluff(50, 50, 60);  // 50% to bet, 50% to go on against a bet, 60% against a raise.
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        move = bet(70, true, false);
      }
      else {
        move = bet(70, false, false);
      }

      // Anti-bluff check.
      //
      if (move.move == Constants.kMoveFold) {
        move = antiBluffRaise(10, 30);
      }
    }
    else {
      // Hero has the stronger hand.
      if (isMonsterDraw(villainHand)) {
        // Unlike on the turn, a monster draw behind on the flop uses bet with goNuts, so it raises
        // a bet or a raise instead of folding to one.
        move = bet(30, true, false);
      }
      else if (isDecentDraw(villainHand)) {
        move = bluff(30, 100);
      }
      else if (isRiverHandWeak(heroHand)) {
        if (heroHand.type != Constants.kTypeHighCard && heroHand.type != Constants.kTypeNonTopPair) {
          move = bluff(40, 30);
        }
        else {
          move = bluff(50, 0);
        }
      }
      else if (isRiverHandWeak(villainHand)) {
        if (villainHand.type != Constants.kTypeHighCard && villainHand.type != Constants.kTypeNonTopPair) {
          move = bet(0, 20);
        }
        else {
          move = bluff(20, 0);
        }
      }
      else if (isRiverHandSuperStrong(villainHand)) {
        move = bet(60, true, false);
      }
      else {
        move = bet(40, false, true);
      }
    }

    final int callAmount = gameModeView.callAmountForVillain();
    // No subtraction here, so pot includes villain's pending call, and every comparison in this
    // method uses that larger figure.
    final int pot = gameModeView.effectivePotSizeVillainsTurn();

    if (move.move == Constants.kMoveFold) {
      final int heroStackSize = gameModeView.heroStackSize();
      final int villainStackSize = gameModeView.villainStackSize() - callAmount;
      final int potenialPot = pot + (heroStackSize > villainStackSize ? villainStackSize : heroStackSize);
      if (winner != 1 && winner != 0) {
        if (villainHand.fd || villainHand.oesd || villainHand.dgsd) {
          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount <= pot && callAmount * 5 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (villainHand.gssd) {
          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount * 2 <= pot && callAmount * 12 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (villainHand.type == Constants.kTypeNonTopPair ||
            villainHand.type == Constants.kTypeTopPair ||
            villainHand.type == Constants.kTypeOverPair) {

          if (callAmount == gameModeView.getBB()) {
            move.move = Constants.kMoveCall;
          }
          else if (callAmount * 3 <= pot && callAmount * 15 <= potenialPot) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeHighCard ||
            heroHand.type == Constants.kTypeNonTopPair) {
          if (callAmount <= pot && isRand(60)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeTwoPair) {
          // Against hero's two pair or better, the flop checks only callAmount <= pot rather than
          // isExpensiveCall: 70% for two pair, 60% for top pair or overpair, and 70% for strong
          // hands.
          if (callAmount <= pot && isRand(70)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (heroHand.type == Constants.kTypeTopPair ||
            heroHand.type == Constants.kTypeOverPair) {
          if (callAmount <= pot && isRand(60)) {
            move.move = Constants.kMoveCall;
          }
        }
        else if (isRiverHandStrong(heroHand)) {

          if (callAmount <= pot && isRand(70)) {
            move.move = Constants.kMoveCall;
          }
        }
      }
      else {
        if (gameModeView.didHeroRaise() && isRand(80)) {
          move.move = Constants.kMoveCall;
        }
        else if (isExpensiveCall(callAmount, pot) == false && isRand(80)) {
          move.move = Constants.kMoveCall;
        }
      }
    }
    else if (move.move == Constants.kMoveCall) {
      if (winner != 1 && winner != 0) {
        // Here a call counts as expensive simply when it exceeds the pot.
        if (callAmount > pot) {
          if (winner == -1 && isRiverHandStrong(villainHand) == false) {
            move.move = Constants.kMoveFold;
          }

          if (callAmount > pot * 2 && winner == 1 && isRiverHandWeak(villainHand)) {
            move.move = Constants.kMoveFold;
          }
        }
      }
      else {
        if (gameModeView.didHeroBet() && isRand(50)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
        else if (gameModeView.didHeroRaise() && isRand(30)) {
          move.move = Constants.kMoveRaise;
          move.amount = gameModeView.halfPotSizedRaiseForVillain();
        }
      }
    }

    return move;
  }

  /**
   * Reads only hole cards through Hand's tier and shape tests and branches on whether hero is
   * dealer and on what either player already did. It then adjusts the choice by price and by the
   * four-card calcWinner result.
   */
  private Move preflopMove() {
    Move move;

    Card vc0 = gameModeView.getVillainCard0();
    Card vc1 = gameModeView.getVillainCard1();
    Card hc0 = gameModeView.getHeroCard0();
    Card hc1 = gameModeView.getHeroCard1();

    if (gameModeView.isHeroDealer()) {
      if (gameModeView.didHeroCall()) {
        // Raise only the strongest hands, otherwise check.
        if (Hand.isTier1(vc0, vc1) || Hand.isTier2(vc0, vc1)) {
          move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
        }
        else {
          move = new Move(Constants.kMoveCheck, 0);
        }
      }
      else if (gameModeView.didVillainRaise()) {
        // If villain has already raised, only a felting hand goes on, and it goes all in.
        if (Hand.isFelting(vc0, vc1)) {
          move = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain());
        }
        else {
          move = new Move(Constants.kMoveFold, 0);
        }
      }
      else if (Hand.isFelting(vc0, vc1)) {
        // Villain's own hand is tested first, then hero's, and the first matching test wins. A
        // felting hand therefore three-bets before the suited-connector raise is considered.
        move = threeBet(90);
      }
      else if (Hand.isSuitedConnector(vc0, vc1)) {
        move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
      }
      else if (Hand.isPocketPair(vc0, vc1) || Hand.isSuitedAce(vc0, vc1) || Hand.isAQOffSuit(vc0, vc1)) {
        move = new Move(Constants.kMoveCall, 0);
      }
      else if (Hand.isTier1(vc0, vc1) || Hand.isTier2(vc0, vc1) || Hand.isTier3(vc0, vc1)) {
        move = new Move(Constants.kMoveCall, 0);
      }
      else if (Hand.isFelting(hc0, hc1)) {
        // Villain holds nothing listed here: it folds when hero holds a felting hand and calls
        // only 20% of the time against any tiered hero hand.
        move = new Move(Constants.kMoveFold, 0);
      }
      else if (Hand.isTier1(hc0, hc1) || Hand.isTier2(hc0, hc1) || Hand.isTier3(hc0, hc1) || Hand.isTier4(hc0, hc1)) {
        if (isRand(20)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else {
          move = new Move(Constants.kMoveFold, 0);
        }
      }
      else {
        // Nested rolls: call 50%, pot raise 25% (half of the rest), fold 25%.
        if (isRand(50)) {
          move = new Move(Constants.kMoveCall, 0);
        }
        else if (isRand(50)) {
          move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
        }
        else {
          move = new Move(Constants.kMoveFold, 0);
        }
      }
    }
    else if (gameModeView.didHeroPostBB()) {
      // Raise with any tiered hand.
      if (Hand.isTier1(vc0, vc1) || Hand.isTier2(vc0, vc1) || Hand.isTier3(vc0, vc1) || Hand.isTier4(vc0, vc1)) {
        move = new Move(Constants.kMoveRaise, gameModeView.potSizedRaiseForVillain());
      }
      else {
        move = new Move(Constants.kMoveCall, 0);
      }
    }
    else {
      // 80% four bet.
      if (Hand.isFelting(vc0, vc1)) {
        move = fourBet(80);
      }
      else if (Hand.isPocketPair(vc0, vc1) || Hand.isSuitedAce(vc0, vc1) || Hand.isSuitedConnector(vc0, vc1) || Hand.isAQOffSuit(vc0, vc1)) {
        move = new Move(Constants.kMoveCall, 0);
      }
      else {
        move = new Move(Constants.kMoveFold, 0);
      }
    }

    final int callAmount = gameModeView.callAmountForVillain();
    final int pot = gameModeView.effectivePotSizeVillainsTurn();

    // A fold survives only when the call exceeds both the pot and five big blinds. With BB 20 and
    // pot 60, a call of 120 stays a fold (120 > 60 and 120 > 100), while a call of 100 becomes a
    // call.
    if (move.move == Constants.kMoveFold) {
      if (callAmount <= pot || callAmount <= gameModeView.getBB() * 5) {
        move.move = Constants.kMoveCall;
      }
    }
    else if (move.move == Constants.kMoveCall) {
      // An overpriced call is dropped to a fold when the four-card calcWinner returns -1, unless
      // villain holds a tier 1 hand.
      if (callAmount > pot) {
        if (Hand.calcWinner(hc0, hc1, vc0, vc1) == -1) {
          if (Hand.isTier1(vc0, vc1) == false) {
            move.move = Constants.kMoveFold;
          }
        }
      }
    }

    if (move.move == Constants.kMoveFold) {
      // A remaining fold while calcWinner returns 1 becomes antiBluffRaise(20, 20): raise 20%,
      // call 16%, fold 64%.
      if (Hand.calcWinner(hc0, hc1, vc0, vc1) == 1) {
        move = antiBluffRaise(20, 20);
      }
    }

    return move;
  }

  /**
   * Committed when the stack is at most a third of the pot, for example a stack of 100 against a
   * pot of 300.
   */
  private boolean isVillainPotCommitted() {
    final int villainStackSize = gameModeView.villainStackSize();
    final int pot = gameModeView.effectivePotSizeVillainsTurn();
    return villainStackSize * 3 <= pot;
  }

  private void makeAMove(Move move) {
    if (move.move == Constants.kMoveFold) {
      // Go all in if pot committed. Otherwise fold.
      //
      if (isVillainPotCommitted()) {
        // The all-in goes through the raise branch, which may turn it into a call. That branch
        // never recurses, so this recursion goes only one level deep.
        Move allin = new Move(Constants.kMoveRaise, gameModeView.maxAmountAllowedForVillain());
        makeAMove(allin);
      }
      else {
        fold();
      }
    }
    else if (move.move == Constants.kMoveCheck) {
      check();
    }
    else if (move.move == Constants.kMoveCall) {
      call();
    }
    else if (move.move == Constants.kMoveBet) {
      bet(move.amount);
    }
    else if (move.move == Constants.kMoveRaise){
      // Call instead when hero is all in or the raise does not exceed hero's bet.
      //
      if (gameModeView.heroStackSize() == 0 || move.amount <= gameModeView.heroBetOrRaiseAmount()) {
        // Example: hero bet 200 and the chosen raise is 150, so villain only calls.
        call();
      }
      else {
        raise(move.amount);
      }
    }
    else {
      System.out.println("unknown move type: " + move.move);
    }
  }

  /**
   * When hero is the dealer, shuffles the villain's deck, copies its first nine cards
   * to the view and deals the hand.
   */
  @Override
  public void dealNewHandAsDealer() {
    // Does nothing unless the view reports hero as dealer.
    if (gameModeView.isHeroDealer()) {
      deck.shuffleUpAndDeal(Constants.kHandHoldem);
      // The view's deck is cleared first, so it starts empty before the nine copies are added in
      // index order. Each copy is saved under the same index.
      gameModeView.getDeck().clear();
      for (int i = 0; i < 9; i++) {
        final Card myCard = deck.getCardAtIndex(i);
        final Card card = new Card(myCard.suit, myCard.rank);

        gameModeView.getDeck().addCard(card);
        gameModeView.saveCardToApplicationData(i, card);
      }

      // This is called only after all nine cards are in the view's deck and saved.
      gameModeView.dealNewHandAsNonDealer();
    }
  }

  /**
   * Nothing happens.
   */
  @Override
  public void heroFolded() {

  }

  /**
   * Schedules the villain's move after hero checked.
   *
   * @param isHandOver True if no move is needed from the villain.
   */
  @Override
  public void heroChecked(boolean isHandOver) {
    if (isHandOver == false) {
      // new Handler() binds to the calling thread's Looper, so the posted Runnable runs on that
      // thread rather than on the Timer's own thread.
      final Handler handler = new Handler();
      // Each schedule replaces this field, and the move cancels its own timer as it runs so that
      // the timer's thread ends; killAllActiveTimers cancels a move still pending.
      timer = new Timer();
      timer.schedule(new TimerTask() {

        @Override
        public void run() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              // Cancelling first ends this Timer's background thread and clears the field before
              // the move is made.
              killAllActiveTimers();
              // Any street other than river, turn or flop goes to preflopMove.
              if (gameModeView.getStreet() == Constants.kStreetRiver) {
                makeAMove(riverMove());
              }
              else if (gameModeView.getStreet() == Constants.kStreetTurn) {
                makeAMove(turnMove());
              }
              else if (gameModeView.getStreet() == Constants.kStreetFlop) {
                makeAMove(flopMove());
              }
              else {
                makeAMove(preflopMove());
              }
            }
          });
        }
      }, delay());
    }
  }

  /**
   * Schedules the villain's move when it acts first.
   */
  @Override
  public void villainFirstToAct() {
    // Unlike heroChecked and heroCalled, there is no isHandOver guard, so a move is always
    // scheduled.
    final Handler handler = new Handler();
    timer = new Timer();
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            killAllActiveTimers();
            if (gameModeView.getStreet() == Constants.kStreetRiver) {
              makeAMove(riverMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetTurn) {
              makeAMove(turnMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetFlop) {
              makeAMove(flopMove());
            }
            else {
              makeAMove(preflopMove());
            }
          }
        });
      }
    }, delay());
  }

  /**
   * Schedules the villain's move after hero called.
   *
   * @param isHandOver True if no move is needed from the villain.
   */
  @Override
  public void heroCalled(boolean isHandOver) {
    // Scheduling matches heroChecked: a half-second delay, then street dispatch on the Handler's
    // thread.
    if (isHandOver == false) {
      final Handler handler = new Handler();
      timer = new Timer();
      timer.schedule(new TimerTask() {

        @Override
        public void run() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              killAllActiveTimers();
              if (gameModeView.getStreet() == Constants.kStreetRiver) {
                makeAMove(riverMove());
              }
              else if (gameModeView.getStreet() == Constants.kStreetTurn) {
                makeAMove(turnMove());
              }
              else if (gameModeView.getStreet() == Constants.kStreetFlop) {
                makeAMove(flopMove());
              }
              else {
                makeAMove(preflopMove());
              }
            }
          });
        }
      }, delay());
    }
  }

  /**
   * Schedules the villain's move after hero bet.
   */
  @Override
  public void heroBet() {
    // No guard here either, so every hero bet schedules a villain decision with the same delay and
    // dispatch.
    final Handler handler = new Handler();
    timer = new Timer();
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            killAllActiveTimers();
            if (gameModeView.getStreet() == Constants.kStreetRiver) {
              makeAMove(riverMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetTurn) {
              makeAMove(turnMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetFlop) {
              makeAMove(flopMove());
            }
            else {
              makeAMove(preflopMove());
            }
          }
        });
      }
    }, delay());
  }

  /**
   * Schedules the villain's move after hero raised.
   */
  @Override
  public void heroRaised() {
    // Same unguarded scheduling as heroBet, so every hero raise schedules a villain decision.
    final Handler handler = new Handler();
    timer = new Timer();
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            killAllActiveTimers();
            if (gameModeView.getStreet() == Constants.kStreetRiver) {
              makeAMove(riverMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetTurn) {
              makeAMove(turnMove());
            }
            else if (gameModeView.getStreet() == Constants.kStreetFlop) {
              makeAMove(flopMove());
            }
            else {
              makeAMove(preflopMove());
            }
          }
        });
      }
    }, delay());
  }


  /**
   * Cancels the pending move timer.
   */
  @Override
  public void killAllActiveTimers() {
    // Does nothing when no timer is pending. A cancelled Timer cannot schedule again, so the field
    // is nulled and the next callback creates a fresh one.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

}

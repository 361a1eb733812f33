/*
 * Runs a two-player no-limit hold'em match in one Activity, with the user as hero against a
 * villain object that answers through villainMadeAMove. Chips, bets and the pot are kept only as
 * text in TextViews, so every amount is parsed back from a label and every change is written back
 * to one. Dealing is a chain of fade animations: each step stores an Anim value in m_anim, and
 * onAnimationEnd uses it to start the next card or hand control to the betting. After each move
 * the table is copied into a 41-byte record that onStop writes to a private file and willDisplay
 * reads back to resume the hand.
 */
package com.rentebex.headsup.Holdem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Holdem extends Activity implements HoldemView, Animation.AnimationListener {
    private final static String TAG = "HoldemActivity";

    /**
     * Built again in willDisplay or restoreApplicationData with this activity as its view. Hero
     * moves are forwarded to it through heroChecked, heroCalled, heroBet, heroRaised and
     * heroFolded, and postHideAllCards asks it to deal when the hero is not the next dealer.
     */
    private NoLimitHoldemVillain villain;
    
    /**
     * Filled from string resources in onCreate. They stay null when onCreate skips setup because
     * the orientation is wrong.
     */
    private String STATUS_DEALING;
    private String STATUS_THINKING;
    private String STATUS_SHOWDOWN;
    
    private String POST_BB_ACTION;
    private String POST_SB_ACTION;
    private String FOLD_ACTION;
    private String CHECK_ACTION;
    private String CALL_ACTION;
    private String BET_ACTION;
    private String RAISE_ACTION;
    
    /**
     * Caption for betOrRaiseToLabel: BET when no bet is faced, RAISE_TO when a raise total is
     * being chosen.
     */
    private String BET;
    private String RAISE_TO;
    
    /**
     * Set by showInterstitialAd only when an ad is actually shown. onStart clears it, and
     * resetForNewHand tries again at each new hand until one has been shown.
     */
    boolean interstitialDisplayedFromStart = false;
    /**
     * Set in onStart. When true, onStop neither writes the record nor ends the Flurry session,
     * because onCreate skipped all setup in that orientation.
     */
    private boolean startedWithIncorrectOrientation;
    
    // ads
    private AdView adView;
    
    // UI views
    TextView handCountLabel;
    CardView dealerCardView;
    CardView heroCard0View;
    CardView heroCard1View;
    CardView villainCard0View;
    CardView villainCard1View;
    CardView communityCard0View;
    CardView communityCard1View;
    CardView communityCard2View;
    CardView communityCard3View;
    CardView communityCard4View;
    
    /**
     * Bet sizing controls. They are shown only together with a bet or a raise and all write to
     * amountBox, which holds the total the hero will have in for the street.
     */
    ImageView halfPotButton;
    ImageView potButton;
    ImageView allinButton;
    ImageView lessAmountButton;
    ImageView moreAmountButton;
    ImageView soundButton;
    ImageView settingsButton;
    ImageView moveActionsButton;
    ImageView buyButton;
    
    TextView betOrRaiseToLabel;
    
    /**
     * Aliases for the row of m_arrAllActionButtons that chooseActionButtons picked. Game code
     * shows, hides and reads these aliases, never the mid/right/left fields directly.
     */
    ImageView foldButton;
    ImageView checkCallButton;
    ImageView betRaiseButton;
    
    /**
     * Row 0 of m_arrAllActionButtons. The right and left rows can be null when the layout lacks
     * them, which onCreate checks through rightFoldButton.
     */
    ImageView midFoldButton;
    ImageView midCheckCallButton;
    ImageView midBetRaiseButton;
    
    ImageView rightFoldButton;
    ImageView rightCheckCallButton;
    ImageView rightBetRaiseButton;
    
    ImageView leftFoldButton;
    ImageView leftCheckCallButton;
    ImageView leftBetRaiseButton;
    
    /**
     * Rows are indexed by ActionButtonsPlacement value (0 mid, 1 right, 2 left), and columns
     * always hold fold, check/call and bet/raise. The column position is what links the same
     * button across rows.
     */
    private ImageView[][] m_arrAllActionButtons;
    
    /**
     * Its int value is both the number stored in preferences and the row index into
     * m_arrAllActionButtons.
     */
    private enum ActionButtonsPlacement {
        MID(0), RIGHT(1), LEFT(2);
        
        private final int value;
        private ActionButtonsPlacement(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return this.value;
        }
        
        /**
         * Turns a stored int back into a placement. Any value outside 0..2 falls back to MID.
         */
        public static ActionButtonsPlacement fromValue(int value)
        {
            ActionButtonsPlacement placement;
            switch (value) {
            case 0:
                placement = ActionButtonsPlacement.MID;
                break;
            case 1:
                placement = ActionButtonsPlacement.RIGHT;
                break;
            case 2:
                placement = ActionButtonsPlacement.LEFT;
                break;
            default:
                placement = ActionButtonsPlacement.MID;
                break;
            }
            
            return placement;
        }
    }

    /**
     * Current row choice. It is read from preferences in setupInitialScreen and cycled by the
     * move-actions button.
     */
    private ActionButtonsPlacement m_actionButtonsPlacement;
    
    /**
     * Returns the column of button in the first row that holds it, so the right-row check/call
     * button gives 1. Returns -1 when no row holds it.
     */
    private int findButtonIndex(ImageView button) {
        for (ImageView[] arrButtons : m_arrAllActionButtons) {
            for (int i = 0; i < arrButtons.length; i++) {
                if (arrButtons[i] == button) return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Stores the title as the tag on the button in the same column of every row, so switching
     * placement keeps the button's meaning. The tag, not the image, is what isRaiseAction and the
     * check/call listener read. Null cells in rows the layout lacks are skipped.
     */
    private void changeTitleOfButton(ImageView button, String title) {
        int index = findButtonIndex(button);
        
        for (ImageView[] arrButtons : m_arrAllActionButtons) {
            ImageView sameButton = arrButtons[index];
            if (sameButton!=null) sameButton.setTag(title);
        }
    }
    
    /**
     * Same column-wide update as changeTitleOfButton, but for the image, so all three rows show
     * the same check/call or bet/raise face.
     */
    private void changeImageOfButton(ImageView button, int resid)
    {
        int index = findButtonIndex(button);
        
        for (ImageView[] arrButtons : m_arrAllActionButtons) {
            ImageView sameButton = arrButtons[index];
            if (sameButton!=null) sameButton.setImageResource(resid);
        }
    }
    
    /**
     * The sound button is outside the action grid, so only this one view changes.
     */
    private void changeImageOfSoundButton(ImageView button, int resid)
    {
        button.setImageResource(resid);
    }
    
    TextView heroNameLabel;
    TextView villainNameLabel;
    
    TextView heroStackLabel;
    TextView villainStackLabel;
    TextView heroActionLabel;
    TextView villainActionLabel;
    TextView heroAmountLabel;
    TextView villainAmountLabel;
    TextView potLabel;
    TextView whoWonLabel;
    TextView handPoundLabel;
    TextView potWordLabel;
    TextView heroStackWordLabel;
    TextView villainStackWordLabel;
    
    TextView statusLabel;
    ProgressBar waitingIndicator;
    
    View heroHoleCardsLayout;
    View heroTableRowLayout;
    View heroLayout;
    
    ImageView heroDealerButton;
    ImageView villainDealerButton;
    
    TextView amountBox;
    
    // internal states
    private boolean dealer;    
    private boolean isAllIn;
    private int SB;
    private int BB;
    private int handCount;
    private Anim m_anim;
    
    Deck deck;
    Hand hand;
    
    // player data
    private static final String PREFS_NAME = "holdem";
    private static final String PREF_SOUND_KEY = "sound";
    private static final String PREF_ACTION_BUTTONS_PLACEMENT_KEY = "actionButtonsPlacement";
    
    // Application data
    private static final String APPLICATION_DATA_FILE_NAME = "application.dat";
    private byte[] applicationData = new byte[41];
    
    // Sounds
    private int [] arrSoundResources = {
        R.raw.yourturn, 
        R.raw.foldingcards,
        R.raw.check,
        R.raw.bet2,
        R.raw.bet1,
        R.raw.raise1,
        R.raw.dealingcards,
        R.raw.allin,
        R.raw.chipstoplayer,
        R.raw.showcards
    };
    
    private HashMap<Integer, SoundPool> mapSoundPools;
    private HashMap<Integer, Integer> mapSoundIDs;
    
    // Timers
    private Timer allInDealingTimer;
    
    // Timer durations
    private static final long DURATION_FADE_IN_CARD = 200;
    private static final long DURATION_FADE_IN_FLOP_CARD = 200;
    private static final long DURATION_FADE_OUT_CARD = 1000;
    private static final long DURATION_FADE_IN_DEALER_BUTTON = 500;
    private static final long DURATION_FADE_OUT_DEALER_BUTTON = 500;
    
    // Static final
    private static final int SHOWDOWN_DELAY = 8000;
    private static final int ALL_IN_DEALING_DELAY = 3000;
    private static final String ALLIN_BUTTON_TITLE = "All-in";
    private static final String CHECK_BUTTON_TITLE = "Check";
    private static final String CALL_BUTTON_TITLE = "Call";
    private static final String BET_BUTTON_TITLE = "Bet";
    private static final String RAISE_BUTTON_TITLE = "Raise";
    
    private Timer showdownTimer;
    
    /**
     * Flips the stored sound preference (default on) and shows the icon for the new state: if
     * sound was on, sound_off is shown. playSound reads the preference on every call, so the
     * change applies to the next sound.
     */
    private OnClickListener soundButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = 
                    getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
                
                Boolean sound = prefs.getBoolean(PREF_SOUND_KEY, true);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREF_SOUND_KEY, !sound);
                editor.commit();
                changeImageOfSoundButton(soundButton, (sound ? R.drawable.sound_off : R.drawable.sound_on));
            }
    };
    
    /**
     * Shows the privacy policy text in a dialog. Linkify marks web addresses in the text and
     * LinkMovementMethod makes those links tappable.
     */
    private OnClickListener settingsButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = Holdem.this;
                TextView message = new TextView(Holdem.this);
                SpannableString s = new SpannableString(mContext.getText(R.string.privacy_policy_message));
                Linkify.addLinks(s, Linkify.WEB_URLS);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog dialog = 
                        new AlertDialog.Builder(Holdem.this)
                        .setTitle(R.string.privacy_policy_title)
                        .setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.privacy_policy_action_dismiss, null)
                        .setView(message)
                        .create();
                
                dialog.show();
            }
    };
    
    /**
     * Cycles the action row MID, RIGHT, LEFT and back to MID, saves the new value and then swaps
     * the visible buttons.
     */
    private OnClickListener moveActionsButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move the action buttons
                switch (m_actionButtonsPlacement) {
                case MID:
                    m_actionButtonsPlacement = ActionButtonsPlacement.RIGHT;
                    break;
                case RIGHT:
                    m_actionButtonsPlacement = ActionButtonsPlacement.LEFT;
                    break;
                case LEFT:
                    m_actionButtonsPlacement = ActionButtonsPlacement.MID;
                    break;
                }
                
                // Save the new placement in preferences
                SharedPreferences prefs = 
                        getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
                
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PREF_ACTION_BUTTONS_PLACEMENT_KEY, m_actionButtonsPlacement.getValue());
                editor.commit();
                
                // Choose the action buttons according to placement
                boolean isBetRaiseButtonHidden = (betRaiseButton.getVisibility()==View.INVISIBLE);
                chooseActionButtons(m_actionButtonsPlacement);
                if (isBetRaiseButtonHidden) betRaiseButton.setVisibility(View.INVISIBLE);
            }
    };
    
    private OnClickListener buyButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
    };
    
    /**
     * The hero's chips are already in the pot, so the whole pot goes to the villain's stack. The
     * record is saved after the fold label is set, so a resume sees the fold and deals a new hand.
     * Then the villain is told and the fade-out that leads to the next hand begins.
     */
    private OnClickListener foldButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                playFoldSound();
                addMove();
                displayAction(FOLD_ACTION, 0, heroActionLabel, heroAmountLabel);
                updateNumberLabel(villainStackLabel, potSize());
                saveToApplicationData();
                
                villain.heroFolded();
                hideAllActionButtons();
                startNewHand();
            }
    };

    /**
     * Chooses between check and call by the tag set in showCheckButton or showCallButton. The move
     * is counted before either path.
     */
    private OnClickListener checkCallButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                addMove();
                
                if (((String) checkCallButton.getTag()).equals(CHECK_BUTTON_TITLE)) {
                    checkButtonPressed();
                } else {
                    callButtonPressed();
                }
            }
    };

    /**
     * amountBox holds a total for the street, and diff is the part the hero still has to add,
     * capped at the hero's stack. Example: hero has 2 in, types 10 and holds 5 behind: diff 8 is
     * cut to 5, so the total becomes 7, the pot gains 5 and the stack loses 5.
     */
    private OnClickListener betRaiseButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int heroAmount = heroBetOrRaiseAmount();
                int newHeroAmount = userAmount();
                int diff = newHeroAmount-heroAmount;
                int heroStackSize = heroStackSize();
                if (diff>heroStackSize) diff = heroStackSize;
                newHeroAmount = heroAmount+diff;
                
                // Chips move into the pot before the villain is told, so the villain reads the
                // updated labels.
                updateNumberLabel(potLabel, diff);
                updateNumberLabel(heroStackLabel, -diff);
                
                addMove();
                // The tag decides bet or raise. An All-in tag also counts as a raise because it
                // only appears when a bet is faced.
                boolean isRaiseAction = isRaiseAction();
                if (isRaiseAction) {
                    displayAction(RAISE_ACTION, newHeroAmount, heroActionLabel, heroAmountLabel);
                    saveToApplicationData();
                    raiseButtonPressed(newHeroAmount);
                } else {
                    displayAction(BET_ACTION, newHeroAmount, heroActionLabel, heroAmountLabel);
                    saveToApplicationData();
                    betButtonPressed(newHeroAmount);
                }
            }
    };
    
    /**
     * Only fills amountBox. Nothing is committed until the bet/raise button is pressed.
     */
    private OnClickListener halfPotButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                boolean isRaiseAction = isRaiseAction();
                if (isRaiseAction) {
                    i = halfPotSizedRaise();
                } else {
                    i = halfPotSizedBet();
                }
                
                amountBox.setText(""+i);
            }
    };
    
    private OnClickListener potButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                boolean isRaiseAction = isRaiseAction();
                if (isRaiseAction) {
                    i = potSizedRaise();
                } else {
                    i = potSizedBet();
                }
                
                amountBox.setText(""+i);
            }
    };
    
    /**
     * maxAmountAllowed is the stack plus what the hero already has in this street, which is the
     * all-in total.
     */
    private OnClickListener allinButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = maxAmountAllowed();
                amountBox.setText(""+i);
            }
    };
    
    /**
     * Steps down by BB but not below the legal floor: the minimum raise when a bet is faced,
     * otherwise BB. If the floor is more than the hero can afford, it becomes the all-in total.
     * Example with BB 2, box 6, minimum raise 8 and maximum 20: 6-2=4 rises back to 8.
     */
    private OnClickListener lessAmountButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = userAmount();
                amount -= BB;
                
                int minAmount;
                if (isRaiseAction()) {
                    minAmount = minRaiseAmount();
                } else {
                    minAmount = BB;
                }
                
                int maxAmount = maxAmountAllowed();
                if (minAmount>maxAmount) minAmount = maxAmount;
                if (amount<minAmount) amount = minAmount;
                
                amountBox.setText(""+amount);
            }
    };
    
    /**
     * Steps up by BB, capped at the all-in total without rounding. Example: box 18, BB 2, maximum
     * 19 gives 19.
     */
    private OnClickListener moreAmountButtonOnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = userAmount();
                amount += BB;
                int maxAmount = maxAmountAllowed();
                if (amount>maxAmount) amount = maxAmount;
                amountBox.setText(""+amount);
            }
    };

    /**
     * An empty label means the hero has not acted on this street; dealNextStreet blanks both
     * action labels between streets.
     */
    public boolean didHeroMakeNoMove() {
        return heroActionLabel.getText().equals("");
    }
    
    /**
     * Each of these checks compares label text with a localized action string, so each holds only
     * while the label was set through displayAction with the same resources.
     */
    public boolean didHeroPostBB() {
        return heroActionLabel.getText().equals(POST_BB_ACTION);
    }
    
    public boolean didHeroCheck() {
        return heroActionLabel.getText().equals(CHECK_ACTION);
    }
    
    public boolean didHeroCall() {
        return heroActionLabel.getText().equals(CALL_ACTION);
    }
    
    public boolean didHeroBet() {
        return heroActionLabel.getText().equals(BET_ACTION);
    }
    
    public boolean didHeroRaise() {
        return heroActionLabel.getText().equals(RAISE_ACTION);
    }
    
    public boolean didVillainPostBB() {
        return villainActionLabel.getText().equals(POST_BB_ACTION);
    }
    
    public boolean didVillainCheck() {
        return villainActionLabel.getText().equals(CHECK_ACTION);
    }

    public boolean didVillainCall() {
        return villainActionLabel.getText().equals(CALL_ACTION);
    }
    
    public boolean didVillainBet() {
        return villainActionLabel.getText().equals(BET_ACTION);
    }
    
    public boolean didVillainRaise() {
        return villainActionLabel.getText().equals(RAISE_ACTION);
    }
    
    /**
     * All-in counts as a raise because showRaiseButton retitles the button to All-in when the hero
     * cannot cover a minimum raise. A Bet title means no bet is faced.
     */
    public boolean isRaiseAction() {
        String betRaiseButtonTitle = (String) betRaiseButton.getTag();
        return (betRaiseButtonTitle.equals(RAISE_BUTTON_TITLE) ||
                betRaiseButtonTitle.equals(ALLIN_BUTTON_TITLE));
    }
    
    /**
     * Adds amount to the number shown. A blank label counts as 0, so an empty pot or amount label
     * behaves as zero.
     */
    private void updateNumberLabel(TextView label, int amount) {
        int v = retrieveNumberFromLabel(label);
        label.setText(""+(v+amount));
    }

    /**
     * Blank or whitespace-only text gives 0. Any other text goes to parseInt untrimmed, so labels
     * read here must hold digits or nothing.
     */
    private int retrieveNumberFromLabel(TextView label) {
        String s = label.getText().toString();
        
        return (s.trim().equals("") ? 0 : Integer.parseInt(s));
    }
    
    public int potSize() {
        return retrieveNumberFromLabel(potLabel);
    }
    
    public int userAmount() {
        return retrieveNumberFromLabel(amountBox);
    }
    
    public int heroStackSize() {
        return retrieveNumberFromLabel(heroStackLabel);
    }
    
    public int villainStackSize() {
        return retrieveNumberFromLabel(villainStackLabel);
    }
    
    public int heroBetOrRaiseAmount() {
        return retrieveNumberFromLabel(heroAmountLabel);
    }
    
    public int villainBetOrRaiseAmount() {
        return retrieveNumberFromLabel(villainAmountLabel);
    }
    
    /**
     * The pot minus the part of the hero's bet that the villain cannot match. Example: pot 40,
     * hero bet 30, villain bet 2, villain stack 10: the excess is 30-2-10=18, so the effective pot
     * is 22.
     */
    public int effectivePotSizeVillainsTurn() {
        int potSize = potSize();
        int overbetAmount = heroBetOrRaiseAmount() - villainBetOrRaiseAmount() - villainStackSize();
        if (overbetAmount>0) potSize -= overbetAmount;
        
        return potSize;
    }
    
    /**
     * The pot rounded down to a multiple of BB, for example pot 7 with BB 2 gives 6. A pot smaller
     * than BB gives 0. The result is not capped here; the bet listener limits the chips moved to
     * the hero's stack.
     */
    public int potSizedBet() {
        int pot = potSize();
        return (pot/BB)*BB;
    }
    
    /**
     * Half the pot, floored twice by integer division: pot 7 gives 7/2=3, then 3/2=1, then 1*2=2
     * with BB 2.
     */
    public int halfPotSizedBet() {
        int pot = potSize();
        return (pot/2/BB)*BB;
    }
    
    /**
     * The all-in total for the street, used as the upper bound by every sizing helper.
     */
    public int maxAmountAllowed() {
        return heroStackSize() + heroBetOrRaiseAmount();
    }
    
    /**
     * Chips the hero must add to match the villain, limited by the hero's stack, so a short call
     * puts the hero all in. Example: villain 20, hero 4, stack 10: 16 is cut to 10.
     */
    public int callAmount() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int diff = villainAmount - heroAmount;
        int heroStackSize = heroStackSize();
        if (diff>heroStackSize) diff = heroStackSize;
        return diff;
    }
    
    /**
     * The smallest raise total is the villain's amount plus the last increment (villain minus
     * hero). A result equal to BB, as when both have 2 in with BB 2, becomes 2*BB. Other results
     * round up to a BB multiple: villain 5 and hero 1 give 9, then 10. The result is finally
     * capped at the all-in total.
     */
    public int minRaiseAmount() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        
        int minRaiseAmount = villainAmount + (villainAmount - heroAmount);
        if (minRaiseAmount==BB) minRaiseAmount = 2*BB;
        if (minRaiseAmount%BB!=0) {
            minRaiseAmount = (minRaiseAmount/BB)*BB + BB;
        }
        
        int maxAmount = maxAmountAllowed();
        if (minRaiseAmount>maxAmount) minRaiseAmount = maxAmount;
        
        return minRaiseAmount;
    }
    
    /**
     * The hero first calls in theory, then raises by the whole new pot. Example: pot 12 with
     * villain 8 and hero 2 in: the call is 6, the new pot 18, and the raise goes to 8+18=26. It is
     * rounded down to a BB multiple unless it reaches the all-in total, which is used unrounded.
     */
    public int potSizedRaise() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int pot = potSize();
        
        int callingAmount = villainAmount - heroAmount;
        int newPot = pot + callingAmount;
        int psr = villainAmount + newPot;
        
        int maxAmount = maxAmountAllowed();
        
        if (psr>=maxAmount) psr = maxAmount;
        else psr = (psr/BB)*BB;
        
        return psr;
    }
    
    /**
     * Like potSizedRaise but raises by half the new pot. With the same example, 8+18/2=17 is
     * rounded down to 16 with BB 2.
     */
    public int halfPotSizedRaise() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int pot = potSize();
        
        int callingAmount = villainAmount - heroAmount;
        int newPot = pot + callingAmount;
        int hpr = villainAmount + newPot/2;
        
        int maxAmount = maxAmountAllowed();
        if (hpr>=maxAmount) hpr = maxAmount;
        else hpr = (hpr/BB)*BB;
        
        return hpr;
    }

    /**
     * True when the typed total is at least everything the villain holds for this street (amount
     * in plus stack). The bet and raise handlers use it only to choose the all-in sound.
     */
    public boolean putVillainAllIn() {
        return (villainBetOrRaiseAmount() + villainStackSize() <= userAmount());
    }

    /**
     * Mirror of maxAmountAllowed for the villain: stack plus the villain's amount already in this
     * street.
     */
    public int maxAmountAllowedForVillain() {
        return villainStackSize() + villainBetOrRaiseAmount();
    }
    
    /**
     * Chips the villain must add to match the hero, limited by the villain's stack.
     */
    public int callAmountForVillain() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int diff = heroAmount - villainAmount;
        int villainStackSize = villainStackSize();
        if (diff>villainStackSize) diff = villainStackSize;
        return diff;
    }
    
    /**
     * Same rule as minRaiseAmount with the roles swapped: the hero's amount plus the last
     * increment, at least 2*BB when it equals BB, rounded up to a BB multiple and capped at the
     * villain's all-in total.
     */
    public int minRaiseAmountForVillain() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        
        int minRaiseAmount = heroAmount + (heroAmount - villainAmount);
        if (minRaiseAmount==BB) minRaiseAmount = 2*BB;
        if (minRaiseAmount%BB!=0) {
            minRaiseAmount = (minRaiseAmount/BB)*BB + BB;
        }
        
        int maxAmount = maxAmountAllowedForVillain();
        if (minRaiseAmount>maxAmount) minRaiseAmount = maxAmount;
        
        return minRaiseAmount;
    }
    
    @Override
    public int potSizedRaiseForVillain() {
        // Example: pot 12 with hero 8 and villain 2 in gives a call of 6, a new pot of 18 and a
        // raise to 26, rounded down to a BB multiple unless it reaches the villain's all-in total.
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int pot = potSize();
        
        int callingAmount = heroAmount - villainAmount;
        int newPot = pot + callingAmount;
        int psr = heroAmount + newPot;
        
        int maxAmount = maxAmountAllowedForVillain();
        
        if (psr>=maxAmount) psr = maxAmount;
        else psr = (psr/BB)*BB;
        
        return psr;
    }
    
    @Override
    public int nearPotSizedRaiseForVillain() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int pot = potSize();
        
        int callingAmount = heroAmount - villainAmount;
        // newPot is multiplied before dividing, so 10 gives 20/3=6 and not 10/3*2=6 by luck; 11
        // gives 7.
        int newPot = pot + callingAmount;
        // 2/3 pot sized raise
        int psr = heroAmount + newPot*2/3;
        
        int maxAmount = maxAmountAllowedForVillain();
        if (psr>=maxAmount) psr = maxAmount;
        else psr = (psr/BB)*BB;
        
        return psr;
    }
    
    public int halfPotSizedRaiseForVillain() {
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        int pot = potSize();
        
        int callingAmount = heroAmount - villainAmount;
        // A new pot of 9 gives a raise of 4 on top of the hero's amount before BB rounding.
        int newPot = pot + callingAmount;
        // 1/2 pot-sized raise
        int psr = heroAmount + newPot/2;
        
        int maxAmount = maxAmountAllowedForVillain();
        if (psr>=maxAmount) psr = maxAmount;
        else psr = (psr/BB)*BB;
        
        return psr;
    }
    
    @Override
    public int potSizedBetForVillain() {
        // The whole pot is the bet, rounded down to a BB multiple unless it reaches the villain's
        // all-in total, which is then used as is.
        int pot = potSize();
        int psb = pot;
        int maxAmount = maxAmountAllowedForVillain();
        if (psb>=maxAmount) psb = maxAmount;
        else psb = (psb/BB)*BB;
        
        return psb;
    }
    
    @Override
    public int nearPotSizedBetForVillain() {
        // Example: pot 10 gives 20/3=6, which stays 6 with BB 2.
        int pot = potSize();
        // 2/3 pot-sized bet
        int psb = pot*2/3;
        int maxAmount = maxAmountAllowedForVillain();
        if (psb>=maxAmount) psb = maxAmount;
        else psb = (psb/BB)*BB;
        
        return psb;
    }
    
    @Override
    public int halfPotSizedBetForVillain() {
        // Example: pot 9 gives 4, which stays 4 with BB 2.
        int pot = potSize();
        // 1/2 pot-sized bet
        int psb = pot/2;
        int maxAmount = maxAmountAllowedForVillain();
        if (psb>=maxAmount) psb = maxAmount;
        else psb = (psb/BB)*BB;
        
        return psb;
    }
    
    /**
     * Reads the sound preference on every call, so the toggle takes effect at once. resid must be
     * one of arrSoundResources to be found in the pool maps.
     */
    private void playSound(int resid) {
        SharedPreferences prefs = 
                getApplicationContext().getSharedPreferences(PREFS_NAME, 0);

        if (prefs!=null) {
            boolean sound = prefs.getBoolean(PREF_SOUND_KEY, true);
            if (sound) {
                // Until every SoundPool has reported load completion, each sound goes through a
                // one-off MediaPlayer instead, released when it finishes. A missing pool or ID
                // plays nothing.
                if (mapSoundPools.size()==arrSoundResources.length) {
                    // Both maps are keyed by raw resource id: mapSoundPools holds that sound's own
                    // pool, and mapSoundIDs holds the sample id that load returned.
                    SoundPool sp = mapSoundPools.get(resid);
                    Integer spID = mapSoundIDs.get(resid);
                    if (sp!=null && spID!=null) {
                        // Plays with priority 1, no loop (0) and normal rate (1).
                        sp.play(spID, 10, 10, 1, 0, 1);
                    }
                } else {
                    MediaPlayer mp = MediaPlayer.create(getApplicationContext(), resid);
                    if (mp!=null) {
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                    }
                }
            }
        }
    }
    
    private void playYourTurnSound() {
        playSound(R.raw.yourturn);
    }
    
    private void playFoldSound() {
        playSound(R.raw.foldingcards);
    }
    
    private void playCheckSound() {
        playSound(R.raw.check);
    }
    
    private void playCallSound() {
        playSound(R.raw.bet2);
    }
    
    private void playBetSound() {
        playSound(R.raw.bet1);
    }
    
    private void playRaiseSound() {
        playSound(R.raw.raise1);
    }
    
    private void playDealingCardsSound() {
        playSound(R.raw.dealingcards);
    }
    
    private void playAllInSound() {
        playSound(R.raw.allin);
    }
    
    private void playHeroWonPotSound() {
        playSound(R.raw.chipstoplayer);
    }
    
    private void playShowCardsSound() {
        playSound(R.raw.showcards);
    }
    
    /**
     * An amount of 0 blanks the amount label, and retrieveNumberFromLabel reads a blank as 0, so
     * "no amount" and "zero" are the same state.
     */
    private void displayAction(String actionLabelString, int amount, 
            TextView actionLabel, TextView amountLabel)
    {
        actionLabel.setText(actionLabelString);
        if (amount==0) amountLabel.setText("");
        else amountLabel.setText(""+amount);
    }
    
    /**
     * Pairs the status text with the spinner; stopWaitIndicator hides both.
     */
    private void startWaitIndicator(String status) {
        statusLabel.setText(status);
        statusLabel.setVisibility(View.VISIBLE);
        waitingIndicator.setVisibility(View.VISIBLE);
    }
    
    private void stopWaitIndicator() {
        statusLabel.setVisibility(View.INVISIBLE);
        waitingIndicator.setVisibility(View.INVISIBLE);
    }
    
    private void showThinking() {
        startWaitIndicator(STATUS_THINKING);
    }
    
    /**
     * Hides only the currently chosen row's three buttons, the sizing controls and the
     * move-actions button. The other rows were already hidden by chooseActionButtons.
     */
    private void hideAllActionButtons() {
        hideMoveActionsButton();
        
        foldButton.setVisibility(View.INVISIBLE);
        checkCallButton.setVisibility(View.INVISIBLE);
        betRaiseButton.setVisibility(View.INVISIBLE);
        
        betOrRaiseToLabel.setVisibility(View.INVISIBLE);
        amountBox.setVisibility(View.INVISIBLE);
        halfPotButton.setVisibility(View.INVISIBLE);
        potButton.setVisibility(View.INVISIBLE);
        allinButton.setVisibility(View.INVISIBLE);
        lessAmountButton.setVisibility(View.INVISIBLE);
        moreAmountButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Resets card faces (hero and board up, villain down) and clears every card. The dealer button
     * views are not changed here; slideDealerButton handles them later.
     */
    private void hideAllCardsAndButton() {
        heroCard0View.setFaceUp(true);
        heroCard1View.setFaceUp(true);
        villainCard0View.setFaceUp(false);
        villainCard1View.setFaceUp(false);
        communityCard0View.setFaceUp(true);
        communityCard1View.setFaceUp(true);
        communityCard2View.setFaceUp(true);
        communityCard3View.setFaceUp(true);
        communityCard4View.setFaceUp(true);
        
        heroCard0View.setCard(null);
        heroCard1View.setCard(null);
        villainCard0View.setCard(null);
        villainCard1View.setCard(null);
        communityCard0View.setCard(null);
        communityCard1View.setCard(null);
        communityCard2View.setCard(null);
        communityCard3View.setCard(null);        
        communityCard4View.setCard(null);        
    }
    
    /**
     * The move-actions button appears only together with fold, so the row can be moved only while
     * the hero is to act.
     */
    private void showFoldButton() {
        foldButton.setVisibility(View.VISIBLE);
        foldButton.setEnabled(true);
        showMoveActionsButton();
    }
    
    private void showCheckButton() {
        changeTitleOfButton(checkCallButton, CHECK_BUTTON_TITLE);
        changeImageOfButton(checkCallButton, R.drawable.check);
        checkCallButton.setVisibility(View.VISIBLE);
        checkCallButton.setEnabled(true);
    }
    
    private void showCallButton() {
        changeTitleOfButton(checkCallButton, CALL_BUTTON_TITLE);
        changeImageOfButton(checkCallButton, R.drawable.call);
        checkCallButton.setVisibility(View.VISIBLE);
        checkCallButton.setEnabled(true);
    }
    
    /**
     * Preloads BB as the smallest bet. amountBox then holds the bet total that the bet/raise
     * listener reads.
     */
    private void showBetButton() {
        betOrRaiseToLabel.setText(BET);
        betOrRaiseToLabel.setVisibility(View.VISIBLE);
        amountBox.setText(""+BB);
        amountBox.setVisibility(View.VISIBLE);
        halfPotButton.setVisibility(View.VISIBLE);
        potButton.setVisibility(View.VISIBLE);
        allinButton.setVisibility(View.VISIBLE);
        lessAmountButton.setVisibility(View.VISIBLE);
        moreAmountButton.setVisibility(View.VISIBLE);
        
        halfPotButton.setEnabled(true);
        potButton.setEnabled(true);
        allinButton.setEnabled(true);
        lessAmountButton.setEnabled(true);
        moreAmountButton.setEnabled(true);
        
        changeTitleOfButton(betRaiseButton, BET_BUTTON_TITLE);
        changeImageOfButton(betRaiseButton, R.drawable.bet);
        betRaiseButton.setVisibility(View.VISIBLE);
        betRaiseButton.setEnabled(true);
    }
    
    /**
     * Offers no raise when the villain is all in or the hero cannot go past the villain's amount.
     * Offers All-in, with amountBox set to the all-in total but left hidden, when the hero's whole
     * stack does not reach a minimum raise. Example: villain 10, hero 2, stack 12: the maximum is
     * 14 and the minimum raise 18 is capped to 14, so All-in for 14 is offered. Otherwise the box
     * starts at the minimum raise.
     */
    private void showRaiseButton() {
        int vstack = villainStackSize();
        int villainAmount = villainBetOrRaiseAmount();
        int maxAmount = maxAmountAllowed();
        int minRaiseAmount = minRaiseAmount();
        
        if (vstack==0 || maxAmount <= villainAmount) {
            betOrRaiseToLabel.setVisibility(View.INVISIBLE);
            amountBox.setVisibility(View.INVISIBLE);
            betRaiseButton.setVisibility(View.INVISIBLE);
        } else if (maxAmount <= minRaiseAmount) {
            betOrRaiseToLabel.setVisibility(View.INVISIBLE);
            amountBox.setText(""+maxAmount);
            
            changeTitleOfButton(betRaiseButton, ALLIN_BUTTON_TITLE);
            changeImageOfButton(betRaiseButton, R.drawable.all_in);
            betRaiseButton.setVisibility(View.VISIBLE);
        } else {
            amountBox.setText(""+minRaiseAmount);
            
            betOrRaiseToLabel.setText(RAISE_TO);
            betOrRaiseToLabel.setVisibility(View.VISIBLE);
            amountBox.setVisibility(View.VISIBLE);
            halfPotButton.setVisibility(View.VISIBLE);
            potButton.setVisibility(View.VISIBLE);
            allinButton.setVisibility(View.VISIBLE);
            lessAmountButton.setVisibility(View.VISIBLE);
            moreAmountButton.setVisibility(View.VISIBLE);
            
            halfPotButton.setEnabled(true);
            potButton.setEnabled(true);
            allinButton.setEnabled(true);
            lessAmountButton.setEnabled(true);
            moreAmountButton.setEnabled(true);
            
            changeTitleOfButton(betRaiseButton, RAISE_BUTTON_TITLE);
            changeImageOfButton(betRaiseButton, R.drawable.raise);
            betRaiseButton.setVisibility(View.VISIBLE);
            betRaiseButton.setEnabled(true);
        }
    }
    
    /**
     * Compares cards by their toString text, not by reference. A null on either side never
     * matches.
     */
    private boolean cardInGroup(Card card, Collection<Card> group) {
        boolean result = false;
        
        for (Card aCard : group) {
            if (aCard != null && card != null &&
                    aCard.toString().equals(card.toString())) { 
                result = true; 
                break; 
            }
        }
        
        return result;
    }
    
    /**
     * Byte 0 is the marker that isApplicationDataFound checks, so zeroing it and writing the file
     * makes the next start a fresh match. The other bytes are left as they were.
     */
    public void clearApplicationData() {
        applicationData[0] = 0;
        saveApplicationData();
    }

    /**
     * calcWinner fills hand0 and hand1 with the best five cards. A result of 1 is shown as a loss,
     * and its winning cards come from hand1; -1 is a win and 0 a split, both using hand0. Any
     * other result moves no chips.
     */
    public void displayWhoWon() {
        MadeHand hand0 = new MadeHand();
        MadeHand hand1 = new MadeHand();
        
        int result = Hand.calcWinner(
                heroCard0View.getCard(),
                heroCard1View.getCard(),
                villainCard0View.getCard(),
                villainCard1View.getCard(),
                communityCard0View.getCard(),
                communityCard1View.getCard(),
                communityCard2View.getCard(),
                communityCard3View.getCard(),
                communityCard4View.getCard(),
                hand0, hand1);
        
        Resources res = getResources();
        
        if (result==1) { 
            whoWonLabel.setText(res.getString(R.string.outcome_you_lost));
            // villain won
            updateNumberLabel(villainStackLabel, potSize());
        }
        else if (result==-1) { 
            playHeroWonPotSound();
            whoWonLabel.setText(res.getString(R.string.outcome_you_won));
            // hero won
            updateNumberLabel(heroStackLabel, potSize());
        } else if (result==0) {
            playHeroWonPotSound();
            whoWonLabel.setText(res.getString(R.string.outcome_split_pot));
            // hero and villain split pot
            updateNumberLabel(heroStackLabel, potSize()/2);
            updateNumberLabel(villainStackLabel, potSize()/2);
        }
        
        // dull the cards not in the best 5
        final CardView[] allCards = {heroCard0View, heroCard1View, villainCard0View, villainCard1View, 
                communityCard0View, communityCard1View, communityCard2View, communityCard3View, communityCard4View};
        List<Card> winningHand;
        if (result==1) winningHand = hand1.cards;
        else winningHand = hand0.cards;
        
        // On a split, hand0's five cards stay bright and the rest are dulled.
        for (CardView cardView : allCards) {
            if (!cardInGroup(cardView.getCard(), winningHand)) {
                cardView.dullize();
            }
        }
        
        // if match over, clear save file
        if (heroStackSize()==0 || villainStackSize()==0) {
            clearApplicationData();
        }
        
        // start timer to normalize cards
        final Handler handler = new Handler();
        showdownTimer = new Timer();
        showdownTimer.schedule(new TimerTask() {
  
            @Override
            public void run() {
                handler.post(new Runnable() {
  
                    @Override
                    public void run() {
                        showdownTimer.cancel();
                        showdownTimer = null;
                        
                        for (CardView cardView : allCards) {
                            cardView.normalize();
                        }
                        
                        if (!isMatchOver()) startNewHand();
                    }
                });
            }
  
        }, SHOWDOWN_DELAY);
    }
    
    /**
     * Reveals the villain's cards and hides all betting controls before the result is worked out.
     */
    private void showdown() {
        startWaitIndicator(STATUS_SHOWDOWN);
        hideAllActionButtons();
        playShowCardsSound();
        
        heroCard0View.setFaceUp(true);
        heroCard1View.setFaceUp(true);
        villainCard0View.setFaceUp(true);
        villainCard1View.setFaceUp(true);
    }
    
    /**
     * Fades out every visible card. Each fade uses one animation object whose listener is this
     * activity; its end with HIDE_ALL_CARDS clears the cards and calls postHideAllCards. At least
     * one card must be visible, because the next hand starts only from that end callback.
     */
    public void startNewHand() {
        m_anim = Anim.HIDE_ALL_CARDS;

        final Animation myFadeOutAnimation = 
                AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_out);
        myFadeOutAnimation.setDuration(DURATION_FADE_OUT_CARD);
        myFadeOutAnimation.setAnimationListener(this);
        
        // set animation for visible cards
        CardView[] arrAllCards = {heroCard0View, heroCard1View, villainCard0View, villainCard1View, 
                communityCard0View, communityCard1View, communityCard2View, communityCard3View, communityCard4View};
        // The animation is attached to every visible card first and started in a second pass.
        for (CardView cardView : arrAllCards) {
            if (cardView.getVisibility()==View.VISIBLE) 
                cardView.setAnimation(myFadeOutAnimation);
        }
        
        // then start animation for those
        for (CardView cardView : arrAllCards) {
            if (cardView.getVisibility()==View.VISIBLE) 
                cardView.startAnimation(myFadeOutAnimation);
        }
    }
    
    /**
     * Alternates the button: if the hero was not dealer, the hero deals next; otherwise the
     * villain's dealNewHandAsDealer runs. isAllIn is reset first so the new hand does not take the
     * all-in path.
     */
    private void postHideAllCards() {
        isAllIn = false;
        
        if (!dealer) dealNewHandAsDealer();
        else villain.dealNewHandAsDealer();
    }
    
    private void dealNextStreetCards() {
        // The street is advanced before dealing, so the switch sees the street being dealt now.
        hand.nextStreet();
        switch(hand.street) {
        case Constants.kStreetFlop:
            dealFlopFirstCard();
            break;
        case Constants.kStreetTurn:
            dealTurn();
            break;
        case Constants.kStreetRiver:
            dealRiver();
            break;
        default:
            // Only flop, turn and river are dealt here; any other street value is only logged.
            System.out.println("wrong street: "+hand.street);
            break;
        }
        // postDealNextStreetCards() is called when the fade-in animation ends
    }
    
    /**
     * Shows the match-over dialog as a side effect. Its OK button runs willDisplay, which resumes
     * a saved record if its marker is set and otherwise starts at hand 0 with stacks 150, SB 1 and
     * BB 2.
     */
    private boolean isMatchOver() {
        boolean isMatchOver = false;
        
        if (heroStackSize()==0 || villainStackSize()==0) {
            isMatchOver = true;

            Resources res = getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(res.getString(R.string.match_over_title));
            builder.setMessage(res.getString(heroStackSize()==0 ? R.string.match_over_you_lost : R.string.match_over_you_won));
            builder
            .setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            
                            showInterstitialAd();
                            willDisplay(0, 150, 150, 1, 2);
                        }
                    });
            
            // The dialog is skipped while the activity is finishing, since it could not be
            // attached to the window.
            if (!isFinishing()) builder.show();
        }
        
        return isMatchOver;
    }
    
    private void updateAllInFlagInApplicationData() {
        // Bit 1 of byte 1 is the all-in flag; bit 0 of the same byte is the dealer flag.
        SET_BOOLEAN_FLAG(1, 1, isAllIn);
    }
    
    /**
     * Waits ALL_IN_DEALING_DELAY (3000 ms), then deals the next street on the UI thread.
     * postDealNextStreetCards starts a new timer after each street until the river.
     */
    private void startAllInTimer() {
        final Handler handler = new Handler();
        allInDealingTimer = new Timer();
        allInDealingTimer.schedule(new TimerTask() {
  
            @Override
            public void run() {
                handler.post(new Runnable() {
  
                    @Override
                    public void run() {
                        allInDealingTimer.cancel();
                        allInDealingTimer = null;
                        dealNextStreetCards();
                    }
                });
            }
  
        }, ALL_IN_DEALING_DELAY);
    }
    
    /**
     * Returns the uncalled part of the larger bet so the pot holds only matched chips. Example:
     * the hero is all in for 50 and the villain called for 30: the excess 20 goes back to the
     * hero's stack and leaves the pot. Equal amounts refund nothing. Both hands are then shown and
     * the board runs out.
     */
    private void handleAllIn() {
        isAllIn = true;
        updateAllInFlagInApplicationData();
        
        int heroAmount = heroBetOrRaiseAmount();
        int villainAmount = villainBetOrRaiseAmount();
        
        if (heroAmount>villainAmount) {
            int uncalledAmount = heroAmount-villainAmount;
            updateNumberLabel(heroAmountLabel, -uncalledAmount);
            updateNumberLabel(heroStackLabel, uncalledAmount);
            updateNumberLabel(potLabel, -uncalledAmount);
        } else if (heroAmount<villainAmount) {
            int uncalledAmount = villainAmount - heroAmount;
            updateNumberLabel(villainAmountLabel, -uncalledAmount);
            updateNumberLabel(villainStackLabel, uncalledAmount);
            updateNumberLabel(potLabel, -uncalledAmount);
        }
        
        showdown();
        
        // On the river the result comes at once; earlier streets are dealt one at a time through
        // the all-in timer.
        if (hand.street==Constants.kStreetRiver) {
            displayWhoWon();
        } else {
            startAllInTimer();
        }
    }
    
    /**
     * Tells the villain what the hero last did on this street, read from the hero's action label.
     * false is passed as the hand-over flag here.
     */
    public void villainsTurnToAct() {
        startWaitIndicator(STATUS_THINKING);
        
        if (didHeroCheck()) {
            villain.heroChecked(false);
        } else if (didHeroCall()) {
            villain.heroCalled(false);
        } else if (didHeroBet()) {
            villain.heroBet();
        } else if (didHeroRaise()) {
            villain.heroRaised();
        } else {
            // hero either posted a blind or
            // has not acted yet
            villain.villainFirstToAct();
        }
    }

    /**
     * On the river the hand goes to showdown. Otherwise both action labels are blanked, so street
     * amounts restart at 0, and the next street's cards are dealt.
     */
    private void dealNextStreet() {
        startWaitIndicator(STATUS_DEALING);
        hideAllActionButtons();
        
        if (hand.street==Constants.kStreetRiver) {
            showdown();
            displayWhoWon();
        } else {
            // clear actions
            displayAction("", 0, heroActionLabel, heroAmountLabel);
            displayAction("", 0, villainActionLabel, villainAmountLabel);
            
            dealNextStreetCards();
        }
    }
    
    /**
     * During an all-in the board keeps running to the river. Otherwise the non-dealer acts first
     * after the flop: the hero gets fold, check and bet when the villain holds the button, and the
     * villain is asked when the hero does.
     */
    private void postDealNextStreetCards() {
        // this function is only reached by calling dealNextStreetCards()
        if (isAllIn) {
            if (hand.street==Constants.kStreetRiver) {
                displayWhoWon();
            } else {
                startAllInTimer();
            }
        } else {
            if (!dealer) {
                stopWaitIndicator();
                playYourTurnSound();

                hideAllActionButtons();
                showFoldButton();
                showCheckButton();
                showBetButton();
            } else {
                villainsTurnToAct();
            }
        }
    }

    /**
     * The three flop cards are dealt one after another: each fade's end in onAnimationEnd deals
     * the next flop card.
     */
    private void dealFlopFirstCard() {
        playDealingCardsSound();
        communityCard0View.setCard(deck.dealOneCard());
        fadeInFlopCard(Anim.DEAL_FLOP_FIRST_CARD, communityCard0View);
    }
    
    private void dealFlopSecondCard() {
        playDealingCardsSound();
        communityCard1View.setCard(deck.dealOneCard());
        fadeInFlopCard(Anim.DEAL_FLOP_SECOND_CARD, communityCard1View);
    }
    
    private void dealFlopThirdCard() {
        playDealingCardsSound();
        communityCard2View.setCard(deck.dealOneCard());
        fadeInFlopCard(Anim.DEAL_FLOP_THIRD_CARD, communityCard2View);
    }
    
    private void dealTurn() {
        playDealingCardsSound();
        communityCard3View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_TURN, communityCard3View);
    }
    
    private void dealRiver() {
        playDealingCardsSound();
        communityCard4View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_RIVER, communityCard4View);
    }

    private void addMove() {
        hand.addMove();
    }
    
    /**
     * Before the flop a check comes only from the player in BB after the other completed, so it
     * ends the preflop betting. After the flop the dealer acts second, so a hero check as dealer
     * closes the street; as non-dealer the villain still acts.
     */
    private void checkButtonPressed() {
        playCheckSound();
        
        showThinking();
        displayAction(CHECK_ACTION, 0, heroActionLabel, heroAmountLabel);
        saveToApplicationData();
        if (hand.street==Constants.kStreetPreflop) {
            // the blind action continues to the flop
            dealNextStreet();
        } else {
            if (dealer) {
                dealNextStreet();
            } else {
                hideAllActionButtons();
                
                // A running showdown timer means the result is already shown, and this is passed
                // to the villain as the hand-over flag.
                boolean isHandOver = (showdownTimer!=null);
                villain.heroChecked(isHandOver);
            }
        }
    }

    /**
     * Moves the call amount from the stack to the pot and shows the hero's new street total. A
     * call that leaves either stack at 0 goes straight to handleAllIn.
     */
    private void callButtonPressed() {
        showThinking();
        
        int heroAmount = heroBetOrRaiseAmount();
        int diff = callAmount();
        updateNumberLabel(potLabel, diff);
        updateNumberLabel(heroStackLabel, -diff);
        
        displayAction(CALL_ACTION, heroAmount+diff, heroActionLabel, heroAmountLabel);
        saveToApplicationData();
        
        if (heroStackSize()==0 || villainStackSize()==0) {
            playAllInSound();
            handleAllIn();
        } else {
            playCallSound();
            
            // call always ends the action unless it collides with a postBB
            if (didVillainPostBB()) {
                hideAllActionButtons();
                // Here the hand also counts as over during an all-in, not only while the showdown
                // timer runs.
                boolean isHandOver = ((isAllIn) || (showdownTimer!=null));
                villain.heroCalled(isHandOver);
            } else {
                dealNextStreet();
            }
        }
    }

    /**
     * Only chooses the sound, hides the controls and tells the villain. The chips were already
     * moved and the record saved by the bet/raise listener, so the amount parameter is not read.
     */
    private void betButtonPressed(int amount) {
        if (heroStackSize()==0 || putVillainAllIn()) {
            playAllInSound();
        } else {
            playBetSound();
        }
        
        showThinking();
        hideAllActionButtons();
        betOrRaiseToLabel.setVisibility(View.INVISIBLE);
        amountBox.setText("");
        
        villain.heroBet();
    }

    /**
     * Same hand-off as betButtonPressed, but the villain is told of a raise.
     */
    private void raiseButtonPressed(int amount) {
        if (heroStackSize()==0 || putVillainAllIn()) {
            playAllInSound();
        } else {
            playRaiseSound();
        }
        
        showThinking();
        hideAllActionButtons();
        betOrRaiseToLabel.setVisibility(View.INVISIBLE);
        amountBox.setText("");
        
        villain.heroRaised();
    }
    
    /**
     * The villain's chips are already in the pot, so the whole pot goes to the hero's stack before
     * the next hand's fade-out starts.
     */
    private void villainFolded() {
        displayAction(FOLD_ACTION, 0, villainActionLabel, villainAmountLabel);
        playHeroWonPotSound();
        updateNumberLabel(heroStackLabel, potSize());
        saveToApplicationData();
        
        startNewHand();
    }
    
    /**
     * Before the flop the villain's check closes the action, so the flop comes. After the flop, if
     * the hero is dealer the hero still acts with fold, check and bet; if the villain is dealer
     * the check ends the street.
     */
    private void villainChecked() {
        displayAction(CHECK_ACTION, 0, villainActionLabel, villainAmountLabel);
        saveToApplicationData();
        if (hand.street==Constants.kStreetPreflop) {
            dealNextStreet();
        } else {
            if (dealer) {
                stopWaitIndicator();
                hideAllActionButtons();
                showFoldButton();
                showCheckButton();
                showBetButton();
            } else {
                dealNextStreet();
            }
        }
    }
    
    /**
     * The villain adds the difference to the hero's total, capped at the villain's stack. Example:
     * hero 20, villain 5, villain stack 8: 15 is cut to 8 and the villain shows 13.
     */
    private void villainCalled() { 
        int villainAmount = villainBetOrRaiseAmount();
        int heroAmount = heroBetOrRaiseAmount();
        
        int diff = heroAmount - villainAmount;
        int villainStackSize = villainStackSize();
        if (diff>villainStackSize) diff = villainStackSize;
        
        updateNumberLabel(potLabel, diff);
        updateNumberLabel(villainStackLabel, -diff);
        
        displayAction(CALL_ACTION, villainAmount+diff, villainActionLabel, villainAmountLabel);
        saveToApplicationData();
        
        if (heroStackSize()==0 || villainStackSize()==0) {
            handleAllIn();
        } else {
            // all calls end the street unless it collide with hero's postBB
            if (didHeroPostBB()) {
                // The villain completed the SB against the hero's posted BB, so the hero may still
                // check or raise.
                stopWaitIndicator();
                hideAllActionButtons();
                showFoldButton();
                showCheckButton();
                showRaiseButton();
            } else {
                dealNextStreet();
            }
        }
    }
    
    /**
     * amount is the villain's new total for the street, and only the part beyond what the villain
     * already had in moves to the pot. Example: villain had 2 in and bets to 10, so 8 moves.
     */
    private void villainBetAmount(int amount) { 
        stopWaitIndicator();
        
        int villainAmount = villainBetOrRaiseAmount();
        
        int diff = amount - villainAmount;
        updateNumberLabel(potLabel, diff);
        updateNumberLabel(villainStackLabel, -diff);
        
        displayAction(BET_ACTION, amount, villainActionLabel, villainAmountLabel);
        saveToApplicationData();
        
        showFoldButton();
        showCallButton();
        showRaiseButton();
    }
    
    /**
     * Same accounting as villainBetAmount, with the action shown as a raise and the hero offered
     * fold, call and raise.
     */
    private void villainRaisedToAmount(int amount) {
        stopWaitIndicator();
        
        int villainAmount = villainBetOrRaiseAmount();
        
        int diff = amount - villainAmount;
        updateNumberLabel(potLabel, diff);
        updateNumberLabel(villainStackLabel, -diff);
        
        displayAction(RAISE_ACTION, amount, villainActionLabel, villainAmountLabel);
        saveToApplicationData();
        
        showFoldButton();
        showCallButton();
        showRaiseButton();
    }
    
    /**
     * Any code other than the five betting moves is ignored after the move is counted.
     */
    private void handleVillainsMove(int move, int amount) {
        showThinking();

        // The move is counted before dispatch, so the move count each handler saves includes this
        // move.
        addMove();
        if (move==Constants.kMoveFold) {
            villainFolded();
        } else if (move==Constants.kMoveCheck) {
            villainChecked();
        } else if (move==Constants.kMoveCall) {
            villainCalled();
        } else if (move==Constants.kMoveBet || move==Constants.kMoveRaise) {
            if (move==Constants.kMoveBet)
                villainBetAmount(amount);
            else if (move==Constants.kMoveRaise)
                villainRaisedToAmount(amount);
        }
    }
    
    /**
     * Entry point the villain calls with a move code and, for bets and raises, the new street
     * total.
     */
    @Override
    public void villainMadeAMove(int move, int amount) {
        handleVillainsMove(move, amount);        
    }
    
    /**
     * Codes 0-7 are the stored form of an action label in bytes 21 and 26. Text matching none of
     * the strings maps to 0, the same as empty. getActionForByte must keep the same numbering.
     */
    private byte getByteForAction(String action) {
        byte retval = 0;
        
        if (action.equals("")) retval = 0;
        else if (action.equals(POST_BB_ACTION)) retval = 1;
        else if (action.equals(POST_SB_ACTION)) retval = 2;
        else if (action.equals(FOLD_ACTION)) retval = 3;
        else if (action.equals(CHECK_ACTION)) retval = 4;
        else if (action.equals(CALL_ACTION)) retval = 5;
        else if (action.equals(BET_ACTION)) retval = 6;
        else if (action.equals(RAISE_ACTION)) retval = 7;
        
        return retval;
    }
    
    /**
     * The inverse of getByteForAction. Any code outside 1-7 gives an empty label.
     */
    private String getActionForByte(byte action) {
        String retval = "";
        
        if (action == 0) retval = "";
        else if (action == 1) retval = POST_BB_ACTION;
        else if (action == 2) retval = POST_SB_ACTION;
        else if (action == 3) retval = FOLD_ACTION;
        else if (action == 4) retval = CHECK_ACTION;
        else if (action == 5) retval = CALL_ACTION;
        else if (action == 6) retval = BET_ACTION;
        else if (action == 7) retval = RAISE_ACTION;
        
        return retval;
    }
    
    /**
     * Writes the live table into the in-memory record only; the file is written by
     * saveApplicationData. Layout: byte 1 bit 0 dealer, byte 4 move count, 5-8 villain stack, 9-12
     * hero stack, 13-14 SB, 15-16 BB, 17-20 pot, 21 villain action code, 22-25 villain amount, 26
     * hero action code, 27-30 hero amount, 31 street.
     */
    public void saveToApplicationData() {
        SET_BOOLEAN_FLAG(1, 0, dealer);
        
        // The cast keeps only the low 8 bits, and restore reads the byte back signed, so counts
        // above 127 come back negative.
        applicationData[4] = (byte)hand.moveCount;
        int amount = villainStackSize();
        write4ByteInteger(5, amount);
        amount = heroStackSize();
        write4ByteInteger(9, amount);
        write2ByteInteger(13, SB);
        write2ByteInteger(15, BB);
        amount = potSize();
        write4ByteInteger(17, amount);
        applicationData[21] = getByteForAction(villainActionLabel.getText().toString());
        amount = villainBetOrRaiseAmount();
        write4ByteInteger(22, amount);
        applicationData[26] = getByteForAction(heroActionLabel.getText().toString());
        amount = heroBetOrRaiseAmount();
        write4ByteInteger(27, amount);
        
        applicationData[31] = (byte)hand.street;
    }
    
    /**
     * Runs after the blinds have been posted. It counts the hand, clears the cards, resets the
     * Hand, rebuilds the record header, marks the record valid and then starts the dealer-button
     * fade that leads into dealing the hole cards.
     */
    private void resetForNewHand() {
        if (!interstitialDisplayedFromStart) {
            showInterstitialAd();
        }
        
        // move dealer button and
        // prepare view properties for new hand
        
        handCountLabel.setText(""+(++handCount));
        
        // set face up or down for all cards
        heroCard0View.setFaceUp(true);      
        heroCard1View.setFaceUp(true);      
        villainCard0View.setFaceUp(false);  
        villainCard1View.setFaceUp(false);  
        communityCard0View.setFaceUp(true);    
        communityCard1View.setFaceUp(true);    
        communityCard2View.setFaceUp(true);    
        communityCard3View.setFaceUp(true);    
        communityCard4View.setFaceUp(true);    
        
        heroCard0View.setCard(null);      
        heroCard1View.setCard(null);      
        villainCard0View.setCard(null);  
        villainCard1View.setCard(null);  
        communityCard0View.setCard(null);    
        communityCard1View.setCard(null);    
        communityCard2View.setCard(null);    
        communityCard3View.setCard(null);
        communityCard4View.setCard(null);
        
        hand.newHand();
        
        // Initialize application data
        applicationData[1] = 0;
        SET_BOOLEAN_FLAG(1, 0, dealer);
        updateAllInFlagInApplicationData();
        // number of hands played is saved next
        // by display it is incremented
        write2ByteInteger(2, handCount);
        
        saveToApplicationData();
        // The valid marker is set only after the header and table state are written.
        applicationData[0] = 1;
        
        slideDealerButton();
    }

    /**
     * Only the fade-in carries the listener, so onAnimationEnd runs once with SHOW_*_DEALER_BUTTON
     * and starts the hole cards. When the hero is not dealer, the cards go villain, hero, villain,
     * hero; when the hero is dealer, hero, villain, hero, villain.
     */
    private void slideDealerButton() {
        if (!dealer) {
            // get ready to deal cards as non-dealer
            m_anim = Anim.SHOW_VILLAIN_DEALER_BUTTON;
            
            Animation myFadeOutAnimation = 
                    AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_out);
            myFadeOutAnimation.setDuration(DURATION_FADE_OUT_DEALER_BUTTON);
            
            heroDealerButton.setAnimation(myFadeOutAnimation);
            
            Animation myFadeInAnimation = 
                    AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_in);
            myFadeInAnimation.setDuration(DURATION_FADE_IN_DEALER_BUTTON);
            myFadeInAnimation.setAnimationListener(this);
            
            villainDealerButton.setAnimation(myFadeInAnimation);
            
            heroDealerButton.startAnimation(myFadeOutAnimation);
            villainDealerButton.startAnimation(myFadeInAnimation);
        } else {
            // now get ready to deal cards as dealer
            m_anim = Anim.SHOW_HERO_DEALER_BUTTON;
            
            Animation myFadeOutAnimation = 
                    AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_out);
            myFadeOutAnimation.setDuration(DURATION_FADE_OUT_DEALER_BUTTON);
            
            villainDealerButton.setAnimation(myFadeOutAnimation);
            
            Animation myFadeInAnimation = 
                    AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_in);
            myFadeInAnimation.setDuration(DURATION_FADE_IN_DEALER_BUTTON);
            myFadeInAnimation.setAnimationListener(this);
            
            heroDealerButton.setAnimation(myFadeInAnimation);
            
            villainDealerButton.startAnimation(myFadeOutAnimation);
            heroDealerButton.startAnimation(myFadeInAnimation);
        }
    }
    
    /**
     * m_anim is set before the fade starts so onAnimationEnd knows which step finished. Only one
     * step is tracked at a time, so a fade started through here replaces the step recorded by any
     * earlier one.
     */
    private void fadeIn(Anim anim, View view, long duration) {
        m_anim = anim;
        Animation myFadeInAnimation = 
                AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_in);
        myFadeInAnimation.setDuration(duration);
        myFadeInAnimation.setAnimationListener(this);
        
        view.setAnimation(myFadeInAnimation);
        view.startAnimation(myFadeInAnimation);
    }
    
    private void fadeOut(Anim anim, View view, long duration) {
        m_anim = anim;
        Animation myFadeOutAnimation = 
                AnimationUtils.loadAnimation(Holdem.this, R.anim.fade_out);
        myFadeOutAnimation.setDuration(duration);
        myFadeOutAnimation.setAnimationListener(this);
        
        view.setAnimation(myFadeOutAnimation);
        view.startAnimation(myFadeOutAnimation);
    }
    
    private void fadeInCard(Anim anim, CardView cardView) {
        fadeIn(anim, cardView, DURATION_FADE_IN_CARD);
    }
    
    private void fadeInFlopCard(Anim anim, CardView flopCardView) {
        fadeIn(anim, flopCardView, DURATION_FADE_IN_FLOP_CARD);
    }
    
    private void fadeOutCard(Anim anim, CardView cardView) {
        fadeOut(anim, cardView, DURATION_FADE_OUT_CARD);
    }
    
    private void fadeInDealerButton(Anim anim, View dealerButton) {
        fadeIn(anim, dealerButton, DURATION_FADE_IN_DEALER_BUTTON);
    }
    
    private void fadeOutDealerButton(Anim anim, View dealerButton) {
        fadeOut(anim, dealerButton, DURATION_FADE_OUT_DEALER_BUTTON);
    }

    /**
     * Dealing state machine driven by m_anim. Each card step makes its card visible and deals the
     * next; the fourth hole card goes to postDealFourthCard*, the last flop card, the turn and the
     * river go to postDealNextStreetCards, and HIDE_ALL_CARDS goes to postHideAllCards.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        switch(m_anim) {
        case HIDE_HERO_DEALER_BUTTON:
            heroDealerButton.setVisibility(View.INVISIBLE);
            fadeInDealerButton(Anim.SHOW_VILLAIN_DEALER_BUTTON, villainDealerButton);
            break;
        case SHOW_VILLAIN_DEALER_BUTTON:
            heroDealerButton.setVisibility(View.INVISIBLE);
            villainDealerButton.setVisibility(View.VISIBLE);
            dealFirstCardNonDealer();
            break;
        case HIDE_VILLAIN_DEALER_BUTTON:
            villainDealerButton.setVisibility(View.INVISIBLE);
            fadeInDealerButton(Anim.SHOW_HERO_DEALER_BUTTON, heroDealerButton);
            break;
        case SHOW_HERO_DEALER_BUTTON:
            villainDealerButton.setVisibility(View.INVISIBLE);
            heroDealerButton.setVisibility(View.VISIBLE);
            dealFirstCardDealer();
            break;
        case DEAL_FIRST_CARD_NON_DEALER:
            villainCard0View.setVisibility(View.VISIBLE);
            dealSecondCardNonDealer();
            break;
        case DEAL_SECOND_CARD_NON_DEALER:
            heroCard0View.setVisibility(View.VISIBLE);
            dealThirdCardNonDealer();
            break;
        case DEAL_THIRD_CARD_NON_DEALER:
            villainCard1View.setVisibility(View.VISIBLE);
            dealFourthCardNonDealer();
            break;
        case DEAL_FOURTH_CARD_NON_DEALER:
            heroCard1View.setVisibility(View.VISIBLE);
            postDealFourthCardNonDealer();
            break;
        case DEAL_FIRST_CARD_DEALER:
            heroCard0View.setVisibility(View.VISIBLE);
            dealSecondCardDealer();
            break;
        case DEAL_SECOND_CARD_DEALER:
            villainCard0View.setVisibility(View.VISIBLE);
            dealThirdCardDealer();
            break;
        case DEAL_THIRD_CARD_DEALER:
            heroCard1View.setVisibility(View.VISIBLE);
            dealFourthCardDealer();
            break;
        case DEAL_FOURTH_CARD_DEALER:
            villainCard1View.setVisibility(View.VISIBLE);
            postDealFourthCardDealer();
            break;
        case DEAL_FLOP_FIRST_CARD:
            communityCard0View.setVisibility(View.VISIBLE);
            dealFlopSecondCard();
            break;
        case DEAL_FLOP_SECOND_CARD:
            communityCard1View.setVisibility(View.VISIBLE);
            dealFlopThirdCard();
            break;
        case DEAL_FLOP_THIRD_CARD:
            communityCard2View.setVisibility(View.VISIBLE);
            postDealNextStreetCards();
            break;
        case DEAL_TURN:
            communityCard3View.setVisibility(View.VISIBLE);
            postDealNextStreetCards();
            break;
        case DEAL_RIVER:
            communityCard4View.setVisibility(View.VISIBLE);
            postDealNextStreetCards();
            break;
        case HIDE_ALL_CARDS:
            // The cards are cleared only after the fade-out, so they stay drawn while fading.
            CardView[] arrAllCards = {heroCard0View, heroCard1View, villainCard0View, villainCard1View, 
                    communityCard0View, communityCard1View, communityCard2View, communityCard3View, communityCard4View};
            for (CardView cardView : arrAllCards) cardView.setCard(null);
            
            postHideAllCards();
            break;
        default:
            break;
        }        
    }
    
    /**
     * Hides every button in all rows, then points foldButton, checkCallButton and betRaiseButton
     * at the chosen row and shows those three. The chosen row's buttons must exist in the layout.
     */
    private void chooseActionButtons(ActionButtonsPlacement placement)
    {
        // Make all the action buttons invisible
        for (ImageView[] arrButtons : m_arrAllActionButtons) {
            for (ImageView button : arrButtons) {
                if (button!=null) button.setVisibility(View.INVISIBLE);
            }
        }
        
        int index = placement.getValue();
        
        foldButton = m_arrAllActionButtons[index][0];
        checkCallButton = m_arrAllActionButtons[index][1];
        betRaiseButton = m_arrAllActionButtons[index][2];
        
        ImageView[] arrInplayButtons = new ImageView[]{foldButton, checkCallButton, betRaiseButton};
        for (ImageView button : arrInplayButtons) {
            button.setVisibility(View.VISIBLE);
        }
    }

    private void initProperties() {
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.isTablet);
        
        // On phones taller than 800 pixels the hero labels get an 80-pixel bottom margin.
        if (!isTablet) {
            // move the hero labels up on tall screens
            Display display = getWindowManager().getDefaultDisplay(); 
            Point size = new Point();
            // Older platforms lack Display.getSize, so the separate width and height getters are
            // used instead.
            try {
                display.getSize(size);
            } catch (NoSuchMethodError e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            if (size.y>800) {
                LinearLayout heroLabelsLayout = (LinearLayout) findViewById(R.id.heroLabelsLayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)heroLabelsLayout.getLayoutParams();
                params.bottomMargin = 80;
            }
        }
        
        handCountLabel = (TextView) findViewById(R.id.handCountLabel);
        dealerCardView = (CardView) findViewById(R.id.dealerCardView);
        heroCard0View = (CardView) findViewById(R.id.heroCard0);
        heroCard1View = (CardView) findViewById(R.id.heroCard1);
        villainCard0View = (CardView) findViewById(R.id.villainCard0);
        villainCard1View = (CardView) findViewById(R.id.villainCard1);
        communityCard0View = (CardView) findViewById(R.id.commCard0);
        communityCard1View = (CardView) findViewById(R.id.commCard1);
        communityCard2View = (CardView) findViewById(R.id.commCard2);
        communityCard3View = (CardView) findViewById(R.id.commCard3);
        communityCard4View = (CardView) findViewById(R.id.commCard4);
        
        halfPotButton = (ImageView) findViewById(R.id.halfPotButton);
        potButton = (ImageView) findViewById(R.id.potButton);
        allinButton = (ImageView) findViewById(R.id.allinButton);
        lessAmountButton = (ImageView) findViewById(R.id.betLessButton);
        moreAmountButton = (ImageView) findViewById(R.id.betMoreButton);
        
        soundButton = (ImageView) findViewById(R.id.soundButton);
        settingsButton = (ImageView) findViewById(R.id.settingsButton);
        moveActionsButton = (ImageView) findViewById(R.id.moveActionsButton);
        buyButton = (ImageView) findViewById(R.id.buyButton);
        
        betOrRaiseToLabel = (TextView) findViewById(R.id.betOrRaiseToLabel);
        
        midFoldButton = (ImageView) findViewById(R.id.foldButton);
        midCheckCallButton = (ImageView) findViewById(R.id.checkCallButton);
        midBetRaiseButton = (ImageView) findViewById(R.id.betRaiseButton);
        
        rightFoldButton = (ImageView) findViewById(R.id.rightFoldButton);
        rightCheckCallButton = (ImageView) findViewById(R.id.rightCheckCallButton);
        rightBetRaiseButton = (ImageView) findViewById(R.id.rightBetRaiseButton);
        
        leftFoldButton = (ImageView) findViewById(R.id.leftFoldButton);
        leftCheckCallButton = (ImageView) findViewById(R.id.leftCheckCallButton);
        leftBetRaiseButton = (ImageView) findViewById(R.id.leftBetRaiseButton);
        
        // Row order must match ActionButtonsPlacement values, since chooseActionButtons indexes
        // rows by getValue.
        m_arrAllActionButtons = new ImageView[][] {
                {midFoldButton, midCheckCallButton, midBetRaiseButton},
                {rightFoldButton, rightCheckCallButton, rightBetRaiseButton},
                {leftFoldButton, leftCheckCallButton, leftBetRaiseButton}
        };
        
        heroDealerButton = (ImageView) findViewById(R.id.heroDealerButton);
        villainDealerButton = (ImageView) findViewById(R.id.villainDealerButton);
        amountBox = (TextView) findViewById(R.id.amountBox);
        
        heroNameLabel = (TextView) findViewById(R.id.heroNameLabel);
        villainNameLabel = (TextView) findViewById(R.id.villainNameLabel);
        
        heroStackLabel = (TextView) findViewById(R.id.heroStackLabel);
        villainStackLabel = (TextView) findViewById(R.id.villainStackLabel);
        heroActionLabel = (TextView) findViewById(R.id.heroActionLabel);
        villainActionLabel = (TextView) findViewById(R.id.villainActionLabel);
        heroAmountLabel = (TextView) findViewById(R.id.heroAmountLabel);
        villainAmountLabel = (TextView) findViewById(R.id.villainAmountLabel);
        potLabel = (TextView) findViewById(R.id.potLabel);
        whoWonLabel = (TextView) findViewById(R.id.whoWonLabel);
        handPoundLabel = (TextView) findViewById(R.id.handPoundLabel);
        potWordLabel = (TextView) findViewById(R.id.potWordLabel);
        heroStackWordLabel = (TextView) findViewById(R.id.heroStackWordLabel);
        villainStackWordLabel = (TextView) findViewById(R.id.villainStackWordLabel);
            
        statusLabel = (TextView) findViewById(R.id.statusLabel);
        waitingIndicator = (ProgressBar) findViewById(R.id.waitingIndicator);
        
        heroHoleCardsLayout = findViewById(R.id.heroHoleCardsLayout);
        heroTableRowLayout = findViewById(R.id.heroTableRowLayout);
        heroLayout = findViewById(R.id.heroLayout);
        
        // set font for labels
        TextView[] labels = {handCountLabel, betOrRaiseToLabel, amountBox, heroNameLabel, villainNameLabel,
                heroStackLabel, villainStackLabel, heroActionLabel, villainActionLabel,
                heroAmountLabel, villainAmountLabel, potLabel, whoWonLabel, handPoundLabel, potWordLabel,
                heroStackWordLabel, villainStackWordLabel, statusLabel};
        for (TextView l : labels) {
            l.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }    

    /**
     * Blank labels read as 0 through retrieveNumberFromLabel, so the pot and the street amounts
     * start at zero. The action row comes from preferences (default 0, MID); chooseActionButtons
     * shows it and its three buttons are hidden again until a hand needs them.
     */
    private void setupInitialScreen() {
        handCountLabel.setText("");
        
        // set images for all cards
        heroCard0View.setCard(null);      
        heroCard1View.setCard(null);      
        villainCard0View.setCard(null);  
        villainCard1View.setCard(null);  
        communityCard0View.setCard(null);    
        communityCard1View.setCard(null);    
        communityCard2View.setCard(null);    
        communityCard3View.setCard(null);   
        communityCard4View.setCard(null);
        
        // set face up or down for all cards
        heroCard0View.setFaceUp(true);      
        heroCard1View.setFaceUp(true);      
        villainCard0View.setFaceUp(false);  
        villainCard1View.setFaceUp(false);  
        communityCard0View.setFaceUp(true);    
        communityCard1View.setFaceUp(true);    
        communityCard2View.setFaceUp(true);    
        communityCard3View.setFaceUp(true);   
        communityCard4View.setFaceUp(true);
        
        betOrRaiseToLabel.setVisibility(View.INVISIBLE);
        amountBox.setVisibility(View.INVISIBLE);
        halfPotButton.setVisibility(View.INVISIBLE);
        potButton.setVisibility(View.INVISIBLE);
        allinButton.setVisibility(View.INVISIBLE);
        lessAmountButton.setVisibility(View.INVISIBLE);
        moreAmountButton.setVisibility(View.INVISIBLE);

        heroDealerButton.setVisibility(View.INVISIBLE);
        villainDealerButton.setVisibility(View.INVISIBLE);
        
        heroActionLabel.setText("");
        villainActionLabel.setText("");
        heroAmountLabel.setText("");
        villainAmountLabel.setText("");
        potLabel.setText("");
        whoWonLabel.setText("");
        
        SharedPreferences prefs = 
                getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        boolean sound = prefs.getBoolean(PREF_SOUND_KEY, true);
        
        changeImageOfSoundButton(soundButton, (sound ? R.drawable.sound_on : R.drawable.sound_off));
        soundButton.setVisibility(View.VISIBLE);
        soundButton.setEnabled(true);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setEnabled(true);
        
        int placementIntValue = prefs.getInt(PREF_ACTION_BUTTONS_PLACEMENT_KEY, 0);
        m_actionButtonsPlacement = ActionButtonsPlacement.fromValue(placementIntValue);
        chooseActionButtons(m_actionButtonsPlacement);
        foldButton.setVisibility(View.INVISIBLE);
        checkCallButton.setVisibility(View.INVISIBLE);
        betRaiseButton.setVisibility(View.INVISIBLE);
        
        hideMoveActionsButton();
        
        heroNameLabel.setText("");
        villainNameLabel.setText("");
    }

    /**
     * The null check covers layouts that have no move-actions button.
     */
    private void hideMoveActionsButton() {
        if (moveActionsButton!=null) {
            moveActionsButton.setVisibility(View.INVISIBLE);
            moveActionsButton.setEnabled(false);
        }
    }
    
    private void showMoveActionsButton() {
        if (moveActionsButton!=null) {
            moveActionsButton.setVisibility(View.VISIBLE);
            moveActionsButton.setEnabled(true);
        }
    }
    
    /**
     * The villain's first card is dealt first here; each fade's end in onAnimationEnd deals the
     * next card in the villain, hero, villain, hero order.
     */
    private void dealFirstCardNonDealer()
    {
        playDealingCardsSound();
        villainCard0View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_FIRST_CARD_NON_DEALER, villainCard0View);
    }
    
    private void dealSecondCardNonDealer()
    {
        playDealingCardsSound();
        heroCard0View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_SECOND_CARD_NON_DEALER, heroCard0View);
    }
    
    private void dealThirdCardNonDealer()
    {
        playDealingCardsSound();
        villainCard1View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_THIRD_CARD_NON_DEALER, villainCard1View);
    }
    
    private void dealFourthCardNonDealer()
    {
        playDealingCardsSound();
        heroCard1View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_FOURTH_CARD_NON_DEALER, heroCard1View);
    }
    
    /**
     * Here the hero posted BB and the villain acts first before the flop. The hand goes straight
     * to all-in when the villain has nothing left, or when the hero has nothing left and the
     * hero's post does not exceed the villain's. Example: the hero had 1 chip with BB 2 and SB 1:
     * the hero posts 1, leaving 0, and 1 <= 1, so the board runs out.
     */
    private void postDealFourthCardNonDealer() 
    {
        showThinking();
        
        // check if villain all-in
        boolean allInFlag = (villainStackSize()==0);
        // check if hero all-in
        if (!allInFlag) {
            allInFlag = ((heroStackSize()==0) && (heroBetOrRaiseAmount() <= villainBetOrRaiseAmount()));
        }
        // if either player is all-in
        if (allInFlag) {
            // The all-in counts as a move before handleAllIn so the saved move count matches.
            addMove();
            handleAllIn();
        } else {
            villain.villainFirstToAct();
        }
    }
    
    /**
     * The hero's BB post is limited to the hero's stack, and the pot starts as SB plus that post.
     * Example: hero stack 1 with BB 2 posts 1, making the pot 2 with SB 1.
     */
    @Override
    public void dealNewHandAsNonDealer() {
        if (!isMatchOver()) {
            startWaitIndicator(STATUS_DEALING);
            dealer = false;
            whoWonLabel.setText("");
            hideAllCardsAndButton();
            hideAllActionButtons();
            
            int heroStackSize = heroStackSize();
            if (heroStackSize>BB) heroStackSize = BB;
            updateNumberLabel(heroStackLabel, -heroStackSize);
            updateNumberLabel(villainStackLabel, -SB);
            
            potLabel.setText(""+(SB+heroStackSize));
            
            displayAction(POST_BB_ACTION, heroStackSize, heroActionLabel, heroAmountLabel);
            displayAction(POST_SB_ACTION, SB, villainActionLabel, villainAmountLabel);
            
            resetForNewHand();
        }
    }

    /**
     * As dealer, the hero's first card is dealt first; the rest follow the hero, villain, hero,
     * villain order through onAnimationEnd.
     */
    private void dealFirstCardDealer() {
        playDealingCardsSound();
        heroCard0View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_FIRST_CARD_DEALER, heroCard0View);
    }

    private void dealSecondCardDealer() {
        playDealingCardsSound();
        villainCard0View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_SECOND_CARD_DEALER, villainCard0View);
    }

    private void dealThirdCardDealer() {
        playDealingCardsSound();
        heroCard1View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_THIRD_CARD_DEALER, heroCard1View);
    }

    private void dealFourthCardDealer() {
        playDealingCardsSound();
        villainCard1View.setCard(deck.dealOneCard());
        fadeInCard(Anim.DEAL_FOURTH_CARD_DEALER, villainCard1View);
    }
    
    /**
     * The hero posted SB and acts first before the flop, so unless someone is already all in, the
     * hero gets fold, call and raise.
     */
    private void postDealFourthCardDealer() {
        boolean allInFlag = heroStackSize()==0;
        // check if villain all-in
        if (!allInFlag) {
            allInFlag = ((villainStackSize()==0) && (villainBetOrRaiseAmount() <= heroBetOrRaiseAmount()));
        }
        // if either player is all-in
        if (allInFlag) {
            addMove();
            handleAllIn();
        } else {
            showFoldButton();
            showCallButton();
            showRaiseButton();            
            stopWaitIndicator();
        }
    }
    
    // HoldemView interface
    @Override
    public void saveCardToApplicationData(int index, Card card) {
        applicationData[index+32] = (byte)((card.rank<<2) | card.suit);
    }
    
    /**
     * Makes the hero dealer, shuffles and saves the first nine deck cards so a resumed hand gets
     * the same cards. The hero posts SB and the villain posts BB capped at the villain's stack.
     */
    private void dealNewHandAsDealer() {
        startWaitIndicator(STATUS_DEALING);
        dealer = true;
        whoWonLabel.setText("");
        hideAllCardsAndButton();
        hideAllActionButtons();
        
        deck.shuffleUpAndDeal(Constants.kHandHoldem);

        // save the deal in application data
        for (int i=1; i<=9; ++i) {
            // Deck positions 0-8 go to bytes 32-40; restore adds them back to the deck in that
            // same order.
            Card card = deck.getCardAtIndex(i-1);
            applicationData[i+31] = card.toByte();
        }
        
        int villainStackSize = villainStackSize();
        if (villainStackSize>BB) villainStackSize = BB;
        updateNumberLabel(heroStackLabel, -SB);
        updateNumberLabel(villainStackLabel, -villainStackSize);
        
        potLabel.setText(""+(SB+villainStackSize));
        
        displayAction(POST_SB_ACTION, SB, heroActionLabel, heroAmountLabel);
        displayAction(POST_BB_ACTION, villainStackSize, villainActionLabel, villainAmountLabel);
        
        resetForNewHand();
    }
    
    // HoldemView interface
    public int getHandCount() {
        return this.handCount;
    }
    
    public int getStreet() {
        return this.hand.street;
    }
    
    public int getBB() {
        return this.BB;
    }
    
    public boolean isHeroDealer() {
        return this.dealer;
    }
    
    public Card getHeroCard0() {
        return heroCard0View.getCard();
    }
    
    public Card getHeroCard1() {
        return heroCard1View.getCard();
    }
    
    public Card getVillainCard0() {
        return villainCard0View.getCard();
    }
    
    public Card getVillainCard1() {
        return villainCard1View.getCard();
    }
    
    public Card getCommunityCard0() {
        return communityCard0View.getCard();
    }
    
    public Card getCommunityCard1() {
        return communityCard1View.getCard();
    }
    
    public Card getCommunityCard2() {
        return communityCard2View.getCard();
    }
    
    public Card getCommunityCard3() {
        return communityCard3View.getCard();
    }
    
    public Card getCommunityCard4() {
        return communityCard4View.getCard();
    }
    
    public Deck getDeck() {
        return this.deck;
    }
    
    /**
     * Tablets must be landscape and phones portrait, matching what onCreate requests.
     */
    private boolean isOrientationIncorrect() {
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.isTablet);
        
        return ((isTablet && 
                (res.getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT))
                || (!isTablet && 
                (res.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)));
    }
    
    /**
     * Requests tablet landscape or phone portrait. Everything else runs only when the current
     * orientation already matches, and onStart and onStop check the same condition.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Fabric.with(this, new Crashlytics());
        
        // configure Flurry
        new FlurryAgent.Builder()
            .withLogEnabled(true)
            .withCaptureUncaughtExceptions(true)
            .withContinueSessionMillis(10)
            .withLogLevel(Log.VERBOSE)
            .build(this, "YOUR_FLURRY_API_KEY");
        
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.isTablet);
        int requestedOrientation = (isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setRequestedOrientation(requestedOrientation);

        // is orientation incorrect
        if (!isOrientationIncorrect()) {
            // Window features must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.main);
            
            AppLovinSdk.initializeSdk(this.getApplicationContext());
            
            // Create the AdView and load a request.
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            
            boolean tabletSize = res.getBoolean(R.bool.isTablet);
            adView.setAdSize(tabletSize ? AdSize.FULL_BANNER : AdSize.BANNER);
            LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
            layout.addView(adView);
            
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            
            STATUS_DEALING = res.getString(R.string.status_dealing);
            STATUS_THINKING = res.getString(R.string.status_thinking);
            STATUS_SHOWDOWN = res.getString(R.string.status_showdown);
            
            POST_BB_ACTION = res.getString(R.string.post_bb_action);
            POST_SB_ACTION = res.getString(R.string.post_sb_action);
            FOLD_ACTION = res.getString(R.string.fold_action);
            CHECK_ACTION = res.getString(R.string.check_action);
            CALL_ACTION = res.getString(R.string.call_action);
            BET_ACTION = res.getString(R.string.bet_action);
            RAISE_ACTION = res.getString(R.string.raise_action);
            
            BET = res.getString(R.string.bet);
            RAISE_TO = res.getString(R.string.raise_to);
            
            // Each sound gets its own pool, and a pool enters mapSoundPools only when its load
            // completes. playSound compares the map's size with the sound count to tell whether
            // every sound is ready.
            mapSoundPools = new HashMap<Integer, SoundPool>();
            mapSoundIDs = new HashMap<Integer, Integer>();
            for (final int soundResourceId : arrSoundResources) {
                SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        mapSoundPools.put(soundResourceId, soundPool);
                    }
                });
                // load returns the sample id at once, but the sample can be played only after its
                // load completes.
                int spID = sp.load(this, soundResourceId, 1);
                mapSoundIDs.put(soundResourceId, spID);
            }
            
            deck = new Deck();
            hand = new Hand();

            // setup initial view
            initProperties();
            
            buyButton.setVisibility(View.INVISIBLE);
           
            dealerCardView.setVisibility(View.INVISIBLE);

            // register for button click events
            soundButton.setOnClickListener(soundButtonOnClickListener);
            settingsButton.setOnClickListener(settingsButtonOnClickListener);
            // The right and left rows and the move button are optional in the layout, so they are
            // wired only when present.
            if (moveActionsButton!=null) 
                moveActionsButton.setOnClickListener(moveActionsButtonOnClickListener);
            
            buyButton.setOnClickListener(buyButtonOnClickListener);
            
            midFoldButton.setOnClickListener(foldButtonOnClickListener);
            midCheckCallButton.setOnClickListener(checkCallButtonOnClickListener);
            midBetRaiseButton.setOnClickListener(betRaiseButtonOnClickListener);
            
            if (rightFoldButton!=null) {
                rightFoldButton.setOnClickListener(foldButtonOnClickListener);
                rightCheckCallButton.setOnClickListener(checkCallButtonOnClickListener);
                rightBetRaiseButton.setOnClickListener(betRaiseButtonOnClickListener);
                
                leftFoldButton.setOnClickListener(foldButtonOnClickListener);
                leftCheckCallButton.setOnClickListener(checkCallButtonOnClickListener);
                leftBetRaiseButton.setOnClickListener(betRaiseButtonOnClickListener);
            }
            
            halfPotButton.setOnClickListener(halfPotButtonOnClickListener);
            potButton.setOnClickListener(potButtonOnClickListener);
            allinButton.setOnClickListener(allinButtonOnClickListener);
            lessAmountButton.setOnClickListener(lessAmountButtonOnClickListener);
            moreAmountButton.setOnClickListener(moreAmountButtonOnClickListener);
            
            // Resumes a saved hand or starts a match at hand 0 with stacks 150, SB 1 and BB 2.
            willDisplay(0, 150, 150, 1, 2);
            
            // app rater
            AppRater.app_launched(this);
        }
    }
    
    /**
     * Releases only the pools that finished loading, since only those were added to mapSoundPools,
     * then empties the map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (adView!=null) {
            adView.destroy();
            adView = null;
        }
        
        if (mapSoundPools!=null) {
            for (SoundPool sp : mapSoundPools.values()) {
                sp.release();
            }
            
            Iterator<Map.Entry<Integer, SoundPool>> i = mapSoundPools.entrySet().iterator();
            while (i.hasNext()) {
                i.next();
                i.remove();
            }
        }
    }

    /**
     * Writes the record to the file whenever the activity leaves the screen, so a later start
     * resumes the hand.
     */
    @Override
    protected void onStop() {
        super.onStop();
        
        if (!startedWithIncorrectOrientation) {
            saveApplicationData();
            FlurryAgent.onEndSession(this);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * In the right orientation this clears the interstitial flag and tries to show an interstitial
     * at once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        FlurryAgent.onStartSession(this);

        // is orientation incorrect
        if (isOrientationIncorrect()) {
            startedWithIncorrectOrientation = true;
        } else {
            startedWithIncorrectOrientation = false;
            interstitialDisplayedFromStart = false;
            
            showInterstitialAd();
        }
    }
    
    /**
     * Sets the flag only when an ad was ready and shown, so resetForNewHand keeps trying at each
     * hand until then.
     */
    private void showInterstitialAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            interstitialDisplayedFromStart = true;
            AppLovinInterstitialAd.show(this);
        }
    }

    // AnimationListener interface    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    // application data
    private static boolean GET_BOOLEAN_FLAG(byte oneByte, int bit) {
        return (((oneByte>>bit)&1)==1 ? true : false);
    }
    
    /**
     * Sets or clears one bit in the record byte at index and leaves the other bits as they were.
     */
    private void SET_BOOLEAN_FLAG(int index, int bit, boolean val) {
        byte oneByte = applicationData[index];
        applicationData[index] = (byte)(val ? (oneByte | (1<<bit)) :
            (oneByte & ~(1<<bit)));
    }
    
    /**
     * Reads a big-endian unsigned 16-bit value. Example: bytes 0x01 and 0x2C give 300. The masks
     * stop the sign extension of Java's signed bytes.
     */
    private int read2ByteInteger(int index) {
        return (((applicationData[index]<<8)&0x0000ff00) | 
                (applicationData[index+1]&0x000000ff));
    }
    
    /**
     * Reads a big-endian 32-bit value; masking each shifted byte stops a high bit in a lower byte
     * from spreading into the higher bits.
     */
    private int read4ByteInteger(int index) {
        return (((applicationData[index]<<24)&0xff000000) |
                ((applicationData[index+1]<<16)&0x00ff0000) |
                ((applicationData[index+2]<<8)&0x0000ff00) | 
                (applicationData[index+3]&0x000000ff));
    }

    /**
     * Keeps only the low 16 bits of amount, stored high byte first.
     */
    private void write2ByteInteger(int index, int amount) {
        applicationData[index] = (byte)((amount>>8)&0xff);
        applicationData[index+1] = (byte)(amount&0xff);
    }
    
    private void write4ByteInteger(int index, int amount) {
        applicationData[index] = (byte)((amount>>24)&0xff);
        applicationData[index+1] = (byte)((amount>>16)&0xff);
        applicationData[index+2] = (byte)((amount>>8)&0xff);
        applicationData[index+3] = (byte)(amount&0xff);
    }
    
    /**
     * Replaces the file with the full 41-byte record in private mode. Errors are printed and
     * otherwise ignored.
     */
    private void saveApplicationData() {
        FileOutputStream fOut = null;
        
        try {
            fOut = openFileOutput(APPLICATION_DATA_FILE_NAME, 
                    MODE_PRIVATE);
            fOut.write(applicationData);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Rebuilds the table from the record: flags, counts, stacks, blinds, pot, both actions and
     * amounts, the street and the nine saved cards. It then either deals a new hand or replays the
     * deal and restarts the betting where it stopped.
     */
    private void restoreApplicationData() {
        stopWaitIndicator();
        
        villain = new NoLimitHoldemVillainTAG(this);
        
        // prepare view properties for new hand and game
        setupInitialScreen();
        
        // Both flags share byte 1.
        dealer = GET_BOOLEAN_FLAG(applicationData[1], 0);
        isAllIn = GET_BOOLEAN_FLAG(applicationData[1], 1);
        
        heroDealerButton.setVisibility((dealer ? View.VISIBLE : 
            View.INVISIBLE));
        villainDealerButton.setVisibility((!dealer ? View.VISIBLE :
            View.INVISIBLE));
        
        handCount = read2ByteInteger(2);
        handCountLabel.setText(""+handCount);
        
        hand.moveCount = applicationData[4];

        // isHeroPicked is always true here, so the hero stack is read from bytes 9-12 and the
        // villain's from 5-8, the same places saveToApplicationData writes them.
        boolean isHeroPicked = true;
        
        int heroStackIndex = (isHeroPicked ? 9 : 5);
        int heroStack = read4ByteInteger(heroStackIndex);
        
        int villainStackIndex = (isHeroPicked ? 5 : 9);
        int villainStack = read4ByteInteger(villainStackIndex);
        
        SB = read2ByteInteger(13);
        BB = read2ByteInteger(15);
        
        int pot = read4ByteInteger(17);
        
        heroStackLabel.setText(""+heroStack);
        villainStackLabel.setText(""+villainStack);
        potLabel.setText(""+pot);
        
        int heroActionIndex = (isHeroPicked ? 26 : 21);
        heroActionLabel.setText(getActionForByte(applicationData[heroActionIndex]));
        
        int heroAmountIndex = (isHeroPicked ? 27 : 22);
        int heroAmount = read4ByteInteger(heroAmountIndex);
        // A zero amount leaves the label blank, as setupInitialScreen set it, which still reads as
        // 0.
        if (heroAmount>0) heroAmountLabel.setText(""+heroAmount);
        
        int villainActionIndex = (isHeroPicked ? 21 : 26);
        villainActionLabel.setText(getActionForByte(applicationData[villainActionIndex]));

        int villainAmountIndex = (isHeroPicked ? 22 : 27);
        int villainAmount = read4ByteInteger(villainAmountIndex);
        if (villainAmount>0) villainAmountLabel.setText(""+villainAmount);
        
        hand.street = applicationData[31];
        
        // get deal
        for (int cardIndex=32; cardIndex<=40; ++cardIndex) {
            byte data = applicationData[cardIndex];
            int rank = (data>>2)&0x0f;
            int suit = data&0x03;
            Card card = new Card(suit, rank);
            deck.addCard(card);
        }

        // did anyone fold
        if (heroActionLabel.getText().equals(FOLD_ACTION) ||
                villainActionLabel.getText().equals(FOLD_ACTION))
        {
            // The saved stacks already include the awarded pot after a fold, so a new hand is
            // dealt instead of rebuilding this one. No card is shown yet, so there is nothing for
            // startNewHand to fade out.
            postHideAllCards();
        } else {
            // if not, recreate deal
            if (dealer) {
                // The replay order must match the live deal order for each dealer so every card
                // goes back to the same seat.
                heroCard0View.setCard(deck.dealOneCard());
                
                villainCard0View.setCard(deck.dealOneCard());
                
                heroCard1View.setCard(deck.dealOneCard());
                
                villainCard1View.setCard(deck.dealOneCard());
            } else {
                villainCard0View.setCard(deck.dealOneCard());
                
                heroCard0View.setCard(deck.dealOneCard());
                
                villainCard1View.setCard(deck.dealOneCard());
                
                heroCard1View.setCard(deck.dealOneCard());
            }
            
            // Board cards are dealt only up to the saved street: three for the flop, four for the
            // turn and five for the river.
            if (hand.street!=Constants.kStreetPreflop) {
                communityCard0View.setCard(deck.dealOneCard());
                communityCard1View.setCard(deck.dealOneCard());
                communityCard2View.setCard(deck.dealOneCard());

                if (hand.street!=Constants.kStreetFlop) {
                    communityCard3View.setCard(deck.dealOneCard());
                    
                    if (hand.street!=Constants.kStreetTurn) {
                        communityCard4View.setCard(deck.dealOneCard());
                    }
                }
            }
            
            // did all-in occur
            if (isAllIn) {
                playAllInSound();
                handleAllIn();
            } else if (hand.street==Constants.kStreetPreflop) {
                // did the preflop action end with a check or a matched call
                if (heroActionLabel.getText().equals(CHECK_ACTION) ||
                        villainActionLabel.getText().equals(CHECK_ACTION) ||
                        ((heroActionLabel.getText().equals(CALL_ACTION) ||
                        villainActionLabel.getText().equals(CALL_ACTION)) &&
                        !didHeroPostBB() && !didVillainPostBB() && 
                        heroBetOrRaiseAmount()==villainBetOrRaiseAmount()))
                {
                    dealNextStreet();
                } else {
                    // The hero is dealer and posted SB. A label still showing the SB post means
                    // the hero has not acted and faces the BB; otherwise the hero answers only if
                    // behind, and the villain acts when the amounts are level.
                    if (dealer) {
                        if (heroActionLabel.getText().equals(POST_SB_ACTION)) {
                            showFoldButton();
                            showCallButton();
                            showRaiseButton();            
                        } else {
                            if (heroBetOrRaiseAmount()<villainBetOrRaiseAmount()) {
                                showFoldButton();
                                showCallButton();
                                showRaiseButton();            
                            } else {
                                villainsTurnToAct();
                            }
                        }
                    } else {
                        // The villain completed the SB against the hero's BB, so the hero gets the
                        // option to check or raise.
                        if (villainActionLabel.getText().equals(CALL_ACTION) &&
                                heroActionLabel.getText().equals(POST_BB_ACTION))
                        {
                            showFoldButton();
                            showCheckButton();
                            showRaiseButton();            
                        } else {
                            if (heroBetOrRaiseAmount()<villainBetOrRaiseAmount()) {
                                showFoldButton();
                                showCallButton();
                                showRaiseButton();            
                            } else {
                                villainsTurnToAct();
                            }
                        }
                    }
                }
            } else {
                // did the street's action end with a call or a closing check
                if (heroActionLabel.getText().equals(CALL_ACTION) ||
                        villainActionLabel.getText().equals(CALL_ACTION) ||
                        (dealer && heroActionLabel.getText().equals(CHECK_ACTION)) ||
                        (!dealer && villainActionLabel.getText().equals(CHECK_ACTION)))
                {
                    dealNextStreet();
                } else {
                    if (dealer) {
                        // The villain as non-dealer checked and the hero has not acted, so the
                        // hero may check or bet.
                        if (villainActionLabel.getText().equals(CHECK_ACTION) &&
                                heroActionLabel.getText().equals(""))
                        {
                            showFoldButton();
                            showCheckButton();
                            showBetButton();            
                        } else {
                            if (heroBetOrRaiseAmount()<villainBetOrRaiseAmount()) {
                                showFoldButton();
                                showCallButton();
                                showRaiseButton();            
                            } else {
                                villainsTurnToAct();
                            }
                        }
                    } else {
                        // As non-dealer the hero acts first, so an empty label means the hero
                        // opens the street.
                        if (heroActionLabel.getText().equals("")) {
                            showFoldButton();
                            showCheckButton();
                            showBetButton();            
                        } else {
                            if (heroBetOrRaiseAmount()<villainBetOrRaiseAmount()) {
                                showFoldButton();
                                showCallButton();
                                showRaiseButton();            
                            } else {
                                villainsTurnToAct();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads the saved bytes into applicationData itself, so after a call the record already holds
     * the file's contents. The data counts as found only when the file exists and byte 0 is
     * non-zero.
     */
    private boolean isApplicationDataFound() {
        FileInputStream fIn = null;
        boolean retVal = false;
        
        try {
            File file = getApplicationContext().getFileStreamPath(APPLICATION_DATA_FILE_NAME);
            if (file.exists()) {
                fIn = openFileInput(APPLICATION_DATA_FILE_NAME);
        
                fIn.read(applicationData);
                
                if (applicationData[0]==0) retVal = false;
                else retVal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Resumes a saved hand when one is found. Otherwise it sets the starting counts, stacks and
     * blinds, makes the hero dealer and deals the first hand.
     */
    public void willDisplay(
            int handCount,
            int heroStack, 
            int villainStack, 
            int smallBlind, 
            int bigBlind)
    {
        if (isApplicationDataFound()) {
            restoreApplicationData();
        } else {
            villain = new NoLimitHoldemVillainTAG(this);
            
            this.handCount = handCount;
            heroStackLabel.setText(""+heroStack);
            villainStackLabel.setText(""+villainStack);
            this.SB = smallBlind;
            this.BB = bigBlind;
            this.dealer = true;
            this.isAllIn = false;
            
            // prepare view properties for new hand and game
            setupInitialScreen();

            dealNewHandAsDealer();
        }
    }
    
    /**
     * Values of m_anim naming the step whose fade is running, which onAnimationEnd uses to choose
     * the next step.
     */
    private enum Anim {
        SLIDE_HERO_DEALER_BUTTON,
        SLIDE_VILLAIN_DEALER_BUTTON,
        HIDE_HERO_DEALER_BUTTON,
        SHOW_HERO_DEALER_BUTTON,
        HIDE_VILLAIN_DEALER_BUTTON,
        SHOW_VILLAIN_DEALER_BUTTON,
        DEAL_FIRST_CARD_DEALER,
        DEAL_SECOND_CARD_DEALER,
        DEAL_THIRD_CARD_DEALER,
        DEAL_FOURTH_CARD_DEALER,
        DEAL_FIRST_CARD_NON_DEALER,
        DEAL_SECOND_CARD_NON_DEALER,
        DEAL_THIRD_CARD_NON_DEALER,
        DEAL_FOURTH_CARD_NON_DEALER,
        DEAL_FLOP_FIRST_CARD,
        DEAL_FLOP_SECOND_CARD,
        DEAL_FLOP_THIRD_CARD,
        DEAL_TURN,
        DEAL_RIVER,
        HIDE_ALL_CARDS
    }
}

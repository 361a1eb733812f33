/*
 * Shows a Card as an Android ImageView: a face image, the card back, or nothing, dimmed on
 * request. Every setter changes one piece of state and then calls draw. draw rebuilds the whole
 * look from the current card, face-up flag and dull flag, so the setters may be called in any
 * order.
 */
package com.rentebex.headsup.Holdem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class CardView extends ImageView {
	private static R.drawable m_drawable = new R.drawable();
	private Card m_card;
	private boolean m_isFaceUp, m_isDull;

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFaceUp(boolean isFaceUp) {
		m_isFaceUp = isFaceUp;
		draw();
	}

	public Card getCard() {
		return m_card;
	}

	/**
	 * A new card always starts undimmed, even if the previous card was dull.
	 */
	public void setCard(Card card) {
		m_card = card;
		m_isDull = false;
		draw();
	}

	public void dullize() {
		m_isDull = true;
		draw();
	}

	public void normalize() {
		m_isDull = false;
		draw();
	}

	public void toggleDull() {
		m_isDull = !m_isDull;
		draw();
	}

	private void draw() {
		if (m_card == null) {
			setVisibility(View.INVISIBLE);
		} else {
			if (m_isFaceUp) {
				try {
					// drawable resources are named card_<rank><suit>, e.g. card_as
					Class<?> c = m_drawable.getClass();
					// The lookup uses reflection on R.drawable. If no field matches, the exception
					// is printed and the previous image stays.
					Field f = c.getField("card_"
							+ m_card.toString().toLowerCase());
					setImageResource(f.getInt(m_drawable));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				setImageResource(R.drawable.back);

			// An alpha of 64 out of 255 leaves the card about a quarter opaque.
			if (m_isDull)
				setAlpha(64);
			else
				setAlpha(255);

			setVisibility(View.VISIBLE);
		}
	}
}

package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Class for creating a button with a checkbox feature. Will not work unless
 * added to {@link ButtonProcessor}.
 */
public class CheckButton extends Button {
	/**
	 * Copies of the position and box width. The label is drawn to the right of the w-wide box.
	 */
	private int x, y, w;
	private float textHeight, paddingX, paddingY;
	private boolean checked;
	private String text;
	private Texture offTex, onTex;
	private BitmapFont font;

	public CheckButton(OnButtonClickListener listener, int x, int y, int
			width, int height) {
		super(listener, x, y, width, height);
		this.x = x;
		this.y = y;
		this.w = width;
	}

	/**
	 * Sets the images for when the button is unchecked and another for when it
	 * is checked.
	 *
	 * @param offTex
	 * @param onTex
	 */
	public void setImages(Texture offTex, Texture onTex) {
		this.offTex = offTex;
		this.onTex = onTex;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
	}

	/**
	 * Sets the text and records the bounds of the text to set the Y component
	 * of the text's position.
	 *
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		// setFont must be called first. textHeight is not recomputed if the font changes later.
		textHeight = font.getBounds(text).height;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Sets extra padding for the position of the text.
	 *
	 * @param xPadding
	 * @param yPadding
	 */
	public void setPadding(float xPadding, float yPadding) {
		paddingX = xPadding;
		paddingY = yPadding;
	}

	@Override
	protected void renderActive(SpriteBatch spriteBatch) {
		// This fallback covers rendering only; setText still needs a font set beforehand.
		if(font == null) // Prevent accidental NullPointerException
			font = new BitmapFont();
		if(checked)
			spriteBatch.draw(onTex, x, y);
		else
			spriteBatch.draw(offTex, x, y);
		if(text != null)
			font.draw(spriteBatch, text, x + w + paddingX, y + textHeight +
					paddingY);
	}

	@Override
	protected void renderPressed(SpriteBatch spriteBatch) {
		// Looks the same pressed or not; only the checked state changes the image.
		renderActive(spriteBatch);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Pressing does not toggle the state; click() must be called, for example from the listener.
	 */
	public void click() {
		checked = !checked;
	}
}

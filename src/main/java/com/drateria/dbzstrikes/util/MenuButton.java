/*
 * Renders a menu button as a NinePatch stretched over the whole button bounds, with an optional
 * label texture centred on top, and when pressed swaps in the second patch and shifts the label
 * one unit right and down.
 */
package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Simple class used for menu buttons. Uses a {@link NinePatch} for the
 * button image and supports active and pressed images.
 */
public class MenuButton extends Button {
	private int x, y, imgWidth, imgHeight, width, height;
	private Texture bgImg, textImg;
	private NinePatch imgActive, imgPressed;

	public MenuButton(int x, int y, int width, int height) {
		this(null, x, y, width, height);
	}

	public MenuButton(OnButtonClickListener buttonClickListener, int x, int y,
					  int width, int height) {
		super(buttonClickListener, x, y, width, height);

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Both patches must be set before the first render, because the render methods draw them with
	 * no null check.
	 */
	public void setNinePatch(NinePatch ninePatchActive,
							 NinePatch ninePatchPressed) {
		imgActive = ninePatchActive;
		imgPressed = ninePatchPressed;
	}

	public void setBackgroundImage(Texture backgroundImage) {
		bgImg = backgroundImage;
	}

	public void setButtonImage(Texture textImage) {
		textImg = textImage;
		// The label size is cached here so the render methods can centre it.
		imgWidth = textImg.getWidth();
		imgHeight = textImg.getHeight();
	}

	@Override
	protected void renderActive(SpriteBatch spriteBatch) {
		imgActive.draw(spriteBatch, x, y, width, height);
		// Centring uses integer division, so for width 200 and a 50-wide label the label starts at
		// x + 100 - 25, which is 75 units in.
		if (textImg != null) // Prevent accidental NullPointerException
			spriteBatch.draw(textImg, x + width / 2 - imgWidth / 2,
					y + height / 2 - imgHeight / 2);
	}

	@Override
	protected void renderPressed(SpriteBatch spriteBatch) {
		imgPressed.draw(spriteBatch, x, y, width, height);
		// The +1 and -1 offsets move the label right and down so it looks pushed in.
		if (textImg != null) // Prevent accidental NullPointerException
			spriteBatch.draw(textImg, x + width / 2 - imgWidth / 2 + 1,
					y + height / 2 - imgHeight / 2 - 1);
	}
}

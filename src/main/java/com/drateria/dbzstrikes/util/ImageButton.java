/*
 * Draws one texture as a Button and shrinks it to 85% scale while the button is held down.
 */
package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Simple class used for making a basic image button. The image is drawn
 * scaled down while pressed.
 */
public class ImageButton extends Button {
	private int x, y;
	private Sprite image;

	public ImageButton(OnButtonClickListener listener, int x, int y, int
			width, int height) {
		super(listener, x, y, width, height);

		this.x = x;
		this.y = y;
	}

	public void setButtonImage(Texture buttonImage) {
		// The sprite is placed at the button's corner, and until this is called neither render
		// method draws anything.
		image = new Sprite(buttonImage);
		image.setPosition(x, y);
	}

	@Override
	protected void renderActive(SpriteBatch spriteBatch) {
		if(image != null)
			image.draw(spriteBatch);
	}

	@Override
	protected void renderPressed(SpriteBatch spriteBatch) {
		if(image != null) {
			// The scale is reset right after drawing because the same Sprite is used by
			// renderActive, so leaving it at 0.85 would keep the button shrunk after release.
			image.setScale(0.85f);
			image.draw(spriteBatch);
			image.setScale(1.0f);
		}
	}
}

/*
 * Plays a composite sprite animation once, then takes itself off the board. update moves one step
 * along the sprite's partIndex sequence per call. When the step reaches the end, or the sprite id
 * has no composite, it removes the effect from the Board list chosen by layer. paint draws the
 * current step; on layer 0 it first pins the effect to the actor named by actorId.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.Board;
import screen.ItemWheelScreen;
import screen.SpriteTable;

public final class AnimatedEffect extends CharacterMover {

	public short offsetY, offsetX;

	public short spriteId;

	private byte frameIndex;
	public byte layer;

	public int actorId;

	public AnimatedEffect() {
		this.offsetY = 0;
		this.offsetX = 0;
		this.flags = 6;
		this.frameIndex = 0;
	}

	/**
	 * Only the list that matches layer is searched; a layer outside 0 to 3 removes nothing.
	 */
	private void advanceQueue() {
		switch( this.layer ) {

		case 0:
			Board.entities.removeElement( this );
			break;
		case 1:
			Board.actors.removeElement( this );
			break;
		case 2:
			Board.menuItems.removeElement( this );
			break;
		case 3:
			Board.buttons.removeElement( this );
			break;

		}
	}

	private boolean isVisible() {
		// Checks horizontal position only: posX must lie within half a screen width plus 20 *
		// scale of gameData.posX. With width 320 and scale 1 that is 180 pixels either side.
		boolean flag = ( ( this.posX > GameMidlet.gameData.posX - CanvasAvatar.screenWidth / 2 - CanvasAvatar.scale * 20 ) && ( this.posX < GameMidlet.gameData.posX + CanvasAvatar.screenWidth / 2 + CanvasAvatar.scale * 20 ) );
		if( flag && this.posX > GameMidlet.gameData.posX - CanvasAvatar.screenWidth / 4 ) {
		}
		return flag;
	}

	@Override
	public final void paint( Graphics g ) {
		if( CanvasAvatar.currentScreen == ItemWheelScreen.getInstance() ) {
			return;
		}

		CompositeSprite sprite = SpriteTable.getComposite( this.spriteId );

		if( sprite != null ) {

			switch( this.layer ) {
			case 0: {

				// A layer-0 effect follows its actor at offsetX/offsetY on every paint, and
				// removes itself without drawing once that actor is gone.
				Character actor = Board.findActorById( this.actorId );
				if( actor == null ) {
					advanceQueue();
					return;
				} else {
					this.posX = actor.posX + this.offsetX;
					this.posY = actor.posY + this.offsetY;
				}

				break;
			}
			case 1:
				break;
			}

			sprite.draw( g, this.posX, this.posY, this.frameIndex );
		}
	}

	@Override
	public final void update() {

		CompositeSprite sprite = SpriteTable.getComposite( this.spriteId );
		if( sprite != null ) {

			// Sound is chosen only on the first step, so one run plays at most one sound, and only
			// while volume is on and the effect is in view.
			if( this.frameIndex == 0 ) {
				switch( this.spriteId ) {
				case 2:
					if( ShowNameMenu.instance.volume > 0 ) {
						if( this.isVisible() ) {
							int r = GameUtil.nextRandom( 4 );
							if( r == 3 ) {
								SoundManager.playEffect( 44 );
							} else if( r == 2 ) {
								SoundManager.playEffect( 45 );
							} else {
								SoundManager.playEffect( 46 );
							}
						}
					}
					break;
				case 5:
					if( ShowNameMenu.instance.volume > 0 ) {
						if( this.isVisible() ) {
							switch( GameUtil.nextRandom( 4 ) ) {
							case 1:
								SoundManager.playEffect( 36 );
								break;
							case 2:
								SoundManager.playEffect( 37 );
								break;
							case 3:
								SoundManager.playEffect( 38 );
								break;
							default:
								SoundManager.playEffect( 39 );
							}
						}
					}
					break;
				}
			}

			// The effect lasts partIndex.length updates, and it is removed before the step can
			// index past the sequence.
			this.frameIndex++;
			if( this.frameIndex < sprite.partIndex.length ) {
				return;
			}

		}

		advanceQueue();

	}
}

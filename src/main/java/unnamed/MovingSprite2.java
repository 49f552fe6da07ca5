/*
 * Moves a sprite between a board actor and a point with a small hop, drawn over Board.logoImage.
 * setTarget starts it at an actor, or at fixed coordinates, and aims it at the given point; moveTo
 * aims it at an actor and removes it on arrival. update runs a state machine in state2, with
 * timer2 as height above the ground and speed as its change per frame; paint subtracts timer2 from
 * y.
 */
package unnamed;

import screen.Board;
import screen.SpriteTable;

public final class MovingSprite2 extends CharacterMover {

	public int owner;

	public byte kind;

	public short spriteId;

	public int targetX, targetY;

	private short timer2;

	private byte speed, state2, bobOffset;

	public MovingSprite2() {
		this.flags = 5;
	}

	public MovingSprite2( byte kind, short spriteId, int owner ) {
		this.owner = owner;
		this.flags = 5;
		this.kind = kind;
		this.spriteId = spriteId;
		SpriteObject sprite = SpriteTable.get( this.spriteId );
		// delay starts as the part height of the sprite's table entry; for kind other than 0,
		// paint replaces it with the frame height plus 10.
		this.delay = SpriteTable.parts[ sprite.spriteIndex ].sizeY;
	}

	public final void moveTo( int targetObj ) {

		Character obj = Board.findActorById( targetObj );

		if( obj != null ) {

			this.targetX = obj.posX;
			this.targetY = obj.posY;

			this.state2 = 1;
			this.timer2 = 0;

		} else {
			// With no actor, the sprite rises 3 per frame and is removed once above 50.
			this.timer2 = 0;
			this.state2 = 3;
		}
		this.speed = 6;

	}

	public final void setTarget( int objId, short sourceX, short sourceY ) {

		if( objId == -2 ) { // coords are absolute
			this.posX = sourceX;
			this.posY = sourceY;
			this.state2 = 2;
		} else {

			Character obj;

			obj = Board.findActorById( objId );

			if( obj != null ) {
				this.posX = obj.posX;
				this.posY = obj.posY;
				this.state2 = 0;
				this.speed = 6;
				this.timer2 = 0;
			} else {
				// With no actor, the sprite appears at the point 100 pixels up and falls to rest
				// in about 15 frames.
				this.state2 = 4;
				this.posX = sourceX;
				this.posY = sourceY;
				this.timer2 = 100;
				this.speed = 0;
			}
		}

		this.targetX = sourceX;
		this.targetY = sourceY;

	}

	@Override
	public final void paint( Graphics g ) {

		Graphics.drawImageAnchored( Board.logoImage, this.posX, this.posY + ( 1 ), 33 );

		if( this.kind == 0 ) {
			SpriteObject object = SpriteTable.get( this.spriteId );
			object.drawLayerOffset( g, this.posX, this.posY + ( this.bobOffset / 20 ) - this.timer2, 0, 33 );
		} else {
			ImageFrame header = SpriteTable.getSpriteInfo( this.spriteId );
			this.delay = (short) ( header.height + 10 );
			SpriteTable.drawSprite( g, this.spriteId, this.posX, this.posY + ( this.bobOffset / 20 ) - this.timer2, 33 );
		}

		// bobOffset / 20 is -1 only at -20, so the sprite lifts 1 pixel on one paint in eleven.
		this.bobOffset -= 2;

		if( this.bobOffset < -20 ) {
			this.bobOffset = 0;
		}

	}

	@Override
	public final void update() {

		switch( this.state2 ) {

		case 0:
		case 1:

			// Covers a quarter of the remaining distance per frame; e.g. 40 away moves 10.
			this.posX += (short) ( this.targetX - this.posX >> 2 );
			this.posY += (short) ( this.targetY - this.posY >> 2 );

			// Starting at speed 6, the hop climbs to 21 and returns to 0 after 13 frames.
			if( this.speed >= -6 ) {
				this.timer2 += this.speed;
				this.speed--;
			}

			// Lands once the hop is down (timer2 at most 1) and either axis is within 4 pixels. It
			// then snaps to the target, and state 1 also removes the sprite.
			if( GameUtil.abs( this.posX - this.targetX ) >= 4 && GameUtil.abs( this.posY - this.targetY ) >= 4 || this.timer2 > 1 ) {
				break;
			}

			this.posX = this.targetX;
			this.posY = this.targetY;
			this.timer2 = 0;
			this.speed = 0;
			if( this.state2 == 1 ) {
				Board.removeEntity( this );
			}
			this.state2 = 2;

			break;

		case 2:
			break;
		case 3:

			this.timer2 += 3;
			if( this.timer2 > 50 ) {
				Board.removeEntity( this );
			}

			break;

		case 4: // drop back down, faster each frame

			if( this.timer2 > 0 ) {

				this.timer2 -= this.speed;

				this.speed++;

			} else {

				this.timer2 = 0;
				this.state2 = 2;
			}

			break;
		}

	}

}

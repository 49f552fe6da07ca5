package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Objects held in CanvasAvatar.effects. A new one is inactive with id -1.
 */
public abstract class Actor {

	public short id;

	public boolean active;

	/**
	 * Creates a new Actor, "inactive" by default
	 */
	public Actor() {
		this.active = false;
		this.id = -1;
	}

	/**
	 * Adds this to the sprite list.
	 */
	public final void add() {
		CanvasAvatar.effects.addElement( this );
	}

	/**
	 * Removes this from the sprite list.
	 */
	public void remove() {
		CanvasAvatar.effects.removeElement( this );
	}

	public abstract void draw( Graphics g );

	public abstract void update();

}

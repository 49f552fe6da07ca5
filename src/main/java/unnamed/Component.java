/*
 * Base type whose update and draw hooks do nothing until a subclass overrides them.
 */
package unnamed;

public class Component {

    public void update() {
    }

    public void draw(Graphics g) {
    }
}

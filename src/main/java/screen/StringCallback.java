/*
 * Declares a single callback, onText, that receives one string.
 */
package screen;

public interface StringCallback {

	public abstract void onText(String text);
}

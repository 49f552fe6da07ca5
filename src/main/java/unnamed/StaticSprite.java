/*
 * Adds nothing, so drawLayer draws nothing and drawLayerOffset goes through drawAt.
 */
package unnamed;

public final class StaticSprite extends SpriteObject
{
}

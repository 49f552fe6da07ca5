/*
 * Declares an abstract subclass of Stage that adds no members of its own.
 */
package screen;

import unnamed.Stage;

public abstract class AbstractScreen extends Stage 
{
}

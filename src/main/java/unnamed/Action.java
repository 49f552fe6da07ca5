package unnamed;

/**
 * Something a menu item, dialog button or timer does when it fires.
 */
public interface Action {
    void execute();
}

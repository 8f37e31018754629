package app.account.auth;

/**
 * Marks a process-wide part that ServiceLocator hands out, one instance per class.
 */
public interface Component {
}

package app.init.exit;

/**
 * Listeners stored in InitController are cast to InitListener, so they must implement it.
 */
public interface ExitListener {
}

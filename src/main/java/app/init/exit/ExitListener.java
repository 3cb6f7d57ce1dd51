package app.init.exit;

/**
 * Listeners stored in InitController are cast to SdkEntry.InitHandler, so they must implement it.
 */
public interface ExitListener {
}

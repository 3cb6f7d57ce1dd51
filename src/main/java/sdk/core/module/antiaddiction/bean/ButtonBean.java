/*
 * Plain holder for a rule dialog button's label and one of the ACTION codes. ResponseData builds
 * it from JSON, and RuleBean writes its two fields to a parcel.
 */
package sdk.core.module.antiaddiction.bean;

/**
 * A rule dialog button: its text and what it does.
 */
public class ButtonBean {

    /**
     * Closes the dialog.
     */
    public static final int ACTION_CLOSE = 1;
    /**
     * Opens the real-name page.
     */
    public static final int ACTION_REAL_NAME = 2;
    /**
     * Exits the game (2005).
     */
    public static final int ACTION_EXIT = 3;

    public String text;
    public int action;

    public ButtonBean(String text, int action) {
        this.text = text;
        this.action = action;
    }
}

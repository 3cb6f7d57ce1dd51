/*
 * Holds game name, icon, maintenance text and validity days from init.
 */
package app.init.flow;

public class GameInfo {

    public String gameName;
    public String gameIcon;
    public String maintenanceContent;
    public int validity;

}

package co.peltavio.tflservicestatus;

/*
 * This class creates the weekend line object for the xml parser */

public class WeekendLine {
    /**
     * Empty defaults let the parser test message with isEmpty() even when a Line had no second
     * Text.
     */
    public String name = "";
    public String colour = "";
    public String bgColour = "";
    public String status = "";
    public String message = "";
}

package co.peltavio.tflservicestatus;

//class to model a line and its status and description
//this makes it easier to place lines, statuses and descriptions into a single
//arraylist as objects
public class Line {

	/**
	 * Fields start empty, not null, so unset values still display.
	 */
	public String name = "";
	public String status = "";
	public String description = "";
}

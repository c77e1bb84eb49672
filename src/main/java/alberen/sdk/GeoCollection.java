/*
 * Takes one location sample when location use is on and an application context is set. It asks
 * Parameter for a latitude and longitude, then for the street, city and country at that point. It
 * stores all five as strings in AlberenConstants and writes them to the database under the column
 * for the current hour. Callers reach the shared instance through getInstance; when a call returns
 * early, the strings from the previous sample stay in place.
 */
package alberen.sdk;

import java.util.Calendar;

/**
 * Hourly geo sample: reads the last network location and its address into AlberenConstants (for
 * the {lat}/{lan}/{country}/{city}/{street} macros) and records it in the hour's column of the
 * hourly report.
 */
public class GeoCollection {
	private static GeoCollection _instance;
	/**
	 * Index i stands for hour i to i+1 as Calendar.HOUR_OF_DAY gives it, so the 24 entries cover 0
	 * to 23; at 14:30 the column is "Fourteen_To_Fifteen".
	 */
	static final String[] HOUR_COLUMNS = {"Tweleve_To_One", "One_To_Two", "Two_To_Three", "Three_To_Four",
			"Four_To_Five", "Five_To_Six", "Six_To_Seven", "Seven_To_Eight", "Eight_To_Nine", "Nine_To_Ten",
			"Ten_To_Eleven", "Eleven_To_Tweleve", "Tweleve_To_Thirteen", "Thirteen_To_Fourteen",
			"Fourteen_To_Fifteen", "Fifteen_To_Sixteen", "Sixteen_To_Seventeen", "Seventeen_To_Eightteen",
			"Eightteen_To_Nineteen", "Nineteen_To_Twenty", "Twenty_To_Twentyone", "Twentyone_To_Twentytwo",
			"Twentytwo_To_Twentythree", "Twentythree_To_Twentyfour"};

	public static GeoCollection getInstance() {
		if (_instance == null) {
			_instance = new GeoCollection();
		}
		return _instance;
	}

	public void collectGeoDetails() {
		if (!AlberenConstants.isLocationON || AlberenConstants.appContext == null) {
			return;
		}
		double[] latLng = Parameter.getInstance().getLocationFromCell(AlberenConstants.appContext);
		// A fix of exactly 0,0 counts as no location, and nothing is updated.
		if (latLng[0] == 0 && latLng[1] == 0) {
			return;
		}
		// Indexes 0, 1 and 2 hold street, city and country; a null part is stored as an empty
		// string.
		String[] address = Parameter.getInstance().getCountryName(AlberenConstants.appContext, latLng[0], latLng[1]);
		AlberenConstants.strlat = "" + latLng[0];
		AlberenConstants.strlon = "" + latLng[1];
		AlberenConstants.strStreet = address[0] == null ? "" : address[0];
		AlberenConstants.strCity = address[1] == null ? "" : address[1];
		AlberenConstants.strCountry = address[2] == null ? "" : address[2];
		Database.getInstance().insertGeoData(HOUR_COLUMNS[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)],
				AlberenConstants.strlat, AlberenConstants.strlon, AlberenConstants.strCountry,
				AlberenConstants.strCity, "", AlberenConstants.strStreet, "", "");
	}
}

/*
 * Parses one pipe-delimited string into an owner's name and integer identifier.
 */
package fenviRex;

import java.applet.Applet;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Vlastnik {
	String nazev;
	int ICvlastnika;

	// retez ve tvaru nazev|IC
	public Vlastnik(String retez, Applet apl){
		try {
			StringTokenizer st = new StringTokenizer(retez,"|");

			nazev = st.nextToken();
			// If the second token is missing or not numeric, ICvlastnika stays 0; any later tokens
			// are ignored.
			ICvlastnika = Integer.parseInt(st.nextToken());  //IC
		}catch (NoSuchElementException e) {

		} catch (NumberFormatException e) {

		}
	}

}

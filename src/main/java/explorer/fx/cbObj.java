/*
 * Pairs a File with a boolean flag recording whether it is cut.
 */
package explorer.fx;

import java.io.File;

class cbObj{
	File f;
	boolean cut;	
}

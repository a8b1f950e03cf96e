/*
 * Holds two public, static, non-final string fields named for ad placements.
 */
package example.tools.duplicate.photovideofinder;

public class Cons {


	public static String fb_Native = "YOUR_FB_NATIVE_PLACEMENT_ID";
	public static String fb_init = "YOUR_FB_INIT_PLACEMENT_ID";



}

package org.rs.framework.resource;

import android.content.res.Resources;

/**
 * The application's resources, set by Framework.init for the classes that have no Context.
 */
public class Res {
	public static Resources resources;
}

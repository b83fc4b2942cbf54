/*
 * Exposes a permission name as a string constant inside a nested permission class.
 */
package org.nortavik.cres_conferencia_regional_educacion_superior;

public final class Manifest {

	public static final class permission {

		public static final String	C2D_MESSAGE	= "org.nortavik.cres_conferencia_regional_educacion_superior.permission.C2D_MESSAGE";
	}
}

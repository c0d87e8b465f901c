package app.resources2;

/**
 * Raw value must match the generated R id, and regenerated resources can change it.
 */
public final class ResourceIds {

	// Android resource id kept as a raw value.
	public static final int resourceId = 2131362757;

}

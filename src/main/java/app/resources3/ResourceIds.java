/*
 * Exposes the cabin font resource id as a static constant.
 */
package app.resources3;

import com.zallevex.sheep_manager.R;

public final class ResourceIds {
	public static final int resourceId;
	static {
		resourceId = R.font.cabin;
	}

}

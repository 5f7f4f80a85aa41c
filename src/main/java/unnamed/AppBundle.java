/*
 * Plain holder grouping an item list, one detail item and an untyped payload.
 */
package unnamed;

import java.util.List;

public final class AppBundle {
	public List items;
	public SpeedDialItem detail;
	public Object payload;
}

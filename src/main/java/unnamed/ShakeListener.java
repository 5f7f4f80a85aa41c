/*
 * Callback that ShakeDetector invokes when it detects a shake.
 */
package unnamed;

public interface ShakeListener {

	public void onShake();
}

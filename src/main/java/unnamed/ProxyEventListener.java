package unnamed;

import com.fenvoro.lemonade.RepProxy;

/**
 * Every callback gets the RepProxy that raised it, so one listener can serve several proxies.
 */
public interface ProxyEventListener {

  void onProxyState(RepProxy repProxy, int state);

  void onProxyProgress(RepProxy repProxy, int bytesPerSecond, int i);

  void onProxyData(RepProxy repProxy, int direction, byte[] data);
}

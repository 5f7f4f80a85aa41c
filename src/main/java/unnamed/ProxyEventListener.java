/*
 * Receives a RepProxy's response begin, data and end events, each tagged with a transaction id;
 * the end event also carries a status.
 */
package unnamed;

import com.fenvoro.lemonade.RepProxy;

public interface ProxyEventListener {

  void onResponseBegin(RepProxy repProxy, int transId);

  void onResponseEnd(RepProxy repProxy, int transId, int status);

  void onResponseData(RepProxy repProxy, int transId, byte[] data);
}

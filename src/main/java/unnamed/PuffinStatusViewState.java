/*
 * Connection states shown by the status view; StatusViewSwitchMap numbers them 1 to 6 in this
 * order.
 */
package unnamed;

public enum PuffinStatusViewState 
  {
  PUFFIN_STATUS_VIEW_STATE_IDLE,
  PUFFIN_STATUS_VIEW_STATE_CONNECTING,
  PUFFIN_STATUS_VIEW_STATE_RECONNECTING,
  PUFFIN_STATUS_VIEW_STATE_CONNECTED,
  PUFFIN_STATUS_VIEW_STATE_CONNECT_ERROR,
  PUFFIN_STATUS_VIEW_STATE_NETWORK_SLOW
}

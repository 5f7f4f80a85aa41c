/*
 * Lookup tables from enum ordinals to small case numbers: ERROR_CASES covers PuffinStatusViewError
 * and STATE_CASES covers PuffinStatusViewState. Each table is sized to its enum's constant count,
 * so every ordinal has a slot, and the static block fills the named constants with 1, 2, 3 and so
 * on; a slot never filled keeps the array default 0, which matches no case. Each store sits in its
 * own try, so a constant missing from the enum at run time only leaves its slot at 0 instead of
 * failing class initialisation and skipping the stores after it.
 */
package unnamed;

public class StatusViewSwitchMap
{
  /**
   * Indexed by PuffinStatusViewError ordinal; holds 1 to 11 for the named errors, 0 elsewhere.
   */
  public static final int[] ERROR_CASES;
  /**
   * Indexed by PuffinStatusViewState ordinal; holds 1 to 6 for the named states, 0 elsewhere.
   */
  public static final int[] STATE_CASES; 
  	static 
    {
      ERROR_CASES = new int[PuffinStatusViewError.values().length];
      try
      {
        // The ordinal is read at run time, so the slot follows the enum's actual order; only the
        // stored number is fixed here.
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NETWORK_NOT_READY.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_INTERNET_NOT_AVAILABLE.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_PORTAL_TIMEOUT.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_PORTAL_ERROR.ordinal()] = 4;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_TIMEOUT.ordinal()] = 5;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_CONNECT_ERROR.ordinal()] = 6;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_CERTIFICATE_ERROR.ordinal()] = 7;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_INTERNAL_ERROR.ordinal()] = 8;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_PROXY_ERROR.ordinal()] = 9;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN.ordinal()] = 10;
      }
      catch (NoSuchFieldError e)
      {
        
      }
      try
      {
        ERROR_CASES[PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NOT_SUPPORTED_VERSION.ordinal()] = 11;
      }
      catch (NoSuchFieldError e)
      {
        
      }
      // Built the same way as ERROR_CASES, with states numbered 1 to 6.
      STATE_CASES = new int[PuffinStatusViewState.values().length];
      try
      {
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_IDLE.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      	
      }
      try
      {
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECTING.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
      	
      }
      try
      {
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_RECONNECTING.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
      	
      }
      try
      {
        // CONNECTED is the fourth state declared, ordinal 3, so STATE_CASES[3] = 4; each state's
        // entry is its ordinal plus one.
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECTED.ordinal()] = 4;
      }
      catch (NoSuchFieldError e)
      {
      	
      }
      try
      {
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECT_ERROR.ordinal()] = 5;
      }
      catch (NoSuchFieldError e)
      {
      	
      }
      try
      {
        STATE_CASES[PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_NETWORK_SLOW.ordinal()] = 6;
      }
      catch (NoSuchFieldError e)
      {
    	  
      }
    }
  
  
}

/*
 * Builds a JSON error object holding a message under errMsgKey and an ad view id under "adViewId".
 */
package web.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJson {

   public static final String errMsgKey = "errMsg";

   public static JSONObject buildError(String msg, String adViewId){
      JSONObject error = new JSONObject();
      // Put with a non-null key is not expected to throw here; a null msg or adViewId simply
      // leaves that key out of the object.
      try {
         error.put(errMsgKey, msg);
         error.put("adViewId", adViewId);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return error;
   }

}

package ad.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.NoSuchElementException;

import jp.maio.sdk.android.ax;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlCommandHandler implements UrlFilter {
    private final PlayerController adController;
    private final String logTag = "HtmlBasedWebViewCommandHandler";

    public HtmlCommandHandler(PlayerController adController) {
        this.adController = adController;
    }

    @Override
    public boolean shouldHandle(@NonNull JsCallback jsCallback, @NonNull String urlStr) {
        Uri url = Uri.parse(urlStr);
        String command = url.getHost();
        JSONObject jsonArgs = null;

        // obtain argument as a json
        try {
            // getLastPathSegment returns the decoded segment, so percent-encoded JSON arrives as
            // plain text; a URL with no path gives null and leaves jsonArgs null.
            String jsonArgStr = url.getLastPathSegment();
            if (!TextUtils.isEmpty(jsonArgStr)) {
                // Text that is not a JSON object throws here, and the catch logs it and drops the
                // command.
                jsonArgs = new JSONObject(jsonArgStr);
            }
        } catch (Exception e) {
            AdLog.logDetailed(this.logTag, "", "args parse failed", e);
            return true;
        }
        if (jsonArgs == null) {
            return true;
        }

        // obtain callback id
        String callbackId = null;
        // The callback id is optional: when __callbackId is missing, callbackId stays null and is
        // passed as null to jsCallback.evaluate.
        try {
            callbackId = jsonArgs.getString("__callbackId");
        } catch (JSONException ignored) {
        }

        // handle each type
        switch (command) {
            case "sendRequest":
                String path = null;
                try {
                    path = jsonArgs.getString("url");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "sendRequest", e);
                    return true;
                }
                // The controller's int result for the path goes back to the page as a decimal
                // string; for example 3 becomes "3".
                int code = this.adController.getStatus(path);
                jsCallback.evaluate(callbackId, String.valueOf(code));
                break;
            case "openStoreWithId":
                String id = null;
                try {
                    id = jsonArgs.getString("id");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "openStoreWithId", e);
                    return true;
                }
                // The store id read from the arguments is passed on to adController.close.
                this.adController.close(id);
                break;
            case "closeAd":
                boolean showEndCard = false;
                try {
                    showEndCard = jsonArgs.getBoolean("showEndCard");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "closeAd", e);
                    return true;
                }
                // The flag is passed to adController.setMuted; a missing or non-boolean
                // showEndCard drops the command instead of falling back to false.
                this.adController.setMuted(showEndCard);
                break;
            case "sendViewLog":
                String queryString;
                try {
                    queryString = jsonArgs.getString("queryString");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "sendViewLog", e);
                    return true;
                }
                // The queryString value is itself split into key=value pairs, and both
                // view_completed and view_time must be present or the command is dropped.
                QueryParams queryParams = new QueryParams(queryString);
                boolean skipped = false;
                float viewTime = 0;
                try {
                    // Boolean.parseBoolean treats only "true", in any letter case, as completed,
                    // so view_completed=1 yields skipped = true.
                    skipped = !queryParams.getBoolean("view_completed");
                    viewTime = queryParams.getFloat("view_time");
                } catch (NoSuchElementException e) {
                    AdLog.logDetailed(this.logTag, "", "sendViewLog", e);
                    return true;
                }
                // The raw query string is forwarded unchanged together with the two values taken
                // from it.
                this.adController.show(queryString, skipped, viewTime);
                break;
            case "sendRequestForClickUrl":
                String clickUrl = null;
                try {
                    clickUrl = jsonArgs.getString("url");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "sendRequestForClickUrl", e);
                    return true;
                }
                this.adController.load(clickUrl);
                break;
            case "openClickUrl":
                String clickedUrl = null;
                try {
                    clickedUrl = jsonArgs.getString("url");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "openClickUrl", e);
                    return true;
                }
                this.adController.setSource(clickedUrl);
                break;
            case "loadAdInfo":
                // A null source from the controller sends no reply, so the page's callback is left
                // unanswered.
                String json = adController.getSource();
                if (json == null) {
                    return true;
                }
                jsCallback.evaluate(callbackId, json);
                break;
            case "requestOrientation":
                int orientationInt = 0;
                try {
                    orientationInt = jsonArgs.getInt("orientation");
                } catch (JSONException e) {
                    AdLog.logDetailed(this.logTag, "", "requestOrientation", e);
                    return true;
                }
                // The integer is converted by ax.a before being handed to setPlayer.
                ax orientation = ax.a(orientationInt);
                this.adController.setPlayer(orientation);
                break;
            // Unknown commands fall through with no controller call and no reply.
            default:
        }
        return true;
    }
}

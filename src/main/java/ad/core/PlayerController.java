package ad.core;

import androidx.annotation.NonNull;

import jp.maio.sdk.android.ax;

/**
 * Each load and status call names its target by URL; show takes a view log query, close a store id.
 */
public interface PlayerController {
    String getSource();
    void setSource(String url);

    void setPlayer(ax orientation);
    void setMuted(boolean showEndCard);

    void load(String url);
    void show(String queryString, boolean skipped, float position);
    void close(String storeId);
    int getStatus(@NonNull String url);
}

package ad.core;

import androidx.annotation.NonNull;

import jp.maio.sdk.android.ax;

/**
 * Each load, show, close and status call names its target by player id.
 */
public interface PlayerController {
    String getSource();
    void setSource(String playerId);

    void setPlayer(ax player);
    void setMuted(boolean muted);

    void load(String playerId);
    void show(String playerId, boolean isSkippable, float waitTime);
    void close(String playerId);
    int getStatus(@NonNull String playerId);
}
